/*
 * Declares the callbacks a listener implements to receive account results. Success flags come for
 * login application, create, edit, delete, exit and user-list requests. There are also notices for
 * QR timeout, new-user login, the app being covered, temporary login codes with an expiry, and
 * temporary-user creation.
 */
package com.baidu.push;

import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;

public interface UserInfoInterface {
	public void applyforLoginback(boolean is);
	public void applyforLoginbackSHUI(UserInfo2 userInfo);
	public void createUserback(boolean is);
	public void editUserback(boolean is);
	public void delUserback(boolean is);
	public void exitUser(boolean is);
	public void getUserListback(UserInfo2 userInfo,boolean is);
	
	/*超时回调*/
	public void qrCodeTimeOut(boolean is);
	public void newUserLoginSuccess();
	
	public void applicationCovered(); //应用被覆盖
	
	public void temporaryAuthenticationCode(String code,int expireTime);//临时账号登录码
	
	public void createTempUserback(UserInfo userInfo);
	public void applyforLoginback(UserInfo userInfo, boolean is);
}
