/*
 * Singleton relay for device network results: code that receives them calls this object, which
 * forwards each call to the one listener set with setmCallback and drops the call when none is
 * set. Setting a new listener replaces the previous one, and setting null stops forwarding. While
 * isLog is true, the other three calls also log their values before forwarding.
 */
package com.baidu.push;

import android.util.Log;

import com.sylato.bean.DeviceSettings;
import com.sylato.util.AppLog;

public class DevIpAddressCallback_Manager implements DevIpAddressInterface{

	private DevIpAddressInterface mCallback=null;
	private static DevIpAddressCallback_Manager manager;
	public static boolean isLog=true;
	/**
	 * The whole method is synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized DevIpAddressCallback_Manager getInstance() {
		if (manager == null) {
			synchronized (DevIpAddressCallback_Manager.class) {
				manager = new DevIpAddressCallback_Manager();
			}
		}
		return manager;
	}
	
	public DevIpAddressInterface getCallback() {
		if(this.mCallback!=null){
			return mCallback;
		}else{
			return null;
		}
	}
	
	@Override
	public void getDevIpAddress(boolean result,String ipAddress) {
		// The listener is read once per call, so replacing it during a call does not redirect that
		// call.
		DevIpAddressInterface call=getCallback();
		if(call!=null){
			call.getDevIpAddress(result,ipAddress);
		}
	}
	
	@Override
	public void getDevIpAndType(DeviceSettings dt) {
		DevIpAddressInterface call=getCallback();
		if(call!=null){
			if (isLog) {
				AppLog.logInfo(getClass().getSimpleName(), "getDevIpAndType ipAddress = "+ dt.motionSensitivity + ", subNetMask = " + dt.volume
						+ ", gateway = " + dt.resolution + ", dns = "
						+ dt.timeZone + ", fgDhcp = "+ dt.ddnsEnabled + ", iCurLinkType = " + dt.wifiMode);
			
			}
			call.getDevIpAndType(dt);
		}
	}
	
	public void setmCallback(DevIpAddressInterface devcallback) {
		this.mCallback = devcallback;
	}
	@Override
	public void getNetGateLastUpdateState(boolean result,boolean lastUpdate) {
		DevIpAddressInterface call=getCallback();
		if(call!=null){
			if(isLog)
				Log.i(getClass().getSimpleName()
						, "回调 getNetGateLastUpdateState reqSuccess = "+ result + " , updateSuccess = " + lastUpdate);
			call.getNetGateLastUpdateState(result,lastUpdate);
		}
	}
	@Override
	public void setNetWorkInfo(boolean result) {
		DevIpAddressInterface call=getCallback();
		if(call!=null){
			if(isLog) AppLog.logInfo(getClass().getSimpleName(), "setNetWorkInfo result = "+result);
			call.setNetWorkInfo(result);
		}
	}
}
