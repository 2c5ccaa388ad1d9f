package com.sylato;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.c_2;
import com.tutk.IOTC.e_2;
import com.tutk.IOTC.m_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtils;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import java.util.Arrays;
import java.util.Hashtable;

public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.ParamCallback, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {
    private static String cachedDeviceUid;

    private Dialog passwordDialog;
    private CameraDevice deviceInfo;
    private ProgressOverlay2 progressView;
    private TextView titleTextView;
    private SeekBar seekBar;

    private RelativeLayout dateFormatLayout;
    private RelativeLayout timeLayout;
    private TextView statusTextView;
    private TextView statusText;

    /**
     * For frequencyMode, extraValue, channelIndex2, lastOption3 and flipMode, -1 means the current
     * value is not yet known. The setters send nothing until it is.
     */
    private int frequencyMode = -1;
    private int deviceStatus = 1;
    private int extraValue = -1;
    private int channelIndex2 = -1;
    private int lastOption3 = -1;
    private int lastOption6 = -1;
    private int lastChannel = -1;
    private int flipMode = -1;
    private int deviceIndex = 0;

    private boolean isCalibrating;
    private boolean isRecording = false;
    private boolean isAudioEnabled;
    private boolean hasAudio = false;

    private byte[] frameBuffer;
    private ImageView indicatorImageView;
    private ImageView iconImageView;
    private TextView batteryPercentTv;
    private RelativeLayout alarmAreaRl;
    private TextView labelTextView;
    String deviceUid;

    private int coverageValue = 220;
    long lastTimestamp = 0L;

    public class CameraActionCodes{
        public static final int ModeZero = 0;

        public static final int ModeOne = 1;

        public static final int ModeTwo = 2;

        public static final int ModeThree = 3;
        public static final int FOUR = 4;

    }

    private void showQrCode2(String qrContent) {
        try {
            //需要引入core包
            if (qrContent == null||"".equals(qrContent)||qrContent.length()<1) {
                return;
            }
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);

            int m = manager.getDefaultDisplay().getWidth();
            int w = m-200 ;
            int h = w ;

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            // The code is drawn at the screen width minus 200 px so that the 100 px margin added
            // on each side below still fits the screen. For example, a 1080 px wide display gives
            // an 880 x 880 request.
            BitMatrix matrix = writer.encode(qrContent, BarcodeFormat.QR_CODE, w, h, hst);
            // The encoder adds its own quiet zone. The enclosing rectangle (left, top, width,
            // height) marks the set modules, and only that area is copied, so the margin below is
            // the only border.
            int[] tmp = matrix.getEnclosingRectangle();
            int left, top, width, height;
            left = tmp[0];
            top = tmp[1];
            width = tmp[2] + 1;
            height = tmp[3] + 1;

            // The cropped matrix is one module larger than the reported extent in each direction.
            // The copy loops below index it by that enlarged size.
            BitMatrix mymatrix = new BitMatrix(width, height);
            mymatrix.clear();
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (matrix.get(y + left, x + top)) {
                        mymatrix.set(y, x);
                    }
                }
            }

            width = mymatrix.getWidth();
            height = mymatrix.getHeight();

            //创建二维码图像
            int[] pixels = new int[width * height];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (mymatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // A 100 px white border is added on every side. For example, an 800 x 800 crop becomes
            // a 1000 x 1000 bitmap with the code drawn starting at (100, 100).
            width += 200;
            height += 200;
            int[] ints = new int[width * height];

            //设置背景颜色
            Arrays.fill(ints, 0xffffffff);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //设置图片颜色
            bitmap.setPixels(ints, 0, width, 0, 0, width, height);
            //设置区域
            bitmap.setPixels(pixels, 0, width - 200, 100, 100, width - 200, height - 200);

            PhotoSaver saver = new PhotoSaver(bitmap,deviceInfo,this,messageHandler);
            saver.savePhoto();


            // The bitmap is recycled as soon as savePhoto returns, so PhotoSaver must finish with
            // it before then.
            bitmap.recycle();
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * hasAudio flips as soon as the request is sent, without waiting for a reply, and decides
     * whether the next call sends 0 or 1.
     */
    private void toggleStream2() {
        progressView.showLoading();
        if (hasAudio) {
            e_2.B2().K0(deviceUid, 0);
            hasAudio = false;
        } else {
            e_2.B2().K0(deviceUid, 1);
            hasAudio = true;
        }
    }

    /**
     * Unlike the other setters this sends every choice, even one equal to the current mode.
     */
    private void setNotifyMode(int selectedOption) {

        // The loading state is shown again only when the overlay is already visible.
        if (progressView != null&&progressView.isProgressVisible()) {
            progressView.showLoading();
        }

        e_2.B2().u0(deviceInfo.uid,selectedOption);
    }

    private void setSwitchImage(boolean isOn) {
        if (isOn) {
            indicatorImageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        } else {
            indicatorImageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        }

    }

    private void setOption2(int selectedOption) {

        // Nothing is sent while the current value is unknown (-1) or when the choice equals it.
        if (frequencyMode != -1 && frequencyMode != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            e_2.B2().w0(deviceInfo.uid,selectedOption);
        }
    }
    private void refreshTimeText(){
        if (timeLayout != null) {
            // Only timeDisplayFlag == 1 shows the row. The text is refreshed only for model group
            // N, so other models keep whatever text the row already has.
            if(deviceInfo.timeDisplayFlag == 1){
                timeLayout.setVisibility(View.VISIBLE);
                if (statusTextView != null && DeviceModelGroups.isModelGroupN()) {
                    String time = DateUtil2.formatDurationUnits(deviceInfo.timeValue);
                    statusTextView.setText(time);
                }
            }else{
                timeLayout.setVisibility(View.GONE);
            }
        }

    }

    private void setOption1(int selectedOption) {

        // This follows the same rule as setOption2: no request while flipMode is -1 or equal to
        // the choice.
        if (flipMode != -1 && flipMode != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            e_2.B2().I0(deviceInfo.uid,selectedOption);
        }
    }

    private void showNotifyDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose,null);
        dialog.setView(view);

        TextView set_title_tv =  view.findViewById(R.id.setting_title_tv);

        TextView options_one_tv =  view.findViewById(R.id.options01_tv);
        TextView options_two_tv =  view.findViewById(R.id.options02_tv);
        TextView options_three_tv =  view.findViewById(R.id.options03_tv);
        TextView options_four_tv =  view.findViewById(R.id.options04_tv);
        set_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianTongZhi));
        options_one_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin));
        options_one_tv.setVisibility(View.VISIBLE);
        options_two_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongLingSheng));
        options_two_tv.setVisibility(View.VISIBLE);
        options_three_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong));
        options_three_tv.setVisibility(View.VISIBLE);
        options_four_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhenDongHeLingSheng));
        options_four_tv.setVisibility(View.VISIBLE);


        // lastChannel 0 to 3 highlights the matching row. Any other value, including -1,
        // highlights none.
        if(lastChannel == 0){
            options_one_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(lastChannel == 1){
            options_two_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(lastChannel == 2){
            options_three_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(lastChannel == 3){
            options_four_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options_one_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows map to modes in order, 0 through 3.
                setNotifyMode(0);
                dialog.dismiss();

            }
        });
        options_two_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNotifyMode(1);
                dialog.dismiss();

            }
        });
        options_three_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNotifyMode(2);
                dialog.dismiss();

            }
        });
        options_four_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNotifyMode(3);
                dialog.dismiss();

            }
        });

        dialog.show();
    }
    private void setOption3(int selectedOption) {

        if (lastOption3 != -1 && lastOption3 != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            e_2.B2().y0(deviceInfo.uid,selectedOption);
        }
    }
    private void showCalibrateDialog(){

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_calibrate_layout,null);
        dialog.setView(view);
        final boolean isCelsius = deviceInfo.temperatureUnit == 1;
        TextView temperature_tv = (TextView) view.findViewById(R.id.tempture_tv);
        TextView save_tv = (TextView) view.findViewById(R.id.save_tv);
        TextView reset_tv = (TextView) view.findViewById(R.id.reset_tv);
        TextView temperature_optionsOne_tv = (TextView) view.findViewById(R.id.temperature_until_tv);
        ImageView calendarOff_img = (ImageView) view.findViewById(R.id.calendar_off_img);
        ImageView calendarOn_img = (ImageView) view.findViewById(R.id.calendar_on_img);

        // temperatureOffset is held in hundredths of a degree Celsius. The Fahrenheit view
        // multiplies by 1.8 with no +32 because this is an offset, not a temperature. For example,
        // 150 shows as 1.5 ℃ or 2.7 °F.
        if(isCelsius){
            temperature_tv.setText(""+ StringUtils.formatDecimal((float) deviceInfo.temperatureOffset/100));
            temperature_optionsOne_tv.setText("℃");
        }else{
            temperature_tv.setText(""+StringUtils.formatDecimal((float) (float)deviceInfo.temperatureOffset/100*1.8f));
            temperature_optionsOne_tv.setText("°F");
        }
        calendarOff_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustValue(false,temperature_tv);
            }
        });
        calendarOn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustValue(true,temperature_tv);
            }
        });
        // Holding a button repeats the step. The first touch event stores the time. Every later
        // event more than 1 s after it, such as a move while held, calls adjustValue again.
        // ACTION_UP clears the time. Returning false lets the plain click still apply a single
        // step. Both buttons share lastTimestamp.
        calendarOff_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (lastTimestamp == 0) {
                    lastTimestamp = System.currentTimeMillis();
                    return false;
                } else {
                    long nowTimestamp = System.currentTimeMillis();
                    if (nowTimestamp - lastTimestamp > 1000) {
                        adjustValue(false,temperature_tv);
                    }
                    //抬手时清空
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        lastTimestamp = 0;
                    }
                    return false;
                }

            }
        });
        calendarOn_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (lastTimestamp == 0) {
                    lastTimestamp = System.currentTimeMillis();
                    return false;
                } else {
                    long nowTimestamp = System.currentTimeMillis();
                    if (nowTimestamp - lastTimestamp > 1000)
                    {
                        adjustValue(true,temperature_tv);
                    }
                    //抬手时清空
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        lastTimestamp = 0;
                    }
                    return false;
                }

            }
        });
        reset_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCelsius){
                    temperature_tv.setText("0.0");
                }else{
                    temperature_tv.setText("0.0");
                }


                // Reset sends the same two calls as save, with an offset of zero.
                e_2.B2().b5(deviceInfo.uid,0);
                dialog.dismiss();
                e_2.B2().c3(deviceInfo.uid);
            }
        });
        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text must parse as a number. Fahrenheit input is converted back to
                // Celsius before it is scaled.
                double temp_str = Double.parseDouble(temperature_tv.getText().toString().trim());
                if(!isCelsius){
                    temp_str =  StringUtils.fahrenheitToCelsius(temp_str);
                }
                // The cast truncates toward zero, so 1.257 becomes 125 and -1.257 becomes -125.
                int number =(int) (temp_str*100);
                AppLog.logCaller("补偿>>>>>>"+number);

                // Values beyond ±100.00 ℃ (±10000 hundredths) are refused. The field is reset and
                // nothing is sent.
                if(number > 10000|| number < -10000){
                    showShortText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
                    if(isCelsius){
                        temperature_tv.setText("0.0");
                    }else{
                        temperature_tv.setText("0.0");
                    }
                    return;
                }

                e_2.B2().b5(deviceInfo.uid,number);
                dialog.dismiss();
                e_2.B2().c3(deviceInfo.uid);

            }
        });


        dialog.show();
    }
    private void setOption5(int selectedOption) {

        if (extraValue != -1 && extraValue != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            e_2.B2().x0(deviceInfo.uid,selectedOption);
        }
    }
    private void showPhotoCountDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose,null);
        dialog.setView(view);
        TextView set_title_tv =  view.findViewById(R.id.setting_title_tv);
        TextView options_one_tv =  view.findViewById(R.id.options01_tv);
        TextView options_two_tv =  view.findViewById(R.id.options02_tv);
        TextView options_three_tv =  view.findViewById(R.id.options03_tv);
        TextView options_four_tv =  view.findViewById(R.id.options04_tv);
        TextView options_five_tv =  view.findViewById(R.id.options05_tv);
        set_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoZhangShu));
        options_one_tv.setText("1");
        options_one_tv.setVisibility(View.VISIBLE);
        options_two_tv.setText("2");
        options_two_tv.setVisibility(View.VISIBLE);
        options_three_tv.setText("3");
        options_three_tv.setVisibility(View.VISIBLE);
        options_four_tv.setText("4");
        options_four_tv.setVisibility(View.VISIBLE);
        options_five_tv.setText("5");
        options_five_tv.setVisibility(View.VISIBLE);

        // Only a count from 1 to 5 highlights a row. Other values leave all rows plain.
        int photoCount = deviceInfo.photoCount;
        if(photoCount ==1){
            options_one_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }else if(photoCount == 2){
            options_two_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }else if(photoCount == 3){
            options_three_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }else if(photoCount == 4){
            options_four_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }else if(photoCount == 5){
            options_five_tv.setTextColor(getResources().getColor(R.color.skin_text_color));
        }
        options_one_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen count is sent with the current photoCountValue unchanged, followed by
                // Z2. The same pattern repeats for each row.
                e_2.B2().f4(deviceInfo.uid,1,deviceInfo.photoCountValue);
                e_2.B2().Z2(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        options_two_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e_2.B2().f4(deviceInfo.uid,2,deviceInfo.photoCountValue);
                e_2.B2().Z2(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        options_three_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e_2.B2().f4(deviceInfo.uid,3,deviceInfo.photoCountValue);
                e_2.B2().Z2(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        options_four_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e_2.B2().f4(deviceInfo.uid,4,deviceInfo.photoCountValue);
                e_2.B2().Z2(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        options_five_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e_2.B2().f4(deviceInfo.uid,5,deviceInfo.photoCountValue);
                e_2.B2().Z2(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void setRecordMode(int selectedOption) {

        // Unlike the other setters there is no -1 check, so the first choice is always sent,
        // together with the current deviceStatus.
        if (lastOption6 != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            e_2.B2().A0(deviceInfo.uid, selectedOption, deviceStatus);
        }
    }

    private void showChangePasswordDialog2() {
        passwordDialog = new Dialog(this, R.style.Theme_Transparent);
        View view = passwordDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_pwd_manager_change, null);
        passwordDialog.setContentView(view);

        final EditText input_old_et = (EditText) view.findViewById(R.id.old_pwd_et);
        final EditText input_new_et = (EditText) view.findViewById(R.id.new_pwd_et);
        TextView cancelButton = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);


        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty.
                String old = input_old_et.getText().toString().trim();
                String cnew = input_new_et.getText().toString().trim();
                if (old.length() == 0 || cnew.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_YuanShiMiMaHuoXinMMBNWK);
                } else if (old.equals(cnew)) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMiMaBuNengYZ);
                }else{
                    // The device model decides whether the change goes through w4 or x4. The
                    // dialog stays open after OK and closes only through cancel.
                    if(DeviceModelGroups.isTimeZoneSupported(deviceInfo.getDeviceModel())){
                        e_2.B2().w4(deviceInfo.uid, old, cnew);
                    }else{
                        e_2.B2().x4(deviceInfo.uid, old, cnew);
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    private void setDefenseZone(int zone) {
        AppLog.logVerbose("main", "设置 防区 = " + zone);


        if (progressView != null&&progressView.isProgressVisible()) {
            progressView.showLoading();
        }
        byte[] data = null;
        data =   ((c_2.p3) null)
                .a(zone, 0, 0, 0, m_2.g(0));
        e_2.B2().a1(deviceUid,
                8458, data, 16);

    }

    private void setStreamOption(int selectedOption) {

        if (channelIndex2 != -1 && channelIndex2 != selectedOption) {
            if (progressView != null&&progressView.isProgressVisible()) {
                progressView.showLoading();
            }
            // Four bytes from m_2.g(selectedOption) overwrite offsets 52–55 of frameBuffer. The
            // rest of the buffer is resent unchanged. frameBuffer must already be filled and hold
            // at least 64 bytes.
            System.arraycopy(m_2.g(selectedOption),0,frameBuffer, 52,4);
            e_2.B2().E0(deviceInfo.uid,
                    frameBuffer, 64);
        }
    }
}
