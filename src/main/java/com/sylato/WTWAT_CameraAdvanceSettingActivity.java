/*
 * Advanced settings for one camera, received as a serialized device in the launching intent,
 * offering public sharing, sharing with a named friend and removal of existing shares through the
 * web API. Each network action reads the token, secret, user name and password from preferences,
 * builds a new WebApiClient and passes a response handler whose onStart shows the loading overlay
 * and whose success and failure callbacks hide it. A response counts as success only when its text
 * contains "successful". The share button's label follows device.isPublic, which changes only
 * after a successful public-share request. Managing users fetches the share list, shows a
 * multi-choice dialog and cancels each chosen account.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.http.WebApiClient;
import com.sylato.manager.DeviceRegistry;
import com.sylato.util.AppLog;
import com.sylato.util.BoolCallback;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTWAT_CameraAdvanceSettingActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_camera_other_setting);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_GaoJiSheZhi);

		loadingDialog = new ProgressOverlay2(this);
		Intent intent = getIntent();
		// The code below reads device fields without null checks, so the intent must carry a
		// CameraDevice under the key device.
		device = (CameraDevice) intent.getSerializableExtra("device");

		shareToFriendLayout = findViewById(R.id.rlShareToFriend);
		shareToAllButton = (Button) findViewById(R.id.btnShareToAll);
		shareToAllButton.setOnClickListener(this);
		userManageLayout = findViewById(R.id.rlShareUserManage);

		shareToFriendLayout.setOnClickListener(this);
		userManageLayout.setOnClickListener(this);

		// The label names the action now available: cancel when public, make public otherwise.
		if (device.isPublic)
			shareToAllButton
					.setText(R.string.MyCameraFcammaxmaxproStringMix_QuXiaoGongGongSheXiangJ);
		else
			shareToAllButton
					.setText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWeiGongGongSheXJ);

		findViewById(R.id.btnReboot).setOnClickListener(this);

		deviceSettings = DeviceRegistry.findDevice(device);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The share dialog is built lazily and kept, so it exists only if the friend row was
		// tapped.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	/**
	 * Asks the server to make the camera public; on a response containing "successful" it sets
	 * isPublic, switches the button to the cancel label and toasts success, while any other
	 * response or a transport failure leaves the state as it was and toasts failure.
	 */
	protected void enableGlobalShare() {
		String access_token = getHelper().getPrefString("TOKEN");
		String access_secret = getHelper().getPrefString("TOKEN_SECRET");
		String account = getHelper().getPrefString("USER_NAME");
		String password = getHelper().getPrefString("USER_PASSWORD");
		WebApiClient client = new WebApiClient(access_token,
				access_secret);
		client.setPublicShare(account, password, device.uid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, String arg1) {
						loadingDialog.hideLoading();
						AppLog.log("response", arg1);
						// A plain substring test: any body containing "successful" passes, and a
						// null body counts as failure.
						if (arg1 != null && arg1.indexOf("successful") != -1) {
							device.isPublic = true;
							onShareStateChanged(device);
							shareToAllButton
									.setText(R.string.MyCameraFcammaxmaxproStringMix_QuXiaoGongGongSheXiangJ);
							getHelper().showToast(
									R.string.MyCameraFcammaxmaxproStringMix_SheZhiGongGongSheXiangJCG);
						} else {
							getHelper().showToast(
									R.string.MyCameraFcammaxmaxproStringMix_SheZhiGongGongSheXiangJSB);
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1,
							String arg2) {

						loadingDialog.hideLoading();
						getHelper().showToast(
								R.string.MyCameraFcammaxmaxproStringMix_SheZhiGongGongSheXiangJSB);
						arg1.printStackTrace();

					}

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog.showLoading();
					}

				});
	}

	/**
	 * Collects the webaccount string of each entry in shareaccount_list, keeping array order; it
	 * is reached only after shareCount was found nonzero.
	 */
	protected List<String> parseShareAccounts(JSONObject jobj) {
		List<String> accounts = new ArrayList<String>();
		JSONArray accountsJsonArray = jobj.optJSONArray("shareaccount_list");
		for (int i = 0; i < accountsJsonArray.length(); i++) {
			JSONObject obj = accountsJsonArray.optJSONObject(i);
			String account = obj.optString("webaccount");
			accounts.add(account);
		}
		return accounts;
	}

	/**
	 * Counterpart of enableGlobalShare: on success it clears isPublic and restores the make-public
	 * label, with its own success and failure toasts.
	 */
	protected void disableGlobalShare() {
		String access_token = getHelper().getPrefString("TOKEN");
		String access_secret = getHelper().getPrefString("TOKEN_SECRET");
		String account = getHelper().getPrefString("USER_NAME");
		String password = getHelper().getPrefString("USER_PASSWORD");
		WebApiClient client = new WebApiClient(access_token,
				access_secret);
		client.cancelPublicShare(account, password, device.uid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, String arg1) {
						loadingDialog.hideLoading();
						AppLog.log("response", arg1);
						if (arg1 != null && arg1.indexOf("successful") != -1) {
							device.isPublic = false;
							onShareStateChanged(device);
							shareToAllButton
									.setText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWeiGongGongSheXJ);
							getHelper().showToast(
									R.string.MyCameraFcammaxmaxproStringMix_QuXiaoGongGongSheXiangJCG);
						} else {
							getHelper().showToast(
									R.string.MyCameraFcammaxmaxproStringMix_QuXiaoGongGongSheXiangJSB);
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1,
							String arg2) {

						loadingDialog.hideLoading();
						getHelper().showToast(
								R.string.MyCameraFcammaxmaxproStringMix_QuXiaoGongGongSheXiangJSB);
						arg1.printStackTrace();

					}

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog.showLoading();
					}

				});
	}

	/**
	 * Sends one cancelShare request per account through one client, without waiting for earlier
	 * ones to finish; each request shows and hides the same overlay by itself. Responses are only
	 * logged, with no toast or list refresh.
	 */
	protected void cancelShares(List<String> accounts) {
		String access_token = getHelper().getPrefString("TOKEN");
		String access_secret = getHelper().getPrefString("TOKEN_SECRET");
		String account = getHelper().getPrefString("USER_NAME");
		String password = getHelper().getPrefString("USER_PASSWORD");
		WebApiClient client = new WebApiClient(access_token,
				access_secret);


		for (String share_account : accounts) {

			client.cancelShare(account, password, share_account, device.uid,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, String arg1) {
							loadingDialog.hideLoading();
							AppLog.log("response", arg1);
						}

						@Override
						public void onFailure(int arg0, Throwable arg1,
								String arg2) {

							loadingDialog.hideLoading();
							arg1.printStackTrace();

						}

						@Override
						public void onStart() {
							super.onStart();
							loadingDialog.showLoading();
						}

					});
		}

	}

	private Button shareToAllButton;
	private View shareToFriendLayout;
	private View userManageLayout;
	private CameraDevice device;

	private void onShareStateChanged(CameraDevice device) {

	}

	/**
	 * Lists the accounts in a multi-choice dialog with none checked; selected keeps ticked
	 * accounts in the order they were ticked. For accounts [a, b], ticking b then a gives [b, a],
	 * and unticking a leaves [b].
	 */
	protected void showCancelShareDialog(final List<String> accounts) {
		final String items[] = new String[accounts.size()];

		for (int i = 0; i < accounts.size(); i++) {
			String account = accounts.get(i);
			items[i] = account;
		}

		final List<String> selected = new ArrayList<String>();
		new AlertDialog.Builder(this).setTitle(R.string.MyCameraFcammaxmaxproStringMix_QuXiaoGongXiang).setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which,
					boolean isChecked) {
				if(isChecked){
					String account = accounts.get(which);
					selected.add(account);
				} else {
					// remove(Object) drops the first equal string, so with two identical account
					// names the earlier entry goes.
					selected.remove(accounts.get(which));
				}
			}
		})
		.setPositiveButton(R.string.MyCameraFcammaxmaxproStringMix_QueDing, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming with nothing ticked sends no request.
				if(selected.size() == 0)
					return;

				cancelShares(selected);
			}
		}).setNegativeButton(R.string.MyCameraFcammaxmaxproStringMix_QuXiao, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rlShareToFriend) {
			// Built once on first use and reused, so the typed fields keep their text between
			// openings.
			if (shareDialog == null)
				createShareDialog();
			shareDialog.show();
		} else if (id == R.id.btnShareToAll) {
			// Making the camera public needs a confirmation first; cancelling public sharing runs
			// at once.
			if (!device.isPublic) {
				getHelper().showConfirmDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi), getString(R.string.MyCameraFcammaxmaxproStringMix_QueRenSheZhiWeiGongGSXJ),
						new BoolCallback() {
							@Override
							public void onResult(boolean value) {
								if (value)
									enableGlobalShare();
							}
						});
			} else {
				disableGlobalShare();
			}
		} else if (id == R.id.rlShareUserManage) {
			loadShareUsers();
		} else if (id == R.id.btnReboot) {
			rebootCamera();
		}
	}

	/**
	 * Fetches the share list; a shareCount of zero, or a missing one, which optInt reads as 0,
	 * toasts that there are no shares and stops, otherwise the parsed accounts go to the cancel
	 * dialog. A body that is not JSON is only logged.
	 */
	private void loadShareUsers() {
		String access_token = getHelper().getPrefString("TOKEN");
		String access_secret = getHelper().getPrefString("TOKEN_SECRET");
		String account = getHelper().getPrefString("USER_NAME");
		String password = getHelper().getPrefString("USER_PASSWORD");
		WebApiClient client = new WebApiClient(access_token,
				access_secret);
		client.getShareAccounts(account, password, device.uid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, String arg1) {
						loadingDialog.hideLoading();
						AppLog.log("response", arg1);
						try {
							JSONObject jobj = new JSONObject(arg1);
							// The count is checked instead of the array so an empty share list
							// ends here with a message.
							int shareCount = jobj.optInt("shareCount");
							if (shareCount == 0) {
								getHelper().showToast(
										R.string.MyCameraFcammaxmaxproStringMix_GaiSheBeiMeiYouGongXJQTYH);
								return;
							}

							List<String> accounts = parseShareAccounts(jobj);
							showCancelShareDialog(accounts);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1,
							String arg2) {

						loadingDialog.hideLoading();
						arg1.printStackTrace();

					}

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog.showLoading();
					}

				});
	}

	private void rebootCamera() {

	}

	/**
	 * The confirm handler looks up both edit texts inside the inflated view at click time, so it
	 * reads whatever the user typed at that moment.
	 */
	private void createShareDialog() {
		final View shareView = LayoutInflater.from(this).inflate(
				R.layout.wtwlayout_share_to_friend, null);
		if (shareDialog == null) {
			shareDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.MyCameraFcammaxmaxproStringMix_GongXiangJiHaoYou)
					.setView(shareView)
					.setPositiveButton(
							R.string.MyCameraFcammaxmaxproStringMix_QueDing,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									EditText account = (EditText) shareView
											.findViewById(R.id.edtShareFriendAccount);
									EditText message = (EditText) shareView
											.findViewById(R.id.edtShareMessage);

									// Values go through as typed; the emptiness checks happen in
									// shareWithAccount.
									shareWithAccount(account.getText()
											.toString(), message.getText()
											.toString());
								}
							})
					.setNegativeButton(
							R.string.MyCameraFcammaxmaxproStringMix_QuXiao,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
		}

	}
	/**
	 * Reopens the share dialog 100 ms later through a main-thread Handler, so the user can correct
	 * input after the dialog has closed from the button press.
	 */
	private void showDialogDelayed(){
		Handler handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				shareDialog.show();
			}
		};
		handler.postDelayed(r, 100);
	}
	/**
	 * Checks input before any request: an empty account, then an empty message, each toasts a
	 * prompt and reopens the dialog, so an empty account is reported first. Only with both filled
	 * does shareToFriend get the user's credentials, the camera uid, the friend account and the
	 * message.
	 */
	private void shareWithAccount(String account, String message) {
		if (TextUtils.isEmpty(account)) {
			getHelper().showToast(
					R.string.MyCameraFcammaxmaxproStringMix_QingShuRuHaoYouZhangH);
			showDialogDelayed();
			return;
		}
		if (TextUtils.isEmpty(message)) {
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoXiNeiR);
			showDialogDelayed();
			return;
		}

		String access_token = getHelper().getPrefString("TOKEN");
		String access_secret = getHelper().getPrefString("TOKEN_SECRET");
		String userName = getHelper().getPrefString("USER_NAME");
		String userPsw = getHelper().getPrefString("USER_PASSWORD");

		WebApiClient client = new WebApiClient(access_token,
				access_secret);
		client.shareToFriend(userName, userPsw, device.uid, account,
				message, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, String arg1) {
						loadingDialog.hideLoading();
						AppLog.log("response", arg1);
						// Success and failure each toast only; the dialog's fields keep their text
						// for the next share.
						if (arg1 != null && arg1.indexOf("successful") != -1) {
							getHelper().showToast(
									R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiGongXiangChengG);

						} else {
							getHelper().showToast(
									R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiGongXiangShiB);
						}
					}

					@Override
					public void onFailure(int arg0, Throwable arg1,
							String arg2) {

						loadingDialog.hideLoading();
						getHelper().showToast(
								R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiGongXiangShiB);
						arg1.printStackTrace();

					}

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog.showLoading();
					}

				});
	}

	private final int stateIdle = 0;
	private final int stateBusy = 1;
	private final int stateDone = 2;

	private int state = stateIdle;

	private AlertDialog shareDialog;
	private ProgressOverlay2 loadingDialog;
	private DeviceCamera deviceSettings;

	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle pData = msg.getData();
			byte byteBuffer[] = pData.getByteArray("data");

			super.handleMessage(msg);
		}
	};

}
