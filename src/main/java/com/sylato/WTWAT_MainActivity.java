package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ProfileStore;
import com.dordenex.NVRIPC.R;

import java.io.Serializable;

/**
 * The main screen: the device list as content, the side menu behind it. The tabs and the menu
 * swap the content through switchContent.
 */
public class WTWAT_MainActivity extends BaseSlidingActivity {

    /**
     * Set when the main screen stops; every resumed screen clears it.
     */
    public static boolean inBackground = false;

    private Fragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.wtwlayout_menu_frame);
        setContentView(R.layout.wtwlayout_content_frame);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.wtwsrcimage_shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0.35f);
        getSlidingMenu().setTouchModeAbove(1);
        if (savedInstanceState == null) {
            // The side menu is LeftMenuFragment.
            Fragment menuFragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), "com.sylato.fragment.LeftMenuFragment");
            contentFragment = DeviceListFragment.getInstance();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.menu_frame, menuFragment);
            t.replace(R.id.content_frame, contentFragment);
            t.commit();
        } else {
            contentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * An alarm from the background goes on to the alarm screen; a notification's device uid opens
     * that device; after a restart in cloud mode the account logs in again.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("reStartLogin", false)) {
            startActivity(new Intent().setClassName(this, "com.sylato.WTWAT_SmartLockLoginActivity"));
            finish();
            return;
        }
        Serializable alarmMessage = intent.getSerializableExtra("alarmMessage");
        if (alarmMessage != null) {
            Intent alarm = new Intent().setClassName(this, "com.calmedor.PhoneMessageActivity");
            alarm.putExtra("alarmMessage", alarmMessage);
            startActivity(alarm);
            return;
        }
        String uid = intent.getStringExtra("dev_uid");
        if (uid == null) {
            uid = intent.getStringExtra("dev_uuid");
        }
        if (uid != null) {
            if (DeviceListFragment.cameraList.isEmpty()) {
                DeviceListFragment.loadDevicesFromDatabase();
            }
            DeviceListFragment.getInstance().openDevice(uid);
        }
    }

    public void switchContent(Fragment fragment, String tag) {
        contentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
        getSlidingMenu().showContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on other content returns to the device list; on the device list it leaves the app
        // running in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().showContent();
            } else if (contentFragment != DeviceListFragment.getInstance()) {
                switchContent(DeviceListFragment.getInstance(), "MainCameraFragment");
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }
}
