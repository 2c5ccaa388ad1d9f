/*
 * Shows the installed version name and lets the user toggle a persisted auto-check flag and run an
 * update check. The check runs on an UpdateCheckThread that downloads a JSON version record, and
 * parseVersionInfo compares its versionCode with the installed one. Results reach the main thread
 * only as empty message codes on handler: 1 fetch failed, 2 already current, 3 bad data, 4 newer
 * version. After code 4, the check row opens the update dialog from the stored fields instead of
 * fetching again.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.util.ProfileStore;
import com.dordenex.NVRIPC.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/*
*
* 应用更新
*
* */

@SuppressLint("HandlerLeak")
public class WTWAT_AppUpdateManangerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate on the main thread, so handleMessage runs there; the worker thread posts
     * only message codes to it and never touches views.
     */
    Handler handler;
    private ImageView autoCheckImg;
    /**
     * Persisted under IS_AUTO_CHECK_UPDATE; onCreate reads it with a default of false when nothing
     * is stored.
     */
    private boolean autoCheckUpdate;
    private ImageView backImg;
    private TextView titleTv;
    private TextView currentVersionTv;

    private String currentVersionName;
    private String versionIntroduce;
    private String latestVersionName;
    private int latestVersionCode;
    /**
     * Set only by message code 4 and never reset, so once a newer version is found every later
     * click on the check row reopens the dialog without a new fetch.
     */
    private boolean hasNewVersion = false;

    /**
     * Writes the flag and redraws the switch, so the stored value and the image match.
     */
    private void saveAutoCheckUpdate() {
        ProfileStore.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE", autoCheckUpdate);
        updateSwitchImage(autoCheckImg, autoCheckUpdate);
    }

    /**
     * Needs currentVersionName already looked up, since the version text view is filled from it
     * here; onCreate calls this after that lookup.
     */
    private void initViews() {
        {
            autoCheckImg = findViewById(R.id.auto_checkUpdate_img);
            autoCheckImg.setOnClickListener(this);
        }


        {
            backImg = findViewById(R.id.back);
            backImg.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
            backImg.setVisibility(View.VISIBLE);
            titleTv = findViewById(R.id.title);
            titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_JianChaGengXin));
            currentVersionTv = findViewById(R.id.currentversion_tv);
            currentVersionTv.setText(currentVersionName);
        }

        findViewById(R.id.check_update_rl).setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);

    }

    /**
     * 解析版本信息 JSON（versionName、versionIntroduce、versionCode）
     */

    private void parseVersionInfo(String s) {

        // Runs on the worker thread. A record with versionCode 12 against an installed 10 posts 4,
        // while 10 or lower against 10 posts 2. A missing key, a wrong type, text that is not a
        // JSON object or a failed package lookup posts 3.
        try {
            JSONObject versionInfo = new JSONObject(s);
            latestVersionName = versionInfo.getString("versionName");
            versionIntroduce = versionInfo.getString("versionIntroduce");
            latestVersionCode = versionInfo.getInt("versionCode");
            int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.i("eee", currentVersionCode+"===currentVersionCode==="+latestVersionCode);
            if (latestVersionCode > currentVersionCode) {
                handler.sendEmptyMessage(4);
            } else {
                handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
    }

    private void updateSwitchImage(ImageView iv, boolean state) {
        if (state) {
            iv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        } else {
            iv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        }
    }

    private void onUpdateInfoReceived(String result) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;

            case R.id.auto_checkUpdate_img:
                // The in-memory flag is flipped first, so saveAutoCheckUpdate stores and shows the
                // new value.
                autoCheckUpdate = !autoCheckUpdate;
                saveAutoCheckUpdate();
                updateSwitchImage(autoCheckImg, autoCheckUpdate);
                break;
            case R.id.check_update_rl:
                if (hasNewVersion){
                    showUpdateDialog();
                }else {
                    // Each such click starts a separate check thread; its result arrives later
                    // through handler.
                    UpdateCheckThread updateCheckThread = new UpdateCheckThread();
                    updateCheckThread.start();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_app_update);
        String currentVersion = getPackageName();
        try {
            currentVersionName = getPackageManager().getPackageInfo(currentVersion, 0).versionName;
            Log.i("kk", currentVersionName + "==currentVersion==" + currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Read before initViews and updateSwitchImage, so the switch first shows the stored state.
        autoCheckUpdate = ProfileStore.getInstance().getBoolean("IS_AUTO_CHECK_UPDATE", false);
        initViews();
        updateSwitchImage(autoCheckImg, autoCheckUpdate);

        // Assigned after initViews, but a check thread starts only from a click, which cannot come
        // before onCreate returns, so the thread finds handler set.
        handler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    //获取版本信息失败
                    case 1:
                        Toast.makeText(WTWAT_AppUpdateManangerActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShengJiXinXiSB),Toast.LENGTH_SHORT).show();
                        break;
                    //当前已是最新版本
                    case 2:
                        Toast.makeText(WTWAT_AppUpdateManangerActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB),Toast.LENGTH_SHORT).show();
                        break;
                    //数据异常
                    case 3:
                        Toast.makeText(WTWAT_AppUpdateManangerActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChang),Toast.LENGTH_SHORT).show();
                        break;
                    //发现新版本
                    case 4:

                        hasNewVersion = true;
                        // A screen the user has already left gets no dialog.
                        if (!isFinishing()) {
                            showUpdateDialog();
                        }
                        break;
                }
            }
        };

    }

    /**
     * Fills the dialog from the latestVersionName and versionIntroduce stored by parseVersionInfo,
     * and renders versionIntroduce as HTML. Both buttons only dismiss it.
     */
    private void showUpdateDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(WTWAT_AppUpdateManangerActivity.this).create();
        View updateInfo = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_update_info, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(updateInfo);

        TextView updateDescribe = updateInfo.findViewById(R.id.update_describe_tv);
        TextView updateVersionName = updateInfo.findViewById(R.id.update_version_name_tv);
        TextView cancelTv = updateInfo.findViewById(R.id.name_change_cancel);
        TextView confirmTv = updateInfo.findViewById(R.id.name_change_ok);
        updateVersionName.setText(latestVersionName);
        updateDescribe.setText(Html.fromHtml(versionIntroduce));
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the version record off the main thread, because Android does not allow network
     * access from the main thread.
     */
    class UpdateCheckThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {

                URL backUrl = new URL(WTWAT_UbiaApplication.UPDATE_LIST_URL_BACKUP);
                URL url = null;
                // Chinese-language devices use the primary URL and all others use the backup. The
                // backup URL is built in both cases, so a malformed backup URL fails the check
                // either way.
                if (WTWAT_UbiaApplication.isChineseLanguage()){
                    url = new URL(WTWAT_UbiaApplication.UPDATE_LIST_URL_PRIMARY);
                }else {
                    url = backUrl;
                }
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream is = urlConnection.getInputStream();
                // Decodes the response as gb2312 and joins lines with no separator, so line breaks
                // in the record are lost before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "gb2312"));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                parseVersionInfo(sb.toString());
            } catch (Exception e) {
                // Any failure to build the URL, connect or read posts code 1; parse failures are
                // caught inside parseVersionInfo and post 3.
                handler.sendEmptyMessage(1);
            }
        }
    }
}
