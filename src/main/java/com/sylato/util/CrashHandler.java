/*
 * Installs itself as the process-wide default uncaught-exception handler through init, which keeps
 * the previous handler so it can be called later. With AppLog.verbose set, handleException starts
 * a looper thread that prints the trace and shows a toast, fills crashInfo with package version
 * and Build fields, writes them with the stack trace to a timestamped file under
 * storagePath/logcat, and waits; uncaughtException then kills the process. init must run before
 * any crash, because both context and defaultHandler are only set there.
 */
package com.sylato.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.sylato.WTWAT_UbiaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide handler, installed by init. While AppLog.verbose is false, uncaughtException hands
 * the throwable to the saved default handler, or prints it if there is none.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	/**
	 * Filled by collectDeviceInfo and read by saveCrashLog; repeated keys overwrite earlier
	 * values, and the map is never cleared.
	 */
	private Map<String, String> crashInfo = new HashMap<String, String>();
	
	private static CrashHandler INSTANCE = new CrashHandler();//单利模式
	/**
	 * The pattern ends in two spaces, which separate the timestamp from the trace in the log; the
	 * same string also starts the file name.
	 */
	private DateFormat	dateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");
	
	private CrashHandler() {}//私有
	
	public static CrashHandler getInstance(){
		return INSTANCE;
	}
	
	/**
	 * 异常处理
	 * @param throwable
	 * @return
	 */
	private boolean handleException(final Throwable throwable){
		// A null throwable is the only case that returns false, which lets uncaughtException hand
		// off to defaultHandler.
		if(null == throwable){
			return false;
		}
		if(AppLog.verbose){
			
			// Toast needs a Looper on the thread that shows it, so this thread prepares one and
			// then blocks in Looper.loop to keep the toast alive.
			new Thread(){
				public void run() {
					Looper.prepare();
					throwable.printStackTrace();
					Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
					SystemClock.sleep(2000);
					Looper.loop();
				};
			}.start();
			//收集设备参数并保存到本地供分析使用
			collectDeviceInfo(context);
			saveCrashLog(throwable);
			// Gives the toast time to appear before uncaughtException kills the process.
			SystemClock.sleep(2000);
		}
		return true;
	}
	
	/**
	 * 保存日志
	 * @param throwable
	 * @return
	 */
	private String saveCrashLog(Throwable throwable){
		StringBuffer stringBuffer = new StringBuffer();
		for(Map.Entry<String, String> item : crashInfo.entrySet()){
			String key = item.getKey();
			String value = item.getValue();
			stringBuffer.append(key + "=" + value + "\n");
		}
		StringWriter writer = new StringWriter();
		
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();
		//循环链接异常信息
		while(cause != null){
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		
		// With the "\r\n" added, each entry ends with a blank line when it is appended to a file
		// that already exists.
		String result = writer.toString() + "\r\n";
		
		String exceptionTime = dateFormat.format(new Date());
		stringBuffer.append(exceptionTime + result);
		try {
			String filename = exceptionTime + "_myCrashLog.txt";
			String directory = WTWAT_UbiaApplication.storagePath + "/logcat/";
			File crashDir = new File(directory);
			if(!crashDir.exists()){
				crashDir.mkdirs();
			}
			// Append mode is on, so two crashes within the same second share one file.
			FileOutputStream fileOutputStream = new FileOutputStream(directory + filename, true);
			try {
				fileOutputStream.write(stringBuffer.toString().getBytes());
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
			// Only the file name is returned, not the directory; null means the write failed.
			return filename;
		} catch (Exception e) {
			
			AppLog.logWithCaller(TAG, "an error occured while writing file..." + e);
		}
		return null;		
	}
	
	/**
	 * 收集设备参数信息
	 * @param context
	 */
	public void collectDeviceInfo(Context context){
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if(null != packageInfo){
				// A missing versionName is stored as the literal text "null".
				String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
				String versionCode = packageInfo.versionCode + "";
				crashInfo.put("versionName", versionName);
				crashInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {

			AppLog.logWithCaller(TAG, "an error occured when collect package info" + e);
		}
		// Reads every static field declared on Build by reflection; each field has its own try, so
		// a failing field, such as one whose value is null, is logged and the rest are still
		// recorded.
		Field fields[] = Build.class.getDeclaredFields();
		for(Field field : fields){
			try {
				field.setAccessible(true);
				crashInfo.put(field.getName(), field.get(null).toString());

				AppLog.logWithCaller(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {

				AppLog.logWithCaller(TAG, "an error occured when collect crash info" + e);
			}
		}
	}
	
	public void init(Context context){
		this.context = context;
		// The old handler must be read before it is replaced, or this handler would delegate to
		// itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if(AppLog.verbose){
			if(!handleException(throwable) && defaultHandler != null){
				defaultHandler.uncaughtException(thread, throwable);
			}else{
				// Reached for any non-null throwable, and for a null one when no default handler
				// was saved.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			}
		}else if(defaultHandler != null){
			defaultHandler.uncaughtException(thread, throwable);
		}else{
			throwable.printStackTrace();
		}
	}
}
