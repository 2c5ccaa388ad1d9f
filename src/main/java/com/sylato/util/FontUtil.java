/*
 * Small UI text helpers: wrapping or highlighting text in red HTML font tags, loading a typeface
 * from assets, and applying it to each TextView under an Activity's content view.
 * setTypefaceForActivity takes the first child of android.R.id.content and hands it to
 * setTypefaceRecursive, which walks the view tree depth-first. setMonospaceFont replaces the
 * static Typeface.MONOSPACE field through reflection, so it affects later reads of that field
 * anywhere in the process.
 */
package com.sylato.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述: 支持自定义字体
 */
public class FontUtil {
    /**
     * 红色字体代码片段
     *
     * @param src
     * @return
     */
    public static String wrapInRedFont(String src) {
        // src is inserted as is, so any markup in it stays live in the result.
        return "<font color=\"red\">" + src + "</font>";
    }

    /**
     * 从assets目录中加载字体
     */
    public static Typeface loadTypeface(Context context, String fontPath) {
        // Reads the asset on each call; setTypefaceRecursive calls it once per TextView it finds.
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }


    /**
     * 获取Activity的根视图
     *
     * @param activity in
     * @return
     */
    public static View getContentView(Activity activity) {
        // Returns the root of the layout placed in the content frame, or null when that frame has
        // no children yet.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }


    /**
     * 高亮显示关键字
     *
     * @param ori     原始内容
     * @param keyword 关键字
     * @return
     */
    public static String highlightKeyword(String ori, String keyword) {
        String source = ori;
        if (source == null || "".equals(source.trim()))
            return "";
        // A null or blank keyword returns the text unchanged, while a null or blank source returns
        // an empty string, not null.
        if (keyword == null || "".equals(keyword.trim())) {
            return source;
        } else {
            // keyword is quoted, so it is matched literally and inserted literally into the
            // replacement text.
            return source.replaceAll(Pattern.quote(keyword),
                    Matcher.quoteReplacement("<font color=\"red\">" + keyword + "</font>"));
        }
    }

    /**
     * 给Activity根容器下的所有view设置自定义字体
     *
     * @param activity      in
     * @param typefacePath
     */
    public static void setTypefaceForActivity(Activity activity,
                                              String typefacePath) {
        setTypefaceRecursive(getContentView(activity), typefacePath);
    }


    /**
     * 把一个ViewGroup下面所有的视图(包括子ViewGroup的孙子View控件)都设置字体
     *
     * @param contentView
     * @param typefacePath
     */
    @SuppressWarnings("deprecation")
    public static void setTypefaceRecursive(View contentView,
                                            String typefacePath) {
        // A null view or empty path stops the walk at this node only.
        if (contentView == null || TextUtils.isEmpty(typefacePath)) return;
        if (contentView instanceof TextView) {
            // TextView
            final TextView oriTextView = (TextView) contentView;
            // Keeps the view's current style, such as bold or italic, on the new face; a view with
            // no typeface gets style 0, normal.
            final int oriStyle = oriTextView.getTypeface() == null ? 0
                    : oriTextView.getTypeface().getStyle();
            oriTextView.setTypeface(
                    loadTypeface(contentView.getContext(), typefacePath),
                    oriStyle);
        } else  {
            if (contentView instanceof ViewGroup) {
                // ViewGroup
                final ViewGroup rootViewGroup = (ViewGroup) contentView;
                // Children that are neither TextView nor ViewGroup are skipped.
                for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
                    setTypefaceRecursive(rootViewGroup.getChildAt(i),
                            typefacePath);
                }
            }
        }
    }


    @SuppressWarnings("TryWithIdenticalCatches")
    public static void setMonospaceFont(Context context, String fontAssetName) {
        final Typeface monospaceTypeface = loadTypeface(context, fontAssetName);
        setStaticTypefaceField("MONOSPACE", monospaceTypeface);
    }

    /**
     * Sets a static field of {@link Typeface} via reflection.
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    private static void setStaticTypefaceField(String fieldName, Object value) {
        try {
            final Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The null target sets the static field; failures are only printed, leaving the field
            // as it was.
            field.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
