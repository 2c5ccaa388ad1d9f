package com.sylato.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through images, with one dot per image; with auto cycle on it moves to the
 * next image every cycleDelay milliseconds.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * One banner image: image is what the loader shows (a drawable id or a URL), value and type
     * are the caller's.
     */
    public static class ImageInfo {
        public Object image;
        public String value;
        public String type;

        public ImageInfo(Object image, String value, String type) {
            this.image = image;
            this.value = value;
            this.type = type;
        }
    }

    public interface ImageLoader {
        ImageView createImageView(ImageInfo imageInfo);
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<View> pages = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoCycle;
    private long cycleDelay = 3000;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            if (autoCycle && pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
                handler.postDelayed(this, cycleDelay);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    indicator.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void setCycleDelayed(long delay) {
        cycleDelay = delay;
    }

    public void loadData(List<ImageInfo> infos, ImageLoader loader) {
        pages.clear();
        indicator.removeAllViews();
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        for (ImageInfo info : infos) {
            ImageView image = loader.createImageView(info);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.add(image);
            View dotView = new View(getContext());
            dotView.setBackgroundResource(com.dordenex.NVRIPC.R.drawable.select);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.setMargins(dot / 2, dot / 2, dot / 2, dot / 2);
            indicator.addView(dotView, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator.getChildCount() > 0) {
            indicator.getChildAt(0).setSelected(true);
        }
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, cycleDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(cycleTask);
    }
}
