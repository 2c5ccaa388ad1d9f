/*
 * Lets the user choose a camera to take over one channel of a parent device, or choose another
 * channel of that same parent to trade places with. The chosen channel arrives as the "deviceInfo"
 * extra, and onCreate starts a sub-device search on its uid. Listeners installed in onResume turn
 * manager callbacks into handler messages, and the handler rebuilds the list, shows outcomes and
 * finishes. Tapping a list item opens a confirm popup that calls either swapChannel or
 * addChildDevice. On success the activity returns the uid under "dev_uid" with result code 1112,
 * and it deletes or swaps the cached channel snapshots.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CameraSessionManager;
import com.sylato.adapter.DeviceListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ErrorEventDispatcher;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import callback.DeviceStatusListener;
import callback.DeviceEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WTWAT_ReplaceIPCActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static String TAG = "WTWAT_AddDeivceLanSearchActivity";
    /**
     * Same value as Android's Gravity.CENTER (0x10 vertical plus 0x01 horizontal), used to center
     * the confirm popup.
     */
    private static final int GRAVITY_CENTER = 0x11;
    /**
     * Handler codes for bind outcomes (REPLACE) and swap outcomes (HUHUAN), posted from the
     * callbacks in onResume.
     */
    private final int MSG_REPLACE_SUCCESS = 11111;
    private final int MSG_REPLACE_FAILED = 11112;
    private final int MSG_HUHUAN_SUCCESS = 11113;
    private final int MSG_HUHUAN_FAILED = 11114;
    private ImageView backImage;
    private ImageView rightImage;
    private TextView titleView;
    private TextView suggestText;
    private ListView deviceListView;
    private DeviceListAdapter deviceAdapter;
    /**
     * True from the start of a search until MSG_LIST_REFRESHED arrives; while it is set, the
     * search button ignores taps.
     */
    private boolean searching = false;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private LinearLayout tipsLayout;
    /**
     * Search results: cleared when a search starts, appended to by onTransfer, and prefixed with
     * replaceCandidates on each refresh.
     */
    private List<CameraDevice> deviceList = new ArrayList<CameraDevice>();
    private View emptyView;
    private TextView headerText;
    private CameraSessionManager deviceManager;
    /**
     * Default credentials written onto a camera that is bound to the channel.
     */
    private String username = "admin";
    private String password = "admin";
    private Button footerButton;
    private RelativeLayout rootLayout;
    private PopupWindow replaceDialog;
    /**
     * The channel being replaced, read once in onCreate; it also names the snapshot file to delete
     * or swap.
     */
    private int channelIndex;
    private CameraDevice currentDevice;
    /**
     * Other channels of the same parent device, flagged isNvrChannel so the dialog offers a swap
     * instead of a bind.
     */
    private List<CameraDevice> replaceCandidates = new ArrayList<CameraDevice>();
    /**
     * Set only on the swap path and read by swapSnapshotFiles once the swap succeeds.
     */
    private int newChannelIndex;
    public final static int PUBLIC_CONST = 0x12;
    private final static int SECONDARY_CONST = 18;
    private final static int REPLACE_REQUEST_CODE = 2222;
    public final static int MSG_LIST_REFRESHED = 1111;
    public CameraDevice selectedDevice;
    /**
     * Last error code from ErrorEventDispatcher; it is reset to 0 before each bind, so
     * MSG_REPLACE_FAILED only sees a code from the current attempt.
     */
    private int resultCode = 0;

    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_REFRESHED:
                    searching = false;
                    // Candidates are recomputed on every refresh and inserted at index 0, so the
                    // parent's own channels are listed ahead of searched devices.
                    loadReplaceCandidates();
                    deviceList.addAll(0, replaceCandidates);
                    if(deviceList.size()>0){
                        deviceAdapter.setDevices(deviceList);
                        suggestText.setVisibility(View.GONE);
                        tipsLayout.setVisibility(View.GONE);
                        deviceListView.setVisibility(View.VISIBLE);
                    }else{
                        suggestText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSheXiangJ));
                        suggestText.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_REPLACE_SUCCESS:
                    MessageUtil.showToast(WTWAT_ReplaceIPCActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TiHuanChengGong), 0);
                    returnDeviceUid(msg);
                    break;
                case MSG_REPLACE_FAILED:
                    // Codes -30002, -30003 and -30006 still count as a replacement: they show
                    // their own toast but return the uid and finish as on success. Any other code,
                    // including 0, only shows the failure toast and keeps the screen open.
                    if(resultCode == -30002){
                        MessageUtil.showToast(WTWAT_ReplaceIPCActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TiHuanChengGongDanSheBLX), 0);
                        returnDeviceUid(msg);
                    }
                    else if(resultCode == -30003){
                    	MessageUtil.showToast(WTWAT_ReplaceIPCActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TiHuanChengGongDanMiMCW), 0);
                        returnDeviceUid(msg);
                    }
                    else if(resultCode == -30006){
                    	MessageUtil.showToast(WTWAT_ReplaceIPCActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TiHuanChengGongDanMiMCW), 0);
                        returnDeviceUid(msg);
                    }
                    else{
                        MessageUtil.showToast(WTWAT_ReplaceIPCActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TiHuanShiBai), 0);
                    }
                    break;
                case MSG_HUHUAN_SUCCESS:
                    // The swap message is empty, so the uid returned is currentDevice.uid.
                    // Snapshots are swapped before finish so the cached images match the new
                    // channel order.
                    MessageUtil.showToast(WTWAT_ReplaceIPCActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_HuHuanChengGong), 0);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uid", currentDevice.uid);
                    intent.putExtras(bundle);
                    setResult(1112, intent);
                    swapSnapshotFiles();
                    finish();
                    break;
                case MSG_HUHUAN_FAILED:
                    MessageUtil.showToast(WTWAT_ReplaceIPCActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_HuHuanShiBai), 0);
                    break;
                default:
                    break;
            }
        }

        private void returnDeviceUid(Message msg) {
            // The uid comes from msg.obj, which both branches of onQueryResult set.
            String uid = (String) msg.obj;
            //替换成功以后，删除该通道的缓存截图
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", uid);
            intent.putExtras(bundle);
            setResult(1112, intent);
            // Example: with uid "AB12" and channel 3, the deleted file is lastSnapshotDir +
            // "AB12/AB123.jpg". A missing file is simply skipped.
            String uidPath = WTWAT_UbiaApplication.lastSnapshotDir + uid + "/";
            String snapShotPath = uidPath + uid + channelIndex + ".jpg";
            File snapShotFile = new File(snapShotPath);
            if(snapShotFile.exists()){
                snapShotFile.delete();
            }
            finish();
        }
    };


    private void goBack() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wtwlayout_replace_ipc);
        deviceManager = CameraSessionManager.getInstance();

        // Precondition: the intent must carry a Bundle with "deviceInfo". Without extras,
        // getExtras() returns null and this line throws.
        currentDevice = (CameraDevice)getIntent().getExtras().getSerializable("deviceInfo");
        channelIndex = currentDevice.getChannel();

        initViews();

        // Status text is shown before the search starts, so the "searching" message appears until
        // the first refresh.
        showSearching();

        // The search is keyed on the parent device's uid, and results come back through the
        // listener installed in onResume.
        deviceManager.searchSubDevices(currentDevice.uid);
    }

    private void showSearching() {
        deviceList.clear();
        searching = true;
        suggestText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
        suggestText.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        rightImage = (ImageView) findViewById(R.id.right_image);
        suggestText =  (TextView) findViewById(R.id.data_suggest_tv);
        tipsLayout =  (LinearLayout) findViewById(R.id.list_tips);
        deviceListView = (ListView) findViewById(R.id.lv_deivce_list);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TiHuanSheXiangJi));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(this);
        rightImage.setImageResource(R.drawable.wtwsrcimage_selector_search_img);
        rightImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        rightImage.setOnClickListener(this);

        deviceAdapter = new DeviceListAdapter(this);
        findViewById(R.id.camera_select_finish).setOnClickListener(this);

        deviceListView.setVisibility(View.VISIBLE);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.replace_root);
    }



    /**
     * The parent is looked up by uid in DeviceListFragment's cache; if it isn't cached, the list
     * stays empty. Every channel whose number differs from the current one is flagged and kept.
     * The flag is set on the cached objects themselves.
     */
    public void loadReplaceCandidates() {
        replaceCandidates.clear();
        CameraDevice parentDevice = DeviceListFragment.findDeviceInCache(currentDevice.uid);
        if(parentDevice!=null){
            List<CameraDevice> cameraDevices = parentDevice.getChannelList();
            for(CameraDevice cameraDevice : cameraDevices){
                if(currentDevice.getChannel() != cameraDevice.getChannel()){
                    cameraDevice.isNvrChannel = true;
                    replaceCandidates.add(cameraDevice);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through goBack, so no result is set unless a replace or
        // swap already set one.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.left_ll:
                goBack();
                break;
            case R.id.right_image:
                // Taps during a running search are ignored. Otherwise old results are cleared so
                // the next refresh rebuilds the list from scratch.
                if(!searching){
                    deviceList.clear();
                    searching = true;
                    deviceManager.searchSubDevices(currentDevice.uid);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are installed here and cleared in onPause, so callbacks only reach this
        // activity while it is in the foreground.
        NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {

            @Override
            public void onTransfer(boolean pIsOK, CameraDevice pDevice) {
                // A true flag triggers the list rebuild; a false one carries a device that is
                // collected only if it is not already added.
                if(pIsOK){
                    handler.sendEmptyMessage(MSG_LIST_REFRESHED);
                }else if(!pDevice.isAdded()){
                    deviceList.add(pDevice);
                }
            }

            @Override
            public void onQueryResult(String pUID, boolean pIsOK) {
                // Both outcomes pass the uid in msg.obj, because returnDeviceUid needs it to build
                // the result and the snapshot path.
                if(pIsOK){
                    Message msg = handler.obtainMessage(MSG_REPLACE_SUCCESS);
                    msg.obj = pUID;
                    handler.sendMessage(msg);
                }else {
                    Message msg = handler.obtainMessage(MSG_REPLACE_FAILED);
                    msg.obj = pUID;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onWriteResult(String pUID, String status, boolean pIsOK) {

            }

            @Override
            public void onVerifyResult(boolean pIsOK) {

            }

            @Override
            public void onPlayback(String pUID) {

            }

            @Override
            public void onMessage(String pUID, boolean pIsOK) {

            }

            @Override
            public void onJoinResult(boolean pIsOK) {
                // The result is forwarded to the handler, which shows the outcome and, on success,
                // swaps snapshots and finishes.
                if(pIsOK){
                    handler.sendEmptyMessage(MSG_HUHUAN_SUCCESS);
                }else{
                    handler.sendEmptyMessage(MSG_HUHUAN_FAILED);
                }
            }

            @Override
            public void onHeaderUpdate(String pUID, boolean pIsOK) {


            }

            @Override
            public void onExchangeResult(String pUDI, boolean pIsOK) {

            }

            @Override
            public void onBuffer(String pUID, boolean pIsOK, int pBufferSize, int pFUllSize) {

            }

            @Override
            public void onAuthResult(boolean pIsOK) {

            }

            @Override
            public void onStatus(String pUID, boolean pIsOK, CameraDevice pDevice) {

            }

            @Override
            public void onNotify(CameraDevice pDevice, int pType) {
            }

            @Override
            public void onThumbnail(String uid, int channel, Bitmap bitmap) {
            }

            @Override
            public void onReport(String uid, int type, int SD_type, int storage, boolean result) {
            }
        });
        //监听错误信息通知事件
        ErrorEventDispatcher.getInstance().setListener(new DeviceStatusListener(){

        	@Override
			public void onErrorMessage(String uid, int error_code) {
        		// The code is only stored here. It takes effect only if it is dispatched before
        		// the failed query result reaches the handler.
        		resultCode = error_code;
			}

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting null detaches this activity from both singletons, so their callbacks cannot
        // touch a paused screen.
        NvrDeviceManager.getInstance().setListener(null);
        ErrorEventDispatcher.getInstance().setListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is used as is; the bind path below mutates this same object.
        CameraDevice target = (CameraDevice) parent.getItemAtPosition(position);
        showReplaceDialog(target);
    }

    private void showReplaceDialog(final CameraDevice target) {
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_ipc_replace, null);
        // -1 is MATCH_PARENT for width and height, and true makes the popup focusable so it takes
        // touches. Tapping the "tran" backdrop dismisses it.
        replaceDialog = new PopupWindow(view, -1, -1, true);
        view.findViewById(R.id.tran).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceDialog.dismiss();
            }
        });
        TextView replaceTitle = (TextView) view.findViewById(R.id.replace_title);
        TextView replaceDesc = (TextView) view.findViewById(R.id.replace_tv);
        // The text shows both channel numbers for a swap, or the target channel for a bind.
        if(target.isNvrChannel){
            replaceTitle.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongDaoHuHuan));
            replaceDesc.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDingJiang)+currentDevice.getChannel()+ getString(R.string.MyCameraFcammaxmaxproStringMix_TongDaoYu)+target.getChannel()+getString(R.string.MyCameraFcammaxmaxproStringMix_TongDaoHuHuanWeiZhi));
        }else{
            replaceTitle.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongDaoTiHuan));
            replaceDesc.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDingJiangCiSheBeiTHDTD)+channelIndex);
        }
        view.findViewById(R.id.replace_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(target.isNvrChannel){//互换
                    // newChannelIndex is recorded so that, after success, swapSnapshotFiles knows
                    // the second slot.
                    deviceManager.swapChannel(target.uid, channelIndex, target.getChannel());
                    newChannelIndex = target.getChannel();
                }else{//绑定
                    // Binding rewrites the target in place: it takes the replaced channel number,
                    // the default credentials and the parent's uid.
                    target.setChannel(channelIndex);
                    target.account = username;
                    target.password = password;
                    target.uid = currentDevice.uid;
                    // Example: serial "SN0042" gives the name "IPC42". The serial must have at
                    // least two characters, or substring throws.
                    target.name = "IPC" + target.getSerialNo().substring(target.getSerialNo().length() - 2, target.getSerialNo().length());
                    // Cleared so that an error code from an earlier attempt can't change how this
                    // attempt's failure is handled.
                    resultCode = 0;
                    deviceManager.addChildDevice(currentDevice.uid, target);
                }
                replaceDialog.dismiss();
            }
        });

        view.findViewById(R.id.replace_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceDialog.dismiss();
            }
        });

        // Shown over rootLayout, centered, with no offset.
        replaceDialog.showAtLocation(rootLayout, GRAVITY_CENTER, 0, 0);

    }

    // 互换两个通道的缓存截图
    private void swapSnapshotFiles() {
        // Rotates the two snapshots through uid + "Temp.jpg". Example with channels 1 and 4:
        // uid1.jpg is copied to uidTemp.jpg and deleted, uid4.jpg is renamed to uid1.jpg, then
        // uidTemp.jpg is renamed to uid4.jpg.
        String uidPath = WTWAT_UbiaApplication.lastSnapshotDir + currentDevice.uid + "/";
        String path1 = uidPath + currentDevice.uid + channelIndex + ".jpg";
        String path2 = uidPath + currentDevice.uid + newChannelIndex + ".jpg";
        String path3 = uidPath + currentDevice.uid + "Temp.jpg";
        File imgFile1 = new File(path1);
        File imgFile2 = new File(path2);
        File imgTempFile = new File(path3);
        if(imgFile1.exists()){
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(imgFile1);
                outputStream = new FileOutputStream(imgTempFile);
                byte[] b = new byte[1444];
                int n;
                // Each pass writes only the n bytes actually read, so the last partial buffer is
                // copied exactly.
                while ((n = inputStream.read(b)) != -1) {
                    outputStream.write(b, 0, n);
                }
                // The original is deleted only after the full copy, which frees path1 for the
                // rename below.
                imgFile1.delete();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try{
                    inputStream.close();
                    outputStream.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // If only one of the two images existed, it ends up in the other channel's slot; if
        // neither existed, nothing changes.
        if(imgFile2.exists()){
            imgFile2.renameTo(new File(path1));
        }
        if(imgTempFile.exists()){
            imgTempFile.renameTo(new File(path2));
        }
    }



}
