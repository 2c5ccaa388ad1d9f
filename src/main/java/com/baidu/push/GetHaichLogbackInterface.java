/*
 * Listener contract for results of login, user listing, log retrieval and user add or delete
 * requests, each with a success flag.
 */
package com.baidu.push;

import com.sylato.bean.CmdHeader;
import com.sylato.bean.DeviceNameInfo;

public interface GetHaichLogbackInterface  {
	public void GetLoginBeancallback(CmdHeader cmdheader,boolean result);
	public void getHaichUserList(DeviceNameInfo deviceinfo,boolean result);
	public void getAllHaichLog(byte[] buffer,boolean result);
	public void delHaichUser(boolean result);
	public void addHaichUser(boolean result);
	
}
