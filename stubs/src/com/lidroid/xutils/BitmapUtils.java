// Stand-in for xUtils' BitmapUtils (not served by Maven Central): called members only, handing on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void clearCache() {
        Glide.get(context).clearMemory();
    }

    public void display(ImageView view, String uri) {
        Glide.with(context).load(uri).into(view);
    }
}
