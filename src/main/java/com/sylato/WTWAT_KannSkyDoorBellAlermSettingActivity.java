/*
 * Edits per-device doorbell alert preferences held in ProfileStore, with the device uid appended
 * to every key. onCreate must read the uid before initViews, which loads three integer choices,
 * highlights the current option of each group in green and routes taps to onClick. onClick saves
 * each choice as soon as it is tapped, and the save button writes all six values again. The
 * do-not-disturb times are "HH:mm" strings loaded after initViews. A picker dialog built from the
 * hour and minute lists filled at the end of onCreate edits them, and it rejects any pick that
 * puts the end before the start.
 */
package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.widget.DatePiView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_KannSkyDoorBellAlermSettingActivity extends BaseActivity implements View.OnClickListener {

	// 消息通知提醒方式
	private TextView telephoneModeTv , bannersTv;
	// 消息提醒方式,值为1横幅，为2电话，默认为2
	private int messageTypeCheck,messageTypeVoice;
	// 消息提醒铃声
	private TextView systemRingTv, dingdongTv,visiteMuteTv;
	// 消息提醒铃声含义：0为叮咚，1为系统铃声，2为静音
	// 开关设置
	private TextView pirSystemRingTv, windBellTv,alarmMuteTv;
	// 开关设置含义：1为系统铃声，2为风铃，3警铃
	private int pirVoice; 
	/**
	 * Tapping dontDisturbRl flips do-not-disturb; tapping timeRel opens the time picker.
	 */
	private RelativeLayout dontDisturbRl,timeRel;
	private TextView saveTv;
	// 免打扰开关
	private ImageView dataTrafficRemindIv;
	// 免打扰起始时间
	private String startTime, endTime,startHour,endHour,startMinute,endMinute;
	/**
	 * Suffix on every ProfileStore key so each device keeps its own settings. If the "uid" extra
	 * is missing, string concatenation makes the keys end in "null".
	 */
	private String uid;
	/**
	 * Shows "start-end", for example "00:00-23:59", and is visible only while do-not-disturb is
	 * on.
	 */
	private TextView nodisturbTimeTv;
	private boolean noDisturbChecked;
	
	/**
	 * Hours "00" to "23" and minutes "00" to "59". Each entry's position equals its number, for
	 * example "07" sits at index 7.
	 */
	private List<String> hourOptions = new ArrayList<String>();
	private List<String> minuteOptions = new ArrayList<String>();

	/**
	 * Keeps the switch image and the time text in step with noDisturbChecked. GONE also frees the
	 * text's space in the layout.
	 */
	private void refreshNoDisturbSwitch() {
		setSwitchImage(dataTrafficRemindIv, noDisturbChecked);
		
		if (noDisturbChecked) {
			nodisturbTimeTv.setVisibility(View.VISIBLE);
		} else {
			nodisturbTimeTv.setVisibility(View.GONE);
		}
	}
	
	private void setSwitchImage(ImageView iv, boolean opened) {
		if(opened){
			iv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}else{
			iv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
	}
	
	/**
	 * Builds a new dialog on each call with four pickers, one each for start hour, start minute,
	 * end hour and end minute. Each picker is preset from the current startTime and endTime. On
	 * every pick, the matching listener converts both times to seconds using the picked part. It
	 * stores the change at once if the end is not earlier than the start, and otherwise shows a
	 * toast.
	 */
	private void showTimePickerDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View layout = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_doorbell_time_pick, null);
		dialog.setView(layout);
		DatePiView pvStartHours = (DatePiView) layout.findViewById(R.id.start_hours_pv);
		DatePiView pvStartMiniutes = (DatePiView) layout.findViewById(R.id.start_min_pv);
		DatePiView pvEndHours = (DatePiView) layout.findViewById(R.id.end_hours_pv);
		DatePiView pvEndMiniutes = (DatePiView) layout.findViewById(R.id.end_min_pv);
		pvStartHours.setData(hourOptions);
		pvStartMiniutes.setData(minuteOptions);
		pvEndHours.setData(hourOptions);
		pvEndMiniutes.setData(minuteOptions);
		// Splits at the first colon, so "08:30" gives "08" and "30". Both times need a colon with
		// numeric text on each side, which the defaults "00:00" and "23:59" meet.
		startHour = startTime.substring(0, startTime.indexOf(":"));
		startMinute = startTime.substring(startTime.indexOf(":")+1);
		endHour = endTime.substring(0, endTime.indexOf(":"));
		endMinute = endTime.substring(endTime.indexOf(":")+1);
		pvStartHours.setSelected(Integer.parseInt(startHour));
		pvStartMiniutes.setSelected(Integer.parseInt(startMinute));
		pvEndHours.setSelected(Integer.parseInt(endHour));
		pvEndMiniutes.setSelected(Integer.parseInt(endMinute));
	
		pvStartHours.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				// Start hour changed: the start is the picked hour plus the current start minute.
				// With start "08:30", end "09:00" and pick "10", start = 30*60 + 10*3600 = 37800
				// and end = 0 + 9*3600 = 32400, so the pick is refused.
				int start = parseTimePart(startTime.substring(startTime.indexOf(":")+1)) * 60
                + parseTimePart(text) * 3600;
                int end = parseTimePart(endTime.substring(endTime.indexOf(":")+1)) * 60
                        + parseTimePart(endTime.substring(0, endTime.indexOf(":"))) * 3600;
                // Only end < start is refused, so equal start and end times are accepted.
                if(end < start){
                	MessageUtil.showShortToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                    // Returning here leaves startTime and the stored value unchanged.
                    return;
                }else{
                	// Keeps the current minute part and swaps in the picked hour.
                	startTime = text+":"+startTime.substring(startTime.indexOf(":")+1);
                	// Written straight away, so a time change holds without tapping save.
                	ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+uid, startTime);
                	nodisturbTimeTv.setText(startTime+"-"+endTime);
                	startHour = text;
                }
			}

		});

		pvEndHours.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				// End hour changed: with start "08:30", end "23:59" and pick "08", start = 1800 +
				// 28800 = 30600 and end = 3540 + 28800 = 32340. The pick is accepted and endTime
				// becomes "08:59".
				int start = parseTimePart(startTime.substring(startTime.indexOf(":")+1)) * 60
                        + parseTimePart(startTime.substring(0, startTime.indexOf(":"))) * 3600;
                int end = parseTimePart(endTime.substring(endTime.indexOf(":")+1)) * 60
                        + parseTimePart(text) * 3600;
                if(end < start){
                	MessageUtil.showShortToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                    return;
                }else{
                	endTime = text+":"+endTime.substring(endTime.indexOf(":")+1);
            		ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+uid, endTime);
            		nodisturbTimeTv.setText(startTime+"-"+endTime);
            		endHour = text;
                }
			}

		});

		pvStartMiniutes.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				// Start minute changed: the start is the current start hour plus the picked
				// minute. With start "09:00", end "09:15" and pick "20", start = 32400 + 1200 =
				// 33600 and end = 900 + 32400 = 33300, so the pick is refused.
				int start = parseTimePart(startTime.substring(0, startTime.indexOf(":"))) * 3600
                        + parseTimePart(text) * 60;
                int end = parseTimePart(endTime.substring(endTime.indexOf(":")+1)) * 60
                        + parseTimePart(endTime.substring(0, endTime.indexOf(":"))) * 3600;
                
                if(end < start){
                	MessageUtil.showShortToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                    return;
                }else{
                	startTime = startTime.substring(0, startTime.indexOf(":"))+":"+text;
                	ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+uid, startTime);
                	nodisturbTimeTv.setText(startTime+"-"+endTime);
                	startMinute = text;
                }
			}

		});

		pvEndMiniutes.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				// End minute changed: the start comes from startTime, and the end is the current
				// end hour plus the picked minute.
				int start = parseTimePart(startTime.substring(0, startTime.indexOf(":"))) * 3600
                        + parseTimePart(startTime.substring(startTime.indexOf(":")+1)) * 60;
                int end = parseTimePart(endTime.substring(0, endTime.indexOf(":"))) * 3600
                        + parseTimePart(text) * 60;
                if(end < start){
                	MessageUtil.showShortToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
                    return;
                }else{
                	// Keeps the end hour and swaps in the picked minute, for example "23:59" with
                	// pick "05" becomes "23:05".
                	endTime =endTime.substring(0, endTime.indexOf(":"))+":"+text;
                	ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+uid, endTime);
                	nodisturbTimeTv.setText(startTime+"-"+endTime);
                	endMinute = text;
                }
			}

		});

		dialog.show();
	}

	/**
	 * Delegates to StringUtils.parseInt, passing 0 as the fallback value.
	 */
	private int parseTimePart(String s) {
		return StringUtils.parseInt(s, 0);
	}
	

	/**
	 * Reads the three stored choices and binds the views. It highlights the chosen option of each
	 * group and wires the taps. It reads keys built from uid, so uid must already be set.
	 */
	public void initViews(){
		ImageView backIV = (ImageView) findViewById(R.id.back);
		backIV.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backIV.setVisibility(View.VISIBLE);
		TextView titleTxt = (TextView) findViewById(R.id.title);
			// The title text depends on the device model group.
			if(DeviceModelGroups.isModelGroupD()){
				titleTxt.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_LingShengSheZhi));
			}else
				titleTxt.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_QingJingMoShi));
		
		// The back row has its own listener, so onClick never sees left_ll.
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WTWAT_KannSkyDoorBellAlermSettingActivity.this.finish();
			}
		});
		
		messageTypeCheck = ProfileStore.getInstance().getInt("MESSAGETYPE_CHECK"+uid);
		messageTypeVoice = ProfileStore.getInstance().getInt("MESSAGETYPE_VOICE"+uid);
		pirVoice = ProfileStore.getInstance().getInt("PIR_VOICE"+uid);
		telephoneModeTv = (TextView) findViewById(R.id.telephone_mode_tv);
		bannersTv = (TextView) findViewById(R.id.banners_tv);
		systemRingTv = (TextView) findViewById(R.id.system_ring_tv);
		dingdongTv = (TextView) findViewById(R.id.dingdong_tv);
		visiteMuteTv = (TextView) findViewById(R.id.visite_mute_tv);
		pirSystemRingTv = (TextView) findViewById(R.id.pir_system_ring_tv);
		windBellTv = (TextView) findViewById(R.id.wind_bell_tv);
		alarmMuteTv = (TextView) findViewById(R.id.alarm_mute_tv);
		dontDisturbRl = (RelativeLayout) findViewById(R.id.dont_disturb_rl);
		dataTrafficRemindIv = (ImageView) findViewById(R.id.data_traffic_remind_iv);
		nodisturbTimeTv = (TextView) findViewById(R.id.nodisturb_time_tv);
		saveTv = (TextView) findViewById(R.id.save_tv);
		timeRel = (RelativeLayout) findViewById(R.id.time_rel);
		
		//如果提醒状态为1，则状态为系统铃声,2是风铃，3为警铃
		if(pirVoice == 1){
			pirSystemRingTv.setTextColor(getResources().getColor(R.color.green));
		}else if(pirVoice == 3){
			alarmMuteTv.setTextColor(getResources().getColor(R.color.green));
		}else{
			windBellTv.setTextColor(getResources().getColor(R.color.green));
		}
		//如果messageTypeCheck为1为横幅,2为电话,其他值时改为电话
		if(messageTypeCheck == 1){
			bannersTv.setTextColor(getResources().getColor(R.color.green));
		}else if (messageTypeCheck == 2){
			telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
		}else{
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK"+uid,2);
			telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
		}
		//如果messageTypeVoice为1为系统铃声，2为静音，0为叮咚
		if(messageTypeVoice == 0){
			dingdongTv.setTextColor(getResources().getColor(R.color.green));
		}else if(messageTypeVoice == 2){
			visiteMuteTv.setTextColor(getResources().getColor(R.color.green));
		}else{
			systemRingTv.setTextColor(getResources().getColor(R.color.green));
		}
		
		// All eleven option views and rows route to onClick below.
		telephoneModeTv.setOnClickListener(this);
		bannersTv.setOnClickListener(this);
		systemRingTv.setOnClickListener(this);
		dingdongTv.setOnClickListener(this);
		pirSystemRingTv.setOnClickListener(this);
		windBellTv.setOnClickListener(this);
		dontDisturbRl.setOnClickListener(this);
		saveTv.setOnClickListener(this);
		timeRel.setOnClickListener(this);
		visiteMuteTv.setOnClickListener(this);
		alarmMuteTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each option tap stores its code at once and turns the chosen view green. It turns the
		// other views of the same group dark grey, shows a toast and updates the field so that
		// save writes the same value.
		int id = v.getId();
		// The picker opens whether or not do-not-disturb is on.
		if(id == R.id.time_rel){
			showTimePickerDialog();
		}else if(id == R.id.telephone_mode_tv){
			telephoneModeTv.setTextColor(getResources().getColor(R.color.green));
			bannersTv.setTextColor(getResources().getColor(R.color.dark_grey));
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK"+uid,2);
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
			messageTypeCheck =2;
		}else if(id == R.id.banners_tv){
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK"+uid,1);
			bannersTv.setTextColor(getResources().getColor(R.color.green));
			telephoneModeTv.setTextColor(getResources().getColor(R.color.dark_grey));
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
			messageTypeCheck=1;
		}else if(id == R.id.visite_mute_tv){
			ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE"+uid,2);
			visiteMuteTv.setTextColor(getResources().getColor(R.color.green));
			systemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
			dingdongTv.setTextColor(getResources().getColor(R.color.dark_grey));
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
			messageTypeVoice =2;
		}else if(id == R.id.system_ring_tv){
			ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE"+uid,1);
			systemRingTv.setTextColor(getResources().getColor(R.color.green));
			dingdongTv.setTextColor(getResources().getColor(R.color.dark_grey));
			visiteMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
			messageTypeVoice = 1;
		}else if(id == R.id.dingdong_tv){
			ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE"+uid,0);
			dingdongTv.setTextColor(getResources().getColor(R.color.green));
			systemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
			visiteMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
			messageTypeVoice=0;
		}else if(id == R.id.alarm_mute_tv){
			// Alarm bell is code 3, system ring is code 1 and wind bell is code 2, matching the
			// codes read back in initViews.
			pirVoice = 3;
			ProfileStore.getInstance().putInt("PIR_VOICE"+uid,pirVoice);
			alarmMuteTv.setTextColor(getResources().getColor(R.color.green));
			pirSystemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
			windBellTv.setTextColor(getResources().getColor(R.color.dark_grey));
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
		}else if(id == R.id.pir_system_ring_tv){
			pirVoice = 1;
			ProfileStore.getInstance().putInt("PIR_VOICE"+uid,pirVoice);
			pirSystemRingTv.setTextColor(getResources().getColor(R.color.green));
			windBellTv.setTextColor(getResources().getColor(R.color.dark_grey));
			alarmMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
		}else if(id == R.id.wind_bell_tv){
			pirVoice = 2;
			ProfileStore.getInstance().putInt("PIR_VOICE"+uid,pirVoice);
			pirSystemRingTv.setTextColor(getResources().getColor(R.color.dark_grey));
			windBellTv.setTextColor(getResources().getColor(R.color.green));
			alarmMuteTv.setTextColor(getResources().getColor(R.color.dark_grey));
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
		}else if(id == R.id.dont_disturb_rl){
			// Flips the switch and updates the view. It stores the flag together with the current
			// times, so both time keys exist once the switch has been used.
			noDisturbChecked =  !noDisturbChecked;
			refreshNoDisturbSwitch();
			ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED"+uid,noDisturbChecked);
			ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+uid, startTime);
			ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+uid, endTime);
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
		}else if(id == R.id.save_tv){
			// Writes all six values from the fields again, including any change already saved by a
			// single tap.
			ProfileStore.getInstance().putInt("PIR_VOICE"+uid,pirVoice);
			ProfileStore.getInstance().putInt("MESSAGETYPE_CHECK"+uid,messageTypeCheck);
			ProfileStore.getInstance().putInt("MESSAGETYPE_VOICE"+uid,messageTypeVoice);
			ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED"+uid,noDisturbChecked);
			ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME"+uid, startTime);
			ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME"+uid, endTime);
			MessageUtil.showToast(WTWAT_KannSkyDoorBellAlermSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong,0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_kannsky_doorbell_alerm_setting);
		// Must come before initViews, which builds its keys from uid.
		uid = getIntent().getStringExtra("uid");
		initViews();
		// Defaults when nothing has been stored: switch off, times "00:00" and "23:59".
		noDisturbChecked = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED"+uid, false);
		startTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_START_TIME"+uid, "00:00");
		endTime = ProfileStore.getInstance().getString("IS_DONT_DISTURE_END_TIME"+uid, "23:59");
		
		// The later calls below repeat this with the same arguments, so they leave the image
		// unchanged.
		setSwitchImage(dataTrafficRemindIv, noDisturbChecked);
		
		setSwitchImage(dataTrafficRemindIv, noDisturbChecked);
		// The text is filled even while hidden, so turning the switch on shows the right range at
		// once.
		nodisturbTimeTv.setText(startTime+"-"+endTime);
		// Only sets VISIBLE; when the switch is off, the text keeps the visibility the layout
		// gives it until refreshNoDisturbSwitch runs.
		if (noDisturbChecked) {
			nodisturbTimeTv.setVisibility(View.VISIBLE);
		}
		
		setSwitchImage(dataTrafficRemindIv, noDisturbChecked);
		
        // One loop fills both lists, hours only while i < 24, with values under 10 padded: 5 gives
        // "05" and 12 gives "12". The lists are filled here, after the views are bound, and only
        // the picker dialog reads them.
        for (int i = 0; i < 60; i++) {
            if (i < 24)
            	hourOptions.add(i < 10 ? "0" + i : "" +  i);
            minuteOptions.add(i < 10 ? "0" + i : "" + i);
        }
	}

}
