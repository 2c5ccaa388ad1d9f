package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylato.widget.ProgressOverlay2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What a user reads on a screen: only the texts its code puts there, nothing left over from the layouts. */
@RunWith(RobolectricTestRunner.class)
public class ReadableScreensTest {

    /** The texts of the visible text views under a view, in drawing order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theLoadingOverlayShowsNothingUntilShownThenOnlyItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WTWAT_SplashActivity.class, launch).setup();
        // The splash routes after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(WTWAT_MainActivity.class, next).setup().get();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();

        ProgressOverlay2 overlay = new ProgressOverlay2(main);
        View added = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("a new overlay shows no text", Collections.emptyList(), visibleTexts(added));
        assertEquals(false, overlay.isProgressVisible());

        overlay.showWithMessage("Loading");
        assertEquals(Arrays.asList("Loading"), visibleTexts(added));
    }
}
