/*
 * Declares two result callbacks: one delivers a LogRecord with a success flag, the other only a
 * success flag.
 */
package com.baidu.push;

import com.sylato.bean.LogRecord;

public interface GetLoginLogbackInterface {
	
	public void SetLoginBeancallback(boolean success);
	public void GetLoginBeancallback(LogRecord lastLoginBean, boolean success);

}
