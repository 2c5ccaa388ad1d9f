/*
 * Keeps the signed-in user's credentials and tokens in memory and mirrors them in ProfileStore.
 * Each setter updates its field and writes the matching key. The getters for user name, nickname,
 * password, token and token secret reload from the store whenever the field is empty, so those
 * values survive a new instance. clear and logout remove stored keys and null the cached fields.
 */
package com.sylato.bean;

import android.text.TextUtils;

import com.sylato.manager.DeviceManager;
import com.sylato.util.CloudApi;
import com.sylato.util.ProfileStore;

public class UserSession {

    private String oauthToken;
    private String oauthTokenSecret;

    private String consumerSecret;
    private String consumerKey;
    private String userName;
    private String nickname;
    private String password;
    private String token;
    private String tokenSecret;
    private boolean checked;

    public UserSession() {

    }

    /**
     * The OAuth and consumer getters return only the field and never read ProfileStore. A new
     * instance therefore returns null for them until they are set, even though their setters
     * stored them.
     */
    public String getOauthToken()
    {
        return oauthToken;
    }


    public String getOauthTokenSecret()
    {
        return oauthTokenSecret;
    }

    public String getConsumerSecret()
    {
        return consumerSecret;
    }

    public String getConsumerKey()
    {
        return consumerKey;
    }

    public String getUserName() {
        // An empty string counts as missing, just like null, so the store is queried on every call
        // until it returns a non-empty value.
        if(TextUtils.isEmpty(userName))
        {
            userName = ProfileStore.getInstance().getString("USER_NAME");
        }
        return userName;
    }

    public String getNickname() {
        if(TextUtils.isEmpty(nickname))
        {
            nickname = ProfileStore.getInstance().getString("USER_NICKNAME");
        }
        return nickname;
    }

    public String getPassword() {
        if(TextUtils.isEmpty(password))
        {
            password = ProfileStore.getInstance().getString("USER_PASSWORD");
        }
        return password;
    }

    public String getToken() {
        if(TextUtils.isEmpty(token))
        {
            token = ProfileStore.getInstance().getString("TOKEN");
        }
        return token;
    }

    public String getTokenSecret() {
        if(TextUtils.isEmpty(tokenSecret))
        {
            tokenSecret = ProfileStore.getInstance().getString("TOKEN_SECRET");
        }
        return tokenSecret;
    }

    public boolean isLoggedIn() {
        String username = getUserName();
        // Login depends only on a non-empty user name, whether cached or loaded from the store.
        return username != null && !TextUtils.isEmpty(username);
    }

    /**
     * Returns only the field. The stored IS_CHECKED value is never read back, so a new instance
     * starts at false.
     */
    public boolean isChecked()
    {
        return checked;
    }

    /**
     * Ends the cloud session and clears the stored login.
     */
    public void logout() {
        CloudApi.getInstance().logout();
        clear();
    }

    public void clear() {
        // USER_PASSWORD is not among the removed keys, so after this clears the field, getPassword
        // reloads it from the store.
        ProfileStore.getInstance().remove("USER_NAME");
        ProfileStore.getInstance().remove("USER_NICKNAME");
        ProfileStore.getInstance().remove("TOKEN");
        ProfileStore.getInstance().remove("TOKEN_SECRET");
        ProfileStore.getInstance().remove("TOKEN_TIME");
        // Resets DeviceManager as part of clearing the account.
        DeviceManager.getInstance().reset();
        userName = null;
        nickname = null;
        password = null;
        token = null;
        tokenSecret = null;
    }

    public void setOauthToken(String oauthToken)
    {
        this.oauthToken = oauthToken;
        ProfileStore.getInstance().putString("OAUTH_TOKEN",oauthToken);
    }

    public void setOauthTokenSecret(String oauthTokenSecret)
    {
        // This setter writes the store before the field, unlike the others, but the end result is
        // the same.
        ProfileStore.getInstance().putString("OAUTH_TOKEN_SECRET",oauthTokenSecret);
        this.oauthTokenSecret = oauthTokenSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
        ProfileStore.getInstance().putString("CONSUMER_SECRET",consumerSecret);
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
        ProfileStore.getInstance().putString("OAUTH_CONSUMER_KEY",consumerKey);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        ProfileStore.getInstance().putBoolean("IS_CHECKED",checked);
    }

    public void setUserName(String userName) {
        this.userName = userName;
        ProfileStore.getInstance().putString("USER_NAME",userName);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        ProfileStore.getInstance().putString("USER_NICKNAME",nickname);
    }

    public void setPassword(String password) {
        this.password = password;
        ProfileStore.getInstance().putString("USER_PASSWORD",password);
    }

    public void setToken(String token) {
        this.token = token;
        ProfileStore.getInstance().putString("TOKEN",token);
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
        ProfileStore.getInstance().putString("TOKEN_SECRET",tokenSecret);
    }

}
