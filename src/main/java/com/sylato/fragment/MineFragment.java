/*
 * Builds the "mine" tab, a screen of entries that start activities or ask the host main activity
 * to swap in another fragment. One entry exports every camera in the shared device list as a
 * single QR code image. onClick picks the target for the tapped view, and the export runs
 * generateDeviceQrCode on a background executor. That method turns the list into JSON, encodes and
 * crops a QR matrix, and passes the bitmap to saveBitmap. saveBitmap centres the code on a white
 * screen-sized image and hands it to PhotoSaver along with the handler, which reacts to result
 * codes 98 and 99 by showing a toast and dismissing the loading dialog.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.WTWAT_AboutActivity;
import com.sylato.WTWAT_KeeperPlusProductionActivity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_PhotoGridActivity;
import com.sylato.base.MainActivityFragment;
import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtils;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.LoadingDialog;
import com.velbevo.WTWAT_AlarmPushManagementActivity;
import com.velbevo.WTWAT_IneyeGuideActitity;
import com.velbevo.WTWAT_NetWorkTrafficManangerActivity;
import com.dordenex.NVRIPC.R;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends MainActivityFragment implements View.OnClickListener{
	/**
	 * Found in initViews and all sent to this fragment's onClick, which tells them apart by view
	 * id.
	 */
	private RelativeLayout albumLayout, productionLayout, helpLayout, aboutLayout, settingLayout,saveQrLayout;
	private LinearLayout myDeviceLayout;
	private LinearLayout scenarioLayout;
	/**
	 * Tab tag passed with a fragment switch; set to "photo" or "scenes" before the switch.
	 */
	private String currentTab;
	
    private CloudSaveProvider customProvider;
    private LinearLayout albumLayoutView;
    /**
     * Stays null until the first QR export is started; the handler checks for null before
     * dismissing it.
     */
    private LoadingDialog loadingDialog;


	/**
	 * Only a WTWAT_MainActivity host can swap content, so a detached fragment or any other host
	 * makes this a silent no-op.
	 */
	private void switchFragment(Fragment targetFragment, String number){
		if(getActivity() == null){
			return;
		}
		if(getActivity() instanceof WTWAT_MainActivity){
			((WTWAT_MainActivity) getActivity()).switchContent(targetFragment, number);
		}
	}
	
    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment. Results
     * posted from the background export are therefore handled there, where toasts and dialogs can
     * be touched.
     */
    Handler handler = new Handler() {
    	@Override  
	    public void handleMessage(Message msg) {   
	        super.handleMessage(msg);   
	        switch(msg.what){
	        // Code 98 is not sent in this class; it is handled here for the PhotoSaver that
	        // receives this handler.
	        case 98:
	        	MessageUtil.showShortToast(getContext(), R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC);
	        	if(loadingDialog != null){
	        		loadingDialog.dismiss();
	        	}
	        	break;
	        // Code 99 is sent by generateDeviceQrCode when QR encoding throws. The dialog is
	        // dismissed before the toast, the reverse of case 98.
	        case 99:
	        	if(loadingDialog != null){
	        		loadingDialog.dismiss();
	        	}
	        	MessageUtil.showShortToast(getContext(), R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
	        	break;
	        }
    	}
    };
	
    /**
     * Runs on an executor thread, started from onClick. A JSONException only prints its stack
     * trace and posts no message, so the handler gets no result in that case.
     */
    private void generateDeviceQrCode(){
    	try {
    		JSONArray listArray = new JSONArray();
    		
    		JSONObject jsonObject = new JSONObject();
    		for(CameraDevice mDeviceInfo : DeviceListFragment.cameraList){
        		JSONObject listObject = new JSONObject();
        		// Keeps at most 20 characters of the uid, so a 24-character uid keeps only its
        		// first 20.
        		if(mDeviceInfo.uid.length() > 20){
        			listObject.put("u", StringUtils.substring(mDeviceInfo.uid, 0, 20));
        		}else{
        			listObject.put("u", mDeviceInfo.uid);	//uid
        		}
        		
        		AppLog.logCaller("mDeviceInfo.viewAccount" + mDeviceInfo.account);
        		// An "admin" or empty account is written with empty "n" and "p" values, so no user
        		// name or password for it goes into the code.
        		if(mDeviceInfo.account.equals("admin") || mDeviceInfo.account.isEmpty()){
        			listObject.put("n", "");		//user
        			listObject.put("p", "");		//password
        		}else{
	        		listObject.put("n", mDeviceInfo.account);		//user
	        		listObject.put("p", mDeviceInfo.password);		//password
        		}
        		listObject.put("dn", mDeviceInfo.displayName);	//alias
        		listArray.put(listObject);
    		}
    		// Payload shape: {"listbak":[{"u":..,"n":..,"p":..,"dn":..}, ...]}, one object per
    		// camera in list order.
    		jsonObject.put("listbak", listArray);
    		
    		byte[] newArray = jsonObject.toString().getBytes(); 
        	String dest = new String(newArray);
        	
        	// Only the byte array is wiped; dest still holds the full JSON text that gets encoded.
        	StringUtils.clearBytes(newArray);
        	
        	try{
        		if("".equals(dest) || (dest.length()<1)){
        			return ;
        		}
        		// The fragment can detach while this runs off the main thread; getActivity() is
        		// then null and the export stops with no message.
        		Context hostActivity = getActivity();
        		if(hostActivity == null){
        			return ;
        		}
        		WindowManager mWinManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
        		DisplayMetrics metrics = new DisplayMetrics();
        		mWinManager.getDefaultDisplay().getMetrics(metrics);
        		// Asks for a square code as wide as the display minus 100 px, for example 980 x
        		// 980 on a 1080-wide screen.
        		int width = mWinManager.getDefaultDisplay().getWidth() -100;
        		
        		
        		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        		// UTF-8 lets display names with non-ASCII characters be encoded.
        		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        		QRCodeWriter writer= new QRCodeWriter();
        		BitMatrix matrix = writer.encode(dest, BarcodeFormat.QR_CODE, width, width,hints);
        	        
        			// crop the code to its enclosing rectangle, dropping the white margin
        			int[] rec = matrix.getEnclosingRectangle();  
        			// getEnclosingRectangle returns {left, top, width, height}; the copy below
        			// starts at left/top and spans width+1 by height+1 cells.
        			int resWidth = rec[2] + 1;
        			int resHeight = rec[3] + 1;

        			// Copying set cells into a fresh matrix gives a code with the white quiet zone
        			// removed.
        			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        			resMatrix.clear();
        			for (int i = 0; i < resWidth; i++) {
        				for (int j = 0; j < resHeight; j++) {
        					if (matrix.get(i + rec[0], j + rec[1]))
        						resMatrix.set(i, j);
        				}
        			}  		
        			
        		int w = resMatrix.getWidth();  
        		int h = resMatrix.getHeight();  
        		// Row-major ARGB buffer: index y*w+i holds opaque black for a set module and
        		// opaque white otherwise.
        		int[] pixels = new int[w * h];
        		for (int y = 0; y < w; y++) {  
        			for (int i = 0; i < h; i++) {  
        				if (resMatrix.get(i, y)) {  
        					pixels[(y * w) + i] = 0xff000000;  
        				} else {  
        					pixels[(y * w) + i] = 0xffffffff;  
        				}  
        			}  
        		}  
        		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
        		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        		
        		// Hands the raw cropped code to saveBitmap, which adds the white border and the
        		// save step.
        		saveBitmap(bitmap, hostActivity);
        	} catch (WriterException e){  
        		e.printStackTrace();  
        		// Reports an encoding failure to the handler as code 99.
        		handler.sendEmptyMessage(99);
        	}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    }
    
	/**
	 * Called from onCreateView on the freshly inflated layout, so every field set here is ready
	 * before any click arrives.
	 */
	public void initViews(View view){
		((TextView)view.findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_WoDe);

		albumLayout = (RelativeLayout)view.findViewById(R.id.album_rel);
		productionLayout = (RelativeLayout)view.findViewById(R.id.production_rel);
		helpLayout = (RelativeLayout)view.findViewById(R.id.help_rel);
		aboutLayout = (RelativeLayout)view.findViewById(R.id.about_rel);
		settingLayout = (RelativeLayout)view.findViewById(R.id.setting_rel);
		saveQrLayout  = (RelativeLayout)view.findViewById(R.id.saveqrlist_rel);

		myDeviceLayout = (LinearLayout) view.findViewById(R.id.my_device);
		scenarioLayout = (LinearLayout) view.findViewById(R.id.scenario_ll);
		albumLayoutView = (LinearLayout) view.findViewById(R.id.my_album);
		
		myDeviceLayout.setOnClickListener(this);
		scenarioLayout.setOnClickListener(this);
		albumLayout.setOnClickListener(this);
		productionLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		saveQrLayout.setOnClickListener(this);
		// The my_album view may not be in every layout variant, so only it is null-checked.
		if(albumLayoutView != null){
			albumLayoutView.setOnClickListener(this);
		}
		// For model group I, the demo tab is relabelled and given another icon, then forced into
		// its selected state.
		if (DeviceModelGroups.isModelGroupI()) {
			ImageView demoImageView = (ImageView)view.findViewById(R.id.demo_tab_iv);
			TextView demoTextView = (TextView)view.findViewById(R.id.demo_tab_tv);
			demoTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_CaiDan));
			demoImageView.setImageResource(R.drawable.wtwsrcimage_ineye_home_tab_demo);
			// The cast requires demo_tab_iv to be an AutoChangeThemeImageView in the layout.
			AutoChangeThemeImageView demoAutoChangeThemeImageView = (AutoChangeThemeImageView)demoImageView;
			demoAutoChangeThemeImageView.setCanFresh(true);
			demoAutoChangeThemeImageView.setSelected(true);
		}
		
    }
	
    /**
     * Needs the host context for the display size; its output image is exactly screen width by
     * screen height.
     */
    public void saveBitmap(Bitmap bitmap, Context hostActivity){
    	WindowManager mWinManager=(WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mWinManager.getDefaultDisplay().getMetrics(metrics);
    	
		int screenWidth = mWinManager.getDefaultDisplay().getWidth();  
		int screenHeight = mWinManager.getDefaultDisplay().getHeight();  

		int bitmapWidth = bitmap.getWidth();  
	    int bitmapHeight = bitmap.getHeight();  
		  
		// 准备一个用来存放原始图片数据的数组  
	    int[] pixels = new int[bitmapWidth * bitmapHeight];  
		// 得到原始图片的数据  
	    bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);  
        // 生成新的图片  
        Bitmap newb = Bitmap.createBitmap( screenWidth, screenHeight, Bitmap.Config.ARGB_8888 );         
        Canvas cv = new Canvas( newb );   
        Paint paint = new Paint();
	    paint.setColor(Color.WHITE);
        cv.drawRect(0, 0, newb.getWidth(), newb.getHeight(), paint);
        // Centres the code. Example: a 901-px code on a 1080x1920 screen lands at
        // x=(1080-901)/2=89, y=(1920-901)/2=509.
        newb.setPixels(pixels, 0, bitmapWidth, (screenWidth - bitmapWidth)/2 , (screenHeight - bitmapHeight)/2, bitmapWidth, bitmapHeight); 
        // The handler goes along so PhotoSaver can report back through the 98/99 cases.
        PhotoSaver mPhotoSaver = new PhotoSaver(newb, null, hostActivity, handler);
        mPhotoSaver.savePhoto();
    }

	@Override
	public void onClick(View v) {
		// Each branch either starts an activity or swaps a fragment through switchFragment;
		// setting_rel opens network traffic settings.
		switch(v.getId()){
			case R.id.setting_rel:
				startActivity(new Intent(getActivity(), WTWAT_NetWorkTrafficManangerActivity.class) );
				break;
			case R.id.my_album:
				currentTab = "photo";
				{
					// A new fragment is made on each tap, with "key" set to -1 in its arguments.
					Fragment ubia_albumFragment = new AlbumFragment();
					Bundle dd = new Bundle();
					dd.putInt("key", -1);
					ubia_albumFragment.setArguments(dd);
					switchFragment(ubia_albumFragment, currentTab);
				}
				break;
			case R.id.album_rel:
				if (DeviceModelGroups.isModelGroupI()) {
					startActivity(new Intent(getActivity(), WTWAT_AlarmPushManagementActivity.class));
				}else{
					currentTab = "photo";
					startActivity(new Intent(getActivity(), WTWAT_PhotoGridActivity.class) );
				}
				break;
			case R.id.production_rel:
				startActivity(new Intent(getActivity(), WTWAT_KeeperPlusProductionActivity.class) );
				break;
			case R.id.help_rel:
				if (DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN() || DeviceModelGroups.isModelGroupI()) {
					startActivity(new Intent(getActivity(), WTWAT_AlarmPushManagementActivity.class));
				}else{
			    	startActivity(new Intent(getActivity(), WTWAT_IneyeGuideActitity.class));
				}
				break;
			case R.id.about_rel:
				startActivity(new Intent(getActivity(), WTWAT_AboutActivity.class) );
				break;
			case R.id.my_device:
				// Switches to whatever DeviceListFragment.getInstance returns, tagged
				// "MainCameraFragment".
				switchFragment(DeviceListFragment.getInstance(), "MainCameraFragment");		
				break;
			case R.id.scenario_ll:
				currentTab = "scenes";
				{
					Fragment ubia_cameraListFragment = new CameraListFragment();
					Bundle dd = new Bundle();
					dd.putInt("key", -1);
					ubia_cameraListFragment.setArguments(dd);
					switchFragment(ubia_cameraListFragment, currentTab);
				}
				break;
			case R.id.saveqrlist_rel:
				// With no cameras there is nothing to encode, so only a toast is shown.
				if(DeviceListFragment.cameraList.size() < 1){
					MessageUtil.showShortToast(getContext(), getString(R.string.MyCameraFcammaxmaxproStringMix_HaiMeiYouSheBei));
				}else{
					// Encoding and bitmap building run off the UI thread; results return through
					// the handler.
					ExecutorHelper.instance.execute(new Runnable() {
						
						@Override
						public void run() {
							generateDeviceQrCode();
						}
					});
					
					// Made cancelable so the user can close it; the handler cases dismiss it when
					// a result arrives.
					loadingDialog = new LoadingDialog(getContext());
					loadingDialog.setCancelable(true);
				}
				break;
		}
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets keep-screen-on on the host window; this code never clears it.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View view = View.inflate(getActivity(), R.layout.wtwlayout_activity_mine, null);
		initViews(view);
		return view;
	}
}
