package com.sylato;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cloud.CloudServer;
import cloud.WeatherServer;

/**
 * The start (README): with the stand-in cloud of stubs/ running, runs the manifest's launcher activity
 * with the Application under Robolectric, follows the screens it opens, prints each screen's visible texts and writes it as a PNG to
 * target/screens/. Run by name only (mvn test -Dtest=AppStart), not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final int MAX_SCREENS = 4;

    /** The stand-in cloud and weather servers of stubs/, on this machine, with the app pointed at them. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        System.setProperty("cloud.url", CloudServer.start(0).getUrl());
        String weather = WeatherServer.start(0).getUrl();
        for (String host : new String[] {"nmc", "ipapi", "wunderground", "weathercom", "iplookup", "ipinfo"}) {
            System.setProperty("weather." + host + ".url", weather);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest declares no launcher activity", intent);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Activity activity;
            try {
                activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            } catch (RuntimeException | AssertionError e) {
                // The first screen must start; a later one that cannot yet is reported and ends the run.
                if (n == 1) {
                    throw e;
                }
                System.out.println("=== Screen: " + intent.getComponent().getClassName() + " did not start: " + e);
                break;
            }
            // Screens that route after a delay (the splash) post it on the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("screen " + name + " is not in the build yet", e);
        }
    }

    /** Prints the screen's visible texts and draws its window into a PNG. */
    private static void show(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        System.out.println("=== Screen: " + activity.getClass().getName());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    PNG: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("    " + text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
