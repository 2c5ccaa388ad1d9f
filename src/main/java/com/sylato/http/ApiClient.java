package com.sylato.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the account web API: sign-in, registration with an image code, token refresh and the
 * account's cloud keys. Every call posts form fields and answers JSON with a "state" flag.
 */
public class ApiClient extends AsyncHttpClient {
	/** The setting that points the cloud clients at another server, e.g. http://127.0.0.1:8080. */
	public static final String CLOUD_URL_PROPERTY = "cloud.url";
	private static final String DEFAULT_URL = "https://primary.example";
	private static final String PATH = "/webapi/";

	private String token;
	private String tokenSecret;
	/** async-http holds a handler weakly once its request ends; the client keeps each so no reply is lost. */
	private final List<ResponseHandlerInterface> handlers = new ArrayList<ResponseHandlerInterface>();

	public ApiClient() {
		setTimeout(20 * 1000);
	}

	public ApiClient(String token, String tokenSecret) {
		this();
		setToken(token, tokenSecret);
	}

	/** The server root, from the setting when it is given. */
	public static String getServerUrl() {
		return System.getProperty(CLOUD_URL_PROPERTY, DEFAULT_URL);
	}

	public static String getUrl(String action) {
		return getServerUrl() + PATH + action;
	}

	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		handlers.add(responseHandler);
		return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
	}

	public void setToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	protected RequestParams signedParams() {
		RequestParams params = new RequestParams();
		if (token != null) {
			params.put("token", token);
		}
		if (tokenSecret != null) {
			params.put("token_secret", tokenSecret);
		}
		return params;
	}

	public void login(String username, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = signedParams();
		params.put("username", username);
		params.put("password", password);
		post(getUrl("login"), params, handler);
	}

	public void queryCloudInfo(String username, AsyncHttpResponseHandler handler) {
		RequestParams params = signedParams();
		params.put("username", username);
		post(getUrl("query_account_cloudinfo"), params, handler);
	}

	/** Answers the image url of a new code and the authid that register sends with it. */
	public void requestValidCode(AsyncHttpResponseHandler handler) {
		get(getUrl("validcode"), handler);
	}

	/** Answers a token pair for the user name that is about to register. */
	public void requestToken(String username, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		post(getUrl("request_token"), params, handler);
	}

	public void register(String username, String password, String validCode, String authId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = signedParams();
		params.put("username", username);
		params.put("password", password);
		params.put("validcode", validCode);
		params.put("authid", authId);
		post(getUrl("register"), params, handler);
	}

	public void refreshToken(String username, AsyncHttpResponseHandler handler) {
		RequestParams params = signedParams();
		params.put("username", username);
		post(getUrl("refresh_token"), params, handler);
	}
}
