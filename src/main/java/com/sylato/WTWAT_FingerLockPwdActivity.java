/*
 * Screen for generating a finger-lock password. It reads the device and lock info from the
 * launching intent and wires up its views. Two clicks start generation: one immediately builds a
 * live password for the current time, the other opens a time-range popup. The popup reports its
 * chosen range back through mHandler as message 255, which starts a timed generation. Each
 * generation runs a PasswordTask on a new thread that writes password and then updates these
 * package-private views through PasswordUiUpdater.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.FingerLockInfo;
import com.sylato.widget.ScreeningTimePopup;
import com.dordenex.NVRIPC.R;

public class WTWAT_FingerLockPwdActivity  extends BaseActivity implements View.OnClickListener{

    CameraDevice deviceInfo;
    FingerLockInfo fingerLockBean;

    /**
     * These fields are package-private so PasswordUiUpdater can change their visibility and text
     * directly.
     */
    TextView livePwdTv,fingerLockTimeTv,bornLivePwdTv,time_tv2,token_tv,token_tv2;
    EditText time_tv;
    String password = "";

    private TextView title;
    private RelativeLayout root_rel;
    private TextView camera_reset_next,born_Timeliness_pwd;

    private ScreeningTimePopup mScreeningStartTimePopup;



    /**
     * The handler is given to the popup, so the selected range arrives here as a message rather
     * than a callback.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 255:{//设置定时时间

                    mScreeningStartTimePopup.dismissPopup(mScreeningStartTimePopup);

                        // The bundle carries startTime and endTime in milliseconds. PasswordTask
                        // divides them by 1000 and turns their difference into hours.
                        Bundle bundle = msg.getData();
                        long startTime = bundle.getLong("startTime");
                        long endTime = bundle.getLong("endTime");
                        startPasswordTask(false,startTime,endTime);

                }
                break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_finger_lock_born_pwd);
        // Both extras come from the launching intent. fingerLockBean must be present, because
        // PasswordTask reads its password.
        deviceInfo = (CameraDevice) getIntent().getSerializableExtra("deviceInfo");
        fingerLockBean = (FingerLockInfo) getIntent().getSerializableExtra("mFingerLockBean");
        initViews();

    }

    /**
     * isPwd becomes the task's liveMode. Every call starts a fresh thread, so repeated taps run
     * tasks side by side, and each one overwrites password when it finishes.
     */
    public void startPasswordTask(boolean isPwd, long startTime, long endTime) {
        final String expirationTime = time_tv.getText().toString().trim();

        // 启动异步任务
        Thread passwordTask = new Thread(new PasswordTask(this,startTime,endTime,isPwd));
        passwordTask.start();
    }


    public void initViews() {
        ImageView back = (ImageView) findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShengChengMiMa));
        back.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        root_rel = (RelativeLayout) findViewById(R.id.root_rel);
        back.setVisibility(View.VISIBLE);
        View left_ll = findViewById(R.id.left_ll);
        left_ll.setOnClickListener(this);

        fingerLockTimeTv = (TextView) findViewById(R.id.finger_lock_time_tv);//密码过期时间

        bornLivePwdTv =  (TextView) findViewById(R.id.born_live_pwd_tv);//生成本次的密码文字
        token_tv =  (TextView) findViewById(R.id.token_tv);
        token_tv2 =  (TextView) findViewById(R.id.token_tv2);
        livePwdTv =  (TextView) findViewById(R.id.live_pwd_tv);//密码
        camera_reset_next = (TextView) findViewById(R.id.camera_reset_next);
        camera_reset_next.setOnClickListener(this);
        born_Timeliness_pwd = (TextView) findViewById(R.id.born_Timeliness_pwd);
        born_Timeliness_pwd.setOnClickListener(this);
        time_tv2 = (TextView) findViewById(R.id.time_tv2);
        time_tv = (EditText) findViewById(R.id.time_tv);
        // The time views start hidden. PasswordUiUpdater later keeps them hidden in both modes.
        time_tv.setVisibility(View.GONE);
        time_tv2.setVisibility(View.GONE);
    }

    public void showPopup(){
        //初始化时间选择器
        mScreeningStartTimePopup = new ScreeningTimePopup(this, title, mHandler,-1L,-1L);
        mScreeningStartTimePopup.hideSdCardRow();
        mScreeningStartTimePopup.showAsDropDown(title);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.camera_reset_next) {
            // Passing -1 for both times makes PasswordTask use the current time with its 24-hour
            // default.
            startPasswordTask(true,-1,-1);
        } else if (id == R.id.born_Timeliness_pwd) {
            showPopup();
        }
    }



}
