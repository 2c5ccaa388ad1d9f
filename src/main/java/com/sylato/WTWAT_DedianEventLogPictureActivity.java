/*
 * Shows the picture of one event record full screen in a zoomable PhotoView, titled with the
 * device nickname from the launching intent. onCreate reads the record and the name and shows a
 * loading dialog. initViews then starts a Glide bitmap load whose callbacks dismiss that dialog.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import uk.co.senab.photoview.PhotoView;

public class WTWAT_DedianEventLogPictureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the mDoorBellLog extra; initViews dereferences it, so the launching intent must
     * carry it.
     */
    private AlarmRecord doorBellLog;
    private String deviceNickName;
    LoadingDialog progressDialog = null;
    private LoadingDialog loadingDialog;
    private PhotoView photoView;

    public void initViews(){
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.drawable.wtwsrcimage_did_live_back);
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(deviceNickName);

        ImageView pictureView = (ImageView) findViewById(R.id.right_image2);
        photoView = (PhotoView)findViewById(R.id.door_bell_img);
        pictureView.setImageResource(R.drawable.wtwsrcimage_alum_btn_delete_press);

        // extraInfo is used as the image source. The loading dialog is dismissed once a
        // bitmap arrives or the load fails.
        Glide.with(this).asBitmap().load(doorBellLog.extraInfo).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                loadingDialog.dismiss();
                photoView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                loadingDialog.dismiss();
            }
        });
        pictureView.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_door_bell_picture);

        doorBellLog = (AlarmRecord)getIntent().getSerializableExtra("mDoorBellLog");
        deviceNickName = getIntent().getStringExtra("deviceNickName");

        // Created and shown before initViews starts the Glide load, because both Glide callbacks
        // dismiss this dialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setBackVisible(false);

        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        }
    }

}
