/*
 * Collects an email-style username, a password, its confirmation and a verification code, and
 * registers the account over HTTP. On start and on each tap of the code image, the server is asked
 * for a code image URL and an authid, and the image is fetched while a progress bar stands in for
 * it. The register button runs local checks, requests a token for the username, installs that
 * token on the shared ApiClient and then sends the registration with the stored authid. A rejected
 * registration reloads the code and clears the code field, while success closes the activity.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sylato.base.BaseActivity;
import com.sylato.http.ApiClient;
import com.sylato.util.AppLog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WTWAT_RegsiterActivity extends BaseActivity implements
		View.OnClickListener {

	/************图片******************/
	private ImageView validCodeImage;

	/**
	 * Shown in place of the code image while the code or its image is loading.
	 */
	private ProgressBar validCodeProgress;

	private ImageLoader imageLoader;

	/**
	 * Caches code images in memory only.
	 */
	private DisplayImageOptions displayOptions;

	private EditText usernameEdit;

	private EditText passwordEdit;

	private EditText repasswordEdit;

	private EditText validCodeEdit;

	/**
	 * Pairs the displayed code with the registration request; set on each code reply, and empty
	 * when the reply has no authid.
	 */
	protected String authId;

	private ProgressOverlay2 loadingDialog;

	/**
	 * Shared client that registerAccount gives the token to before it registers.
	 */
	private ApiClient apiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_regisiter);
 
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_ZhuCe);
		Button regButton = (Button) findViewById(R.id.regButton);
		regButton.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.build();
		validCodeImage = (ImageView) findViewById(R.id.imgValidCode);
		validCodeImage.setOnClickListener(this);
		validCodeProgress = (ProgressBar) findViewById(R.id.imgProgressBar);
		
		usernameEdit = (EditText) findViewById(R.id.reg_username);
		passwordEdit = (EditText) findViewById(R.id.reg_password);
		repasswordEdit = (EditText) findViewById(R.id.reg_repassword);
		validCodeEdit = (EditText) findViewById(R.id.edtValidCode);

		loadingDialog = new ProgressOverlay2(this);

		apiClient = new ApiClient();

		loadValidCode();
	}

	/**
	 * Each failure of the code request or the image load, and a completed image load, puts the
	 * image back and hides the progress bar, so the image can be tapped again to retry.
	 */
	private void loadValidCode() {
		validCodeProgress.setVisibility(View.VISIBLE);
		validCodeImage.setVisibility(View.GONE);

	    
		apiClient.requestValidCode(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				String url = response.optString("url");
			    
				// Replaced on every code reply, so registration sends the authid from the last
				// reply received.
				authId = response.optString("authid");

				AppLog.logWithCaller("url", url);

				imageLoader.displayImage(url, validCodeImage, displayOptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								validCodeProgress.setVisibility(View.GONE);
								validCodeImage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								validCodeProgress.setVisibility(View.GONE);
								validCodeImage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}

						});

			}

			@Override
			public void onFailure(Throwable error, String content) {
				validCodeProgress.setVisibility(View.GONE);
				validCodeImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable error, JSONObject response) {
				validCodeProgress.setVisibility(View.GONE);
				validCodeImage.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Checks run in order and stop at the first failure with its toast: username present, at most
	 * 20 characters and email-shaped; password 6 to 24 characters; confirmation present and equal;
	 * code not empty. They test the raw text, while the requests send trimmed text.
	 */
	private boolean validateInput() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String rePassword = repasswordEdit.getText().toString();
		String validCode = validCodeEdit.getText().toString();

		if (username == null || username.equals("")) {
			getHelper().showToast(
					R.string.MyCameraFcammaxmaxproStringMix_ZhangHuBuKeWeiKong);
			return false;
		}

		if (username.length() > 20) {
			getHelper()
					.showToast(R.string.MyCameraFcammaxmaxproStringMix_ZhangHuZhangDuGuoZhang1_20W);
			return false;
		}

		if (!isValidEmail(username)) {
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_ZhangHuGeShiCuoWu);
			return false;
		}

		if (password == null || password.equals("")) {
			getHelper().showToast(
					R.string.MyCameraFcammaxmaxproStringMix_MiMaBuKeWeiKong);
			return false;
		}

		if (password.length() < 6 || password.length() > 24) {
			getHelper()
					.showToast(R.string.MyCameraFcammaxmaxproStringMix_MiMaZhangDuCuoWu6_24W);
			return false;
		}

		if (rePassword == null || rePassword.equals("")) {
			getHelper()
					.showToast(R.string.MyCameraFcammaxmaxproStringMix_QueRenMiMaBuKeWK);
			return false;
		}

		if (!password.equals(rePassword)) {
			getHelper()
					.showToast(R.string.MyCameraFcammaxmaxproStringMix_QueRenMiMaYuMiMBF);
			return false;
		}

		if (validCode == null || validCode.length() <= 0) {
			getHelper()
					.showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYanZhengMa);
			return false;
		}

		return true;
	}

	/**
	 * Uses its own ApiClient only for the token request. The loading overlay appears in onStart
	 * and stays until a failure here or registerAccount's reply hides it.
	 */
	private void requestRegisterToken() {
		ApiClient apiClient = new ApiClient();
		apiClient.requestToken(usernameEdit.getText()
				.toString().trim(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Only a 200 continues to registration. Any other success code ends the flow
				// here with a failure message.
				if (statusCode == 200) {
					// Missing fields become empty strings through optString and are passed on
					// unchecked.
					String token = response.optString("Token");
					String tokenSecret = response
							.optString("Token_secret");
					registerAccount(token, tokenSecret);
				} else {
					loadingDialog.hideLoading();
					getHelper()
							.showToast(R.string.MyCameraFcammaxmaxproStringMix_ZhuCeShiBai);
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject response) {
				error.printStackTrace();
				loadingDialog.hideLoading();
				getHelper()
						.showToast(R.string.MyCameraFcammaxmaxproStringMix_ZhuCeShiBai);
			}

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.showLoading();
			}
		});
	}

	private void attemptRegister() {
		if (!validateInput())
			return;

		requestRegisterToken();
	}

	private static final String EMAIL_PATTERN = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
																			
	private boolean isValidEmail(String email) { 
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);

		Matcher m = pattern.matcher(email);
		return m.matches();
	}

	/**
	 * Called only after a 200 token reply. The token is set on the shared client first so that the
	 * register call carries it.
	 */
	protected void registerAccount(String token, String tokenSecret) {
	 
		apiClient.setToken(token, tokenSecret);

		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String validCode = validCodeEdit.getText().toString().trim();

		apiClient.register(username, password, validCode,
				authId, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Throwable error, JSONObject response) {
						super.onFailure(statusCode, error, response);
						loadingDialog.hideLoading();
						// A failure reloads the code image so that the next attempt uses a new
						// code.
						loadValidCode();
						getHelper()
						.showToast(R.string.MyCameraFcammaxmaxproStringMix_ZhuCeShiBai);
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						loadingDialog.hideLoading();

						AppLog.logWithCaller("url", "return:" + response.toString());
						
						{
							String body = response.toString();
							if (body != null) {
								// Success needs state true and reason 112 together. Any other
								// body, including state true with a different reason, counts as
								// failure: the code is reloaded and the code field cleared.
								if (response.optBoolean("state") && response.optInt("reason") == 112) {
									getHelper().showToast(
											R.string.MyCameraFcammaxmaxproStringMix_ZhuCeChengGong);
									finish();
								} else {
									String result = getResources().getString(
											R.string.MyCameraFcammaxmaxproStringMix_ZhuCeShiBai);
									getHelper().showToastText(result);
									loadValidCode();
									AppLog.logWithCaller("url",
											"return:" + body);
									validCodeEdit.setText("");
								}
							}
						}
					}
				});
	}

	/**
	 * Tapping the code image loads a fresh code and authid.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regButton:
			attemptRegister();
			break;
		case R.id.imgValidCode:
			loadValidCode();
			break;
		}
	}
}
