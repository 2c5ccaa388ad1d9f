/*
 * Static logging facade over android.util.Log, gated by the public enabled flag, which every
 * method checks first so nothing is emitted while it is false. The d variants and the two-argument
 * e write to a file under the application download directory instead of logcat when fileLogging is
 * set; the other methods always go to logcat. buildLocation prefixes a message with the caller's
 * file, method, line and thread id by walking the stack past AppLog's own frames. The short alias
 * methods at the end only forward to d, v, e, logcat, tip, info, w, frameChange or networkTraffic.
 */
package com.sylato.util;

import android.util.Log;

import com.sylato.WTWAT_UbiaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLog {

	/**
	 * Fixed prefix placed before tag and direction in every three-argument logcat tag.
	 */
	private static final String TAG = "LogHelper";
	/**
	 * Master switch, checked before any formatting, so a disabled logger also skips stack walking
	 * and file I/O.
	 */
	public static boolean enabled;
	public static boolean verbose;
	/**
	 * When true, the d methods and two-argument e append to myLog.txt instead of logcat and return
	 * -1; three-argument e, v, logcat and the Log.i helpers ignore it.
	 */
	public static boolean fileLogging;
	/**
	 * Shared SimpleDateFormat; it is not thread-safe, so appendToFile formats under the class
	 * lock.
	 */
	private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");
	
	/**
	 * Returns -1 when disabled or written to file, otherwise the 0 of the three-argument d; TAG is
	 * passed as both tag and direction, so the logcat tag reads "LogHelper LogHelper LogHelper".
	 */
	public static final int d(String msg) {
		if (AppLog.enabled) {
			if (AppLog.fileLogging) {
				AppLog.appendToFile(AppLog.buildLocation(msg) + "      " + Thread.currentThread());
				return -1;
			}
			return AppLog.d(TAG, TAG, AppLog.buildLocation(msg) + "      " + Thread.currentThread());
		}
		return -1;
	}

	public static final int d(String tag, String msg) {
		if (AppLog.enabled) {
			if (AppLog.fileLogging) {
				// The tag is concatenated directly before the location string, with no separator.
				AppLog.appendToFile(tag + AppLog.buildLocation(msg) + "      " + Thread.currentThread());
				return -1;
			}
			// An empty direction leaves a trailing space in the logcat tag, e.g. tag "Net" gives
			// "LogHelper Net ".
			return AppLog.d(tag, "", AppLog.buildLocation(msg) + "      " + Thread.currentThread());
		}
		return -1;
	}

	public static final int d(String tag, String direction, String msg) {
		if (AppLog.enabled) {
			if (AppLog.fileLogging) {
				// File lines carry the composed tag glued to msg; three-argument callers pass msg
				// without a location prefix.
				AppLog.appendToFile(String.format("%s %s %s", TAG, tag, direction) + msg + "     " + Thread.currentThread());
				return -1;
			}
			Log.d(String.format("%s %s %s", TAG, tag, direction), msg + "     " + Thread.currentThread());
			return 0;
		}
		return -1;
	}
	public static final int e(String tag, String msg) {
		if (AppLog.enabled) {
			if (AppLog.fileLogging) {
				// The file line drops the tag; only location, message and thread are written.
				AppLog.appendToFile(AppLog.buildLocation(msg) + "      " + Thread.currentThread());
				return -1;
			}
			return AppLog.e(tag, "", AppLog.buildLocation(msg) + "     " + Thread.currentThread());
		}
		return -1;
	}

	public static final int e(String tag, String direction, String msg) {
		if (AppLog.enabled) {
			// Always logs to logcat, even when fileLogging is set.
			Log.e(String.format("%s %s %s", TAG, tag, direction), msg + "     " + Thread.currentThread());
			return 0;
		}
		return -1;
	}

	/**
	 * Builds "<prefix>  File:F, Function:M, Line:N, ThreadId:T, msg" from the first stack frame
	 * outside AppLog.
	 */
	public static final String buildLocation(String msg) {
		Exception e = new Exception();
		StackTraceElement[] elements = e.getStackTrace();
		// Frame 0 is this method and frame 1 its direct AppLog caller, so the search starts at 2
		// and skips further AppLog frames such as the aliases; for X.run -> AppLog.log -> AppLog.d
		// -> buildLocation it skips log at index 2 and reports X.run at 3.
		int idx = 2;
		// The length-1 bound stops the scan on the last frame if every later frame belongs to
		// AppLog.
		while (idx < elements.length - 1 && AppLog.class.getName().equals(elements[idx].getClassName())) {
			idx++;
		}
		StackTraceElement element = elements[idx];
		return String.format("%s  File:%s, Function:%s, Line:%d, ThreadId:%d, %s",
				"com.wise.wtwpro1", element.getFileName(), element.getMethodName(), element.getLineNumber(),Thread.currentThread().getId(), msg);
	}

	public static final int logcat(String tag, String msg) {
		if (AppLog.enabled) {
			// Unlike d, this adds the location prefix but no thread name.
			return AppLog.logcat(tag, "", AppLog.buildLocation(msg));
		}
		return -1;
	}

	public static final int logcat(String tag, String direction, String msg) {
		if (AppLog.enabled) {
			Log.d(String.format("%s %s %s", TAG, tag, direction), msg + "     " + Thread.currentThread());
			return 0;
		}
		return -1;
	}

	/**
	 * This and the category helpers below (audio, frameChange, frameSuccess, networkTraffic,
	 * frameRevice, talk) log at info level under a fixed tag, moving the caller's tag into the
	 * message as "tag ------ msg".
	 */
	public static final void tip(String tag, String msg) {
		if (AppLog.enabled) {
			Log.i("Tip", tag + " ------ " + msg);
		}
	}

	/*************************** 各种tag的 log *****************************/
	public static final void audio(String tag, String msg) {
		if (AppLog.enabled) {
			Log.i("Audio", tag + " ------ " + msg);
		}
	}
	public static final void frameChange(String tag, String msg) {
		if (AppLog.enabled) {
			Log.i("FrameChange", tag + " ------ " + msg);
		}
	}
	public static final void frameSuccess(String tag, String msg) {
		if (AppLog.enabled) {
			Log.i("FrameSuccess", tag + " ------ " + msg);
		}
	}
	public static final void networkTraffic(String tag, String msg) {
		if (AppLog.enabled) {
			Log.i("NWTraffic", tag + " ------ " + msg);
		}
	}

	public static final void frameRevice(String tag, String msg) {
		if (AppLog.enabled) {
			Log.i("FrameRevice", tag + " ------ " + msg);
		}
	}

	public static final void talk(String tag, String msg) {
		if (AppLog.enabled) {
			Log.i("Talk", tag + " ------ " + msg);
		}
	}

	/**
	 * Uses the caller's tag directly as the logcat tag.
	 */
	public static final void info(String tag, String msg) {
		if (AppLog.enabled) {
			Log.i(tag, " ------ " + msg);
		}
	}

	/**
	 * Warn level, but under the same "Tip" tag and layout as tip.
	 */
	public static final void w(String tag, String msg) {
		if (AppLog.enabled) {
			Log.w("Tip", tag + " ------ " + msg);
		}
	}

	public static final int v(String tag, String msg) {
		if (AppLog.enabled) {
			// Adds the location but no thread; the result of Log.v is returned as is.
			return AppLog.v(tag, "", AppLog.buildLocation(msg));
		}
		return -1;
	}

	public static final int v(String tag, String direction, String msg) {
		if (AppLog.enabled) {
			return Log.v(String.format("%s %s %s", TAG, tag, direction), msg);
		}
		return -1;
	}
	/*************************** names the callers use for the logs above *****************************/
	public static final void logCaller(String msg) { d(msg); }
	public static final void logMessage(String msg) { d(msg); }
	public static final void log(String msg) { d(msg); }
	public static final void debug(String msg) { d(msg); }
	public static final void logDebug(String msg) { d(msg); }
	public static final void print(String msg) { d(msg); }
	public static final void logWithCaller(String tag, String msg) { d(tag, msg); }
	public static final void logDebugAt(String tag, String msg) { d(tag, msg); }
	public static final void log(String tag, String msg) { d(tag, msg); }
	public static final void debug(String tag, String msg) { d(tag, msg); }
	public static final void logDebug(String tag, String msg) { d(tag, msg); }
	public static final void print(String tag, String msg) { d(tag, msg); }
	public static final void logVerbose(String tag, String msg) { v(tag, msg); }
	public static final void verbose(String tag, String msg) { v(tag, msg); }
	public static final void detail(String tag, String msg) { v(tag, msg); }
	public static final void trace(String tag, String msg) { v(tag, msg); }
	public static final void logErrorAt(String tag, String msg) { e(tag, msg); }
	public static final void error(String tag, String msg) { e(tag, msg); }
	public static final void loge(String tag, String msg) { e(tag, msg); }
	public static final void event(String tag, String msg) { logcat(tag, msg); }
	public static final void logRaw(String tag, String msg) { logcat(tag, msg); }
	public static final void logTip(String tag, String msg) { tip(tag, msg); }
	public static final void i(String tag, String msg) { info(tag, msg); }
	public static final void logInfo(String tag, String msg) { info(tag, msg); }
	public static final void warn(String tag, String msg) { w(tag, msg); }
	public static final void logFrameChange(String tag, String msg) { frameChange(tag, msg); }
	public static final void logNetworkTraffic(String tag, String msg) { networkTraffic(tag, msg); }

	/**
	 * Appends one entry as "date --- log" followed by two CRLF pairs, one added here and one at
	 * the second append below.
	 */
	private static void appendToFile(String log) {
			StringBuilder sb = new StringBuilder(log);
			sb.append("\r\n");
			String dateStr;
			synchronized (AppLog.class) {
				dateStr = DATE_FORMAT.format(new Date());
			}
			// Any I/O failure is swallowed by the empty catch, so logging never throws to the
			// caller and a failed write is simply lost.
			try {
				// The directory sits under the application's download directory and is created
				// with mkdirs on first use.
				String logDir = WTWAT_UbiaApplication.downloadDir + "/logcat/";
				String logPath = "myLog.txt";
				File dir = new File(logDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Opened in append mode for each entry and closed in finally, so no handle is held
				// between calls.
				FileOutputStream fos = new FileOutputStream(logDir + logPath, true);
				try {
					StringBuilder sb_date = new StringBuilder(dateStr + " --- ");
					sb_date.append(sb.toString() + "\r\n");
					// getBytes uses the platform default charset.
					fos.write(sb_date.toString().getBytes());
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception ex) {
			}
	}
}
