/*
 * Listener contract for network results about a device: its address, its settings, a gateway's
 * last update state, and whether network info was set.
 */
package com.baidu.push;

import com.sylato.bean.DeviceSettings;

public interface DevIpAddressInterface 
{
	public void getDevIpAddress(boolean result,String ipAddress);
	
	public void getDevIpAndType(DeviceSettings dt);
	
	public void getNetGateLastUpdateState(boolean result,boolean lastUpdate);
	
	public void setNetWorkInfo(boolean result);
}
