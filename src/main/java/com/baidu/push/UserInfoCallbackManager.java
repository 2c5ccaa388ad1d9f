/*
 * Relays user-account events to the one UserInfoInterface listener held by the shared instance.
 * These cover login application results, user creation, editing, deletion and exit, user lists, QR
 * code expiry, temporary codes and the app-covered notice. Each relay reads the current listener,
 * logs the event name when isLog is true, and forwards the arguments unchanged. With no listener
 * the event is dropped, except that getUserListback still logs it.
 */
package com.baidu.push;

import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.util.AppLog;

public class UserInfoCallbackManager implements UserInfoInterface {
/**
 * Turns the per-event log lines on or off; the no-listener message in getUserListback is written
 * whatever its value.
 */
public static boolean isLog = true;
	
	private static UserInfoCallbackManager manager; 
	private UserInfoInterface mCallback = null;
	
	/**
	 * Both the synchronized method and the inner null check guard creation, so at most one
	 * instance is built.
	 */
	public static synchronized UserInfoCallbackManager getInstance(){
		if(manager == null){
			synchronized (UserInfoCallbackManager.class) {
				if(manager == null){
					manager = new UserInfoCallbackManager();
				}
			}
		}
		return manager;
	}
	
	@Override
	public void newUserLoginSuccess() {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 newUserLoginSuccess");
			}
			callback.newUserLoginSuccess();
		}
	}

	@Override
	public void createTempUserback(UserInfo userInfo) {
		
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 createTempUserback");
			}
			callback.createTempUserback(userInfo);
		}
	}

	@Override
	public void getUserListback(UserInfo2 userInfo2,boolean is) {
		
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 getUserListback");
			}
			callback.getUserListback(userInfo2,is);
		}else{
			// Logged outside the isLog check, so a user list that arrives before a listener is
			// registered leaves a trace.
			AppLog.logWithCaller(getClass().getSimpleName(), "回调 getUserListback is null");
		}
	}

	@Override
	public void applicationCovered() {
		
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 applicationCovered");
			}
			callback.applicationCovered();
		}
	}

	@Override
	public void applyforLoginbackSHUI(UserInfo2 userInfo2) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 applyforLoginbackSHUI");
			}
			callback.applyforLoginbackSHUI(userInfo2);
		}
	}

	public UserInfoInterface getCallback() {
		if(mCallback != null){
			return mCallback ;
		}
		return null;
	}

	public void setmCallback(UserInfoInterface callback) {
		this.mCallback = callback;
	}


	/**
	 * This is the boolean-only overload; a second applyforLoginback further down also passes a
	 * UserInfo.
	 */
	@Override
	public void applyforLoginback(boolean is) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 applyforLoginback");
			}
			callback.applyforLoginback(is);
		}
	}

	@Override
	public void createUserback(boolean is) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 createUserback");
			}
			callback.createUserback(is);
		}
	}

	@Override
	public void editUserback(boolean is) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 editUserback");
			}
			callback.editUserback(is);
		}
	}

	@Override
	public void delUserback(boolean is) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 delUserback");
			}
			callback.delUserback(is);
		}
	}

	@Override
	public void exitUser(boolean is) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 exitUser = " + is);
			}
			callback.exitUser(is);
		}
	}

	@Override
	public void qrCodeTimeOut(boolean expired) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			if(isLog){
				AppLog.logWithCaller(getClass().getSimpleName(), "回调 qrCodeTimeOut = " + expired);
			}
			callback.qrCodeTimeOut(expired);
		}
	}

	@Override
	public void temporaryAuthenticationCode(String code, int expireTime) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			callback.temporaryAuthenticationCode(code, expireTime);
			// The log line runs after the listener returns and writes a masked placeholder in
			// place of the code.
			if(isLog){
				AppLog.logTip(getClass().getSimpleName(), "临时Code = ***");
			}
			
		}
	}

	@Override
	public void applyforLoginback(UserInfo userInfo, boolean is) {
		UserInfoInterface callback = getCallback();
		if(callback != null){
			callback.applyforLoginback(userInfo,is);
			// This runs after delivery and calls getUserName on userInfo, so userInfo must be
			// non-null whenever isLog is true. The listener receives the value first either way.
			if(isLog){
				AppLog.logTip(getClass().getSimpleName(), "临时登录帐号 = " + userInfo.getUserName());
			}
		}
	}


	
	
	
}
