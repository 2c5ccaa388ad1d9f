package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.WTWAT_EventShowUpActivity;
import com.my.IOTC.StandInDevice;
import com.sylato.FromDeviceList;
import com.sylato.bean.CameraInfo;
import com.tutk.IOTC.IotcDeviceManager;
import com.velbevo.WTWAT_LiveViewYLianIPCActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The full-screen alarm: it names the camera and the event, live view opens the camera, playback opens its events. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageActivityTest {
    private static final String UID = "P10ALRMUID0000000001";

    @After
    public void tearDown() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        FromDeviceList.reset();
    }

    private AlarmMessageActivity alarm() {
        CameraInfo message = new CameraInfo(UID, "Doorbell ring", "", "", 1, 0);
        message.status = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra("alarmMessage", message);
        return Robolectric.buildActivity(AlarmMessageActivity.class, intent).setup().get();
    }

    @Test
    public void liveViewOpensTheCameraAndPlaybackItsEvents() throws Exception {
        // The camera, added on the add screens and online in the main screen's list (the popup has no route: its intent is sent).
        FromDeviceList.reset();
        StandInDevice.start(UID, "admin", "1234");
        FromDeviceList.add(UID, "Front door", "1234");
        FromDeviceList.main(0);
        // The tone: any sound file plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        AlarmMessageActivity popup = alarm();
        assertTrue(((TextView) popup.findViewById(R.id.alarmName)).getText().toString().endsWith(":Front door"));
        assertTrue(((TextView) popup.findViewById(R.id.alarmType)).getText().toString().endsWith(" Doorbell ring"));
        assertTrue("the alarm tone plays", popup.alarmAudio.isPlaying());
        popup.findViewById(R.id.seeLV).performClick();
        Intent live = Shadows.shadowOf(popup).getNextStartedActivity();
        assertEquals(WTWAT_LiveViewYLianIPCActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(UID, live.getStringExtra("dev_uid"));
        assertTrue(popup.isFinishing());

        AlarmMessageActivity second = alarm();
        second.findViewById(R.id.seeJB).performClick();
        Intent events = Shadows.shadowOf(second).getNextStartedActivity();
        assertEquals(WTWAT_EventShowUpActivity.class.getName(), events.getComponent().getClassName());
        assertTrue(events.getBooleanExtra("isLive", false));
    }
}
