package com.velbevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordenex.NVRIPC.R;
import com.sylato.WTWAT_DeviceSettingActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.tutk.IOTC.IOTCProtocol;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The NVR live view in a build whose view offers the PTZ pad (version.suffix 23, model group M), opened as WTWAT_LiveViewYLianNvrActivityTest opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WTWAT_LiveViewYLianNvrVariantTest {
    private final WTWAT_LiveViewYLianNvrActivityTest live = new WTWAT_LiveViewYLianNvrActivityTest();

    @BeforeClass
    public static void variant() {
        System.setProperty("version.suffix", "23");
    }

    @AfterClass
    public static void defaultVariant() {
        System.clearProperty("version.suffix");
    }

    @Before
    public void setUp() {
        live.setUp();
    }

    @After
    public void tearDown() {
        live.tearDown();
    }

    /** A snapshot and a pad move, the stand-in NVR getting the move. */
    @Test
    public void snapshotIsSavedAndPtzReachesTheNvr() throws Exception {
        live.openWithTwoChannels();
        File dir = new File(WTWAT_UbiaApplication.snapshotPath + live.nvr.uid + "/");
        live.screen.onClick(live.screen.findViewById(R.id.live_camera_fl));
        WTWAT_LiveViewYLianNvrActivityTest.waitFor(() -> dir.list() != null && dir.list().length > 0);
        assertEquals("a snapshot in " + dir, true, dir.list() != null && dir.list().length > 0);

        live.screen.onDirectionChanged(0);
        WTWAT_LiveViewYLianNvrActivityTest.waitFor(() -> live.standIn.kept(0x402A, -1) != null);
        assertArrayEquals("up on channel 0 at the NVR", IOTCProtocol.NvrCommand.buildPtz(0, 1), live.standIn.kept(0x402A, -1));

        // the settings, and after coming back from them, the settings again
        for (int i = 0; i < 2; i++) {
            live.screen.findViewById(R.id.right_image).performClick();
            Intent settings = shadowOf(live.screen).getNextStartedActivity();
            while (settings != null && settings.getComponent() == null) {
                settings = shadowOf(live.screen).getNextStartedActivity();
            }
            assertNotNull("settings opened, time " + (i + 1), settings);
            assertEquals(WTWAT_DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
            live.controller.pause().stop();
            live.controller.restart().start().resume();
            WTWAT_LiveViewYLianNvrActivityTest.waitFor(live::frameDrawn);
        }
    }
}
