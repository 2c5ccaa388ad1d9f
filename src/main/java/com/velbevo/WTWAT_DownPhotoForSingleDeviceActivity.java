/*
 * Shows the picture events stored on one camera device as a list grouped by day. onCreate resolves
 * the device, registers this activity as the IotcDeviceManager callback, asks for the event list
 * from time 0 to now and shows a loading dialog. Each reply reaches onExtDataM0, which posts it to
 * the handler as message 793, so the list work runs on the main looper. The handler fills
 * List_Images with one TimedEntry per timestamp. When a reply signals the end, it hands the map to
 * DateGroupAdapter and closes the dialog. The title's right button toggles the static isEditor
 * flag between normal and edit mode.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.DateGroupAdapter;

public class WTWAT_DownPhotoForSingleDeviceActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback {
	private TextView titleNameTv, rightTv;
	private ImageView chooseImageView;
	private RelativeLayout chooseBottomLayout, titleRl;

	private ListView lv_snapt;
	/**
	 * Set to GONE in initViews and never given an adapter; only lv_snapt is bound to gridAdapter.
	 */
	private ListView plistView_nvr; // NVR 截图列表
	private DateGroupAdapter gridAdapter;
	private LinearLayout photoEmptyLL;
	private CameraDevice deviceInfo;
	private RelativeLayout layoutTop2;
	private String deviceName;
	public static final int MSG_REFRESH_LIST = 1;
	public static final int MSG_NOTIFY_ADAPTER = 2;
	/**
	 * Static, so it is shared by every instance of this screen and visible to other classes;
	 * initViews resets it to false so each new screen opens out of edit mode.
	 */
	public static boolean isEditor;
	private boolean isAllChoose;
	public static String CurrentType_Date = "";
	private boolean isFromLive;

	private String searchDate;

	public final int devicePort = 11119;
	private boolean isRequesting = false;
	/**
	 * Created in a field initializer during activity construction, so it is bound to the main
	 * looper; device callbacks must go through it before touching views or List_Images.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_REFRESH_LIST:
				// Shows the empty layout when the map is empty but never hides it again, so a
				// non-empty refresh leaves visibility as it was.
				gridAdapter.setGroups(List_Images);
				if (List_Images.size() == 0){
					photoEmptyLL.setVisibility(View.VISIBLE);
					layoutTop2.setVisibility(View.INVISIBLE);
					rightTv.setVisibility(View.GONE);
				}
				break;
			case MSG_NOTIFY_ADAPTER:
				gridAdapter.notifyDataSetChanged();
				break;
			case 793:// 返回单个图片内容
				Bundle ubundle = msg.getData();
				// The value is seconds and is widened to long before the *1000L below; for example
				// 1,700,000,000 s times 1000 would overflow an int, while as a long it gives
				// 1,700,000,000,000 ms.
				long index = (long) ubundle.getInt("datein_sec");
				ubundle.getInt("event");
				// onExtDataM0 never puts "status", so Bundle.getInt returns 0 here, and "length"
				// is always put as 0; both only feed the log line.
				int status = ubundle.getInt("status");
				int length = ubundle.getInt("length");
				int fileSize = ubundle.getInt("filesize");
				ubundle.getInt("count");
				int end = ubundle.getInt("end");
				AppLog.logVerbose("SAvEvent","index + var3size = "+index+"  ,status ="+status+" ,length = "+length+" ,end = "+end+"    ,filesize ="+fileSize);

				// Three outcomes: a positive timestamp without end adds a row, a positive
				// timestamp with end finishes the load, and a zero or negative timestamp also
				// finishes it.
				if(index > 0){
					if (end==0) {
						TimedEntry mT = new TimedEntry();
						mT.path = "";
						mT.extra = "";
						mT.name 	= "";
						mT.time		= index * 1000L;
						mT.group	= deviceInfo;
						mT.selected	= false;
						// The 10-character prefix of "yyyy-MM-dd  HH-mm-ss" is "yyyy-MM-dd", so
						// every snapshot from the same day gets the same map key and the time of
						// day is dropped.
						String currentDate = DateUtil2.formatWithPattern(mT.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
						// The first entry of a day creates that day's list; tmpList just keeps a
						// reference to the most recently created list.
						if (!List_Images.containsKey(currentDate)){
							tmpList = new ArrayList<TimedEntry>();
							tmpList.add(mT);
							List_Images.put(currentDate, tmpList);
						}else{
							List_Images.get(currentDate).add(mT);
						}
					} else {
						//last
						if (loadingDialog != null){
							loadingDialog.dismiss();
						}

						gridAdapter.setGroups(List_Images);
					}
				} else {
					// A non-positive timestamp also ends loading, and the toast tells the user
					// when nothing at all was collected.
					if (loadingDialog != null){
						loadingDialog.dismiss();
					}

					gridAdapter.setGroups(List_Images);
							if (List_Images.size() == 0){
							MessageUtil.showShortToast(WTWAT_DownPhotoForSingleDeviceActivity.this, R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);
							}
				}
				break;
			// Handled exactly like MSG_REFRESH_LIST.
			case 1111:
				gridAdapter.setGroups(List_Images);
				if (List_Images.size() == 0) {
					photoEmptyLL.setVisibility(View.VISIBLE);
					layoutTop2.setVisibility(View.INVISIBLE);
					rightTv.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	// 根据照片数量切换列表与空状态的显示
	private void updateEmptyState() {
		// Reads the static cnt, which is shared across instances: a positive count shows the list
		// and the edit button, while zero or less shows the empty layout and hides them.
		if (cnt > 0) {
			lv_snapt.setVisibility(View.VISIBLE);
			photoEmptyLL.setVisibility(View.GONE);
			layoutTop2.setVisibility(View.VISIBLE);
			rightTv.setVisibility(View.VISIBLE);
		} else {
			lv_snapt.setVisibility(View.GONE);
			photoEmptyLL.setVisibility(View.VISIBLE);
			layoutTop2.setVisibility(View.INVISIBLE);
			rightTv.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		lv_snapt = (ListView) findViewById(R.id.lv_device_snapt);
		plistView_nvr = (ListView) findViewById(R.id.lv_device_snapt_nvr);
		// 默认显示普通截图列表，隐藏 NVR 截图列表
		lv_snapt.setVisibility(View.VISIBLE);
		plistView_nvr.setVisibility(View.GONE);
		// The adapter receives this handler and the device. It exists before any queued 793
		// message runs, because those messages are handled only after onCreate returns on the same
		// looper.
		gridAdapter = new DateGroupAdapter(this, handler, deviceInfo);
		
		lv_snapt.setAdapter(gridAdapter);

		chooseBottomLayout = (RelativeLayout) findViewById(R.id.select_all_rel);
		chooseBottomLayout.setOnClickListener(this);
		chooseImageView = (ImageView) findViewById(R.id.select_imgs);
		// deleteBottomTxt and deleteBottomTxt2 below both look up R.id.delete, so they refer to
		// the same button.
		deleteBottomTxt = (Button) findViewById(R.id.delete);
		deleteBottomTxt.setOnClickListener(this);
		uploadingBt = (Button) findViewById(R.id.uploading_bt);
		uploadingBt.setOnClickListener(this);
		titleBackImg2 = (ImageView) findViewById(R.id.back);
		titleBackImg2.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		titleNameTv = (TextView) findViewById(R.id.title);
		titleNameTv.setText(deviceInfo.name);
		rightTv = (TextView) findViewById(R.id.right2_tv);
		// White text for group h1 (except group D or versionSuffix "20") and for groups K and N;
		// every other build uses photo_right_color. onClick repeats this rule.
		if((DeviceModelGroups.isModelGrouph1()&&!DeviceModelGroups.isModelGroupD()&& !"20".equals(WTWAT_UbiaApplication.versionSuffix))||DeviceModelGroups.isModelGroupK()||DeviceModelGroups.isModelGroupN()){
			rightTv.setTextColor(getResources().getColor(R.color.white));
		}else {
			rightTv.setTextColor(getResources().getColor(R.color.photo_right_color));
		}
		photoEmptyLL = (LinearLayout)findViewById(R.id.photo_empty);
		layoutTop2 = (RelativeLayout)findViewById(R.id.layout_top2);
		rightTv.setVisibility(View.VISIBLE);
		isEditor = false;
		rightTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BianJi));
		// Hidden by default; in this code only updateEmptyState makes it visible again.
		rightTv.setVisibility(View.GONE); // 默认不显示编辑按钮
		rightTv.setOnClickListener(this);
		titleBackImg2.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		chooseBottomLayout2 = (RelativeLayout) findViewById(R.id.del_bottom_layout2);
		deleteBottomTxt2 = (Button) findViewById(R.id.delete);
		titleRl = (RelativeLayout) findViewById(R.id.title_rel);
		findViewById(R.id.bottom_menu).setVisibility(View.GONE);
		// Builds with versionSuffix "13" relabel the demo tab and swap its icon.
		if (WTWAT_UbiaApplication.versionSuffix.equals("13")) {
			ImageView mico = (ImageView) findViewById(R.id.demo_tab_iv);
			TextView mico_tv = (TextView) findViewById(R.id.demo_tab_tv);
			mico_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChanPin));
			mico.setImageResource(R.drawable.wtwsrcimage_selector_my_demonstration_point_keeper);
		}
	}

	/**
	 * Orders entries newest first and puts nulls last. For times 1000 and 2000, time1 - time0 =
	 * 1000 > 0 returns 1, so the 2000 entry sorts ahead.
	 */
	private class PhotoTimeComparator implements Comparator<TimedEntry> {
        @Override
        public int compare(final TimedEntry entry0, final TimedEntry entry1) {
            if (entry1 == null) {
                return -1;
            }
            if (entry0 == null) {
                return 1;
            }
            final long time0 = entry0.time;
            final long time1 = entry1.time;
            if (time1 - time0 < 0L) {
                return -1;
            }
            if (time1 - time0 > 0L) {
                return 1;
            }
            return 0;
        }
    }

	public static int cnt=0;
	// 按日期倒序排列的照片分组
	private TreeMap<String, ArrayList<TimedEntry>> List_Images = new TreeMap<String, ArrayList<TimedEntry>>(new Comparator<String>(){
		@Override
		public int compare(String o1, String o2) {
			return o2.compareTo(o1);
		}
	});

	private ArrayList<TimedEntry> tmpList;
	private LoadingDialog loadingDialog;
	public static boolean start = false;
	private ImageView titleBackImg2;
	private Button uploadingBt, deleteBottomTxt;
	private RelativeLayout chooseBottomLayout2;
	private Button deleteBottomTxt2;
	private long bufferSize = 400 * 64;

	/**
	 * Only onExtDataM0 carries data into this screen; the other ExtendedCallback methods here have
	 * empty bodies.
	 */
	@Override
	public void onExtResult(String uid, int cmd, int result) {
	}

	@Override
	public void onExtResultI(String uid, int cmd, int result) {
	}

	@Override
	public void onExtResultQ(String uid, int cmd, int result) {
	}

	@Override
	public void onExtResultC0(String uid, int cmd, int result) {
	}

	@Override
	public void onExtInfoG0(String uid, String data, int cmd, int result, int value) {
	}

	@Override
	public void onExtInfoN0(String uid, String name, String value, int param1, int param2, int param3, int param4,
							int param5, int param6, int param7, int param8, int param9, int param10, int param11,
							int param12) {
	}
	
	@Override
	public void onExtResultT0(String uid, int cmd, int serviceType, int eventType, int eventStamp, int status, int streamLen, int streamInfoLen) {
	}

	@Override
	public void onExtResultZ0(int ret) {
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.left_ll:
		{
			finish();
			break;
		}
		case R.id.right2_tv: // 编辑/完成按钮
		{
			// Toggles edit mode: shows or hides the bottom bar, swaps the label between edit and
			// done, and notifies the adapter so the rows redraw in the new mode.
			if (isEditor) {
				chooseBottomLayout2.setVisibility(View.GONE);
				isEditor = false;
				rightTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BianJi));
				gridAdapter.notifyDataSetChanged(); // 普通截图列表
			} else {
				chooseBottomLayout2.setVisibility(View.VISIBLE);
				isEditor = true;
				rightTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_WanCheng));
				gridAdapter.notifyDataSetChanged();
			}
			// Reapplies the same colour rule used in initViews after the label changes.
			if ((DeviceModelGroups.isModelGrouph1() && !DeviceModelGroups.isModelGroupD() && !"20".equals(WTWAT_UbiaApplication.versionSuffix)) || DeviceModelGroups.isModelGroupK()||DeviceModelGroups.isModelGroupN()) {
				rightTv.setTextColor(getResources().getColor(R.color.white));
			} else {
				rightTv.setTextColor(getResources().getColor(R.color.photo_right_color));
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_grid);
		
		// The device comes from the "deviceInfo" extra, or else from the device cache by the "UID"
		// extra; deviceName below reads it immediately.
		deviceInfo = (CameraDevice)this.getIntent().getSerializableExtra("deviceInfo");
		searchDate = this.getIntent().getStringExtra("searchDate");

		if(deviceInfo == null)
		{
			deviceInfo = DeviceListFragment.findDeviceInCache(this.getIntent().getStringExtra("UID"));
		}
		isFromLive = this.getIntent().getBooleanExtra("isFromLive", false);
		
		deviceName = deviceInfo.name;
		// Registering before the request ensures that replies are delivered to onExtDataM0.
		IotcDeviceManager.getInstance().setCallback(this);

		// 请求从 0 到当前时间的事件列表
		IotcDeviceManager.getInstance().searchEventList(deviceInfo.uid, 0, (int) (System.currentTimeMillis()/1000), 255);
		// The dialog is cancelable and is dismissed by the handler when a reply has end set or a
		// non-positive timestamp.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		// Runs after the request without losing replies, because replies are queued on the handler
		// and processed only after onCreate finishes.
		initViews();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onExtStateH1(String uid, int i, boolean b) {

	}

	@Override
	public void onExtToggleM(boolean connected) {

	}

	@Override
	public void onExtToggleW(boolean connected) {

	}

	@Override
	public void onExtToggleG0(boolean connected) {

	}

	@Override
	public void onRecordData(String uid, byte[] data, int length, int camera, int eventType, int point, int mode, int length2, int tk, int total) {

	}

	@Override
	public void onExtData(String uid, byte[] data, int type) {

	}

	// 将图片事件转交给 handler 在主线程处理
	@Override
	public void onExtDataM0(String uid, byte[] data, int count, long date, int eventType,
							int index, int fileSize, int end) {
		// Packs the callback arguments for message 793. The long date is cast to int, which keeps
		// its low 32 bits. The handler never reads "data", and it reads "event" and "count"
		// without using them.
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("length", 0);
		bundle.putInt("datein_sec", (int) date);
		bundle.putInt("event", eventType);
		bundle.putInt("filesize", fileSize);
		bundle.putInt("count", count);
		bundle.putInt("end", end);

		Message msg = new Message();
		// Must match the 793 case in the handler, which does all list updates on the main looper.
		msg.what = 793;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onExtDataE0(String uid, byte[] data, int operation, int errorCode, int reserve1, int reserve2, int length) {

	}

	@Override
	public void onExtDataU0(String uid, byte[] data, int len, int offset, int size, int index_fileid, int type, AvFrame avframe) {

	}

	@Override
	public void onExtDataF1(final byte[] data, final int length, final int type, final long params) {

	}

	@Override
	public void onFrame433(String uid, byte[] data, int result, int date, int eventType, int Frametype, int W, int H, int length) {

	}

	@Override
	public void onExtEventS(String uid, String sid, String user, int IO_A, int EM_A, int tMonitor, int WireLess, int IO_IN_B,
							int IO_IN_B2, int IO_IN_B3, int IO_IN_B4, int IO_IN_B5, int IO_IN_B6, int IO_IN_B7, int IO_IN_B8,
							int EM_B_S, int EM_B_M, int EM_B_L, int EM_B_MO, int EM_B_MSEC, int EM_B_T, int EM_B_SL,
							int EM_B_ML, int EM_B_LL, int EM_B_FT, int EM_B_BINARY, int EM_B_BRIGHT, int EM_B_DIFFERENCE,
							int EM_B_RECORD, byte[] krtInfo, String atIndex, String timeTemp, String param, String otherType,
							String otherType2, int id
	) {

	}

	@Override
	public void onCameraCapability(String uid, String h264, String h265, int reserved0, int reserved1, int osd_mode, int qvga_mode,
								   int channels, int decorder, int motiondect, int playback, int stream_count, int recorder_type,
								   int audio, int ptz, int ol, int flip, int alarm, int counterea_info, int mailserver,
								   int rotate, int led, int report_mode, int preset, int patrol, int wdr, int disable_avpass,
								   int otherType, int extra1, int extra2) {

	}

	@Override
	public void onPushEvent(String uid, byte[] data, int bln0, int motionY, int motionN, int alrmY, int alrmN, int iezonelY, int iezonelN) {

	}
}
