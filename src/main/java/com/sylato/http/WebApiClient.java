package com.sylato.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Client of the camera sharing web API. Each call signs in with the account and password and
 * answers text that holds "successful" when the server did it.
 */
public class WebApiClient extends ApiClient {

	public WebApiClient(String token, String tokenSecret) {
		super(token, tokenSecret);
	}

	private RequestParams accountParams(String account, String password, String uid) {
		RequestParams params = signedParams();
		params.put("username", account);
		params.put("password", password);
		params.put("uid", uid);
		return params;
	}

	public void setPublicShare(String account, String password, String uid, AsyncHttpResponseHandler handler) {
		post(getUrl("set_public_share"), accountParams(account, password, uid), handler);
	}

	public void cancelPublicShare(String account, String password, String uid, AsyncHttpResponseHandler handler) {
		post(getUrl("cancel_public_share"), accountParams(account, password, uid), handler);
	}

	public void cancelShare(String account, String password, String shareAccount, String uid,
			AsyncHttpResponseHandler handler) {
		RequestParams params = accountParams(account, password, uid);
		params.put("shareaccount", shareAccount);
		post(getUrl("cancel_share"), params, handler);
	}

	/** Answers {"shareCount": n, "shareaccount_list": [{"webaccount": ...}]}. */
	public void getShareAccounts(String account, String password, String uid, AsyncHttpResponseHandler handler) {
		post(getUrl("get_share_accounts"), accountParams(account, password, uid), handler);
	}

	public void shareToFriend(String account, String password, String uid, String friendAccount, String message,
			AsyncHttpResponseHandler handler) {
		RequestParams params = accountParams(account, password, uid);
		params.put("shareaccount", friendAccount);
		params.put("message", message);
		post(getUrl("share_to_friend"), params, handler);
	}
}
