/*
 * Last step of adding a device after network setup. It fills a default name and password from the
 * scanned UID or an optional LAN search result, lets the user edit them, and saves the device
 * either through CloudApi or straight into the local database. initViews and updateDisplayName
 * build the form, and onClick collects the input and calls saveDevice, which rejects duplicates
 * and then adds the device. The local path finishes at once through finishWithSuccess, while the
 * cloud path waits for onAddResult, which only arrives while onResume has registered this screen
 * as the listener. Both success and a duplicate return result code 1114 to the caller.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.LanSerchNVRResult;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.CameraModels;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.EditTextDrawable;
import com.dordenex.NVRIPC.R;

import callback.CloudDeviceCallback;
import app.state.SessionState;

import java.util.List;

/**
 * 配置成功，添加设备
 */
public class WTWAT_ConfigAddDeviceInfoActivity extends BaseActivity implements View.OnClickListener, CloudDeviceCallback
{
    private EditTextDrawable passwordEdit;

    private EditText cameraNameEdit;

    private Button finishButton;

    private ImageView backImage;

    private TextView titleView;

    private String uid;

    private String password;

    private String deviceName;

    /**
     * Shown in the name field by initViews until updateDisplayName replaces it a few lines later.
     * The account passed to the database is always the literal "admin" in saveDevice.
     */
    private String username = "admin";

    /**
     * Pre-fills the password field; saveDevice stores whatever the field holds when the finish
     * button is pressed.
     */
    private String devicePassword = "admin";
    /**
     * Row id returned by DatabaseManager.addDevice and sent back as "db_id". The cloud path never
     * assigns it, so that result carries 0.
     */
    private long dbId;

    /**
     * Optional LAN search result from the "deviceInfo2" extra. When it is non-null, its uid
     * replaces the scanned one for display, the duplicate check and saving.
     */
    private LanSerchNVRResult searchResult;

    private boolean hasAdded;
    /**
     * Taken from the intent. 177 gives recorder naming and the recorder flags in saveDevice, and
     * 4081 enables the VR controls. In the "13" layout, saveDevice overwrites it from the NVR
     * switch.
     */
    private int addType = -1;

    private RelativeLayout nvrLayout;
    private ImageView ipcNvrImage;
    private TextView uidText;
    private TextView deviceNameText;
    private CheckBox checkBox;

    private View titleLine;
    private RelativeLayout titleLayout;

    private RelativeLayout pwdLayout;
    private ImageView pwdDivider;
    /**
     * Flipped by the NVR switch row. saveDevice reads it only in the "13" layout, mapping true to
     * addType 177 and false to 4081.
     */
    private boolean nvrChecked;

    private LinearLayout vrModeMarkChangeLayout;
    private ImageView imageView;
    private ImageView faceHorizonImage;
    private ImageView faceDownImage;
    private ImageView vrModeMarkImage;

    private int configWay; //配置网络方式
    private CameraDevice device;

    private int faceAngle = -1;//VR摄像机面向 2=vr camera horizon face ground and 4=up 
    private boolean vrMode = false;//true=VR mode;false=original mode.
    private String titleText;
    private String hotDotName = "";
    private String hotDotPassword = "";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The "13" version suffix selects a layout that has the recorder/camera switch. initViews
        // and saveDevice repeat the same check, so all three places must agree.
        if( WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals( "13" ) )
        {
            setContentView( R.layout.wtwlayout_keerper_add_device_login_camera );
        }
        else
        {
            setContentView( R.layout.wtwlayout_activity_add_device_login_camera );
        }

        // Keys must match the screen that started this one. A missing string extra comes back as
        // null and replaces the empty defaults of the hotspot fields.
        configWay = getIntent().getIntExtra( "ENTERCONFIGWAY_CONFIG_STR", -1 );
        hotDotName = getIntent().getStringExtra( "hotDotName" );
        hotDotPassword = getIntent().getStringExtra( "hotDotPassWord" );
        // The scan result extra is required: calling toUpperCase on a missing extra throws a
        // NullPointerException before the screen is built.
        uid = getIntent().getStringExtra( "SCANRESULT_STR" ).toUpperCase();
        hasAdded = getIntent().getBooleanExtra( "hasAdd", false );
        addType = getIntent().getIntExtra( "ADDTYPE_CONFIG_STR", -1 );

        // getExtras must be non-null here. A missing "deviceInfo2" entry leaves searchResult null,
        // which selects the scanned-uid path everywhere below.
        searchResult = (LanSerchNVRResult)getIntent().getExtras().getSerializable( "deviceInfo2" );
        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // While resumed, this screen is the CloudApi device listener, so onAddResult receives the
        // answer to addDevice; onPause clears the listener again.
        if( DeviceListFragment.isCloudEnabled() )
        {
            CloudApi.getInstance().setDeviceListener( this );
        }
    }

    @Override
    public void onPause()
    {
        if( DeviceListFragment.isCloudEnabled() )
        {
            CloudApi.getInstance().setDeviceListener( null );
        }
        super.onPause();
    }

    /**
     * Called only for the themed variant. Enables refresh and sets the selected state on the four
     * field icons: UID, name, password and VR.
     */
    private void enableThemeRefresh()
    {
        AutoChangeThemeImageView img = (AutoChangeThemeImageView)findViewById( R.id.uid_iv );
        img.setCanFresh( true );
        img.setSelected( true );

        AutoChangeThemeImageView img1 = (AutoChangeThemeImageView)findViewById( R.id.name_iv );
        img1.setCanFresh( true );
        img1.setSelected( true );

        AutoChangeThemeImageView img2 = (AutoChangeThemeImageView)findViewById( R.id.pwd_iv );
        img2.setCanFresh( true );
        img2.setSelected( true );

        AutoChangeThemeImageView img3 = (AutoChangeThemeImageView)findViewById( R.id.vr_iv );
        img3.setCanFresh( true );
        img3.setSelected( true );
    }

    /**
     * Wires the form in a fixed order: views are looked up first, then default texts are set, and
     * updateDisplayName runs last so its generated name replaces the "admin" placeholder. The VR
     * views are looked up only when addType is 4081, so updateFaceDirection and updateVrMode may
     * only run in that case.
     */
    private void initViews()
    {
        backImage = (ImageView)findViewById( R.id.back );
        titleView = (TextView)findViewById( R.id.title );
        titleView.setText( getResources().getString( R.string.MyCameraFcammaxmaxproStringMix_SheBeiZaiXian ) );
        backImage.setImageResource( R.drawable.wtwsrcimage_selector_back_img );
        backImage.setVisibility( View.VISIBLE );
        if( DeviceModelGroups.isThemedVariant() )
        {
            enableThemeRefresh();
        }
        // Only this layout wires the NVR switch views. Elsewhere nvrLayout and ipcNvrImage stay
        // null, and updateNvrSwitch is not reached because its click ids are registered only here.
        if( WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals( "13" ) )
        {
            titleLayout = (RelativeLayout)findViewById( R.id.title_father );
            if( !DeviceModelGroups.keepsTitleColor() )
                titleLayout.setBackgroundColor( getResources().getColor( R.color.ap_titile_color ) );
            titleLine = findViewById( R.id.title_line );
            titleLine.setVisibility( View.GONE );
            titleView.setText( R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheBei );
            nvrLayout = (RelativeLayout)findViewById( R.id.nvr_rel );
            ipcNvrImage = (ImageView)findViewById( R.id.ipc_nvr_img );
            ipcNvrImage.setOnClickListener( this );
            nvrLayout.setOnClickListener( this );
        }
        uidText = (TextView)findViewById( R.id.selectuid_tv );
        deviceNameText = (TextView)findViewById( R.id.device_name2 );
        // When DeviceModelGroups.isAlarmHostVariant() holds and addType is 177, the name label
        // switches to its own string; every other case keeps the layout's label.
        if( DeviceModelGroups.isAlarmHostVariant() ) //设备名称
        {
            if( addType == 177 )
            {
                deviceNameText.setText( R.string.MyCameraFcammaxmaxproStringMix_JingShiZhuJiMingCheng );
            }
        }
        cameraNameEdit = (EditText)findViewById( R.id.login_camera_name_et );
        passwordEdit = (EditTextDrawable)findViewById( R.id.login_pwd_et2 );

        finishButton = (Button)findViewById( R.id.finish_bt );
        uidText.setText( uid );
        cameraNameEdit.setText( username );
        finishButton.setText( R.string.MyCameraFcammaxmaxproStringMix_XiaYiBu );
        finishButton.setOnClickListener( this );

        if( DeviceModelGroups.usesStyledButton() || DeviceModelGroups.isThemedVariant() )
        {
            finishButton.setBackgroundResource( R.drawable.wtwsrcimage_selector_velbevo_btn );
            finishButton.setTextColor( getResources().getColor( R.color.white ) );
        }

        // Some views below are toggled twice. The net state is: the password row and its divider
        // visible, device_name_div visible, device_name_div2 gone, and the button labelled with
        // the finish string rather than the next-step string.
        pwdLayout = (RelativeLayout)findViewById( R.id.pwd_rel );
        pwdDivider = (ImageView)findViewById( R.id.device_pwd_div );
        pwdDivider.setVisibility( View.GONE );
        findViewById( R.id.left_ll ).setOnClickListener( this );
        findViewById( R.id.device_name_div ).setVisibility( View.GONE );
        findViewById( R.id.device_name_div2 ).setVisibility( View.VISIBLE );
        pwdLayout.setVisibility( View.VISIBLE );
        passwordEdit.setText( devicePassword );
        pwdDivider.setVisibility( View.VISIBLE );
        finishButton.setText( R.string.MyCameraFcammaxmaxproStringMix_WanCheng );
        findViewById( R.id.device_name_div ).setVisibility( View.VISIBLE );
        findViewById( R.id.device_name_div2 ).setVisibility( View.GONE );

        // Attaches PasswordToggle to the password field, using the pressed and normal icons.
        new PasswordToggle( WTWAT_ConfigAddDeviceInfoActivity.this, passwordEdit ).setIcons( R.drawable.wtwsrcimage_add_icon_seen_press, R.drawable.wtwsrcimage_add_icon_seen );

        // CameraModels maps the scan result suffix to a model name, which becomes the prefix of
        // the default device name.
        updateDisplayName( AddDeviceDrawableHelper.getScanResultSuffix() );

        //VR Camera labels
        if( addType == 4081 )
        {
            // The face-direction and VR-mode views exist only for addType 4081. The paired
            // show/hide calls end with both VR mode containers hidden. The two update calls then
            // draw the defaults: faceAngle -1 leaves the face icons unchanged, and vrMode false
            // shows the switch off.
            faceHorizonImage = (ImageView)findViewById( R.id.face_horizon_iv );
            faceDownImage = (ImageView)findViewById( R.id.face_down_iv );
            vrModeMarkImage = (ImageView)findViewById( R.id.vrmode_mark_iv );
            vrModeMarkChangeLayout = (LinearLayout)findViewById( R.id.vrmode_mark_change_ll );

            //event init
            findViewById( R.id.face_down_ll ).setOnClickListener( this );
            findViewById( R.id.face_horizon_ll ).setOnClickListener( this );
            findViewById( R.id.face_down_iv ).setOnClickListener( this );
            findViewById( R.id.face_horizon_iv ).setOnClickListener( this );
            findViewById( R.id.vrmode_mark_change_rl ).setOnClickListener( this );
            //display init
            //set original mode
            findViewById( R.id.vrmode_mark_change_rl ).setVisibility( View.VISIBLE );
            findViewById( R.id.vrmode_mark_change_ll ).setVisibility( View.VISIBLE );
            findViewById( R.id.vrmode_mark_change_rl ).setVisibility( View.GONE );
            findViewById( R.id.vrmode_mark_change_ll ).setVisibility( View.GONE );
            this.updateFaceDirection();
            this.updateVrMode();
        }
        else
        {
            findViewById( R.id.vrmode_mark_change_rl ).setVisibility( View.GONE );
            findViewById( R.id.vrmode_mark_change_ll ).setVisibility( View.GONE );
        }
    }

    // 填入默认设备名和UID，有搜索结果时以搜索结果为准。
    private void updateDisplayName( String fallbackDeviceName )
    {
        // The default name is a prefix, a space and the first three UID characters. For example,
        // UID "ABC12345" with model name "Model" gives "Model ABC". addType 177 uses the recorder
        // string as the prefix instead.
        String resolvedDeviceName = CameraModels.getCameraName( fallbackDeviceName );
        if( searchResult != null )
        {
            if( searchResult.isRecorder )
            {
                cameraNameEdit.setText( getString( R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi ) + " " + StringUtils.substring( searchResult.uid, 0, 3 ) );
            }
            if( searchResult.isCamera )
            {
                cameraNameEdit.setText( resolvedDeviceName + " " + StringUtils.substring( searchResult.uid, 0, 3 ) );
            }
            if( addType == 177 )
            {
                cameraNameEdit.setText( getString( R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi ) + " " + StringUtils.substring( searchResult.uid, 0, 3 ) );
            }
            else
            {
                cameraNameEdit.setText( resolvedDeviceName + " " + StringUtils.substring( searchResult.uid, 0, 3 ) );
            }
            // With a search result, the UID shown is searchResult.uid, not the scanned uid.
            uidText.setText( searchResult.uid );
        }
        else
        {
            // Without a search result, the scanned uid, already upper-cased in onCreate, supplies
            // both the name suffix and the shown UID.
            if( addType == 177 )
            {
                cameraNameEdit.setText( getString( R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi ) + " " + StringUtils.substring( uid, 0, 3 ) );
            }
            else
            {
                cameraNameEdit.setText( resolvedDeviceName + " " + StringUtils.substring( uid, 0, 3 ) );
            }
            uidText.setText( uid );
        }
    }

    @Override
    public void onClick( View v )
    {
        // Dispatches by view id. The VR and face ids are wired only for addType 4081, and the NVR
        // ids only in the "13" layout, so other configurations never receive those clicks.
        switch( v.getId() )
        {
            case R.id.left_ll:
                finish();
                break;
            case R.id.finish_bt:
                // Name and password are read at this moment and kept in fields. saveDevice uses
                // these copies even when it later rewrites the name field.
                deviceName = cameraNameEdit.getText().toString();
                password = passwordEdit.getText().toString();
                // Both fields are required; if either is empty, a message is shown and nothing is
                // saved.
                if( StringUtils.isEmpty( deviceName ) || StringUtils.isEmpty( password ) )
                {
                    showShortMessage( R.string.MyCameraFcammaxmaxproStringMix_QingWanShanPeiZhiXinX );
                    return;
                }
                saveDevice();
                break;
            case R.id.nvr_rel:
            case R.id.ipc_nvr_img:
                // Each tap inverts the recorder flag, then redraws the switch and the default
                // name.
                nvrChecked = !nvrChecked;
                updateNvrSwitch();
                break;
            case R.id.vrmode_mark_change_rl://vr mode mark changed
            case R.id.vrmode_mark_iv:
                // Toggles VR mode. While VR mode is on, saveDevice refuses to save until a face
                // direction has been picked.
                vrMode = !vrMode;
                updateVrMode();
                break;
            case R.id.face_down_iv: //VR camera bottom face ground 
            case R.id.face_down_ll:
                // These taps only ever set faceAngle to 2 or 4; -1 means no direction has been
                // picked yet.
                faceAngle = 2;
                updateFaceDirection();
                break;
            case R.id.face_horizon_iv: //VR camera front face up
            case R.id.face_horizon_ll:
                faceAngle = 4;
                updateFaceDirection();
                break;
            default:
                break;
        }

    }

    /**
     * Order matters. The duplicate lookup runs first, then the VR check returns early even for a
     * duplicate, and only then comes either the duplicate exit or the add.
     */
    private void saveDevice()
    {
        //判断UID是否已经添加
        boolean isAdded = false;
        CameraDevice device1;
        // The lookup key is the search result's UID when present, else the scanned one, normalized
        // before the lookup in DeviceListFragment's list.
        device1 = DeviceListFragment.findDevice( StringUtils.normalize( searchResult != null ? searchResult.uid : uid ) );
        if( device1 != null )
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
            setResult( 1114, new Intent() );
            finish();
        }
        else
        {
            // In the "13" layout, the NVR switch decides addType here: on gives 177, off gives
            // 4081. updateDisplayName then rewrites the name field, but the name saved is the one
            // already read in onClick.
            if( WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals( "13" ) )
            {
                if( nvrChecked )//录像机
                {
                    addType = 177;
                }
                else
                {//摄像机
                    addType = 4081;
                }
                updateDisplayName( AddDeviceDrawableHelper.getScanResultSuffix() );
            }

            if( searchResult == null )
            {
                // The cloud add is asynchronous: nothing finishes here, and the outcome arrives in
                // onAddResult. The last argument is 1 for addType 177 and 0 otherwise.
                if( DeviceListFragment.isCloudEnabled() )
                {
                    CloudApi.getInstance().addDevice( StringUtils.normalize( uid ), password, deviceName, addType == 177 ? 1 : 0 );
                }
                else
                {
                    // The local add stores the fixed account "admin" and the entered password. Its
                    // recorder flag is the reverse of the cloud call's: addType 177 gives 0 here
                    // and 4081 gives 1. faceAngle, vrMode as 1 or 0, configWay and the hotspot
                    // name and password are stored as received.
                    dbId = DatabaseManager.getInstance().addDevice( deviceName, StringUtils.normalize( uid ), "", "", "admin", password, 3, 0,
                            0, 0, 0, 4, addType == 177 ? 0 : 1, faceAngle, vrMode ? 1 : 0, configWay, hotDotName, hotDotPassword );
                    // After the row is written, the IOTC manager is reset for this UID, and the
                    // screen then closes with the new dbId.
                    IotcDeviceManager.getInstance().resetDevice( uid );
                    finishWithSuccess();
                }
            }
            else
            {
                if( DeviceListFragment.isCloudEnabled() )
                {
                    // The search-result path passes searchResult.uid as given, not normalized, and
                    // supplies getMaxChannels() and getLanMode() where the scanned-uid path
                    // passes zeros.
                    CloudApi.getInstance().addDevice( searchResult.uid, password, deviceName, addType == 177 ? 1 : 0 );
                }
                else
                {
                    dbId = DatabaseManager.getInstance().addDevice( deviceName, searchResult.uid, "", "", "admin", password, 3, 0,
                            0, searchResult.getMaxChannels(), searchResult.getLanMode(), 4, addType == 177 ? 0 : 1, faceAngle, vrMode ? 1 : 0, configWay, hotDotName, hotDotPassword );
                    // Same reset as on the scanned path, keyed by the UID exactly as it was
                    // stored.
                    IotcDeviceManager.getInstance().resetDevice( searchResult.uid );
                    finishWithSuccess();
                }

            }
        }
    }

    /**
     * Shared success exit for the local path and for a successful cloud add. It shows a toast,
     * sets the application callbacks flag and SessionState.IS_LOGGED_IN, and returns 1114 with
     * "db_id", which is 0 after a cloud add.
     */
    public void finishWithSuccess()
    {
        Toast.makeText( WTWAT_ConfigAddDeviceInfoActivity.this, getText( R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei ).toString(), Toast.LENGTH_SHORT ).show();
        WTWAT_UbiaApplication.callbacks = true;
        Intent intent = new Intent();
        intent.putExtra( "db_id", dbId );
        setResult( 1114, intent );
        SessionState.IS_LOGGED_IN = true;
        finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // A child started with request code 1113 that returns 1114 ends this screen too. The
        // child's data is passed upward unchanged, so the whole add flow closes together.
        if( requestCode == 1113 && resultCode == 1114 )
        {
            setResult( 1114, data );
            finish();
        }
    }

    public void updateNvrSwitch()
    {
        // The two prefix variants ignore nvrChecked: the switch always shows off, and the name is
        // a fixed prefix joined to the first three UID characters with no space. Otherwise the
        // switch follows nvrChecked, and the name uses the recorder or camera string plus a space.
        if( DeviceModelGroups.usesBrandNamePrefix() )
        {
            ipcNvrImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_off );
            ipcNvrImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_off );
            cameraNameEdit.setText( "Norvex" + StringUtils.substring( uid, 0, 3 ) );
        }
        else if( DeviceModelGroups.usesModelNamePrefix() )
        {
            ipcNvrImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_off );
            ipcNvrImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_off );
            cameraNameEdit.setText( "RD4000" + StringUtils.substring( uid, 0, 3 ) );
        }
        else if( nvrChecked )
        {
            cameraNameEdit.setText( getString( R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi ) + " " + StringUtils.substring( uid, 0, 3 ) );
            ipcNvrImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_on );
            ipcNvrImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_on );
        }
        else
        {
            ipcNvrImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_off );
            ipcNvrImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_off );
            cameraNameEdit.setText( getString( R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi ) + " " + StringUtils.substring( uid, 0, 3 ) );
        }
    }

    //shows the selected face direction
    protected void updateFaceDirection()
    {
        // Highlights the tapped direction: 4 lights the front icon and 2 lights the down icon. Any
        // other value, such as the initial -1, leaves both images as they are.
        if( 4 == faceAngle )
        {
            faceDownImage.setImageResource( R.drawable.wtwsrcimage_facedown );
            faceHorizonImage.setImageResource( R.drawable.wtwsrcimage_facefront_on );
        }
        else if( 2 == faceAngle )
        {
            faceDownImage.setImageResource( R.drawable.wtwsrcimage_facedown_on );
            faceHorizonImage.setImageResource( R.drawable.wtwsrcimage_facefront );
        }
    }

    //switching vr mode
    protected void updateVrMode()
    {
        // The switch image and the visibility of vrmode_mark_change_ll both follow vrMode, so each
        // toggle must refresh both.
        if( vrMode )
        {
            vrModeMarkImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_on );
            vrModeMarkImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_on );
        }
        else
        {
            vrModeMarkImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_off );
            vrModeMarkImage.setImageResource( R.drawable.wtwsrcimage_setting_switch_off );
        }
        if( vrMode )
        {
            vrModeMarkChangeLayout.setVisibility( View.VISIBLE );
        }
        else
        {
            vrModeMarkChangeLayout.setVisibility( View.GONE );
        }
    }

    /**
     * CloudDeviceCallback requires this method; this screen takes no action on it.
     */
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
        // Any add result received while this screen is registered is taken as the answer to its
        // own request, and both branches act the same. Success finishes through finishWithSuccess.
        // Failure shows the CloudApi.errCode message and keeps the form open so the user can press
        // finish again.
        if( searchResult == null )
        {
            if( result )
            {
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
