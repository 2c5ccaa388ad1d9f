package com.baidu.push;

import com.tutk.IOTC.r_2;

/**
 * Listener for per-uid stream events: a socket failure, or incoming stream data.
 */
public interface WANStreamInterface {
	public void socketFailed(String uid);
	public void callBackH264Data(String uid, r_2 mRs);
}
