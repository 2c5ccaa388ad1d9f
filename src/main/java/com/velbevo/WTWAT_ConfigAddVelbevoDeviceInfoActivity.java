/*
 * Add-device form shown after network setup: the user enters a name and password, and the screen
 * saves the device through CloudApi or the local database, then registers its UID with
 * DeviceManager. onCreate reads the UID, the optional LAN search result and the setup details from
 * the intent, and onClick validates the input, fills a default name and calls saveDevice. The
 * local path finishes at once and the cloud path finishes through onAddResult; both return result
 * code 1114.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.CameraModels;
import com.sylato.util.CloudApi;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import callback.CloudDeviceCallback;

import java.util.List;

/**
 * 配置成功，添加设备
 */
public class WTWAT_ConfigAddVelbevoDeviceInfoActivity extends BaseActivity implements View.OnClickListener, CloudDeviceCallback
{

    private ImageView backImage;

    private TextView titleView;

    private String uid;

    private String password;

    private String deviceName;

    private long dbId;

    private LanSerchNVRResult searchResult;

    private boolean hasAdded;
    private int addType = -1;

    private TextView nextButton;

    private int configWay = -1; //配置网络方式
    private EditText cameraNameEdit;
    private EditText passwordEdit;
    private String hotDotName = "";
    private String hotDotPassword = "";
    private int faceAngle = -1;//VR camera direction may be  2 or 4 other -1.
    private boolean vrMode = false;//true=VR mode;false=original mode.

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.wtwlayout_velbevo_device_add_activity );
        hotDotName = getIntent().getStringExtra( "hotDotName" );
        hotDotPassword = getIntent().getStringExtra( "hotDotPassWord" );

        addType = getIntent().getIntExtra( "ADDTYPE_CONFIG_STR", -1 );
        configWay = getIntent().getIntExtra( "ENTERCONFIGWAY_CONFIG_STR", -1 );
        // The scanned UID is normalized on arrival, so the later normalize calls on it receive an
        // already-normalized value.
        uid = StringUtils.normalize( getIntent().getStringExtra( "SCANRESULT_STR" ) );
        hasAdded = getIntent().getBooleanExtra( "hasAdd", false );
        Bundle bundle = getIntent().getExtras();
        searchResult = (LanSerchNVRResult)bundle.getSerializable( "deviceInfo2" );
        // If the ADDTYPE_CONFIG_STR extra is missing, the same key is read from the bundle.
        // Bundle.getInt yields 0 for an absent key, so addType ends up 0 rather than -1. hasAdded
        // is re-read the same way.
        if( addType == -1 )
        {
            addType = bundle.getInt( "ADDTYPE_CONFIG_STR" );
            hasAdded = bundle.getBoolean( "hasAdd" );
        }
        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers this screen as the CloudApi listener so that onAddResult receives the outcome
        // of a cloud add.
        if( DeviceListFragment.isCloudEnabled() )
        {
            CloudApi.getInstance().setDeviceListener( this );
        }
    }

    private void initViews()
    {
        backImage = (ImageView)findViewById( R.id.back );
        titleView = (TextView)findViewById( R.id.title );
        titleView.setText( getResources().getString( R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheBei ) );
        backImage.setImageResource( R.drawable.wtwsrcimage_selector_back_img );
        backImage.setVisibility( View.VISIBLE );
        findViewById( R.id.left_ll ).setOnClickListener( this );
        cameraNameEdit = (EditText)findViewById( R.id.device_name_edit );
        passwordEdit = (EditText)findViewById( R.id.device_pwd_edit );
        nextButton = (TextView)findViewById( R.id.camera_reset_next );
        nextButton.setOnClickListener( this );


    }

    @Override
    public void onClick( View v )
    {
        switch( v.getId() )
        {
            case R.id.left_ll:
                finish();
                break;
            case R.id.camera_reset_next:
                // Only the password is required; an empty name is replaced below by a generated
                // one.
                deviceName = cameraNameEdit.getText().toString();
                password = passwordEdit.getText().toString();
                if( StringUtils.isEmpty( password ) )
                {
                    showShortMessage( R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa );
                    return;
                }
                String _uid = "";
                if( searchResult != null )
                {
                    _uid = StringUtils.normalize( searchResult.uid );
                }
                else
                {
                    _uid = StringUtils.normalize( uid );
                }

                // The default name is a prefix plus the first three UID characters, with no space.
                // For example, _uid "ABC12345678" with addType 4081 gives the camera model name
                // followed by "ABC", and any other addType gives the recorder string followed by
                // "ABC". Any UID long enough to be saved also passes this length check, so a saved
                // device always has a name.
                if( StringUtils.isEmpty( deviceName ) && _uid.length() > 4 )
                {
                    if( addType == 4081 ) //VR摄像机
                    {
                        deviceName = CameraModels.getCameraName( AddDeviceDrawableHelper.getScanResultSuffix() )
                                + _uid.substring( 0, 3 );
                    }
                    else
                    {
                        deviceName = getString( R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi )
                                + _uid.substring( 0, 3 );
                    }
                }
                // Saving needs a UID longer than 10 characters. With 10 or fewer, the click ends
                // silently and no message is shown.
                if( _uid.length() > 10 )
                {
                    saveDevice();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs the duplicate check, then the VR check, then a cloud or local add. This class never
     * changes vrMode or faceAngle, so they keep their defaults and the database gets faceAngle -1
     * and VR flag 0.
     */
    private void saveDevice()
    {
        //判断UID是否已经添加
        boolean isAdded = false;
        CameraDevice device;
        // The duplicate lookup uses the UID that will be saved: the search result's when present,
        // else the scanned uid.
        device = DeviceListFragment.findDevice( StringUtils.normalize( searchResult != null ? searchResult.uid : uid ) );
        if( device != null )
        {
            isAdded = true;
        }

        if( vrMode && faceAngle == -1 ) //VR modle and face both must be setting .
        {
            this.getHelper().showToast( R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeSheXiangJiAZFX );
            return;
        }

        if( isAdded )
        {
            this.getHelper().showToast( R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH );
            // A duplicate closes the screen with result 1114 and an empty intent, so no "db_id" is
            // returned.
            setResult( 1114, new Intent() );
            finish();
        }
        else
        {

            if( searchResult == null )
            {
                if( DeviceListFragment.isCloudEnabled() )
                {
                    // The cloud outcome arrives in onAddResult, which also registers the UID. The
                    // last argument is 1 for addType 177 and 0 otherwise, the reverse of the local
                    // recorder flag.
                    CloudApi.getInstance().addDevice( StringUtils.normalize( uid ), password, deviceName, addType == 177 ? 1 : 0 );
                }
                else
                {
                    dbId = DatabaseManager.getInstance().addDevice( deviceName, StringUtils.normalize( uid ), "", "", "admin", password, 3, 0,
                            0, 0, 0, 4, addType == 177 ? 0 : 1, faceAngle, vrMode ? 1 : 0, configWay, hotDotName, hotDotPassword );
                    // Registers the same normalized UID that was just stored, so DeviceManager and
                    // the database hold the same value.
                    DeviceManager.getInstance().registerUid( StringUtils.normalize( uid ) );
                    finishWithSuccess();
                }
            }
            else
            {
                if( DeviceListFragment.isCloudEnabled() )
                {
                    CloudApi.getInstance().addDevice( searchResult.uid, password, deviceName, addType == 177 ? 1 : 0 );
                }
                else
                {
                    dbId = DatabaseManager.getInstance().addDevice( deviceName, searchResult.uid, "", "", "admin", password, 3, 0,
                            0, searchResult.getMaxChannels(), searchResult.getLanMode(), 4, addType == 177 ? 0 : 1, faceAngle, vrMode ? 1 : 0, configWay, hotDotName, hotDotPassword );
                    DeviceManager.getInstance().registerUid( searchResult.uid );
                    finishWithSuccess();
                }

            }
        }
    }

    public void finishWithSuccess()
    {
        // SystemClock.sleep blocks the calling thread for 800 ms. When called from a click this is
        // the main thread, so the UI freezes for that time before the toast appears.
        SystemClock.sleep( 800 ); // brief pause before finishing
        Toast.makeText( WTWAT_ConfigAddVelbevoDeviceInfoActivity.this, getText( R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei ).toString(), Toast.LENGTH_SHORT ).show();
        WTWAT_UbiaApplication.callbacks = true;
        Intent intent = new Intent();
        intent.putExtra( "db_id", dbId );
        setResult( 1114, intent );
        finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // A child returning 1114 for request 1113 closes this screen too, passing the child's data
        // upward.
        if( requestCode == 1113 && resultCode == 1114 )
        {
            setResult( 1114, data );
            finish();
        }
    }

    @Override
    public void onDeviceChanged( CameraDevice device )
    {

    }

    @Override
    public void onLoginResult( boolean success )
    {

    }

    @Override
    public void onStatusChanged( String uid, boolean status )
    {

    }

    @Override
    public void onDeviceListChanged( List<CameraDevice> contactList )
    {

    }

    @Override
    public void onPasswordResult( String uid, boolean result )
    {

    }

    @Override
    public void onAddResult( String uid, boolean result )
    {
        // Any add result is treated as the answer to this screen's own request. On success, the
        // UID is registered in the form it was sent to CloudApi before finishing: normalized on
        // the scanned path, as found on the search-result path. On failure, CloudApi.errCode is
        // shown and the form stays open for another try.
        if( searchResult == null )
        {
            if( result )
            {
                DeviceManager.getInstance().registerUid( StringUtils.normalize( this.uid ) );
                finishWithSuccess();
            }
            else
            {
                WTWAT_UbiaApplication.getApplicationInstance().showErrorToast( CloudApi.errCode );
            }
        }
        else
        {
            if( result )
            {
                DeviceManager.getInstance().registerUid( searchResult.uid );
                finishWithSuccess();
            }
            else
            {
                WTWAT_UbiaApplication.getApplicationInstance().showErrorToast( CloudApi.errCode );
            }
        }
    }

    @Override
    public void onSearchListChanged( List<RecordFile> files )
    {

    }
}
