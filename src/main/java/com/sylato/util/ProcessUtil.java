/*
 * Process helpers: isProcessRunning asks ActivityManager for the running app processes and looks
 * for an exact name match, and a private formatter prefixes log text with the calling site's file,
 * method, line and thread ID.
 */
package com.sylato.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil
{
	/*
	 * 格式化日志打印字符串
	 * 格式为：文件名:方法:行号:线程ID:所带信息
	 * */
	private static final String formatLogMessage(String aLogMessage)
	{
		// Index 0 is this method and index 1 its direct caller, so element 2 is the method that
		// called that caller.
		StackTraceElement[] elements = (new Exception()).getStackTrace();

		StackTraceElement element = elements[2];

		return String.format("File:%s, Function:%s, Line:%d, ThreadId:%d, %s", element.getFileName(), element.getMethodName(), element.getLineNumber(), Thread.currentThread().getId(), aLogMessage);
	}

	public static boolean isProcessRunning(Context context, String processName) {
		// Empty or null names return false before any system call; "".equals(null) is false, so
		// the null check still runs.
		if ("".equals(processName) || processName == null) {
			return false;
		}
		boolean flag = false;
		// 获取一个进程管理器
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取正在运行的进程
		List<ActivityManager.RunningAppProcessInfo> infoList = am
				.getRunningAppProcesses();
		// A null process list is treated as not running.
		if (infoList != null) {
			for (ActivityManager.RunningAppProcessInfo info : infoList) {
				if (info.processName.equals(processName)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
}
