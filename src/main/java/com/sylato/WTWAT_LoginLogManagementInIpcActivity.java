/*
 * Lists the login records a camera reports for its accounts. onCreate creates LoginLogAdapter over
 * loginLogList and binds it to the list view. onResume registers a GetLoginLogbackInterface with
 * GetLoginLogCallback_Manager, empties the list and asks IotcDeviceManager to query the device
 * named by the "uid" extra. Each record arrives through the callback and is posted to
 * loginLogHandler, which appends it and refreshes the list; the end marker reverses the list
 * order. onPause clears the callback and drops pending handler messages, so the next onResume
 * starts a fresh query.
 */
package com.sylato;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.GetLoginLogCallback_Manager;
import com.baidu.push.GetLoginLogbackInterface;
import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.LogRecord;
import com.sylato.util.CommonUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.tutk.IOTC.IotcSession;

/**
 * 帐号登陆日志界面
 */
public class WTWAT_LoginLogManagementInIpcActivity extends BaseActivity implements View.OnClickListener
{

	private boolean isRefreshing;
	private boolean hasLoadedLogs;
	private boolean hasFailedLoad;
	private ListView logListView;
	private String uid;
	private IotcSession device;
	private LoginLogAdapter logAdapter;

	private GetPushNoteStateCallback_Manager loginLogCallbackManager = GetPushNoteStateCallback_Manager.getInstance();

	/**
	 * Backs LoginLogAdapter directly, and is changed only on the main thread, in onResume and in
	 * loginLogHandler.
	 */
	private List<LogRecord> loginLogList = new ArrayList<LogRecord>();
	private ImageView backImage;
	private TextView titleView;
	private ImageView leftArrowImage;
	private ImageView rightArrowImage;
	private ImageView filterImage;

	private LogRecord currentLog;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_push_management);
		logAdapter = new LoginLogAdapter();
		initViews();

	}

	private void initViews()
	{
		// This screen reads the "uid" extra, unlike the push-note screen, which reads "dev_uid".
		uid = getIntent().getStringExtra("uid");
		device = CameraSessionManager.getInstance().findCamera(uid);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener( this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YongHuDengLuRiZhi));
		backImage.setVisibility(View.VISIBLE);
		logListView = (ListView) findViewById(R.id.push_management_msg_lv);// 初始化日志列表
		logListView.setAdapter(logAdapter);
	}

	@Override public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.left_ll)
		{
			finish();
		}
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Registration comes before the query below, so replies to that query find the callback
		// already in place.
		registerLoginLogCallback();// 接收回到信息
		if (loginLogList != null && loginLogList.size() > 0)
		{
			loginLogList.clear();
			// After clearing, the adapter must be told at once so the ListView does not read rows
			// past the new size of zero.
			logAdapter.notifyDataSetChanged();
		}
		IotcDeviceManager.getInstance().queryDeviceInfo(uid);



	}



	@Override protected void onPause()
	{
		super.onPause();
		GetLoginLogCallback_Manager.getInstance().setmCallback(null);
		// Removing all queued messages discards records still waiting in the queue, so a
		// half-delivered batch is not appended after the list is cleared on the next resume.
		loginLogHandler.removeCallbacksAndMessages(null);
	}

	public void registerLoginLogCallback()
	{
		GetLoginLogCallback_Manager.getInstance().setmCallback(new GetLoginLogbackInterface()
		{

			@Override
			public void GetLoginBeancallback(LogRecord setLoginBean, boolean isOver)
			{
				// When isOver is true the call marks the end of the batch and its record is not
				// used.
				if (isOver)
				{ // 传完了
					loginLogHandler.sendEmptyMessage(1);
				}
				else
				{
					Message msg = loginLogHandler.obtainMessage();
					msg.obj = setLoginBean;
					msg.what = 2;
					loginLogHandler.sendMessage(msg);
					Log.i("oop", setLoginBean.getMac() + "=====" + setLoginBean.getDeviceName());
				}

			}

			@Override public void SetLoginBeancallback(boolean isSuccess)
			{
			}




		});
	}

	public Handler loginLogHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Both calls run in one handler pass before the ListView lays out again, so the redraw
			// shows the list in reverse arrival order.
			case 1:
				logAdapter.notifyDataSetChanged();
				Collections.reverse(loginLogList);
				break;
			case 2:
				LogRecord loginLog = (LogRecord) msg.obj;
				loginLogList.add(loginLog);
				logAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	// 日志适配器
	class LoginLogAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			if (loginLogList == null)
				return 0;
			else
				return loginLogList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return loginLogList.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		/**
		 * Reuses the ViewHolder stored in the row's tag and sets the title colour by login type: 0
		 * blue, 1, 2 and 3 red, and any other type gets text from CommonUtil.getStateText in the
		 * layout's own colours.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(WTWAT_LoginLogManagementInIpcActivity.this, R.layout.wtwlayout_item_login_log, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.timezoneName);
				// Keeps the layout's original title colours so the fallback branch can undo the
				// blue or red left on a recycled row.
				holder.defaultTitleColors = holder.titleText.getTextColors();
				holder.timeText = (TextView) convertView.findViewById(R.id.timezoneTime);
				holder.macText = (TextView) convertView.findViewById(R.id.timezoneTime2);
				holder.zoneLayout = (RelativeLayout) convertView.findViewById(R.id.time_zone_change_rl);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			LogRecord item = loginLogList.get(position);
			String MyDevice_Name = item.getDeviceName();
			// An empty device name is replaced with the MyCameraFcammaxmaxproStringMix_WeiZhi2
			// string so the title never starts with blank space.
			if (MyDevice_Name.equals(""))
			{
				MyDevice_Name = "" + getString(R.string.MyCameraFcammaxmaxproStringMix_WeiZhi2);
			}

			String text = "";

			if (item.getLoginType()==0)
			{
				text = getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuChengGong);
				holder.titleText.setTextColor(getResources().getColor(R.color.blue_light));
			}
			else if (2 == item.getLoginType())
			{
				text = getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuMiMaCuoWu);
				holder.titleText.setTextColor(getResources().getColor(R.color.red));
			}
			else if (3 == item.getLoginType())
			{
				text = getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuWeiShouQuan);
				holder.titleText.setTextColor(getResources().getColor(R.color.red));
			}
			else if (1 == item.getLoginType())
			{
				text = getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuZhangHaoCuoWu);
				holder.titleText.setTextColor(getResources().getColor(R.color.red));
			}
			else
			{
				text = CommonUtil.getStateText(WTWAT_LoginLogManagementInIpcActivity.this, item.getLoginType(),"");
				holder.titleText.setTextColor(holder.defaultTitleColors);
			}
			holder.titleText.setText(MyDevice_Name+"   "+text);

			holder.timeText.setText("MAC:" + item.getMac() +"   "+getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuShiJian)+"   "+item.getTimeText());

			// Both branches show the second line and use the same time text; only the label
			// differs: names containing "Android" show the value as "MAC:", all others as "UUID:".
			if(item.getDeviceName().contains("Android")){
				holder.macText.setVisibility(View.VISIBLE);
				holder.timeText.setText(item.getName() +"  "+getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuShiJian)+"   "+item.getTimeText());
				holder.macText.setText("MAC:" + item.getMac());
			}else{
				holder.macText.setVisibility(View.VISIBLE);
				holder.timeText.setText(item.getName() +"  "+getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuShiJian)+"   "+item.getTimeText());
				holder.macText.setText("UUID:" + item.getMac());
			}



			return convertView;
		}

		class ViewHolder
		{
			TextView titleText;
			TextView timeText;
			TextView macText;
			RelativeLayout zoneLayout;
			/**
			 * Captured once when the row is inflated and reused for every later record bound to
			 * that row.
			 */
			ColorStateList defaultTitleColors;
		}
	}


}
