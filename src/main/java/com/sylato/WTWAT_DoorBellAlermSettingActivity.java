/*
 * Edits per-device doorbell alarm preferences: the notification type, the ring sound, and a
 * do-not-disturb switch with a start and end time window. Each value is read from and written
 * straight to ProfileStore under a key that ends in the uid from the launching intent, so each
 * device keeps its own settings. onCreate sets uid before initViews because initViews reads stored
 * types with it. It then loads the switch state and time window and builds the hour and minute
 * label lists that the time picker needs. Clicks go through onClick to two choice dialogs, the
 * switch toggle or the time picker; each saves its change at once and updates the on-screen label.
 */
package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.widget.DatePiView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_DoorBellAlermSettingActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout alarmTypeLayout;
	private RelativeLayout alarmVoiceLayout;
	private RelativeLayout dontDisturbLayout;
	private ImageView switchImage;

	/**
	 * Device id from the intent extra "uid"; it is appended to every ProfileStore key, so it must
	 * be set before any read or write.
	 */
	private String uid;
	/**
	 * Loaded from "IS_NODISTRUB_CHECKED"+uid in onCreate (default false) and flipped by a tap on
	 * the do-not-disturb row.
	 */
	private boolean dontDisturbEnabled;
	
	private int messageType;//1=notification bar 2=system sound
	private int voiceType;//0=ding-dong 1=system sound 2=mute
	
	private TextView alarmTypeText;
	private TextView alarmVoiceText;
	
	private RelativeLayout dontDisturbTimeLayout;
	/**
	 * Window bounds kept as "HH:MM" strings (defaults "00:00" and "23:59"); all parsing splits on
	 * the first colon, so a stored value without one makes substring throw.
	 */
	private String startTime;
	private String endTime;
	private TextView timeText;
	
	/**
	 * Two-digit labels "00".."23" and "00".."59", filled in onCreate, so a label's list index
	 * equals its numeric value.
	 */
	private List<String> hourList = new ArrayList<String>();
	private List<String> minuteList = new ArrayList<String>();
	/**
	 * Hour and minute parts of startTime/endTime, set when the picker opens and updated after each
	 * accepted wheel selection.
	 */
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;
	private int spareInt2;
	private int spareInt3;
	private int spareInt4;
	private int spareInt1;
	/**
	 * Persists the toggled flag first, then syncs the switch icon and shows or collapses the
	 * time-window row to match.
	 */
	private void refreshDontDisturb() {
		
		ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED" + uid, dontDisturbEnabled);
		updateSwitchImage(switchImage, dontDisturbEnabled);
		
		if(dontDisturbEnabled) {
			dontDisturbTimeLayout.setVisibility(View.VISIBLE);
		}
		else {
			dontDisturbTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the switch drawable for the on or off state; it touches only the image, not storage.
	 */
	private void updateSwitchImage(ImageView imageView, boolean isOn) {
		if(isOn) {
			imageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}
		else {
			imageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}
	
	/**
	 * Opens a dialog with four wheels (start hour, start minute, end hour, end minute). Each
	 * wheel's listener rebuilds one half of startTime or endTime and checks it against the other
	 * bound.
	 */
	private void showTimePicker() {
		AlertDialog timePicDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();

		LayoutInflater inflater = timePicDialog.getLayoutInflater();

		View tempView = inflater.inflate(R.layout.wtwlayout_dialog_doorbell_time_pick, null);
		timePicDialog.setView(tempView);
		
		DatePiView starthoursPV = (DatePiView) tempView.findViewById(R.id.start_hours_pv);
    	DatePiView startminPV = (DatePiView) tempView.findViewById(R.id.start_min_pv);
    	DatePiView endhoursPV = (DatePiView) tempView.findViewById(R.id.end_hours_pv);
    	DatePiView endminPV = (DatePiView) tempView.findViewById(R.id.end_min_pv);
    	
    	// Both hour wheels share hourList and both minute wheels share minuteList.
    	starthoursPV.setData(hourList);
    	startminPV.setData(minuteList);
    	endhoursPV.setData(hourList);
    	endminPV.setData(minuteList);
    	
    	startHour = startTime.substring(0, startTime.indexOf(":"));
    	startMinute = startTime.substring(startTime.indexOf(":") + 1);
    	endHour = endTime.substring(0, endTime.indexOf(":"));
    	endMinute = endTime.substring(endTime.indexOf(":") + 1);
    	
    	// Selection is by index; because lists start at "00", "08" parses to 8 and index 8 holds
    	// "08".
    	starthoursPV.setSelected(Integer.parseInt(startHour));
    	startminPV.setSelected(Integer.parseInt(startMinute));
    	endhoursPV.setSelected(Integer.parseInt(endHour));
    	endminPV.setSelected(Integer.parseInt(endMinute));
    	
    	// In every listener, "before" is the end time in seconds and "after" the start time in
    	// seconds, with the newly chosen part swapped in. A choice that makes the end earlier than
    	// the start is rejected with a toast and nothing is stored. Equal times are accepted.
    	starthoursPV.setOnSelectListener(new DatePiView.OnSelectListener() {
			
			@Override
			public void onSelect(String text) {
				int before = parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600 
						+ parseNumber(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int after = parseNumber(text) * 3600 
						+ parseNumber(startTime.substring(startTime.indexOf(":") + 1)) * 60;
				
				// Example: start 08:30, end 09:15, pick start hour "10": after = 10*3600+30*60 =
				// 37800, before = 9*3600+15*60 = 34200, so 34200 < 37800 and the change is
				// refused.
				if (before < after) {
					MessageUtil.showShortToast(WTWAT_DoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
				}
				else {
					// Accepted: the new hour keeps the current start minute, is saved at once, and
					// the summary label is rebuilt as "start-end".
					startTime = text + ":" 
							+ startTime.substring(startTime.indexOf(":") + 1);
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME" + uid, startTime);
		    		timeText.setText(startTime+"-"+endTime);
					startHour = text;
				}
			}
		});
    	endhoursPV.setOnSelectListener(new DatePiView.OnSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// Here the chosen text replaces the end hour, so the end can only move to an hour
				// at or after the current start.
				int before = parseNumber(text) * 3600 
						+ parseNumber(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int after = parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600 
						+ parseNumber(startTime.substring(startTime.indexOf(":") + 1)) * 60;
				
				if (before < after) {
					MessageUtil.showShortToast(WTWAT_DoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
				}
				else {
					// Only the hour before the colon changes; the end minute is kept from the old
					// endTime.
					endTime = text + ":" 
							+ endTime.substring(endTime.indexOf(":") + 1);
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME" + uid, endTime);
					 timeText.setText(startTime+"-"+endTime);
					endHour = text;
				}
			}
		});
    	startminPV.setOnSelectListener(new DatePiView.OnSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// Start-minute change: the start hour stays fixed and the chosen minute becomes
				// the candidate start. Example: start 09:00, end 09:15, pick "20", giving 33600 >
				// 33300, so it is rejected.
				int before = parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600 
						+ parseNumber(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int after = parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600 
						+ parseNumber(text) * 60;
				
				if (before < after) {
					MessageUtil.showShortToast(WTWAT_DoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
				}
				else {
					startTime = startTime.substring(0, startTime.indexOf(":")) + ":"
							+ text;
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME" + uid, startTime);
		    		timeText.setText(startTime+"-"+endTime);
					startMinute = text;
				}
			}
		});
    	endminPV.setOnSelectListener(new DatePiView.OnSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// End-minute change: the end hour stays fixed and only the minute part of the end
				// time is tested against the current start.
				int before = parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600 
						+ parseNumber(text) * 60;
				int after = parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600 
						+ parseNumber(startTime.substring(startTime.indexOf(":") + 1)) * 60;
				
				if (before < after) {
					MessageUtil.showShortToast(WTWAT_DoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
				}
				else {
					endTime = endTime.substring(0, endTime.indexOf(":")) + ":"
							+ text;
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME" + uid, endTime);
		    		timeText.setText(startTime+"-"+endTime);
					endMinute = text;
				}
			}
		});
    	
    	timePicDialog.show();
	}
	/**
	 * Parses a wheel label such as "07" to 7; Integer.valueOf accepts the leading zero, but a
	 * non-numeric label throws NumberFormatException.
	 */
	private int parseNumber(String text){
		return Integer.valueOf(text);
	}
	public int parseIntSafe(String param){
		int result = 0;
		if(param.charAt(0)==0){
			return param.indexOf(1);
		}
		result = Integer.parseInt(param);
		return result;
	}
	/**
	 * Binds the title bar and setting rows, then shows the stored alert type and ring labels. It
	 * runs from onCreate after uid is set and before the do-not-disturb values are loaded.
	 */
	public void initViews() {
		ImageView back_img = (ImageView) this.findViewById(R.id.back);
		back_img.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		back_img.setVisibility(View.VISIBLE);

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_GaoJingSheZhi));

		(findViewById(R.id.left_ll)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		alarmTypeLayout = (RelativeLayout) this.findViewById(R.id.doorbell_alerm_type_rel);
		alarmVoiceLayout = (RelativeLayout) this.findViewById(R.id.doorbell_alerm_voice_rel);
		dontDisturbLayout = (RelativeLayout) this.findViewById(R.id.dont_disturb_rl);
		dontDisturbTimeLayout = (RelativeLayout) this.findViewById(R.id.dont_disture_starttime_rlayout);
		switchImage = (ImageView) this.findViewById(R.id.data_traffic_remind_iv);
		timeText = (TextView) findViewById(R.id.dont_disture_starttime_tv);
		
		alarmTypeLayout.setOnClickListener(this);
		alarmVoiceLayout.setOnClickListener(this);
		dontDisturbLayout.setOnClickListener(this);
		dontDisturbTimeLayout.setOnClickListener(this);
		
		// Values are 1 for notification bar and 2 for system sound (see the field note). Any other
		// stored value, such as an unset key, falls to the last branch below.
		messageType = ProfileStore.getInstance().getInt("MESSAGETYPE_CHECK" + uid);
		voiceType = ProfileStore.getInstance().getInt("MESSAGETYPE_VOICE" + uid);
		
		alarmTypeText = (TextView) this.findViewById(R.id.doorbell_alerm_type_tv);
		alarmVoiceText = (TextView) this.findViewById(R.id.doorbell_alerm_voice_tv);
		
		if(messageType == 1) {
			alarmTypeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongZhiLanMoShi));
		}
		else if(messageType == 2){
			alarmTypeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongShengYin));
		}
		else{
			// A type other than 1 or 2 is written back as 2, so system sound becomes the stored
			// default on first visit.
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK" + uid, 2);
			alarmTypeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongShengYin));
		}
		
		// Ring values: 0 is ding-dong and 2 is mute. Every other value, including 1, shows system
		// sound but is not written back.
		if(voiceType == 0) {
			alarmVoiceText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DingDong));
		}
		else if(voiceType == 2) {
			alarmVoiceText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
		}
		else {
			alarmVoiceText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongShengYin));	
			}
	}
	
	/**
	 * Builds the shared three-option choice layout with two options shown. It highlights the
	 * stored choice, and a tap saves it, updates the row label and closes the dialog.
	 */
	public void showMessageTypeDialog(){
		AlertDialog  dialog = new AlertDialog.Builder(WTWAT_DoorBellAlermSettingActivity.this).create();

		LayoutInflater inflater = dialog.getLayoutInflater();

		View view = inflater.inflate(
				R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
		
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LaiFangTiShiLeiXing));
		option1.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongZhiLanMoShi));
		option1.setVisibility(View.VISIBLE);
		option2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongShengYin));
		option2.setVisibility(View.VISIBLE);

		// The stored value is re-read here because the option taps write only to ProfileStore, not
		// to this field.
		messageType = ProfileStore.getInstance().getInt("MESSAGETYPE_CHECK" + uid);
		
		// A stored value outside 1 and 2 leaves neither option highlighted.
		switch (messageType) {
		case 1:
			option1.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 2:
			option2.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		}
		
		option1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK" + uid,1);
				alarmTypeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongZhiLanMoShi));
				dialog.dismiss();
			}
		});
		
		option2.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK" + uid,2);
				alarmTypeText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongShengYin));
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Same pattern as the message-type dialog, with all three options shown for ding-dong (0),
	 * system sound (1) and mute (2).
	 */
	public void showVoiceTypeDialog(){
		AlertDialog  dialog = new AlertDialog.Builder(WTWAT_DoorBellAlermSettingActivity.this).create();

		LayoutInflater inflater = dialog.getLayoutInflater();

		View view = inflater.inflate(
				R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(view);

		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
		
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoJingTiShiLingSheng));
		option1.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DingDong));
		option1.setVisibility(View.VISIBLE);
		option2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongShengYin));
		option2.setVisibility(View.VISIBLE);
		option3.setText(R.string.MyCameraFcammaxmaxproStringMix_JingYin);
		option3.setVisibility(View.VISIBLE);

		// Re-read from storage for the same reason as messageType: the taps below store the choice
		// without updating this field.
		voiceType = ProfileStore.getInstance().getInt("MESSAGETYPE_VOICE" + uid);
		
		switch (voiceType) {
		case 0:
			option1.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 1:
			option2.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 2:
			option3.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		}
		
		option1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE" + uid,0);
				alarmVoiceText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DingDong));
				dialog.dismiss();
			}
		});
		
		option2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE" + uid,1);
				alarmVoiceText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongShengYin));
				dialog.dismiss();
			}
		});
		
		option3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE" + uid,2);
				alarmVoiceText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.doorbell_alerm_type_rel) {
			showMessageTypeDialog();
		} else if (id == R.id.doorbell_alerm_voice_rel) {
			showVoiceTypeDialog();
		} else if (id == R.id.dont_disturb_rl) {
			dontDisturbEnabled = !dontDisturbEnabled;
			refreshDontDisturb();
		} else if (id == R.id.dont_disture_starttime_rlayout) {
			showTimePicker();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_doorbell_alerm_setting);
		
		// uid must be read before initViews, which builds ProfileStore keys from it.
		uid = getIntent().getStringExtra("uid");
		
		initViews();
		
		dontDisturbEnabled = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED" + uid , false);
		// The time window is loaded after initViews and before any click can open the picker,
		// which parses these strings.
		startTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_START_TIME" + uid, "00:00");
		endTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_END_TIME" + uid, "23:59");
		
		updateSwitchImage(switchImage, dontDisturbEnabled);
		// Only the visible case is set here, so when the switch is off the time row keeps the
		// visibility the layout inflates it with.
		if(dontDisturbEnabled) {
			dontDisturbTimeLayout.setVisibility(View.VISIBLE);	
		}
		
		updateSwitchImage(switchImage, dontDisturbEnabled);
		timeText.setText(startTime+"-"+endTime);
		
		// One loop fills both lists: i from 0 to 59 adds every minute label and only the first 24
		// hour labels, padding single digits, so 7 becomes "07".
		for (int i = 0; i < 60; i++) {
	    	if (i < 24) {
	    		hourList.add((i < 10 ? "0" : "") + i);
	    	}
	    	
	    	minuteList.add((i < 10 ? "0" : "") + i);
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
