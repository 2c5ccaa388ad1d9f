/*
 * Shows short messages and SD-card dialogs for camera devices. The toast methods reuse one static
 * Toast, built on first use from the application context, so a new message replaces the text and
 * duration of the current one instead of queueing behind it; the many show names near the end only
 * forward to them. showSdCardInfoDialog builds a full-screen PopupWindow, stores it so
 * dismissPopup can close it, and from the device's sdCardStatus either offers to format the card
 * or shows a notice. Formatting goes through one of two managers, chosen by the device's
 * tutkEnabled flag.
 */
package com.sylato.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.dordenex.NVRIPC.R;

public class MessageUtil {
	/**
	 * Shared by every toast method and read and written without a lock.
	 */
	private static Toast currentToast;
	private MessageUtil() {
		// Throwing also stops construction through reflection.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void dismissPopup(){
		// Closes only the most recent popup from showSdCardInfoDialog, and only while it is
		// showing.
		if(popupWindow !=null && popupWindow.isShowing())popupWindow.dismiss();
	}

	/**
	 * The dialog is built on the application context, not the context argument; the cancel
	 * listener is empty because a button press closes the dialog by itself.
	 */
	private static void showFormatConfirmDialog(final Context context, final CameraDevice device) {
		new AlertDialog.Builder(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext())
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// tutkEnabled devices are formatted with the connection token along with
						// the uid; others by uid alone.
						if (device.tutkEnabled) {
							CameraSessionManager.getInstance().formatStorage(device.uid,device.getConnectionToken());
						} else {
							IotcDeviceManager.getInstance().formatStorage(device.uid);
						}
					}
				}).setNegativeButton(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * 以Toast形式显示消息
	 * @param context
	 * @param resId
	 * @param duration 1表示long，0表示short
	 */
	public static void showToast(Context context, int resId, int duration) {
		// The duration goes to Toast as given; Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1.
		if(currentToast == null) {
			currentToast = Toast.makeText(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
					resId, duration);
		} else {
			// Later calls give the same Toast new text and duration before show, so a visible
			// toast changes in place.
			currentToast.setText(resId);
			currentToast.setDuration(duration);
		}
		currentToast.show();
	}

	/**
	 * 以Toast形式显示消息
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, CharSequence text, int duration) {
		// Same reuse as the resource-id overload, with text instead of a string resource.
		if(currentToast == null) {
			currentToast = Toast.makeText(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
					text, duration);
		} else {
			currentToast.setText(text);
			currentToast.setDuration(duration);
		}
		currentToast.show();
	}

	/**
	 * 以Toast形式长时显示消息
	 * @param context
	 * @param resId
	 */
	public static void showLongToast(Context context, int resId) {
		// Leaves the shared toast set to LENGTH_LONG; the short variants set their own duration
		// back each time.
		if(currentToast == null) {
			currentToast = Toast.makeText(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
					resId, Toast.LENGTH_LONG);
		} else {
			currentToast.setText(resId);
			currentToast.setDuration(Toast.LENGTH_LONG);
		}
		currentToast.show();
	}

	/**
	 * 以Toast形式长时显示消息
	 * @param context
	 * @param text
	 */
	public static void showLongToast(Context context, CharSequence text) {
		if(currentToast == null) {
			currentToast = Toast.makeText(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
					text, Toast.LENGTH_LONG);
		} else {
			currentToast.setText(text);
			currentToast.setDuration(Toast.LENGTH_LONG);
		}
		currentToast.show();
	}

	/**
	 * 以Toast形式短时显示消息
	 * @param context
	 * @param resId
	 */

	public static void showShortToast(Context context, int resId) {
		if(currentToast == null) {
			currentToast = Toast.makeText(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
					resId, Toast.LENGTH_SHORT);
		} else {
			currentToast.setText(resId);
			currentToast.setDuration(Toast.LENGTH_SHORT);
		}
		currentToast.show();
	}

	/**
	 * 以Toast形式短时显示消息
	 * @param context
	 * @param text
	 */

	public static void showShortToast(Context context, CharSequence text) {
		if(currentToast == null) {
			currentToast = Toast.makeText(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
					text, Toast.LENGTH_SHORT);
		} else {
			currentToast.setText(text);
			currentToast.setDuration(Toast.LENGTH_SHORT);
		}
		currentToast.show();
	}

	/**
	 * Holds the last popup built; each call to showSdCardInfoDialog replaces it, even when that
	 * popup is never shown.
	 */
	private static PopupWindow popupWindow;
	public static void showSdCardInfoDialog(final Context context, final View show, final CameraDevice device) {
		// Without an anchor view the popup cannot be placed, so nothing is built.
		if (show == null) {
			AppLog.logErrorAt("", "  showSDCardInfoDialog  show==null");
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext());
		View layout = inflater.inflate(R.layout.wtwlayout_dialog_device_del_sd, null);
		// Full-screen and focusable; tapping the view with id tran_iv, cancel or the single sign
		// button only dismisses it.
		final PopupWindow popup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				true);
		popupWindow = popup;

		final TextView title = (TextView) layout.findViewById(R.id.text_title);
		final TextView content = (TextView) layout.findViewById(R.id.comfirm_del_device_content);
		final TextView contentSecond = (TextView) layout.findViewById(R.id.comfirm_del_device_content2);
		final TextView contentThird = (TextView) layout.findViewById(R.id.comfirm_del_device_content3);
		final TextView contentFourth = (TextView) layout.findViewById(R.id.comfirm_del_device_content4);
		final TextView btnSign = (TextView) layout.findViewById(R.id.sd_comfirm);
		final ImageView imageView = (ImageView) layout.findViewById(R.id.separator);
		final TextView btnCancelButton = (TextView) layout.findViewById(R.id.comfirm_del_device_cancel);
		final TextView btnConfirm = (TextView) layout.findViewById(R.id.comfirm_del_device_comfirm);
		final View btnShadow = layout.findViewById(R.id.tran_iv);
		btnShadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		btnCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A format already in progress, per the static flag in DeviceListFragment, blocks
				// a second request with a toast and leaves the popup open.
				if(DeviceListFragment.isFormatting){
					showShortToast(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(), R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
					return;
				}

				if (device.tutkEnabled) {
					CameraSessionManager.getInstance().formatStorage(device.uid,device.getConnectionToken());
				} else {
					IotcDeviceManager.getInstance().formatStorage(device.uid);
				}
				// Dismisses right after the format request is issued, without waiting for any
				// result.
				popup.dismiss();
			}
		});
		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first outside touch only installs a second interceptor, which dismisses the
				// popup on later outside touches; returning false leaves the normal touch handling
				// in place.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.setTouchInterceptor(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								popup.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		popupWindow.setBackgroundDrawable(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getResources()
				.getDrawable(R.drawable.wtwsrcimage_tran));
		// Status -1 shows the layout's format prompt with cancel and confirm; 0 turns the title
		// and text into a notice and keeps only the single dismiss button; any other value,
		// positive ones included, builds the popup without showing it.
		int sdCardStatus = device.sdCardStatus;
		if (sdCardStatus <= 0) {
			if (sdCardStatus == -1) {
				contentThird.setVisibility(View.VISIBLE);
				contentFourth.setVisibility(View.VISIBLE);
				btnCancelButton.setVisibility(View.VISIBLE);
				btnConfirm.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				btnSign.setVisibility(View.GONE);
				popupWindow.showAtLocation(show, Gravity.CENTER, 0, 0);
			} else if (sdCardStatus == 0) {
				// These strings come from the context argument, unlike the rest of the class,
				// which uses the application context.
				title.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi));
				content.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSDK));
				contentSecond.setVisibility(View.GONE);
				contentThird.setVisibility(View.GONE);
				contentFourth.setVisibility(View.GONE);
				btnCancelButton.setVisibility(View.GONE);
				btnConfirm.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				btnSign.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(show, Gravity.CENTER, 0, 0);
			}
		}
	}

	/* The same toasts under the names the screens call them by. */

	public static void showShortToastRes(Context context, int resId) { showShortToast(context, resId); }
	public static void showShortToastById(Context context, int resId) { showShortToast(context, resId); }
	/**
	 * These three take a resource id and always use the short duration.
	 */
	public static void showToastRes(Context context, int resId) { showShortToast(context, resId); }
	public static void showMessageRes(Context context, int resId) { showShortToast(context, resId); }
	public static void showMessageById(Context context, int resId) { showShortToast(context, resId); }
	public static void showShortToastText(Context context, CharSequence text) { showShortToast(context, text); }
	public static void showShortTextToast(Context context, CharSequence text) { showShortToast(context, text); }
	public static void showToastText(Context context, CharSequence text) { showShortToast(context, text); }
	public static void showTextToast(Context context, CharSequence text) { showShortToast(context, text); }
	public static void showText(Context context, CharSequence text) { showShortToast(context, text); }
	public static void showNotice(Context context, CharSequence text) { showShortToast(context, text); }
	public static void showMessage(Context context, CharSequence text) { showShortToast(context, text); }
	/**
	 * The only two long forwards; every other one-argument forward here is short.
	 */
	public static void showLongToastRes(Context context, int resId) { showLongToast(context, resId); }
	public static void showLongToastText(Context context, CharSequence text) { showLongToast(context, text); }
	/**
	 * Only these four take a duration, and they pass it to showToast unchanged.
	 */
	public static void showResToast(Context context, int resId, int duration) { showToast(context, resId, duration); }
	public static void showToastText(Context context, CharSequence text, int duration) { showToast(context, text, duration); }
	public static void showTextToast(Context context, CharSequence text, int duration) { showToast(context, text, duration); }
	public static void showMessage(Context context, CharSequence text, int duration) { showToast(context, text, duration); }
}
