/*
 * Fetches one URL over HTTP on a background thread and writes the response body to a local file
 * path. run passes the constructor's url and savePath to download. download issues a GET, streams
 * a 200 response into the file in 1024-byte chunks and stops copying when the thread is
 * interrupted. The static helpers read and log the headers of an HttpURLConnection and are
 * separate from the download path.
 */
package com.sylato.cloudmediavideo;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
    private static final int BUFFER_SIZE = 1024;

    private final String url;
    private final String savePath;
    private int totalBytes;
    private int progress;
    private int status = -1;

    private boolean finished = false;

	public DownloadThread(String url, String savePath) {

		this.url = url;
		this.savePath = savePath;
	}
	
	/**
	 * Walks header indexes from 0 upward until getHeaderField returns null; the status line
	 * usually appears with a null key. A repeated header name keeps only its last value, at the
	 * position of its first occurrence, because LinkedHashMap keeps insertion order on overwrite.
	 */
	public static Map<String, String> getHeaders(HttpURLConnection conn) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        int i = 0;
        do{
            String key = conn.getHeaderFieldKey(i);
            String val = conn.getHeaderField(i);
            if(val == null){
                break;
            }
            map.put(key, val);
            i++;
        }while (true);
        return map;
    }
	    private static void logMessage(String message){
        Log.i(TAG, message);
    }
    public static void logHeaders(HttpURLConnection conn){
        Map<String,String> map = getHeaders(conn);
        for(Entry<String,String> entry : map.entrySet()){
            // Entries with a null key, such as the status line, are logged as the bare value
            // without a colon.
            String tmp = entry.getKey()!=null ?  entry.getKey() + ":" : "";
            tmp += entry.getValue();
            logMessage(tmp);
        }
    }
	
	



	/**
	 * Returns false when the request throws, when the status is not 200 or when the entity is not
	 * streaming, and true once the copy loop ends.
	 */
	public Boolean download(String url,String destFileDir,HttpParams params){
	    HttpGet httpPost = new HttpGet(url);   
	    HttpClient httpClient = new DefaultHttpClient();   
	    HttpResponse httpResponse = null;
	    try {
		    httpResponse = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    if (httpResponse == null) {
	        return false;
	    }
	    int sta = 0;
	    sta = httpResponse.getStatusLine().getStatusCode();
	    if(sta==HttpStatus.SC_OK) {
	        HttpEntity httpEntity = httpResponse.getEntity(); 
	        boolean ret = Boolean.valueOf(httpEntity.isStreaming());
	        if (ret) {  
	            InputStream is = null;
	            FileOutputStream fos = null;
	            try {
					is = httpEntity.getContent();
					File destFile = new File(destFileDir);  
		            fos = new FileOutputStream(destFile);  
		            byte buf[] = new byte[BUFFER_SIZE];  
		            int len = 0;  
		            // Checking isInterrupted first lets Activity.onDestroy stop the copy between
		            // chunks; read returns -1 at end of stream, which also ends the loop.
		            while(!isInterrupted() && (len = is.read(buf)) > 0) {  
		                fos.write(buf, 0, len);  
		            }  
		            return true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (is != null) is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (fos != null) fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs after both streams are closed, so the connection is released only once
					// the body is no longer being read.
					httpClient.getConnectionManager().shutdown();
				}
	        }
		}
	    return false;
	}	
	

    public long getTotalBytes() {
        return totalBytes;
    }

	@Override
	public void run() {
		Log.i("download", "downUrl:"+url);
		// Runs synchronously on this thread, so the file is either complete or abandoned by the
		// time run returns.
		download(url, savePath, null);
		
	}
    public boolean isFinished() {
        return finished;
    }

}
