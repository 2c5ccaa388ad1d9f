/*
 * Calls a remote lock service with JSON over HTTP, either to get a one-time lock password or to
 * reset it. requestOtp and resetPassword each build a JSON body from their arguments and POST it
 * synchronously to BASE_URL plus an endpoint path. A 2xx body goes to the matching parser, which
 * returns Data.Password and stores Data.ExpiredAt, plus Data.RstToken for resets, in static
 * fields. Every failure ends in a null return, with the cause only printed.
 */
package com.sylato.util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LockOtpApi {
    /**
     * Static results of the latest successful parse, shared by all callers, so concurrent requests
     * overwrite each other.
     */
    public static String rstToken;
    public static String expiredAt;
    /** The lock service; the setting lock.url points it elsewhere (runs and tests: the stand-in on 127.0.0.1). */
    static final String BASE_URL = System.getProperty("lock.url", "https://api.lock-service.example:8070");



    /**
     * Blocks the calling thread in execute(), so on Android it must run off the main thread.
     * Returns null on a non-2xx status, an I/O error, or a body without Data.Password.
     */
    public static String requestOtp(int clientId, String clientSecret, int timestamp,String nonstr, String token, String secret, String dateTime, String dateTimeUtc, int expired){
        String url = BASE_URL + "/v2/exlock_otp";
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("ClientId", clientId);
            requestBody.put("Timestamp", timestamp);
            requestBody.put("ClientSecret", clientSecret);
            requestBody.put("Nonstr", nonstr);
            requestBody.put("Token", token);
            requestBody.put("Secret", secret);
            requestBody.put("Datetime", dateTime);
            requestBody.put("DatetimeUtc", dateTimeUtc);
            requestBody.put("Expired", expired);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new client on every call, so no connection pool is shared between requests.
        OkHttpClient client = new OkHttpClient();
        RequestBody body =RequestBody.create(MediaType.parse("application/json"), requestBody.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // try-with-resources closes the response and releases the connection whether or not the
        // body was read.
        try (Response response = client.newCall(request).execute()) {

            if (response.isSuccessful()) {
                // body().string() consumes the whole body, which can't be read a second time.
                return parseOtpResponse(response.body().string());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request as requestOtp, sent to the reset endpoint with one extra field.
     */
    public static String resetPassword(int clientId, String clientSecret, int timestamp,String nonstr, String token, String secret, String dateTime, String dateTimeUtc, int expired){
        String url = BASE_URL + "/v2/exlock_rstpwd";
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("ClientId", clientId);
            requestBody.put("Timestamp", timestamp);
            requestBody.put("ClientSecret", clientSecret);
            requestBody.put("Nonstr", nonstr);
            requestBody.put("Token", token);
            requestBody.put("Secret", secret);
            requestBody.put("Datetime", dateTime);
            requestBody.put("DatetimeUtc", dateTimeUtc);
            requestBody.put("Expired", expired);
            // RstTokenExpired takes the same expired value as Expired.
            requestBody.put("RstTokenExpired", expired);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient();
        RequestBody body =RequestBody.create(MediaType.parse("application/json"), requestBody.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {

            if (response.isSuccessful()) {
                String jsonString = response.body().string();
                String result = parseResetResponse(jsonString);
                // Logs the expiry left by the parser, which keeps its earlier value when parsing
                // failed.
                AppLog.logCaller("mExpiredTime:"+expiredAt);
                return  result;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Expects {"Data":{"Password":…,"ExpiredAt":…}}; a missing key or malformed JSON throws inside
     * the try and yields null.
     */
    public static String parseOtpResponse(String responseBody){
        try {
            JSONObject jsonObject = new JSONObject(responseBody.toString());
            JSONObject Data = jsonObject.getJSONObject("Data");

            String password = Data.getString("Password");
            // Assigned only after Password was read, so a body without Password leaves the
            // previous expiredAt in place.
            expiredAt = Data.getString("ExpiredAt");
            return password;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String parseResetResponse(String jsonString){
        try {
            JSONObject json = new JSONObject(jsonString.toString());
            JSONObject Data = json.getJSONObject("Data");

            String password = Data.getString("Password");
            // rstToken is stored before ExpiredAt is read, so a body with RstToken but no
            // ExpiredAt updates rstToken, keeps the old expiredAt, and still returns null.
            rstToken = Data.getString("RstToken");
            expiredAt = Data.getString("ExpiredAt");
            return password;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
