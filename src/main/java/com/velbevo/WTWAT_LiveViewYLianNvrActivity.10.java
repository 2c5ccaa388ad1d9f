package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcListener;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.EventPlaybackFragment.EventInfo;
import com.sylato.adapter.PlaybackEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager2;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.manager.SessionResponseDispatcher;
import com.sylato.manager.SettingsStateListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;

import callback.DeviceCallback3;
import callback.DeviceEventListener;
import callback.DeviceStateListener;
import callback.OnItemActionListener;
import kankan.wheel.widget.timewheeltools.DateWheelView;
import listener.DiscoverListener;
import listener.StreamStateListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker,
		GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.AudioBufferListener, StreamStateListener, DiscoverListener, IotcListener, SettingsStateListener, OnItemActionListener, PTZCtlView.OnTouchMoveListener

{
	String currentDeviceName;

	//view
 	private SteViewPage pageView;
	private RadioGroup radioGroup;
	private ViewPagerAdapter pagerAdapter;
	private String deviceUuid;
	private String deviceUid;
	private int channel;
	private int selectedChannelIndex;
	
	 private TextView dateText2;
	 private TextView titleText;
	 private Button cancelButton2;
	 private Button albumButton;
	 private Button retryButton;
	
	 private PTZCtlView ptzControlView;
	 private LinearLayout bottomBar2;

	private GLView glView;
	private PlaybackEventAdapter eventAdapter;
	private RelativeLayout headerLayout;
	private ImageView backImage;
	private ImageView recordImage;
	private ImageView snapshotImage;
	private ImageView talkImage;
	private ImageView soundImage;
	private ImageView fullScreenImage;
	private boolean isSpeakerOn;
	Animation fadeAnimation;
	private ProgressOverlay2 presetController;
	private DateWheelView dateWheel;
	private FrameLayout videoContainer;

	private Handler deviceHandler;

	int layoutMode = 0;
	public int selectedPosition = 0;

	TextView speedText;
	TextView timeText;
	TextView bitrateText;
	TextView statusText;
	
	 private CameraDevice deviceInfo;
	 private CameraDevice nvrDevice;
	 private CameraDevice selectedDevice;
	 private boolean micOn;
	 private boolean audioStarted;
	 
	private FrameQueue echoPlayer = null;
	private int cameraChannel = 2;


	 private boolean isPaused = false;
	 private boolean isMuted = false;
	 boolean isLongPressing;

	 
	 private boolean isConnected = false;
	 private boolean isConnectedOnce;
	 private boolean isBusy = false;
	 private boolean isRecording = false;


	boolean isReconnecting;
	boolean isPausedByUser;

	private Handler mainHandler2;

	private int[] touchLocation = new int[2];
	
	View overlayView;
	RelativeLayout calendarLayout;
	private PopupWindow albumPopup;
	 private ArrayList<String> channelNames;
	private Handler delayHandler;
	private SeekBar progressBar;
	private FrameLayout loadingContainer;
	private LinearLayout controlLayout;
	private boolean isLoading;
	private View contentView;
	/**
	 * Orders entries newest first (larger time before smaller) and pushes a null entry behind any
	 * non-null one.
	 */
	private class TimeComparator implements Comparator<TimedEntry> {
	    @Override
	    public int compare(TimedEntry arg0, TimedEntry arg1) {
	    	if(arg1==null)
	    		return -1;
	    	else if(arg0==null)
	    		return 1;
	    	else
	    	if (arg1.time - arg0.time < 0) {
	            return -1;
	        } else if (arg1.time - arg0.time > 0) {
	            return 1;
	        } else {
	            return 0;
	        }
	    }
	}
	@Override
	public void onSequenceResult(String devUid, int sequenceNum, int result) {}
	/**
	 * Pager over a fixed list of prebuilt views, one per page; views are added and removed but
	 * never created here.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

        private int pendingRefreshCount = 0;
		// 界面列表
		List<View> pageViews;
 		public ViewPagerAdapter(List<View> views) {
			pageViews=views;
		}
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView(pageViews.get(arg1));
		}
		@Override
		public int getCount() {

			return pageViews.size();
		}
        /**
         * After notifyDataSetChanged, the next getCount() lookups report POSITION_NONE, so the
         * pager drops and re-adds every current page instead of keeping cached ones; later lookups
         * fall back to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshCount > 0)
            {
                pendingRefreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
		
		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			// The page view itself is the key object, which is why isViewFromObject can compare by
			// identity.
			arg0.addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		/**
		 * The counter is set before calling super, because super makes the pager query
		 * getItemPosition once per existing page; setting it afterwards would leave stale pages in
		 * place.
		 */
		@Override
		public void notifyDataSetChanged() {
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}
	}
	 @SuppressWarnings("deprecation")
		protected void initAlbumPopup() {
			//底部Popup弹出窗体初始
			albumButton =(Button) overlayView.findViewById(R.id.textview_dialog_album);
			cancelButton2 =(Button) overlayView.findViewById(R.id.textview_dialog_cancel);
	          
			// Full width, content height; the popup is built once from overlayView, so overlayView
			// must be inflated before this runs.
			albumPopup =new PopupWindow(overlayView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			albumPopup.setFocusable(true);
			albumPopup.update();
			// A background drawable is set so outside touches can dismiss the popup; 0x66 is the
			// alpha of a translucent black.
			albumPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
			albumPopup.setOutsideTouchable(true);

		}
	@Override
	public void onCameraAdvanceInfo(String uid, String userName,
			String phoneNum, int deviceID, int openID, int payloadType,
			int videoWidth, int videoHeight, int leftoffset1,
			int rightoffset1, int topoffset1, int bottomoffset1,
			int leftoffset2, int rightoffset2, int topoffset2,
			int bottomoffset2, int zoom_x, int zoom_y,
			int zoom_offset_width, int zoom_offset_height,
			int ScreenBrightness, int ScreenContrast, int ScreenSaturation,
			int ScreenHue, int ScreenDefinition, int floodBacklightLevel,
			int DNMode, int JoysticAutoResetTime, int PresetPointNum,
			byte[] presetPointList, String date, String time, String version,
			String EtherString, String WifiString, String VodVersion,
			int zoomAbsolute) {
		
	}
	
    /**
     * 关联相应信息
     */
    protected void setupCallbacks() {
		// No channel is selected until the user picks one again.
		selectedChannelIndex=-1;

    	// Resolves deviceInfo only when none was passed in: the child whose channel index equals
    	// channel, or the cached device itself if it has no children. If children exist but none
    	// matches, deviceInfo stays null.
    	if (deviceInfo==null&&!StringUtils.isEmpty(deviceUid)) {
    		CameraDevice tmpDevice=DeviceListFragment.findDeviceInCache(deviceUid);
 			if(tmpDevice!=null){
 				List<CameraDevice> tmpList=tmpDevice.getChildDevices();
 				nvrDevice=DeviceListFragment.findDeviceInCache(deviceUid);
 				if(tmpList!=null&&tmpList.size()>0)
 				{
 	 				 
 					for(int i=0;i<tmpList.size();i++)
 	 				{
 	 					if(tmpList.get(i).getChannelIndex()==channel)
 	 					{ 
 	 						deviceInfo=tmpList.get(i);
 	 						deviceInfo.setChannelIndex(channel);
 	 						break;
 	 					}
 	 				}
 				}
 				else
 					deviceInfo =DeviceListFragment.findDeviceInCache(deviceUid);
 			}
    	}
     	
         

     	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		    // Rotations 0 and 180 are treated as portrait, 90 and 270 as landscape.
		    int rotation = display.getOrientation();
		    if(rotation==Surface.ROTATION_0||rotation==Surface.ROTATION_180)
		    {
		    	setupPortraitLayout();
		    }
		    else
		    {
		    	setupLandscapeLayout();
		    }
		    
     	PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {
			
			@Override
			public void PushWifiStatecallback(String string, final int whetherScuess) {
				// The Wi-Fi result may arrive off the main thread; toasts and the overlay must be
				// touched on the UI thread.
				runOnUiThread(new Runnable() {
					 public void run() {
						 if(presetController!=null)
						 	presetController.hideLoading();
						 // Codes 0 to 4 each show their own message and reconnect this channel;
						 // any other code only hides the loading overlay.
						 if(whetherScuess==1)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 else if(whetherScuess==0)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 else if(whetherScuess==2)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 else if(whetherScuess==3)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZWiFiCG));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 else if(whetherScuess==4)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 
					 }
				 });
				
			}
		});
 		DeviceManager2.getInstance().setCallback(new DeviceCallback3(){
			@Override
 			public void onEnable(boolean enable) {
				
			}
			@Override
			public void onNamed(String deviceUid , boolean success) {
				// Acts only on a successful result with a pending selection: switches to
				// selectedDevice and resets audio and talk state before message 123 reopens the
				// stream.
				if(!success)
					return ;
				if (selectedDevice!= null) {
				  	deviceInfo=selectedDevice;
					isConnectedOnce=true;
					audioStarted=false;
				  	isPausedByUser = false;
					stopAudio();
					stopTalking();
					mainHandler2.sendEmptyMessage(123);
				}
			}
			@Override
			public void onPair(int connCode, int payloadSize, boolean success) {
				
			}
			@Override
			public void onState(boolean started) {
				
			}
			@Override
			public void onTriple(int streamCount, int payloadSize, int payloadCount) {
				
			}
 			@Override
			public void onDetail(String deviceUid, EventInfo event, boolean success) {
 				
 			}
			
		});
		NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
			
			@Override
			public void onQueryResult(String uid, boolean isSuccess) {
				
			}
			
			@Override
			public void onHeaderUpdate(final String data, boolean isSuccess) {
				if(isSuccess)
				{
					// The header text travels in msg.obj to delayHandler; 7777 means success and
					// 7778 failure.
					Message msg=delayHandler.obtainMessage(7777);
					msg.obj=data;
					delayHandler.sendMessage(msg);
				}
				else
				{
					delayHandler.sendEmptyMessage(7778);
				}
				
			}
			
			@Override
			public void onNotify(CameraDevice device, int opCode) {
				
			}
			
			@Override
			public void onWriteResult(String deviceUid, String journalId, boolean isSuccess) 
			{
				
			}
			@Override
			public void onStatus(String uid, boolean isSuccess, CameraDevice device)
			{
				// Reports for other devices are ignored.
				if(!uid.equalsIgnoreCase(deviceUid))
					return;
				if(isSuccess)
				{
					// Success closes the batch: the collected pendingDevices become the NVR's
					// children, and the pager is refreshed 200 ms after message 124 so the pages
					// can be rebuilt first.
					nvrDevice.setChildDevices(nvrDevice.pendingDevices);
					mainHandler2.sendEmptyMessage(124);
					mainHandler2.postDelayed(new Runnable() {
						   @Override
						   public void run() {
					    	   if(pagerAdapter!=null)
					    		   pagerAdapter.notifyDataSetChanged();
						   }
					}, 200);
				}
				else {
						// Each failure report carries one child; index 0 starts a new batch, so
						// earlier entries are dropped. The child takes the parent's account,
						// password, uid and nickname before it is queued.
						if(device.childIndex==0)
							nvrDevice.pendingDevices.clear();
						device.account = deviceInfo.account;
						device.password = deviceInfo.password;
						device.uid = deviceInfo.uid;
						device.nickName=deviceInfo.nickName;
						device.saveThumbnail(MediaFileUtil.loadThumbnail(device));
						nvrDevice.pendingDevices.add(device);
						}
				
			}
			
			@Override
			public void onVerifyResult(boolean isSuccess) {
				
			}
			@Override
			public void onReport(String deviceUid, int proto, int head, int pktId, boolean isSuccess)
			{
				// A successful report with proto 0 is terminal; every other report only advances
				// the child progress.
				if(isSuccess&&proto==0)
				{
					mainHandler2.sendEmptyMessage(125);
					return;
				}
				nvrDevice.updateChildProgress(head, pktId);
			}
			
			@Override
			public void onTransfer(boolean isSuccess, CameraDevice device) {
				
			}
			
			@Override
			public void onJoinResult(boolean isSuccess) {
				
			}
			
			@Override
			public void onExtraResult(String deviceUid, boolean isSuccess) {
			}
			
			@Override
			public void onThumbnail(String deviceUid, int pushType, Bitmap bitmap) {
				
			}

			@Override
			public void onConnectResult(boolean isSuccess) {
				if(isSuccess)
				{
					isConnectedOnce=true;
					isConnected=true;
					if(isLoading&&selectedDevice!=null)
					{
					  	deviceInfo=selectedDevice; 
					  	// A valid GL channel (not -1) overrides the stored channel, both when
					  	// switching to the selected device and on any successful connect.
					  	if(glView!=null&&glView.getChannel()!=-1)
					 	 	channel=glView.getChannel();
						isConnectedOnce=true;
						audioStarted=false;
					  	isPausedByUser = false;
						stopAudio();
						stopTalking();
						mainHandler2.sendEmptyMessage(123);
					}
					 
					if(glView!=null&&glView.getChannel()!=-1)
					 	 channel=glView.getChannel();	
				}
				else
				{
					isConnected = false;
					mainHandler2.sendEmptyMessage(406);
				}
			}
			
			@Override
			public void onBuffer(String string, boolean success, int bufferingValue, int step) {
				
			}

			@Override
			public void onMessage(String deviceUid, boolean isSuccess) {
				
			}
			@Override
			public void onPlayback(String devUid) {
				if(devUid.equals(deviceInfo.uid))
				{
	      			// The pending list is cleared before requesting children, so the onStatus
	      			// reports that follow start from empty.
	      			nvrDevice.pendingDevices.clear();
	      			CameraSessionManager.getInstance().requestChildList(devUid);
				}
			}
		}); 
		SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {
			@Override
			public void onSessionResult(String deviceUid, boolean success) {
				if(!deviceInfo.uid.equals(deviceUid))
					return;
				// Only the first successful session result is handled; isBusy blocks repeats until
				// it is cleared.
				if(isBusy)
					return;
				if(success)
				{
					isBusy = true;

					channel=deviceInfo.getChannelIndex();
					// Channel 0 sends message 408, any other channel 407; message 409 follows 3
					// seconds later either way.
					if(channel==0)
						mainHandler2.sendEmptyMessage(408);
					else
					mainHandler2.sendEmptyMessage(407);
					mainHandler2.sendEmptyMessageDelayed(409, 3000);
				}
				else
					mainHandler2.sendEmptyMessage(406);
			}

			@Override
			public void onRemoteFileChecked(boolean canUseRemoteFile) {
		    	if(canUseRemoteFile)
		    		mainHandler2.sendEmptyMessage(408);
		    	else
		    		mainHandler2.sendEmptyMessage(406);
			}

			@Override
			public void onDvrFtpChecked(boolean hasDVRFTP) {
			}

		});
    }
	
     
	@Override
	public void onExtendedData(String devUid, byte[] data, int dataType,
			long tlTemperature, int tlHumidity, int tlLevel,
			int tlUpdateCount, int totalCount) {
	}
	@Override
	public void onGpioData(String devUid, byte[] GPIOValue, int serno) {
	}
	@Override
	public void onCommandResult(String devUid, int sequenceNum, int result) {
		
	}
	@Override
	public View makeView() {
		return new TextView(this);
	}
	@Override
	public void clearAudioBuffer()
    {
    	AppLog.logDebugAt("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
    	// Playback may not have started yet, so there may be no queue to clear.
    	if(echoPlayer!=null)
    		echoPlayer.clearFrames();
    }
	@Override
	public void onToggle(boolean aeon) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 	super.onActivityResult(requestCode, resultCode, data);
		    // Request 99 reattaches the camera. Result 123 is checked for any request code, after
		    // the request 2 / result 3 case.
		    if (requestCode == 99) {
		    	attachCamera();
		    }
		    else
		    if (requestCode == 2&&resultCode==3) {
		    	AppLog.logVerbose("LiveViewActivity", "finish This Activity");
				finish();
		    }
		    else if(resultCode==123)
		    {
		    	// Passes uuid, uid and camera channel back to the caller with result 123 so it can
		    	// reopen this view; the snapshot is explicitly empty.
		    	Intent intent = new Intent(this,WTWAT_LiveViewYLianNvrActivity.class);
				
		        Bundle bundle = new Bundle();
		        bundle.putString("dev_uuid", deviceUuid);
		        bundle.putString("dev_uid", deviceUid);
		        bundle.putByteArray("snapshot", null);
                bundle.putInt("camera_channel", cameraChannel);
		        intent.putExtras(bundle);
		        setResult(123, intent);
		        finish();
		    }
			else if(resultCode==1112) {
				// The returned data is forwarded unchanged to the caller with result 33333.
				data.getExtras().getString("dev_uid");
				setResult(33333,data);
				finish();
			} else if (requestCode == 2 && resultCode == 100) {
				setResult(33333,data);
				finish();
			} else if (resultCode == 1193046) {
				finishWithResult();
				finish();
			}

	}
}
