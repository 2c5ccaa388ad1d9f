/*
 * Help guide screen that pages full-screen images in a ViewPager, with a row of indicator dots.
 * The static SessionState.IS_READY is read on entry and then cleared, and it picks one of three
 * setups. These are a two-page help set, a guide-selection layout whose pager stays hidden until
 * one of two choices is tapped, or a fixed three-page guide with Chinese or English images.
 * pageViews and pageDots must stay the same length, because onPageSelected walks pageViews and
 * indexes pageDots; every rebuild of pageViews is followed by initDots.
 */
package com.velbevo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.state.SessionState;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用帮助引导类
 *
 */
public class WTWAT_IneyeGuideActitity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private ViewPager              viewPager;
	private ViewListPagerAdapter   pagerAdapter;
	private List<View>             pageViews;
	/**
	 * One dot per page, filled from dotIds in page order by initDots.
	 */
	private ImageView[]            pageDots;
	private Button                 actionButton;
	private TextView               titleView;
	private ImageView              backButton;
	private ImageView              selectGuideIv;
	private ImageView              selectGuide1Iv;
	private ImageView              selectGuide2Iv;
	LinearLayout selectGuideLayout;
	/**
	 * Caps the page count at nine, since initDots indexes this array by page number; for example,
	 * the seven-page second guide uses iv1 to iv7.
	 */
	private int[]                  dotIds = { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6,R.id.iv7,R.id.iv8,R.id.iv9};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_ineyeguide_activity);
		// initViewPager runs first because initDots sizes its array from the pageViews that
		// initViewPager builds.
		initViewPager();
		initTitleBar();
		initDots();
		// IS_READY is cleared only after the views are built, so this visit uses the value set
		// before launch and later visits start from false.
		SessionState.IS_READY = false;
	}

	/**
	 * 初始化分页滑动指示点
	 */
	private void initDots() {
		pageDots = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			pageDots[i] = (ImageView) findViewById(dotIds[i]);
			// Dots are made visible one by one, so with an empty page list no dot is made visible.
			pageDots[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		backButton = (ImageView)findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		// Version suffix 13 leaves the title as the layout sets it; 30, 31 and any other suffix
		// show the BangZhu string.
		if("13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix()))
		{

		}
		else if("30".equals(WTWAT_UbiaApplication.versionSuffix) || "31".equals(WTWAT_UbiaApplication.versionSuffix))
		{
			titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
		}
		else
		{
			titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BangZhu));
		}
		
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		// IS_READY overrides the title. The guide-selection model instead shows the three
		// selection images and their layout, wires the two choices to onClick and hides the ll
		// container.
		if(SessionState.IS_READY) {
			titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_BangWoChaZhaoErWeiM));
		}else if(DeviceModelGroups.isGuideSelectionModel()){
			selectGuideIv = (ImageView) findViewById(R.id.select_guide_iv);
			selectGuide1Iv = (ImageView) findViewById(R.id.select_guide1_iv);
			selectGuide2Iv = (ImageView) findViewById(R.id.select_guide2_iv);
			selectGuideIv.setVisibility(View.VISIBLE);
			selectGuide1Iv.setVisibility(View.VISIBLE);
			selectGuide2Iv.setVisibility(View.VISIBLE);
			selectGuideLayout = (LinearLayout) findViewById(R.id.select_guide_ll);
			selectGuideLayout.setVisibility(View.VISIBLE);
			selectGuide1Iv.setOnClickListener(this);
			selectGuide2Iv.setOnClickListener(this);
			((LinearLayout) findViewById(R.id.ll)).setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Two pages, both inflated from the same single-image layout.
		if(SessionState.IS_READY) {
			pageViews = new ArrayList<View>();

			int[] src = new int[]{R.drawable.wtwsrcimage_helpme1,R.drawable.wtwsrcimage_helpme2};
			for(int i=0;i<2;i++)
			{
				View view = inflater.inflate(R.layout.wtwlayout_ineyeguide_one, null);
				pageViews.add(view);
				ImageView iv1 = (ImageView) view.findViewById(R.id.ineye_guide_one_iv);
				if (WTWAT_UbiaApplication.isChineseLanguage()) {
					iv1.setImageResource(src[i]);
				} else {
					iv1.setImageResource(src[i]);
				}
			}
			pagerAdapter = new ViewListPagerAdapter(pageViews, this);
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(pagerAdapter);
			initDots();
		}else if(DeviceModelGroups.isGuideSelectionModel()){
			pageViews = new ArrayList<View>();
			pagerAdapter = new ViewListPagerAdapter(pageViews, this);
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setVisibility(View.GONE);
		}else {
			pageViews = new ArrayList<View>();

			View view1 = inflater.inflate(R.layout.wtwlayout_ineyeguide_one, null);
			View view2 = inflater.inflate(R.layout.wtwlayout_ineyeguide_two, null);
			View view3 = inflater.inflate(R.layout.wtwlayout_ineyeguide_three, null);

			pageViews.add(view1);
			pageViews.add(view2);
			pageViews.add(view3);
			ImageView iv1 = ((ImageView) view1.findViewById(R.id.ineye_guide_one_iv));
			ImageView iv2 = ((ImageView) view2.findViewById(R.id.ineye_guide_two_iv));
			ImageView iv3 = ((ImageView) view3.findViewById(R.id.ineye_guide_three_iv));
			pagerAdapter = new ViewListPagerAdapter(pageViews, this);
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(pagerAdapter);

			// Images follow the app language: the Chinese picture set or the en set.
			if (WTWAT_UbiaApplication.isChineseLanguage()) {
				iv1.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_picture_01);
				iv2.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_picture_02);
				iv3.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_picture_03);
			} else {
				iv1.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_picture_en_01);
				iv2.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_picture_en_02);
				iv3.setImageResource(R.drawable.wtwsrcimage_home_demonstration_point_picture_en_03);
			}
		}
		// Registered once; onClick later swaps adapters on the same pager found by id, so this
		// listener keeps driving the dots.
		viewPager.setOnPageChangeListener(this);
	}	

	@Override
	public void onPageScrollStateChanged(int pos) {
	}

	@Override
	public void onPageScrolled(int position, float percent, int value) {
	}

	@Override
	public void onPageSelected(int position) {
		// Marks the selected page's dot with page_02 and every other dot with page_01; for
		// example, position 1 of three lights only the second dot.
		for (int i = 0; i < pageViews.size(); i++) {
			if (position == i) {
				pageDots[i].setImageResource(R.drawable.wtwsrcimage_home_icon_page_02);
			} else {
				pageDots[i].setImageResource(R.drawable.wtwsrcimage_home_icon_page_01);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The title bar's left area closes the screen.
		if(id == R.id.left_ll){
			finish();
		}else if(id == R.id.select_guide1_iv){
			((LinearLayout) findViewById(R.id.ll)).setVisibility(View.VISIBLE);
			// Choosing the first guide hides the selection views, reveals ll and builds pages from
			// pictures 02 to 04.
			selectGuideIv.setVisibility(View.GONE);
			selectGuide1Iv.setVisibility(View.GONE);
			selectGuide2Iv.setVisibility(View.GONE);
			selectGuideLayout.setVisibility(View.GONE);
			LayoutInflater inflater = LayoutInflater.from(this);

			// A fresh list replaces the old one; initDots below resizes the dots to match.
			pageViews = new ArrayList<View>();

			int[] src = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_picture_02,
					R.drawable.wtwsrcimage_home_demonstration_point_picture_03,
					R.drawable.wtwsrcimage_home_demonstration_point_picture_04,
					};
			for(int i=0;i<src.length;i++)
			{
				View pageView = inflater.inflate(R.layout.wtwlayout_ineyeguide_one, null);
				pageViews.add(pageView);
				ImageView iv1 = (ImageView) pageView.findViewById(R.id.ineye_guide_one_iv);
				if (WTWAT_UbiaApplication.isChineseLanguage()) {
					iv1.setImageResource(src[i]);
				} else {
					iv1.setImageResource(src[i]);
				}
			}
			// The hidden pager is shown with the three new pages.
			pagerAdapter = new ViewListPagerAdapter(pageViews, this);
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setVisibility(View.VISIBLE);
			initDots();
		}else if(id == R.id.select_guide2_iv){
			((LinearLayout) findViewById(R.id.ll)).setVisibility(View.VISIBLE);
			// The second choice follows the same steps with pictures 05 to 11, which is seven
			// pages, within the nine dot ids.
			selectGuideIv.setVisibility(View.GONE);
			selectGuide1Iv.setVisibility(View.GONE);
			selectGuide2Iv.setVisibility(View.GONE);
			selectGuideLayout.setVisibility(View.GONE);
			LayoutInflater inflater = LayoutInflater.from(this);

			pageViews = new ArrayList<View>();

			int[] src = new int[]{R.drawable.wtwsrcimage_home_demonstration_point_picture_05,
					R.drawable.wtwsrcimage_home_demonstration_point_picture_06,
					R.drawable.wtwsrcimage_home_demonstration_point_picture_07,
					R.drawable.wtwsrcimage_home_demonstration_point_picture_08,
					R.drawable.wtwsrcimage_home_demonstration_point_picture_09,
					R.drawable.wtwsrcimage_home_demonstration_point_picture_10,
					R.drawable.wtwsrcimage_home_demonstration_point_picture_11,
			};
			for(int i=0;i<src.length;i++)
			{
				View pageView = inflater.inflate(R.layout.wtwlayout_ineyeguide_one, null);
				pageViews.add(pageView);
				ImageView iv1 = (ImageView) pageView.findViewById(R.id.ineye_guide_one_iv);
				if (WTWAT_UbiaApplication.isChineseLanguage()) {
					iv1.setImageResource(src[i]);
				} else {
					iv1.setImageResource(src[i]);
				}
			}
			pagerAdapter = new ViewListPagerAdapter(pageViews, this);
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setVisibility(View.VISIBLE);
			// Rebuilds the dots for the seven new pages.
			initDots();
		}
	}
}
