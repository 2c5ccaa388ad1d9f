/*
 * Lets the user enter a camera uid by typing it, scanning a QR code or choosing it from the LAN
 * search screen, then opens the camera login screen. The uid field is the shared point: scan and
 * search results are written into it, and submitUid reads it back. submitUid uppercases the text,
 * requires exactly 20 characters and rejects uids already in the camera list before starting the
 * login screen.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.StringUtils;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_AddDeivceIpcMatchActivity extends BaseActivity implements View.OnClickListener
{
	private static String		TAG_NAME			= "WTWAT_AddDeivceMatchActivity";
	private ImageView			backButton;
	private TextView			titleView;
	private EditText			uidEditText;
	private LanSearchResult		lastSearchResult;
	private ProgressDialog		progressDialog		= null;

	/**
	 * Compares case-insensitively against every entry in DeviceListFragment.cameraList and stops
	 * at the first match.
	 */
	private boolean isUidInList(String uid){
		
		boolean isUidInList = false;
		
		for (CameraDevice device : DeviceListFragment.cameraList) {
	         if (uid.equalsIgnoreCase(device.uid)) {
	            isUidInList = true;
	            break;
	         }
	    }
		
		return isUidInList;
	}
	
   private void initViews()
   {
      backButton = (ImageView) findViewById(R.id.back);
      titleView = (TextView) findViewById(R.id.title);
      titleView.setText(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));

      backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
      backButton.setVisibility(View.VISIBLE);

      uidEditText = (EditText) findViewById(R.id.camera_uid_barcode_et);

      findViewById(R.id.left_ll).setOnClickListener(this);
      findViewById(R.id.camera_uid_delete).setOnClickListener(this);
      findViewById(R.id.next_step_tv).setOnClickListener(this);
      findViewById(R.id.indicator_no_light_tv).setOnClickListener(this);

      findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
      findViewById(R.id.ll_lan_search).setOnClickListener(this);
      
      // Shown while the scanner opens and dismissed on every returning result, including results
      // from the search screen.
      progressDialog = new ProgressDialog(this);
   }

  
   private void submitUid()
   {
      // The text is uppercased before the length check, and dashes are not removed here, so each
      // typed dash counts toward the 20 characters.
      String cameraUID = uidEditText.getText().toString().toUpperCase();
      boolean isUidInList = false;
      if (cameraUID.length() != 20)
      {
         this.getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
      }
      else
      {
         // 校验本地是否已存在该设备
         isUidInList = isUidInList(cameraUID);
         if (isUidInList)
         {
            this.getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
         }
         else
         {
            Intent intent = new Intent(WTWAT_AddDeivceIpcMatchActivity.this,
            		WTWAT_AddDeivceLoginCameraActivity.class);
            intent.putExtra("cameraUid", cameraUID);
            startActivity(intent);
         }
      }
   }

   private void openLanSearch()
   {
      Intent it_LanSearch = new Intent(getApplicationContext(),
            WTWAT_AddDeivceIpcLanSearchActivity.class);
      // Request 1 expects RESULT_OK with a parcelable "lanSearchInfo" in the extras.
      startActivityForResult(it_LanSearch, 1);
   }

   private void openScanner()
   {
      progressDialog.setMessage(this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
      progressDialog.setCancelable(false);
      progressDialog.show();

      Intent qrIntent = new Intent(getApplicationContext(), CaptureActivity.class);
      startActivityForResult(qrIntent, 0);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      progressDialog.dismiss();
      if (requestCode == 1113 && resultCode == 1114)
      {
         // Passes requestCode, which is 1113, up as this screen's result code.
         setResult(requestCode, data);
         finish();
      }
      // Only result code -3 from request 0 is read as a scan; the uid comes from "SCAN_RESULT",
      // with a fallback to the bundle's "result".
      if (requestCode == 0 && resultCode == -3)
      {
         String result = data.getStringExtra("SCAN_RESULT");
         if (result == null) {
            Bundle bundle = data.getExtras();
            if (bundle != null)
               result = bundle.getString("result");
         }
         if (result != null)
         {
            // For results longer than 20 characters, only uppercase letters and digits are kept.
            // For example, "uid=" followed by 20 such characters gives a length of 24 and is cut
            // down to those 20.
            if (result.length() > 20)
            {
               String fixUid = "";
               for (int i = 0; i < result.length(); i++)
               {
                  String tmpchar = result.substring(i, i + 1);
                  if (tmpchar.matches("[A-Z0-9]{1}"))
                  {
                     fixUid += result.substring(i, i + 1);
                  }
               }
               result = fixUid;
            }

            // Dashes are removed from scans of any length before the field is filled.
            uidEditText.setText(StringUtils.replaceAll(result,"-",""));
         }
      }
      else if (requestCode == 1 && resultCode == RESULT_OK)
      {
         Bundle bundle = data.getExtras();
         // If the extras are missing, getExtras returns null and this line throws.
         lastSearchResult = (LanSearchResult) bundle.getParcelable("lanSearchInfo");
         if (lastSearchResult != null)
         {
            uidEditText.setText(lastSearchResult.uid);
         }
      }
   }

   @Override
   public void onClick(View v)
   {
      int id = v.getId();
      if (id == R.id.camera_uid_delete)
         uidEditText.setText("");
      else if (id == R.id.left_ll)
         finish();
      else if (id == R.id.next_step_tv)
         submitUid();
      else if (id == R.id.indicator_no_light_tv)
         ;
      else if (id == R.id.ll_scan_barcode)
         openScanner();
      else if (id == R.id.ll_lan_search)
         openLanSearch();
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.wtwlayout_activity_add_device_match);

      initViews();
   }

}
