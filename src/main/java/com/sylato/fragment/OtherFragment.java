/*
 * Builds a test screen of four buttons: open camera Wi-Fi setup, pick a video from the device, or
 * send an OAuth token refresh request. The token request goes out through ApiClient and only logs
 * the response or prints the error. Picking a video uses startActivityForResult with
 * REQUEST_PICK_VIDEO; onActivityResult resolves the returned URI to a file path and logs it.
 */
package com.sylato.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylato.WTWAT_CameraWifiSettingActivity;
import com.sylato.base.MainActivityFragment;
import com.sylato.http.ApiClient;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

import org.apache.http.Header;

public class OtherFragment extends MainActivityFragment implements View.OnClickListener{
	/**
	 * Request code that ties the picker launched in uploadToYouKu to its result in
	 * onActivityResult.
	 */
	private static final int REQUEST_PICK_VIDEO = 99;
	
	/**
	 * Posts a refresh_token grant form. The endpoint comes from the "youku.token.url" system
	 * property, with a built-in default when it is unset. Both callbacks only log; nothing is
	 * stored.
	 */
	private void requestYoukuToken(){
		ApiClient  apiClient = (ApiClient) new ApiClient();  		
		
		RequestParams param = new RequestParams();  
		param.put("client_id", "YOUR_CLIENT_ID");  
		param.put("client_secret", "YOUR_CLIENT_SECRET");  
		param.put("grant_type", "refresh_token");  
		param.put("refresh_token", "YOUR_CLIENT_ID");  
	 	apiClient.post(System.getProperty("youku.token.url", "https://openapi.youku.com/v2/oauth2/token/"), param, new AsyncHttpResponseHandler() { 
	        	@Override    
	            public void onSuccess(int statusCode, Header[] headers, String content) {
	        		super.onSuccess(statusCode, headers, content);
	        		AppLog.logWithCaller("content", content);
	            } 

	        	@Override
	            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
	            		Throwable error) {
	        		super.onFailure(statusCode, headers, responseBody, error);
	        		error.printStackTrace();
	        	}
	        	
	        });
	 }
	
	private void uploadToYouKu(){
		//Create Intent to pick video
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("video/*");
		startActivityForResult(intent, REQUEST_PICK_VIDEO);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful pick for this request code is handled; cancellations and other codes
		// are ignored.
		if(requestCode == REQUEST_PICK_VIDEO && resultCode == Activity.RESULT_OK){
		    final Uri uri = data.getData();
	        String path = null;
	        // A "content" URI is resolved through the content resolver's DATA column to a file
	        // path. Any other non-null scheme uses the URI's own path, and a null URI leaves path
	        // null.
	        if (uri != null && "content".equals(uri.getScheme())) {
	            final Cursor cursor = getActivity().getContentResolver().query(uri,
	                    new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
	                    null);
	            cursor.moveToFirst();
	            path = cursor.getString(0);
	            cursor.close();
	        } else if (uri != null) {
	            path = uri.getPath();
	        }
	        AppLog.logWithCaller("filePath", path);	        
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are bound in onCreateView; youkuOAuthButton has an empty case here.
		switch (v.getId()) {
			case R.id.wifiButton:
				startActivity(new Intent(getActivity(), WTWAT_CameraWifiSettingActivity.class));
				break;
			case R.id.youkuOAuthButton:
				break;
			case R.id.uploadToYouku:
				uploadToYouKu();
				break;
			case R.id.refreshToken:
				requestYoukuToken();
				break;
		}
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.wtwlayout_other,
				null);
		view.findViewById(R.id.wifiButton).setOnClickListener(this);
		view.findViewById(R.id.youkuOAuthButton).setOnClickListener(this);
		view.findViewById(R.id.uploadToYouku).setOnClickListener(this);
		view.findViewById(R.id.refreshToken).setOnClickListener(this);
		return view;
	}
}
