/*
 * Relays the results of sound-trigger set, get, delete and enable calls to the one
 * SoundTriggercallbackInterface listener registered on the shared instance. Each relay takes the
 * current listener and forwards the call ID, result code and any length or TimerConfig array
 * unchanged; nothing happens when no listener is set. The class also exposes a group of
 * alarm-control type codes as public static ints.
 */
package com.baidu.push;

import com.sylato.bean.TimerConfig;

public class SoundTriggerCallback_Manager implements SoundTriggercallbackInterface {
	public static boolean isLog = true;
	
	private static SoundTriggerCallback_Manager manager; 
	private SoundTriggercallbackInterface mCallback = null;
	
	/**
	 * These codes are declared without final, so each value can be reassigned at run time. MAX_NUM
	 * shares the value 3 with PROMPT, while AREA_ALARM and WARMING_LINE, 4 and 5, lie above
	 * MAX_NUM and below MAX.
	 */
	public static int	eTRIGGER_ALARM_CTRL_TYPE_NONE		= 0;
	public static int	eTRIGGER_ALARM_CTRL_TYPE_ALARM		= 1;
	public static int	eTRIGGER_ALARM_CTRL_TYPE_WARN		= 2;
	public static int	eTRIGGER_ALARM_CTRL_TYPE_PROMPT		= 3;
	public static int	eTRIGGER_ALARM_CTRL_TYPE_MAX_NUM	= 3;
	public static int	eTRIGGER_ALARM_CTRL_TYPE_AREA_ALARM	= 4; //区域报警
	public static int	eTRIGGER_ALARM_CTRL_TYPE_WARMING_LINE = 5;
	public static int	eTRIGGER_ALARM_CTRL_TYPE_MAX		= 6;
	
	public static synchronized SoundTriggerCallback_Manager getInstance(){
		if(manager == null){
			synchronized (SoundTriggerCallback_Manager.class) {
				manager = new SoundTriggerCallback_Manager();
			}
		}
		return manager;
	}
	

	public SoundTriggercallbackInterface getCallback() {
		if(mCallback != null){
			return mCallback ;
		}
		return null;
	}

	public void setmCallback(SoundTriggercallbackInterface callback) {
		this.mCallback = callback;
	}


	@Override
	public void setTriggerSoundInfocallback(String callID, int result, int len) {
		SoundTriggercallbackInterface callback = getCallback();
		if(callback != null){
			callback.setTriggerSoundInfocallback(callID, result, len);
		}
	}


	/**
	 * The TimerConfig array is handed over as the same reference, alongside len.
	 */
	@Override
	public void getTriggerSoundInfocallback(String callID, int result, int len,
			TimerConfig[] tm) {
		SoundTriggercallbackInterface callback = getCallback();
		if(callback != null){
			callback.getTriggerSoundInfocallback(callID, result, len, tm);
		}
	}


	@Override
	public void delTriggerSoundInfocallback(String callID, int result) {
		SoundTriggercallbackInterface callback = getCallback();
		if(callback != null){
			callback.delTriggerSoundInfocallback(callID, result);
		}
	}


	@Override
	public void setTriggerSoundInfoEnablecallback(String callID, int result) {
		SoundTriggercallbackInterface callback = getCallback();
		if(callback != null){
			callback.setTriggerSoundInfoEnablecallback(callID, result);
		}
	}




}
