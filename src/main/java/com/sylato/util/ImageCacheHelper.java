package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Cover pictures of the music library: fetched once and kept in memory by address. */
public class ImageCacheHelper {
    private static ImageCacheHelper instance;
    private final LruCache<String, Drawable> cache = new LruCache<>(64);

    public static synchronized ImageCacheHelper getInstance() {
        if (instance == null) {
            instance = new ImageCacheHelper();
        }
        return instance;
    }

    /** The picture at url, or null when it can't be had. Blocks: call it off the main thread. */
    public Drawable loadDrawable(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Drawable cached = cache.get(url);
        if (cached != null) {
            return cached;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return null;
                }
                Drawable drawable = new BitmapDrawable(null, bitmap);
                cache.put(url, drawable);
                return drawable;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            AppLog.i("ImageCacheHelper", "no picture at " + url + ": " + e);
            return null;
        }
    }

    /** Shows placeholder in view, then the picture at url once it is loaded. */
    public void loadImage(String url, ImageView view, Drawable placeholder) {
        Drawable cached = url == null ? null : cache.get(url);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
