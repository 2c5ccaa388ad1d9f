/*
 * Collects a 20-character device UID for adding a camera and passes it on to a login screen. The
 * UID can be typed into the text field, filled from a barcode scan, or filled from a LAN search
 * result. The keyboard's Next action, the top-right text and the next-step button all call
 * submitUid. submitUid upper-cases the text, requires exactly 20 characters and rejects UIDs
 * already in DeviceListFragment.cameraList. onActivityResult branches on the request code: 0 for
 * the scanner, 1 for LAN search and 1113 for the login screen; a 1114 result from login is handed
 * to this activity's caller and the activity closes.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.StringUtils;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

import java.util.Iterator;
import java.util.regex.Pattern;

public class WTWAT_AddDeivceIpcMatch_UID_Activity extends BaseActivity implements View.OnClickListener,
		View.OnLayoutChangeListener {
	private ImageView backButton;
	private TextView titleView;
	//编号栏
	private EditText uidEditText;
	//下一步
	private TextView nextStepView;
	private TextView rightTextView;
	
	/**
	 * Created once in initViews; openScanner shows it, and onActivityResult dismisses it whatever
	 * the request code.
	 */
	private ProgressDialog progressDialog = null;
	private static String TAG = "WTWAT_AddDeivceMatchActivity";
	private View rootView;
	/**
	 * Holds the last result returned by the LAN search screen; its uid is copied into the UID
	 * field.
	 */
	private LanSearchResult lanSearchResult;

	/**判断扫描的编号是否有重复的*/
	private boolean isAlreadyAdded(String uid){
		// Walks the shared camera list comparing case-insensitively, so a stored lowercase UID
		// still blocks the same upper-cased input; returns true at the first match and false once
		// the list is exhausted, including when it is empty.
		Iterator iterator = DeviceListFragment.cameraList.iterator();

		boolean lstIterator;
		CameraDevice cameraDevice;
	
		while(true) {
			if(iterator.hasNext()) {
				cameraDevice = (CameraDevice)iterator.next();
				if(!uid.equalsIgnoreCase(cameraDevice.uid)) {
					continue;
				}

				lstIterator = true;
				break;
			}

			lstIterator = false;
			break;
		}

		return lstIterator;
	}
	
	private void initViews(){
		findViewById(R.id.left_ll).setOnClickListener(this);
		backButton = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		uidEditText = (EditText)findViewById(R.id.camera_uid_barcode_et);
		rightTextView=(TextView) findViewById(R.id.right2_tv);
		rightTextView.setText(""+getText(R.string.MyCameraFcammaxmaxproStringMix_XiaYiBu));
		// Hidden from the start; touching the root layout or the field losing focus hides it
		// again.
		rightTextView.setVisibility(View.GONE);
		rightTextView.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		
		nextStepView = (TextView)findViewById(R.id.next_step_tv);
		nextStepView.setOnClickListener(this);
		uidEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		progressDialog = new ProgressDialog(this);
		
		uidEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// actionId 5 is EditorInfo.IME_ACTION_NEXT; any other action returns false, so the
				// framework handles it as usual. On Next the field loses focus, the keyboard is
				// hidden and the UID is submitted, and returning true consumes the action.
				int heightDiff = actionId;
				Log.d("", (new StringBuilder("sssssssssssssssssssss heightDiff=")).append(heightDiff).toString());
				if(heightDiff != 5) {
					return false;
				} else {
					uidEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService("input_method");
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

					submitUid();
					return true;
				}
			}
		});
		
		rootView = findViewById(R.id.activityRoot);
		// Display height in pixels and a third of it, e.g. 1920 gives 640.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenThird = screenHeight/3;
		
		((RelativeLayout)rootView).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rightTextView.setVisibility(View.GONE);
				uidEditText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
				if (imm != null && imm.isActive() ) { 
						//隐藏软键盘
						try{
							return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						}catch(Exception e){
							return false; 
						}
						
				} 
				return false;
			}
	    });
		
		uidEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(!hasFocus){
					rightTextView.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	private int screenHeight = 0;
	private int screenThird=0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.wtwlayout_activity_add_device_uid);
		initViews();
	}
	
	private void submitUid(){
		// Upper-casing first means the length check, the duplicate check and the value sent to the
		// login screen all use the same form.
		String cameraUid = uidEditText.getText().toString().toUpperCase();
		
		// Length is checked before duplicates, so e.g. a 19-character entry shows the length toast
		// and never reaches the list scan.
		if(cameraUid.length()!=20){
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
			return;
		}
		
		if(isAlreadyAdded(cameraUid)){
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
			return;
		}
			
		/***扫描界面跳转到登录界面******/
		Intent i = new Intent(WTWAT_AddDeivceIpcMatch_UID_Activity.this, WTWAT_AddDeivceLoginFromCaptureActivity.class);
		// Request code 1113 matches the branch in onActivityResult that forwards a 1114 result and
		// finishes.
		i.putExtra("cameraUid", cameraUid);
		startActivityForResult(i, 1113);
	
	}
	
	private void openLanSearch(){
		Intent i = new Intent(getApplicationContext(), WTWAT_AddDeivceLanSearchActivity.class);
		// Request code 1 selects the LAN-search branch in onActivityResult.
		startActivityForResult(i, 1);
	}
	
	private void openScanner(){
		progressDialog.setMessage(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
		// Non-cancelable, so the dialog stays up until onActivityResult dismisses it when the
		// scanner returns.
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
		startActivityForResult(i, 0);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Logs each key code and then defers to normal dispatch, so key handling itself is
		// unchanged.
		Log.d("", (new StringBuilder("sssssssssssssssssssss heightDiff=")).append(event.getKeyCode()).toString());
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		 super.onActivityResult(requestCode, resultCode, data);
	
		 progressDialog.dismiss();
		 
		 // -1 is Activity.RESULT_OK.
		 if ((requestCode == 0) && (resultCode == -1))//扫码成功
		     {
		             // The code is read from the SCAN_RESULT extra first, then from the result key
		             // of the extras bundle.
		             String uidToCheck = data.getStringExtra("SCAN_RESULT");
		
		             if (uidToCheck == null)
		             {
		               Bundle bs = data.getExtras();
		               if (bs != null)
		                 uidToCheck = bs.getString("result");
		             }
		             
		             //只保留数字和字母
		             if(uidToCheck != null){
		            	 // Only input longer than 20 characters is filtered, one character at a
		            	 // time, keeping just A-Z and 0-9; lowercase letters are dropped as well.
		            	 // E.g. the 24-character AAAA-BBBB-CCCC-DDDD-EEEE becomes the 20-character
		            	 // AAAABBBBCCCCDDDDEEEE.
		            	 if(uidToCheck.length()>20){
		            		 String newUidToCheck="";
		            		 for(int i=0; i<uidToCheck.length(); i++){
		            			String num = uidToCheck.substring(i, i+1);
		            			Pattern pattern = Pattern.compile("[A-Z0-9]{1}");
		            			java.util.regex.Matcher matcher = pattern.matcher(num);
		            			if(matcher.matches()){
		            				newUidToCheck+=uidToCheck.substring(i, i+1);
		            			}
		            		 }
		            		uidToCheck = newUidToCheck;
		            	 }
		            	 // Shorter input only loses its hyphens, so AAAA-BBBB-CCCC-DDDD (19
		            	 // characters) becomes 16 characters and then fails the length check in
		            	 // submitUid.
		            	 uidToCheck = StringUtils.replace(uidToCheck,"-","");
		            	 
	            		 // Only fills the field; the user still has to submit it.
	            		 uidEditText.setText(uidToCheck);
		             }
		     }else if (requestCode == 1 && resultCode == -1) {
				Bundle b = data.getExtras(); 
				// Reads the lanSearchInfo entry; a null result leaves the field unchanged.
				lanSearchResult = (LanSearchResult) b.getParcelable("lanSearchInfo");
				if(lanSearchResult!=null)
					uidEditText.setText(lanSearchResult.uid);
			} 
		 	else if(requestCode==1113 && resultCode==1114){
		 		// Passes the login screen's result code and data to this activity's caller
		 		// unchanged.
		 		setResult(resultCode, data);
		 		finish();
		 	}
		 
	}
	
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		System.out.println(""+oldLeft+" "+oldTop+" "+oldRight+" "+oldBottom);
		System.out.println(""+left+" "+top+" "+right+" "+bottom);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.left_ll) {
			finish();
		} else if (viewId == R.id.right2_tv || viewId == R.id.next_step_tv) {//点击跳转到登录界面
			submitUid();//提交
		}
		/***
		 * 跳转进入到扫描界面
		 */
		else if (viewId == R.id.ll_scan_barcode) {
			openScanner();
		}
		/***
		 * 设备搜索时出现的界面
		 */
		else if (viewId == R.id.ll_lan_search) {
			openLanSearch();
		}
	}
}
