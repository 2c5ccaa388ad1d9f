/*
 * Builds and shows the app's camera settings dialogs and pop-ups through one shared instance
 * obtained with getInstance. Full-screen, confirmation and picker dialogs are stored in the shared
 * dialog field, and the settings menu popup is stored in popupWindow, so dismissAll, dismissPopup
 * and onBackKey can close the one opened most recently. The option-list dialogs built on
 * AlertDialog stay local and dismiss themselves on a click. A choice leaves in one of two ways:
 * through the caller's listener (DialogCallback2, ItemSelectListener or TimeSelectListener), or
 * straight to the device through IotcDeviceManager, sometimes after the cached CameraDevice is
 * updated. In doorbell mode the calls must come in order: setDeviceUid, then showSettingMenu, then
 * showExposureTimeDialog, because each one reads state the one before it stored.
 */
package com.sylato.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.widget.DatePiView;
import com.dordenex.NVRIPC.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

	/**
	 * The one popup this helper tracks. It is replaced by showSettingMenu or setPopupWindow and
	 * closed by dismissAll, dismissPopup, onBackKey and the back-key listeners of the stored
	 * dialogs. Replacing the reference does not dismiss the popup it held before.
	 */
	private PopupWindow popupWindow = null;

	// 是否是门铃设备
	private boolean doorbellMode = false;

	/**
	 * Both fields are assigned only in the doorbell branch of showSettingMenu.
	 * showExposureTimeDialog reads timeDelayTv2 as a decimal integer, so that menu must have been
	 * built first. If it was not, the field is null and the read throws; if the text is not a
	 * number, parseInt throws NumberFormatException.
	 */
	private TextView timeDelayTv, timeDelayTv2;

	/**
	 * The most recent Dialog created by a show method that uses a Dialog. Each of those methods
	 * overwrites it, so dismissAll and onBackKey reach only the latest one. The AlertDialog-based
	 * choice dialogs are never stored here.
	 */
	private Dialog dialog;
	/**
	 * Read only by the doorbell branch of showSettingMenu, both to find the cached device and to
	 * request its protect state.
	 */
	private String deviceUid;
	/**
	 * Only a weak reference is kept. Each method calls get() right after creating it, while the
	 * method parameter still holds the context strongly, so the value read there is not null
	 * unless the caller passed null.
	 */
	private WeakReference<Context> context;
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	static volatile DialogHelper instance;
	/**
	 * Listener of the last showBleConnecting, showCameraReset or showConfirmDialog call, and the
	 * one whose onDismiss dismissAll and onBackKey fire. The other show methods leave it
	 * unchanged, so it can still belong to an earlier dialog.
	 */
	private DialogCallback2 callback;

	/**
	 * onConfirm is fired by the positive buttons, cancel by the negative button of the
	 * confirmation dialogs, and onDismiss by the back key and by dismissAll.
	 */
	public interface DialogCallback2 {

		void onConfirm();

		void cancel();

		void onDismiss();
	}

	/**
	 * Receives the clicked list position in list mode, or a fixed 0 or 1 from the two doorbell
	 * rows.
	 */
	public interface ItemSelectListener {

		void onItemSelected(int fuctionIndex);
	}

	/**
	 * Receives a duration in seconds, either computed from the hour/minute/second wheels or looked
	 * up from an interval table.
	 */
	public interface TimeSelectListener {

		void onTimeSelected(int timeValue);
	}

	/**
	 * The method is synchronized and also locks the class around a second null check. The instance
	 * is created lazily on the first call and reused for every call after that.
	 */
	public static synchronized DialogHelper getInstance() {

		if (instance == null) {
			synchronized (DialogHelper.class) {
				if (instance == null) {
					instance = new DialogHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * The popup is closed only if it is showing. onDismiss fires only when the stored dialog was
	 * showing. Any exception thrown by dismiss or by onDismiss is swallowed, so if dismiss throws,
	 * onDismiss is skipped.
	 */
	public void dismissAll() {

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				if (callback != null) {
					callback.onDismiss();
				}
			} catch (Exception e) {

			}

		}
	}

	public PopupWindow getPopupWindow() {

		return popupWindow;
	}

	/**
	 * The popup is dismissed but the reference is kept, so getPopupWindow still returns it
	 * afterwards.
	 */
	public void dismissPopup() {

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	// 判断是否是门铃产品
	public void setDoorbellMode(boolean isDBMode) {

		// Chooses which layout showSettingMenu builds. The flag stays set on the shared instance
		// until it is changed again.
		doorbellMode = isDBMode;
	}

	// 响应事件
	public void onBackKey(int keyCode, KeyEvent event) {

		// Meant for the Activity to forward key events. Only the back key has any effect. The
		// popup is dismissed whether or not it is showing; the dialog, and with it
		// callback.onDismiss, only if it is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击的是返回键
			if (popupWindow != null) {
				popupWindow.dismiss();

			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				if (callback != null) {
					callback.onDismiss();
				}
			}
		}

	}

	public void setPopupWindow(PopupWindow popupWindow) {

		// Lets a caller register its own popup so that dismissAll, dismissPopup and the back-key
		// handlers close it too.
		this.popupWindow = popupWindow;
	}

	public void setDeviceUid(String deviceUid) {

		// Must be set before showSettingMenu is called in doorbell mode, because that branch looks
		// the device up by this uid.
		this.deviceUid = deviceUid;
	}

	/**
	 * 显示蓝牙连接弹窗
	 * 
	 * @param context
	 * @param showStep
	 * @param listener
	 */
	public void showBleConnecting(final Context context, boolean showStep, final DialogCallback2 listener) {

		// dismissAll runs before callback is replaced. That way the previous listener gets its
		// onDismiss, and the new listener does not receive a dismiss for a dialog it never owned.
		dismissAll();
		callback = listener;
		this.context = new WeakReference<Context>(context);
		dialog = new Dialog(this.context.get(), R.style.dialog_fullscreen);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_ble_connecting, null);
		View backTV = layout.findViewById(R.id.back_iv);
		// Tapping back counts as a confirm: onConfirm runs and then the dialog is dismissed, with
		// no onDismiss on this path.
		backTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onConfirm();
				}
				dialog.dismiss();
			}
		});

		// When showStep is false, the step1_ll section of the layout is hidden.
		if (!showStep) {
			layout.findViewById(R.id.step1_ll).setVisibility(View.GONE);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		// The context must be an Activity, otherwise the cast throws ClassCastException. If the
		// Activity is finishing, show is skipped, but the dialog is still stored and the key
		// listener is still attached.
		if (!((Activity) this.context.get()).isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
		// The dialog parameter shadows the field here, so the dialog that received the key is the
		// one dismissed. Returning true consumes the back key so the default cancel does not also
		// run. Every other key is left to the default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {

					if (popupWindow != null) {
						popupWindow.dismiss();
					}

					if (dialog != null) {
						dialog.dismiss();

						if (listener != null) {
							listener.onDismiss();
						}
					}
					return true;
				}

				return false;
			}
		});

	}

	/**
	 * 摄像机重置
	 * 
	 * @param context
	 * @param showFirstPage
	 * @param listener
	 */
	public void showCameraReset(Context context, boolean showFirstPage, final DialogCallback2 listener) {

		dismissAll();
		callback = listener;
		this.context = new WeakReference<Context>(context);
		dialog = new Dialog(this.context.get(), R.style.dialog_fullscreen);
		LayoutInflater inflater = dialog.getLayoutInflater();
		// showFirstPage picks between two layouts. Both must contain camera_reset_next, or the
		// listener setup throws.
		View layout = inflater.inflate(showFirstPage ? R.layout.wtwlayout_camera_reset : R.layout.wtwlayout_camera_reset2, null);
		View nextButton = layout.findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onConfirm();
				}
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		if (!((Activity) this.context.get()).isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {

					// Unlike the listener in showBleConnecting, this one dismisses the popup only
					// if it is currently showing.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}

					if (dialog != null) {
						dialog.dismiss();

						if (listener != null) {
							listener.onDismiss();
						}
					}
					return true;
				}

				return false;
			}
		});

	}

	/**
	 * Uses a local AlertDialog and never touches the dialog or callback fields, so dismissAll
	 * cannot close it. pirMode 0 highlights the first option, 1 highlights the second, and any
	 * other value highlights neither. The third option view is looked up but its visibility is
	 * left at the layout default.
	 */
	public void showCaptureModeDialog(final Context context, final CameraDevice device, final DialogCallback2 listener) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(layout);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionsTV01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionsTV02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView optionsTV03 = (TextView) layout.findViewById(R.id.options03_tv);

		titleTV.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiSheMoShi));
		optionsTV01.setText(" " + context.getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe));
		optionsTV01.setVisibility(View.VISIBLE);
		optionsTV02.setText(" " + context.getString(R.string.MyCameraFcammaxmaxproStringMix_PIRChuFaPaiS));
		optionsTV02.setVisibility(View.VISIBLE);
		switch (device.pirMode) {
		case 0:
			optionsTV01.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 1:
			optionsTV02.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		default:
			break;
		}
		optionsTV01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The cached device is updated first, whatever setStreamSwitch later does, so the
				// next time the dialog opens it highlights this choice.
				device.pirMode = 0;
				IotcDeviceManager.getInstance().setStreamSwitch(device.uid, 0);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		optionsTV02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				device.pirMode = 1;
				IotcDeviceManager.getInstance().setStreamSwitch(device.uid, 1);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		alertDialog.show();

	}

	/**
	 * Backs the list in the non-doorbell settings menu. A null items array gives a count of 0.
	 * getItem indexes the array directly, so setItems must be called before any position is
	 * requested.
	 */
	class SettingAdapter extends BaseAdapter {

		String[] items;
		int selectedPos;

		public void setItems(String[] items, int selectedPos) {

			this.items = items;
			this.selectedPos = selectedPos;
		}

		@Override
		public int getCount() {

			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {

			return items[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder kept in the view tag. They are inflated with
		 * the application context and without a parent. The check icon is set in both branches
		 * because a recycled row keeps its old visibility. For example, with selectedPos 2 only
		 * the third row shows the check; with -1 no row does.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(), R.layout.wtwlayout_select_setting_item, null);
				holder.titleTv = (TextView) view.findViewById(R.id.setting_item_tv);
				holder.checkIv = (ImageView) view.findViewById(R.id.setting_item_iv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			String item = items[position];
			// Concatenating with "" turns a null entry into the text "null" instead of throwing.
			holder.titleTv.setText("" + item);
			if (position == selectedPos) {
				holder.checkIv.setVisibility(View.VISIBLE);
			} else {
				holder.checkIv.setVisibility(View.GONE);
			}
			return view;
		}

		class ViewHolder {

			TextView titleTv;
			ImageView checkIv;
		}
	}

	/**
	 * 显示设置菜单
	 * 
	 * @param context
	 * @param items
	 * @param selectedPos
	 * @param listener
	 */
	public void showSettingMenu(final Context context, String[] items, int selectedPos, String title, final ItemSelectListener listener) {

		View contentView;
		// The doorbell branch ignores items and selectedPos. It shows two fixed rows that report 0
		// and 1, plus a delay row that opens showExposureTimeDialog over the popup.
		if (doorbellMode) {
			// May be null if the uid is not cached. The value is captured here so the delay row
			// can pass it to showExposureTimeDialog later.
			final CameraDevice device = DeviceListFragment.findDeviceInCache(deviceUid);
			// A fresh protect-state request is sent to the device every time the doorbell menu
			// opens.
			IotcDeviceManager.getInstance().requestProtectState(deviceUid);
			contentView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_dialog_doorbell_work_mode, null);

			RelativeLayout savingPowerRel = (RelativeLayout) contentView.findViewById(R.id.doorbell_saving_power_rel);
			final ImageView savingPowerImg = (ImageView) contentView.findViewById(R.id.doorbell_saving_power_img);
			RelativeLayout smartRel = (RelativeLayout) contentView.findViewById(R.id.doorbell_smart_rel);
			final ImageView smartImg = (ImageView) contentView.findViewById(R.id.doorbell_smart_img);

			RelativeLayout timedelayLl = (RelativeLayout) contentView.findViewById(R.id.pir_change_timedelay_ll);
			// Stored in fields rather than locals because showExposureTimeDialog reads
			// timeDelayTv2 to decide which delay to highlight.
			timeDelayTv = (TextView) contentView.findViewById(R.id.pir_change_timedelay_tv);
			timeDelayTv2 = (TextView) contentView.findViewById(R.id.pir_change_timedelay_tv2);

			savingPowerRel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listener != null) {
						listener.onItemSelected(0);
					}
					savingPowerImg.setVisibility(View.VISIBLE);
					smartImg.setVisibility(View.GONE);
					// Uses the popupWindow field, which is assigned further down before the popup
					// is shown, so by the time of a click it refers to this popup unless something
					// has replaced it since.
					popupWindow.dismiss();

				}
			});

			smartRel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listener != null) {
						listener.onItemSelected(1);
					}
					savingPowerImg.setVisibility(View.GONE);
					smartImg.setVisibility(View.VISIBLE);
					popupWindow.dismiss();

				}
			});

			timedelayLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showExposureTimeDialog(context, device);

				}
			});
		} else {
			contentView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_popo_device_setting, null);

			SettingAdapter adapter = new SettingAdapter();
			adapter.setItems(items, selectedPos);

			ListView list = (ListView) contentView.findViewById(R.id.list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

					if (listener != null) {
						// The clicked position is passed through unchanged as the index into the
						// caller's items array.
						listener.onItemSelected(which);
					}
					popupWindow.dismiss();
				}
			});
		}

		// The fourth argument makes the popup focusable and the size fills the screen. The popup
		// is stored in the field so dismissAll, dismissPopup and the back-key handlers can close
		// it. The back and left_ll handlers close it through the captured local instead.
		final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setContentView(contentView);
		popupWindow = window;
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Both layouts must provide back, title and left_ll, or these lookups return null and the
		// calls on them throw.
		ImageView backBtn = (ImageView) contentView.findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backBtn.setVisibility(View.VISIBLE);
		TextView titleText = (TextView) contentView.findViewById(R.id.title);
		// A null title is shown as the text "null", because it is concatenated rather than
		// checked.
		titleText.setText("" + title);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				window.dismiss();
			}
		});

		View leftWrap = contentView.findViewById(R.id.left_ll);
		leftWrap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				window.dismiss();
			}
		});

		// Anchored to the top of the Activity's decor view, so the context must be an Activity.
		window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, 0, 0);
	}

	/**
	 * 删除设备确认弹窗
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param listener
	 */
	public void showDeleteDeviceDialog(Context context, String title, String content, final DialogCallback2 listener) {

		// Does not call dismissAll and does not set callback. A dialog opened earlier stays open,
		// while the field now points only at this one. There is no key listener, so the back key
		// uses the Dialog's default cancel and no listener method is called.
		this.context = new WeakReference<Context>(context);
		dialog = new Dialog(this.context.get(), R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView textView = (TextView) layout.findViewById(R.id.comfirm_del_device_content);
		TextView textView02 = (TextView) layout.findViewById(R.id.comfirm_del_device_content2);
		TextView textView03 = (TextView) layout.findViewById(R.id.comfirm_del_device_content3);
		TextView noTV = (TextView) layout.findViewById(R.id.comfirm_del_device_cancel);
		TextView yesTV = (TextView) layout.findViewById(R.id.comfirm_del_device_comfirm);

		// Of the three content views only the third is shown, and it carries the message. The
		// separator and the cancel button are forced visible, so the dialog shows both buttons.
		textView.setVisibility(View.GONE);
		textView02.setVisibility(View.GONE);
		textView03.setVisibility(View.VISIBLE);
		((ImageView) layout.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
		noTV.setVisibility(View.VISIBLE);

		TextView titleTV = (TextView) layout.findViewById(R.id.text_title);
		titleTV.setText("" + title);
		// A null or empty title hides the title view entirely instead of showing the text "null"
		// or an empty line.
		if (title == null || title.isEmpty()) {
			titleTV.setText("" + title);
			titleTV.setVisibility(View.GONE);
		}

		textView03.setText("" + content);
		// Cancel dismisses before notifying, while confirm notifies before dismissing. Code in
		// onConfirm therefore still runs while the dialog is on screen.
		noTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (listener != null) {
					listener.cancel();
				}
			}
		});
		yesTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onConfirm();
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 只带确认按钮的提示弹窗
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param listener
	 */
	public void showDeleteWarning(Context context, String title, String content, final DialogCallback2 listener) {

		// Uses the same layout as the delete confirmation, but hides the separator and the cancel
		// button so that only confirm remains. As with that dialog, dismissAll and callback are
		// not touched.
		this.context = new WeakReference<Context>(context);
		dialog = new Dialog(this.context.get(), R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView textView = (TextView) layout.findViewById(R.id.comfirm_del_device_content);
		TextView textView02 = (TextView) layout.findViewById(R.id.comfirm_del_device_content2);
		TextView textView03 = (TextView) layout.findViewById(R.id.comfirm_del_device_content3);
		TextView noTV = (TextView) layout.findViewById(R.id.comfirm_del_device_cancel);
		TextView yesTV = (TextView) layout.findViewById(R.id.comfirm_del_device_comfirm);

		textView.setVisibility(View.GONE);
		textView02.setVisibility(View.GONE);
		textView03.setVisibility(View.VISIBLE);
		((ImageView) layout.findViewById(R.id.separator)).setVisibility(View.GONE);
		noTV.setVisibility(View.GONE);

		TextView titleTV = (TextView) layout.findViewById(R.id.text_title);
		// Unlike the other confirmation dialogs, this one has no empty-title check, so a null
		// title appears as "null".
		titleTV.setText("" + title);

		textView03.setText("" + content);
		noTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (listener != null) {
					listener.cancel();
				}
			}
		});
		yesTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onConfirm();
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	public void showConfirmDialog(Context context, String title, String content, final DialogCallback2 listener) {

		// Unlike showDeleteDeviceDialog, this clears earlier dialogs, registers the listener as
		// callback and adds a back-key handler. The separator and cancel button keep their
		// layout-default visibility.
		dismissAll();
		callback = listener;
		this.context = new WeakReference<Context>(context);
		dialog = new Dialog(this.context.get(), R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView textView = (TextView) layout.findViewById(R.id.comfirm_del_device_content);
		TextView textView02 = (TextView) layout.findViewById(R.id.comfirm_del_device_content2);
		TextView textView03 = (TextView) layout.findViewById(R.id.comfirm_del_device_content3);
		TextView noTV = (TextView) layout.findViewById(R.id.comfirm_del_device_cancel);
		TextView yesTV = (TextView) layout.findViewById(R.id.comfirm_del_device_comfirm);

		textView.setVisibility(View.GONE);
		textView02.setVisibility(View.GONE);
		textView03.setVisibility(View.VISIBLE);

		TextView titleTV = (TextView) layout.findViewById(R.id.text_title);
		titleTV.setText("" + title);
		if (title == null || title.isEmpty()) {
			titleTV.setText("" + title);
			titleTV.setVisibility(View.GONE);
		}

		textView03.setText("" + content);
		noTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (listener != null) {
					listener.cancel();
				}
			}
		});
		yesTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onConfirm();
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		// The same Activity cast and finishing check as in showBleConnecting. A dialog that is
		// skipped here is still stored in the field.
		if (!((Activity) this.context.get()).isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {

					if (popupWindow != null) {
						popupWindow.dismiss();
					}

					if (dialog != null) {
						dialog.dismiss();
						if (listener != null) {
							listener.onDismiss();
						}
					}
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * There are two rating schemes, chosen by DeviceModelUtil.isBrightnessModel: a brightness
	 * value with thresholds, or an exact sensitivity value. The device fields are not updated
	 * locally; clicks only send the new value and then call onConfirm.
	 */
	public void showAlarmLevelDialog(final Context context, final CameraDevice device, final DialogCallback2 listener) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(layout);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionsTV01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionsTV02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView optionsTV03 = (TextView) layout.findViewById(R.id.options03_tv);

		titleTV.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingLingMinD));
		optionsTV01.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
		optionsTV01.setVisibility(View.VISIBLE);
		optionsTV02.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
		optionsTV02.setVisibility(View.VISIBLE);
		optionsTV03.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
		optionsTV03.setVisibility(View.VISIBLE);

		// Brightness below 70 highlights the third option, below 160 the second, and below 255 the
		// first. Values of 255 or more highlight nothing. For example, brightness 100 fails the
		// first test and passes the second, so the second option is highlighted.
		if (DeviceModelUtil.isBrightnessModel()) {
			if (device.brightness < 70) {
				optionsTV03.setTextColor(context.getResources().getColor(R.color.blue_light));
			} else if (device.brightness < 160) {
				optionsTV02.setTextColor(context.getResources().getColor(R.color.blue_light));
			} else if (device.brightness < 255) {
				optionsTV01.setTextColor(context.getResources().getColor(R.color.blue_light));
			}

		} else {
			// Only the exact values 120, 40 and 20 highlight the third, second and first option
			// respectively. Any other value leaves all three at the default color.
			switch (device.sensitivity) {
			case 120:
				optionsTV03.setTextColor(context.getResources().getColor(R.color.blue_light));
				break;
			case 40:
				optionsTV02.setTextColor(context.getResources().getColor(R.color.blue_light));
				break;
			case 20:
				optionsTV01.setTextColor(context.getResources().getColor(R.color.blue_light));
				break;
			default:
				break;
			}
		}
		optionsTV01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The value sent by each option matches the highlight thresholds above. The first
				// option sends 250, which is below 255, so it highlights the first option again.
				// The second sends 150, which is at least 70 and below 160. The third sends 50,
				// which is below 70. In the other scheme the options send 20, 40 and 120, the
				// exact values the switch matches.
				if (DeviceModelUtil.isBrightnessModel()) {
					IotcDeviceManager.getInstance().setPirSensitivity(device.uid, 250);
				} else {
					IotcDeviceManager.getInstance().setMotionSensitivity(device.uid, 20);
				}

				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		optionsTV02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (DeviceModelUtil.isBrightnessModel()) {
					IotcDeviceManager.getInstance().setPirSensitivity(device.uid, 150);
				} else {
					IotcDeviceManager.getInstance().setMotionSensitivity(device.uid, 40);
				}

				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		optionsTV03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (DeviceModelUtil.isBrightnessModel()) {
					IotcDeviceManager.getInstance().setPirSensitivity(device.uid, 50);
				} else {
					IotcDeviceManager.getInstance().setMotionSensitivity(device.uid, 120);
				}

				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * 红外报警延时
	 * 
	 * @param context
	 */
	public void showExposureTimeDialog(final Context context, final CameraDevice device) {

		// Which option is highlighted comes from the text in timeDelayTv2, not from
		// device.recordDuration. Clicks store the seconds on the device and send the value as a
		// short, which holds all five values up to 900. No listener is notified.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(layout);

		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionsTV01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionsTV02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView optionsTV03 = (TextView) layout.findViewById(R.id.options03_tv);
		TextView optionsTV04 = (TextView) layout.findViewById(R.id.options04_tv);
		TextView optionsTV05 = (TextView) layout.findViewById(R.id.options05_tv);

		titleTV.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingShiYan));
		optionsTV01.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_s30));
		optionsTV01.setVisibility(View.VISIBLE);
		optionsTV02.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_min1));
		optionsTV02.setVisibility(View.VISIBLE);
		optionsTV03.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_min5));
		optionsTV03.setVisibility(View.VISIBLE);
		optionsTV04.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_min10));
		optionsTV04.setVisibility(View.VISIBLE);
		optionsTV05.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_min15));
		optionsTV05.setVisibility(View.VISIBLE);

		// Trimmed before parsing, so a text of " 300 " becomes 300 and highlights the third
		// option. A value not in the switch highlights nothing.
		int timeTemp = Integer.parseInt(timeDelayTv2.getText().toString().trim());
		switch (timeTemp) {
		case 30:
			optionsTV01.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 60:
			optionsTV02.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 300:
			optionsTV03.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 600:
			optionsTV04.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 900:
			optionsTV05.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		default:
			break;
		}
		optionsTV01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// device must be non-null here. When this dialog is opened from the doorbell menu,
				// device comes from a cache lookup that can return null.
				device.recordDuration = 30;
				IotcDeviceManager.getInstance().setParamValue(device.uid, device.deviceChannel, 0, (short) 30);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});
		optionsTV02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				device.recordDuration = 60;

				IotcDeviceManager.getInstance().setParamValue(device.uid, device.deviceChannel, 0, (short) 60);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});
		optionsTV03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				device.recordDuration = 300;

				IotcDeviceManager.getInstance().setParamValue(device.uid, device.deviceChannel, 0, (short) 300);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});
		optionsTV04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				device.recordDuration = 600;

				IotcDeviceManager.getInstance().setParamValue(device.uid, device.deviceChannel, 0, (short) 600);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});
		optionsTV05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				device.recordDuration = 900;

				IotcDeviceManager.getInstance().setParamValue(device.uid, device.deviceChannel, 0, (short) 900);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * 时间选择器
	 * 
	 * @param context
	 * @param title
	 * @param listener
	 */
	public void showTimePicker(Context context, String title, final TimeSelectListener listener) {

		// Stored in the dialog field but without callback or a key listener. The back key uses the
		// Dialog's default cancel and no listener method is called.
		this.context = new WeakReference<Context>(context);
		dialog = new Dialog(this.context.get(), R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_dialog_time_piview, null);
		dialog.setCanceledOnTouchOutside(false);
		final DatePiView hoursPV = (DatePiView) layout.findViewById(R.id.hours_pv);
		final DatePiView minPV = (DatePiView) layout.findViewById(R.id.min_pv);
		final DatePiView secPV = (DatePiView) layout.findViewById(R.id.sec_pv);
		// hourValues holds "00" to "23" for hours, and minuteValues holds "00" to "59" for minutes and seconds.
		// Both are zero-padded to two digits.
		List<String> hourValues = new ArrayList<String>();
		List<String> minuteValues = new ArrayList<String>();
		// A single pass builds both lists. The i < 24 guard stops the hour list at "23", while the
		// minute list runs on to "59".
		int i = 0;
		while (i < 60) {
			if (i < 24) {
				String mString = i < 10 ? "0" + i : "" + i;
				hourValues.add(mString);
			}
			String mString = i < 10 ? "0" + i : "" + i;
			minuteValues.add(mString);
			i++;
		}

		hoursPV.setData(hourValues);
		minPV.setData(minuteValues);
		// The seconds wheel reuses the same list object as the minutes wheel. Both start at index
		// 0, which is "00".
		secPV.setData(minuteValues);
		hoursPV.setSelected(0);
		minPV.setSelected(0);
		secPV.setSelected(0);
		TextView cancle = (TextView) layout.findViewById(R.id.change_cancel);
		TextView ok = (TextView) layout.findViewById(R.id.change_ok);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		titleTV.setText("" + title);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each wheel's current integer is weighted by its unit. For 01:02:03 that gives
				// 1*3600 + 3 + 2*60 = 3723 seconds. The largest possible result, 23:59:59, is
				// 86399.
				int date = (hoursPV.getmCurrentSelectedInt()) * 3600;
				date += (secPV.getmCurrentSelectedInt());
				date += (minPV.getmCurrentSelectedInt()) * 60;
				AppLog.logCaller("  选择时间为：showTimePickDialog date:" + date);
				if (listener != null) {
					listener.onTimeSelected(date);
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 间隔时间选择（10秒至3分钟）
	 * 
	 * @param context
	 * @param title
	 * @param listener
	 */
	public void showIntervalPicker(Context context, String title, final TimeSelectListener listener) {

		// Only the minutes wheel stays visible and it carries the labels. Each label in mList is
		// paired by index with a number of seconds in mintList. The hours and seconds wheels are
		// hidden, and so are their unit labels.
		this.context = new WeakReference<Context>(context);
		dialog = new Dialog(this.context.get(), R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_dialog_time_piview, null);
		dialog.setCanceledOnTouchOutside(false);
		final DatePiView hoursPV = (DatePiView) layout.findViewById(R.id.hours_pv);
		final DatePiView minPV = (DatePiView) layout.findViewById(R.id.min_pv);
		final DatePiView secPV = (DatePiView) layout.findViewById(R.id.sec_pv);
		layout.findViewById(R.id.hours_pv_tv).setVisibility(View.GONE);
		layout.findViewById(R.id.min_pv_tv).setVisibility(View.GONE);
		List<Integer> mIntList = new ArrayList<Integer>();
		List<String> mStrList = new ArrayList<String>();
		String[] mList = new String[] { "10s", "15s", "20s", "25s", "30s", "35s", "40s", "45s", "50s", "55s", "1M", "2M", "3M" };
		int[] mintList = new int[] { 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 120, 180 };
		for (int i = 0; i < mList.length; i++) {
			mStrList.add(mList[i]);
		}
		secPV.setVisibility(View.GONE);
		hoursPV.setVisibility(View.GONE);
		hoursPV.setData(mStrList);
		minPV.setData(mStrList);
		secPV.setData(mStrList);
		hoursPV.setSelected(0);
		minPV.setSelected(0);
		secPV.setSelected(0);
		TextView cancle = (TextView) layout.findViewById(R.id.change_cancel);
		TextView ok = (TextView) layout.findViewById(R.id.change_ok);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		titleTV.setText("" + title);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The selected label is matched back to its index by string comparison. For
				// example, "2M" is index 11 and gives 120. If no label matches, sindex stays 0 and
				// the result is 10.
				int sindex = 0;
				for (int i = 0; i < mList.length; i++) {
					if (mList[i].equals(minPV.getmCurrentSelectedString())) {
						sindex = i;
						break;
					}
				}
				int date = mintList[sindex];
				AppLog.logCaller(sindex + "  选择时间为：showTimePickDialog date:" + date);
				if (listener != null) {
					listener.onTimeSelected(date);
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 间隔时间选择（5秒至30分钟）
	 * 
	 * @param context
	 * @param title
	 * @param listener
	 */
	public void showExtendedIntervalPicker(Context context, String title, final TimeSelectListener listener) {

		// Same mechanism as showIntervalPicker, but with 18 pairs running from 5 up to 1800
		// seconds. The two arrays must stay the same length and in the same order.
		this.context = new WeakReference<Context>(context);
		dialog = new Dialog(this.context.get(), R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_dialog_time_piview, null);
		dialog.setCanceledOnTouchOutside(false);
		final DatePiView hoursPV = (DatePiView) layout.findViewById(R.id.hours_pv);
		final DatePiView minPV = (DatePiView) layout.findViewById(R.id.min_pv);
		final DatePiView secPV = (DatePiView) layout.findViewById(R.id.sec_pv);
		layout.findViewById(R.id.hours_pv_tv).setVisibility(View.GONE);
		layout.findViewById(R.id.min_pv_tv).setVisibility(View.GONE);
		List<Integer> mIntList = new ArrayList<Integer>();
		List<String> mStrList = new ArrayList<String>();
		String[] mList = new String[] { "5s", "10s", "15s", "20s", "25s", "30s", "35s", "40s", "45s", "50s", "55s", "1M", "5M", "10M", "15M", "20M", "25M", "30M" };
		int[] mintList = new int[] { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 300, 600, 900, 1200, 1500, 1800 };
		for (int i = 0; i < mList.length; i++) {
			mStrList.add(mList[i]);
		}
		secPV.setVisibility(View.GONE);
		hoursPV.setVisibility(View.GONE);
		hoursPV.setData(mStrList);
		minPV.setData(mStrList);
		secPV.setData(mStrList);
		hoursPV.setSelected(0);
		minPV.setSelected(0);
		secPV.setSelected(0);
		TextView cancle = (TextView) layout.findViewById(R.id.change_cancel);
		TextView ok = (TextView) layout.findViewById(R.id.change_ok);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		titleTV.setText("" + title);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// For example, "15M" is found at index 14 and gives 900. If nothing matches, the
				// first entry's 5 is returned.
				int sindex = 0;
				for (int i = 0; i < mList.length; i++) {
					if (mList[i].equals(minPV.getmCurrentSelectedString())) {
						sindex = i;
						break;
					}
				}
				int date = mintList[sindex];
				AppLog.logCaller(sindex + "  选择时间为：showTimePickDialog date:" + date);
				if (listener != null) {
					listener.onTimeSelected(date);
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	public void showAutoCloseWifiDialog(final Context context, final CameraDevice device, final DialogCallback2 listener) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(layout);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionsTV01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionsTV02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView optionsTV03 = (TextView) layout.findViewById(R.id.options03_tv);

		titleTV.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDongGuanBiWiFi));
		optionsTV01.setText("1" + context.getString(R.string.MyCameraFcammaxmaxproStringMix_FenZhong));
		optionsTV01.setVisibility(View.VISIBLE);
		optionsTV02.setText("2" + context.getString(R.string.MyCameraFcammaxmaxproStringMix_FenZhong));
		optionsTV02.setVisibility(View.VISIBLE);
		optionsTV03.setText("3" + context.getString(R.string.MyCameraFcammaxmaxproStringMix_FenZhong));
		optionsTV03.setVisibility(View.VISIBLE);
		// Integer division picks the highlight. For example, 90 seconds gives 1 and highlights the
		// first option, 59 gives 0 and 240 gives 4, and neither of those highlights anything.
		switch (device.autoCloseWifiSeconds / 60) {
		case 1:
			optionsTV01.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 2:
			optionsTV02.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 3:
			optionsTV03.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		default:
			break;
		}

		optionsTV01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The options send 60, 120 or 180 through setRecordDuration, then dismiss and call
				// onConfirm. autoCloseWifiSeconds is not updated locally.
				IotcDeviceManager.getInstance().setRecordDuration(device.uid, 60);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		optionsTV02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				IotcDeviceManager.getInstance().setRecordDuration(device.uid, 120);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		optionsTV03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				IotcDeviceManager.getInstance().setRecordDuration(device.uid, 180);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		alertDialog.show();
	}

	public void showTimedShotDialog(final Context context, final CameraDevice device, final DialogCallback2 listener) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(layout);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionsTV01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionsTV02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView optionsTV03 = (TextView) layout.findViewById(R.id.options03_tv);

		titleTV.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe));
		optionsTV01.setText(" " + context.getString(R.string.MyCameraFcammaxmaxproStringMix_Kai));
		optionsTV01.setVisibility(View.VISIBLE);
		optionsTV02.setText(" " + context.getString(R.string.MyCameraFcammaxmaxproStringMix_Guan));
		optionsTV02.setVisibility(View.VISIBLE);

		// The first option is highlighted when the value is 1 and the second when it is 0, so the
		// option order is the reverse of the numeric value.
		switch (device.timedShotEnabled) {
		case 0:
			optionsTV02.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 1:
			optionsTV01.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		default:
			break;
		}

		optionsTV01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the on/off flag changes. The device's stored start and end hours and
				// minutes are sent back as they are, and timedShotEnabled is not updated locally.
				IotcDeviceManager.getInstance().setTimedRecord(device.uid, 1, device.shotStartHour, device.shotStartMinute, device.shotEndHour, device.shotEndMinute);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		optionsTV02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				IotcDeviceManager.getInstance().setTimedRecord(device.uid, 0, device.shotStartHour, device.shotStartMinute, device.shotEndHour, device.shotEndMinute);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * 定时拍摄开关
	 * 
	 * @param context
	 * @param device
	 * @param listener
	 */
	public void showTimedShotToggle(final Context context, final CameraDevice device, final DialogCallback2 listener) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(layout);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionsTV01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionsTV02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView optionsTV03 = (TextView) layout.findViewById(R.id.options03_tv);

		titleTV.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe));
		optionsTV01.setText(" " + context.getString(R.string.MyCameraFcammaxmaxproStringMix_Kai));
		optionsTV01.setVisibility(View.VISIBLE);
		optionsTV02.setText(" " + context.getString(R.string.MyCameraFcammaxmaxproStringMix_Guan));
		optionsTV02.setVisibility(View.VISIBLE);

		// Same layout and highlight rule as showTimedShotDialog, but it reads timedShotOn and
		// sends through setTimedShot.
		switch (device.timedShotOn) {
		case 0:
			optionsTV02.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 1:
			optionsTV01.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		default:
			break;
		}

		optionsTV01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The device's current timedShotMode is sent unchanged alongside the new flag.
				// timedShotOn is not updated locally.
				IotcDeviceManager.getInstance().setTimedShot(device.uid, 1, device.timedShotMode);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		optionsTV02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				IotcDeviceManager.getInstance().setTimedShot(device.uid, 0, device.timedShotMode);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		alertDialog.show();
	}

	public void showShotIntervalDialog(Context context, final CameraDevice device, final DialogCallback2 listener) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		alertDialog.setView(layout);
		TextView titleTV = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView optionsTV01 = (TextView) layout.findViewById(R.id.options01_tv);
		TextView optionsTV02 = (TextView) layout.findViewById(R.id.options02_tv);
		TextView optionsTV03 = (TextView) layout.findViewById(R.id.options03_tv);

		titleTV.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoJianGe));
		optionsTV01.setText(" 1S");
		optionsTV01.setVisibility(View.VISIBLE);
		optionsTV02.setText(" 2S");
		optionsTV02.setVisibility(View.VISIBLE);
		optionsTV03.setText(" 3S");
		optionsTV03.setVisibility(View.VISIBLE);
		// Only 1, 2 or 3 produce a highlight. Any other value leaves all three options at the
		// default color.
		switch (device.shotInterval) {
		case 1:
			optionsTV01.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 2:
			optionsTV02.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		case 3:
			optionsTV03.setTextColor(context.getResources().getColor(R.color.blue_light));
			break;
		default:
			break;
		}

		optionsTV01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The field is assigned before the call because the call reads
				// device.shotInterval. Swapping the two lines would send the previous interval.
				device.shotInterval = 1;
				IotcDeviceManager.getInstance().setRecordInterval(device.uid, device.shotChannel, device.shotInterval);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		optionsTV02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				device.shotInterval = 2;
				IotcDeviceManager.getInstance().setRecordInterval(device.uid, device.shotChannel, device.shotInterval);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		optionsTV03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				device.shotInterval = 3;
				IotcDeviceManager.getInstance().setRecordInterval(device.uid, device.shotChannel, device.shotInterval);
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * A callback that delivers a single string result.
	 */
	public interface TextCallback {

		void onTextResult(String text);
	}
}
