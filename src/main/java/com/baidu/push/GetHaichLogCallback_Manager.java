/*
 * Singleton relay for login, user list, log download and user add or delete results: each
 * interface call is forwarded to the one listener set with setmCallback, or dropped when none is
 * set. Replacing the listener redirects all later results, and setting null stops them.
 */
package com.baidu.push;

import com.sylato.bean.CmdHeader;
import com.sylato.bean.DeviceNameInfo;

public class GetHaichLogCallback_Manager implements GetHaichLogbackInterface {
	private GetHaichLogbackInterface mCallback=null;
	private static volatile GetHaichLogCallback_Manager manager;
	public static boolean isLog=true;
	/**
	 * The method lock plus the re-check inside the class lock create at most one instance, and the
	 * volatile field makes the finished object visible to other threads.
	 */
	public static synchronized GetHaichLogCallback_Manager getInstance() {
		if (manager == null) {
			synchronized (GetHaichLogCallback_Manager.class) {
				if (manager == null) {
					manager = new GetHaichLogCallback_Manager();
				}
			}
		}
		return manager;
	}
	public GetHaichLogbackInterface getCallback() {
		if(this.mCallback!=null){
			return mCallback;
		}else{
			return null;
		}
	}
	
	public void setmCallback(GetHaichLogbackInterface devcallback) {
		this.mCallback = devcallback;
	}
	@Override
	public void GetLoginBeancallback(CmdHeader cmdheader, boolean result) {
		GetHaichLogbackInterface getcall=getCallback();
		if(getcall!=null){
			getcall.GetLoginBeancallback(cmdheader,result);
		}	
	}
	@Override
	public void getHaichUserList(DeviceNameInfo deviceinfo, boolean result) {
		GetHaichLogbackInterface getcall=getCallback();
		if(getcall!=null){
			getcall.getHaichUserList(deviceinfo,result);
		}	
	}
	@Override
	public void getAllHaichLog(byte[] buffer, boolean result) {
		GetHaichLogbackInterface getcall=getCallback();
		if(getcall!=null){
			getcall.getAllHaichLog(buffer,result);
		}	
	}

	@Override
	public void delHaichUser(boolean result) {
		GetHaichLogbackInterface getcall=getCallback();
		if(getcall!=null){
			getcall.delHaichUser(result);
		}	
	}
	@Override
	public void addHaichUser(boolean result) {
		GetHaichLogbackInterface getcall=getCallback();
		if(getcall!=null){
			getcall.addHaichUser(result);
		}	
	}
}
