/*
 * Shows a fixed product picture under a titled header with a back arrow. onCreate must set the
 * layout before initViews runs, because initViews looks up every view by id in that layout.
 */
package com.sylato;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_KeeperPlusProductionActivity extends BaseActivity{

	private ImageView img;
	private ImageView backBtn;
    public void initViews() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.MyCameraFcammaxmaxproStringMix_ChanPin);//产品Production
        backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both the arrow and the wider left_ll area around it close the screen, so a tap that
        // misses the small icon still goes back.
        findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img = (ImageView) findViewById(R.id.production_img);
        // The image is decoded into a bitmap from the application's resources rather than the
        // activity's own, then set directly on the view.
        img.setImageBitmap(BitmapFactory.decodeResource(WTWAT_UbiaApplication.getApplicationInstance().getResources(),R.drawable.wtwsrcimage_keeperplus_production));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_production);
        initViews();
	}
}
