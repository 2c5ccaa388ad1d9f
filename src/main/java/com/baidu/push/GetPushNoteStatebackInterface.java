/*
 * Declares callbacks for reading and writing a sensor's push-notification state, each with a
 * success flag.
 */
package com.baidu.push;

import com.sylato.bean.SensorInfo;

public interface GetPushNoteStatebackInterface {
	
	public void GetPushNoteStatecallback(SensorInfo info,boolean success);
	
	public void SetPushNoteStatecallback(SensorInfo info,boolean success);
}
