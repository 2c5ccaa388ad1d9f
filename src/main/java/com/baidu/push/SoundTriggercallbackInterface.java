/*
 * Declares result callbacks for setting, reading, deleting and enabling sound-trigger entries,
 * each keyed by a call ID with an int result.
 */
package com.baidu.push;

import com.sylato.bean.TimerConfig;

public interface SoundTriggercallbackInterface {
	public void setTriggerSoundInfocallback(String callID, int result, int len);

	public void getTriggerSoundInfocallback(String callID, int result, int len, TimerConfig[] tm );

	public void delTriggerSoundInfocallback(String callID, int result);
	
	public void setTriggerSoundInfoEnablecallback(String callID, int result);
}
