/*
 * Pages through a fixed list of ready-made views. Each page's view is added to the ViewPager when
 * the page is instantiated and removed when it is destroyed. The view itself serves as the page
 * key, and isViewFromObject matches it by identity.
 */
package com.velbevo;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;
    private Context context;

    public ViewListPagerAdapter(List<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // Returning the view as the key is what lets the identity check in isViewFromObject
        // succeed.
        return views.get(position);
    }
}
