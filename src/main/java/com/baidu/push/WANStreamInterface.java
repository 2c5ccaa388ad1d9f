/*
 * Declares callbacks for a uid's socket failure and its RecordFrame data.
 */
package com.baidu.push;

import com.tutk.IOTC.RecordFrame;

public interface WANStreamInterface {
	public void socketFailed(String uid);
	public void callBackH264Data(String uid, RecordFrame mRs);
}
