/*
 * Relays TP_param results, keyed by device uid, to the single TempertureStatecallbackInterface
 * listener registered on the shared instance. The sensitivity, set-state and eight-argument
 * switch-state relays forward their arguments unchanged. They do nothing while no listener is set.
 */
package com.baidu.push;

public class TempertureStateCallback_Manager implements TempertureStatecallbackInterface {
	
	public static boolean isLog = true;
	
	private static TempertureStateCallback_Manager manager; 
	private TempertureStatecallbackInterface mCallback = null;
	
	/**
	 * Only the synchronized method guards creation. The inner block does not re-check for null,
	 * which is enough because no second thread can enter while the first is inside.
	 */
	public static synchronized TempertureStateCallback_Manager getInstance(){
		if(manager == null){
			synchronized (TempertureStateCallback_Manager.class) {
				manager = new TempertureStateCallback_Manager();
			}
		}
		return manager;
	}
	
	@Override
	public void TP_param_MiniTemp_Sensitivity(String uid, int isEnable,
			int sensitivity) {
		TempertureStatecallbackInterface callback = getCallback();
		if(callback != null){
			callback.TP_param_MiniTemp_Sensitivity(uid, isEnable,sensitivity);
		}
	}

	@Override
	public void TP_param_setStatecallback(String uid, int result) {
		TempertureStatecallbackInterface callback = getCallback();
		if(callback != null){
			callback.TP_param_setStatecallback(uid, result);
		}
	}


	public TempertureStatecallbackInterface getCallback() {
		if(mCallback != null){
			return mCallback ;
		}
		return null;
	}

	public void setmCallback(TempertureStatecallbackInterface callback) {
		this.mCallback = callback;
	}


	/**
	 * Forwards the enable, value and time fields of both groups in the same order they arrive.
	 */
	@Override
	public void TP_param_switchStatecallback(String uid, int result,
			int temp_enable, int temp_value, int temp_time, int huma_enable,
			int huma_value, int huma_time) {
		TempertureStatecallbackInterface callback = getCallback();
		if(callback != null){
			callback.TP_param_switchStatecallback(uid, result, temp_enable,temp_value,temp_time,
					huma_enable,huma_value,huma_time);
		}
	}

	@Override
	public void TP_param_switchStatecallback(String uid, int result,
			int temp_enable, int temp_value, int temp_time, int temp_span,
			int temp_times, int huma_enable, int huma_value, int huma_time) {
		getCallback();
	}
	
}
