/*
 * Runs the launch screen: onCreate sets up a full-screen splash window, picks the skip image by
 * language, raises the cloud-sync flag and hands control to goHomePage. goHomePage either opens
 * the main screen directly or starts an automatic login. In that login, it parses the saved
 * account, registers this activity as CloudApi's check and login listener, and arms a 5000 ms
 * timeout on the shared handler. onCheckResult and onLoginResult then finish the flow, and
 * goToLogin is the fallback for every failure path. applySplashLayout chooses branding per version
 * code, either preparing a scrolling background that the handler animates or showing a static
 * image with a delayed goHomePage.
 */
package com.sylato;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylato.base.AppConstants;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import callback.CheckListener;
import callback.LoginListener;

public class WTWAT_SplashActivity extends BaseActivity implements CheckListener, LoginListener{
    /**
     * The value 101 is also removed literally by SkipClickListener, so the two must change
     * together.
     */
    private final int scrollMessage = 101;
    /**
     * Posted by goHomePage as the auto-login timeout; handling it sends the user to the login
     * page.
     */
    private final int loginMessage = 102;
    /**
     * Pixels the background can scroll horizontally: bitmap width minus screen width, computed in
     * scaleBackgroundImage.
     */
    private int scrollRange = 0;
    private int scrollOffset = 0;
	private int screenWidth = 0;
    private int screenHeight = 0;
    private int imageWidth = 0;
    /**
     * One third of scrollRange; each animation tick advances scrollOffset by scrollStep / 80 using
     * integer division.
     */
    private int scrollStep = 0;
    private ImageView bgImage;

    private ImageView noAnimBgImage;
    private ImageView logoImage;
    private ImageView skipImage;
    /**
     * Filled from the saved account in goHomePage and read later by onCheckResult when the cloud
     * check succeeds.
     */
    private String userName, password;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation is locked only in the main process; the hasLandscapeSplash branch of
        // applySplashLayout relies on this when it picks its image.
        if (WTWAT_UbiaApplication.isMainProcess) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wtwlayout_splash);


        bgImage = (ImageView) this.findViewById(R.id.start_page_bg_img);
        noAnimBgImage = (ImageView) this.findViewById(R.id.start_page_noanim_bg_img);
        logoImage = (ImageView) this.findViewById(R.id.text_logo);
        skipImage = (ImageView) findViewById(R.id.skip_img);

        WTWAT_UbiaApplication.getApplicationInstance();
        // The layout's own skip image is kept for Chinese; any other language gets the English
        // selector.
        if(!WTWAT_UbiaApplication.isChineseLanguage()){
            skipImage.setImageResource(R.drawable.wtwsrcimage_selector_loading_skip_en);
        }

        // Set before any navigation, so screens opened from goHomePage already see the flag.
        WTWAT_UbiaApplication.isCloudSyncing = true;

        // Both branches call goHomePage, so onCreate navigates straight away whatever
        // versionSuffix holds.
        if(WTWAT_UbiaApplication.versionSuffix.equals("46"))
            goHomePage();
        else
            goHomePage();
    }

    /**
     * Starts from the animated layout and checks the version code against the branches in order.
     * The codes 30/31, 14, 15, 16, 27 and 53 are tested before
     * DeviceModelGroups.usesStaticSplash(), so they win over it. Codes 20, 23, 56, 29, 13, 32, 57
     * and 58 are reached only when that check is false. A code matching no branch keeps the
     * default layout and schedules nothing. Any exception is printed and swallowed, leaving
     * whatever views were set so far.
     */
    private void applySplashLayout() {
        logoImage.setVisibility(View.VISIBLE);
        bgImage.setVisibility(View.VISIBLE);
        skipImage.setVisibility(View.VISIBLE);
        noAnimBgImage.setVisibility(View.GONE);

        try {
            final String pageCode = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();
            // The animated branches (30/31, 14, 16, 27) size bgImage from the same drawable they
            // display and post no delayed navigation. Leaving then relies on the handler's
            // scrollMessage cycle or on the skip click.
            if ("30".equals(pageCode) || "31".equals(pageCode)) {
                scaleBackgroundImage(R.drawable.wtwsrcimage_star_page_bg);
                bgImage.setImageResource(R.drawable.wtwsrcimage_star_page_bg);
                logoImage.setImageResource(R.drawable.wtwsrcimage_home_loading_logo_02);
            } else if ("14".equals(pageCode)) {
                scaleBackgroundImage(R.drawable.wtwsrcimage_star_page_bg);
                bgImage.setImageResource(R.drawable.wtwsrcimage_star_page_bg);
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
            } else if ("15".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_yes_loading_1080);
                // This Handler is separate from the field handler, so removeCallbacksAndMessages
                // in goToLogin or onLoginResult does not cancel this 1000 ms call to goHomePage.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("16".equals(pageCode)) {
                scaleBackgroundImage(R.drawable.wtwsrcimage_loading_1080);
                logoImage.setImageResource(R.drawable.wtwsrcimage_loading_logo_brasalix);
                bgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
            } else if ("27".equals(pageCode)) {
                scaleBackgroundImage(R.drawable.wtwsrcimage_loading_1080);
                logoImage.setImageResource(R.drawable.wtwsrcimage_manshijie_loading_logo_03);
                bgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
            } else if ("53".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                // Code 53 hides the logo, then shows it again with the welcome image over the
                // static background. Navigation waits 1500 + 600 = 2100 ms.
                logoImage.setImageResource(R.drawable.wtwsrcimage_guide_connect_welcome);
                logoImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1500 + 600);
            } else if (DeviceModelGroups.usesStaticSplash()) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                // Within the static-splash group, only 45 also shows a logo; 28, 43, 47, 48 and
                // every other code get the same full-screen image.
                if ("28".equals(pageCode)) {
                    noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                } else if ("43".equals(pageCode)) {
                    noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                } else if ("47".equals(pageCode)) {
                    noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                } else if ("48".equals(pageCode)) {
                    noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                } else if ("45".equals(pageCode)) {
                    logoImage.setImageResource(R.drawable.wtwsrcimage_home_loading_logo_02);
                    logoImage.setVisibility(View.VISIBLE);
                    noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                }  else {
                    noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("20".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_ineye_logo);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_ineye_loading_1080);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("23".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080_haich);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("56".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("29".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setVisibility(View.VISIBLE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080_pa);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("13".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("32".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("57".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if ("58".equals(pageCode)) {
                logoImage.setImageResource(R.drawable.wtwsrcimage_icon_144);
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                noAnimBgImage.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1000);
            } else if (DeviceModelGroups.hasLandscapeSplash()) {
                logoImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                skipImage.setVisibility(View.GONE);
                // The portrait image is used only outside the main process when the current
                // orientation is not landscape. In the main process onCreate locked landscape, so
                // the landscape image is chosen.
                if (!WTWAT_UbiaApplication.isMainProcess && 
                		this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080);
                } else {
                	noAnimBgImage.setImageResource(R.drawable.wtwsrcimage_loading_1080_landscape);
                }
                noAnimBgImage.setVisibility(View.VISIBLE);
                // A 1 ms delay just pushes goHomePage to a later pass of the main looper, after
                // the image is set.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        goHomePage();
                    }
                }, 1);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Decides where the splash leads. For example, a saved value "u" + SEP + "p" + SEP + "TRUE"
     * (SEP being AppConstants.SAVED_ACCOUNT) splits into three fields. That sets userName "u" and
     * password "p", and the third field starts the cloud check. Any missing or different flag, an
     * empty saved account, or no auto-login support goes to the login page instead.
     */
    final void goHomePage() {
        // Without an initialized SDK no login is attempted; the main screen opens and the splash
        // finishes.
        if (WTWAT_UbiaApplication.isSdkInitialized) {
            if (DeviceModelGroups.supportsAutoLogin()){
                //跳过登陆页面
                String accountdatas  = ProfileStore.getInstance().getString(AppConstants.SAVED_ACCOUNT);
                if (!StringUtils.isEmpty(accountdatas)){
                    // The timeout is armed before parsing, so if neither callback leads anywhere
                    // within 5000 ms, loginMessage opens the login page. goToLogin clears it on
                    // the other paths.
                    handler.sendEmptyMessageDelayed(loginMessage,5000);
                    // The same constant serves as storage key and separator; String.split treats
                    // it as a regular expression. At least two fields are expected here.
                    String[] datas = accountdatas.split(AppConstants.SAVED_ACCOUNT);
                    userName = datas[0];
                    password = datas[1];
                    if (datas.length >= 3){
                        // The comparison is case-sensitive: only the exact text "TRUE" starts the
                        // automatic check.
                        if ("TRUE".equals(datas[2])){
                            // Both listeners are registered before checkAttentionStatus, so its
                            // answer can reach onCheckResult.
                            CloudApi.getInstance().setCheckListener(this);
                            CloudApi.getInstance().setLoginListener(this);
                            CloudApi.getInstance().checkAttentionStatus();
                        }else{
                            goToLogin();
                        }
                    }else{
                        goToLogin();
                    }

                }else{
                    goToLogin();
                }
            }else{
                goToLogin();
            }

        }
        else {
            startActivity(new Intent(WTWAT_SplashActivity.this, WTWAT_MainActivity.class));
            finish();
        }
    }

    /**
     * Widens bgImage to the bitmap's width so it can scroll, and derives scrollRange and
     * scrollStep. For example, an image 1920 px wide on a 1080 px screen gives range 840 and step
     * 280.
     */
    private void scaleBackgroundImage(int resourceId) {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // decodeResource scales the bitmap to screen density by default, so its width is in the
        // same device pixels as screenWidth.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
        imageWidth = bitmap.getWidth();


        ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
        layoutParams.width = imageWidth;
        bgImage.setLayoutParams(layoutParams);

        // If the image is narrower than the screen, the range is negative. The first scroll tick
        // then fails its bound check and calls goHomePage at once.
        scrollRange = imageWidth - screenWidth;
        scrollStep = scrollRange / 3;

    }

    /**
     * Built with the no-argument constructor at field initialization, so it runs on the main
     * looper. It is shared by the scroll animation, the login timeout and SkipClickListener.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case scrollMessage:
                    // With step 280 each tick adds 280 / 80 = 3 px. Reaching range 840 takes 280
                    // ticks of 15 ms, about 4.2 s.
                    scrollOffset += scrollStep / 80;
                    if (scrollOffset < scrollRange) {
                        bgImage.scrollTo(scrollOffset, 0);
                        handler.sendEmptyMessageDelayed(scrollMessage, 15);
                    } else {
                        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
                        // Once the offset passes the range, navigation starts and any queued
                        // scroll tick is dropped so the animation stops.
                        goHomePage();
                        handler.removeMessages(scrollMessage);
                    }
                    break;
                case loginMessage:
                    goToLogin();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The check listener is cleared and every pending handler message is removed before leaving.
     * This stops the 5000 ms timeout or a late check result from opening the login page a second
     * time. The login listener is cleared too, so a late login result cannot open the main screen
     * from here as well.
     */
    public void goToLogin(){
        CloudApi.getInstance().setCheckListener(null);
        CloudApi.getInstance().setLoginListener(null);
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(WTWAT_SplashActivity.this, WTWAT_SmartLockLoginActivity.class));
        finish();
    }

    @Override
    public void onLoginResult(boolean isBunding) {
        handler.removeCallbacksAndMessages(null);
        CloudApi.getInstance().setCheckListener(null);
        if (isBunding){
            MessageUtil.showToast(WTWAT_SplashActivity.this,
                    getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuChengGong),Toast.LENGTH_SHORT);
            startActivity(new Intent(WTWAT_SplashActivity.this, WTWAT_MainActivity.class));
            finish();
        }else{
            goToLogin();
        }
    }

    @Override
    public void onCheckResult(boolean isLogin) {
        if (isLogin){
            if (StringUtils.isEmpty(password)
                    || StringUtils.isEmpty(userName)){
            }else{
                CloudApi.getInstance().resetPassword(userName,password);
            }

        }else{
            goToLogin();
        }
    }
}
