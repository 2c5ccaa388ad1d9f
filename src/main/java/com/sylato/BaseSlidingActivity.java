package com.sylato;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sylato.widget.MainSlidingMenu;

/**
 * Activity with a side menu: setBehindContentView gives the menu, setContentView the content.
 */
public class BaseSlidingActivity extends FragmentActivity {
    private MainSlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new MainSlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    public MainSlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setBehindContentView(int layoutResId) {
        slidingMenu.setBehindContent(LayoutInflater.from(this).inflate(layoutResId, slidingMenu, false));
    }

    @Override
    public void setContentView(int layoutResId) {
        slidingMenu.setContent(LayoutInflater.from(this).inflate(layoutResId, slidingMenu.getContentFrame(), false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showContent() {
        slidingMenu.showContent();
    }
}
