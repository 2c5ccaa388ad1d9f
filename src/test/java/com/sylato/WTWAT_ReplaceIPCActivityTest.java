package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.NvrDeviceManager;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import callback.DeviceEventListener;

/**
 * NVR channels: the replace screen lists the cameras the stand-in NVR finds on its LAN, puts the one
 * picked on the channel, and the NVR's channel list then reads back that camera on the channel.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WTWAT_ReplaceIPCActivityTest {
    private static final String NVR = "NVRR1234567890ABCWTW";
    private static final String CAMERA = "CAMR1234567890ABCWTW";

    @After
    public void stop() {
        NvrDeviceManager.getInstance().setListener(null);
        CameraSessionManager.getInstance().removeCamera(NVR);
        StandInDevice.stop(NVR);
        StandInDevice.stop(CAMERA);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void replacesTheChannelWithAFoundCameraAndReadsItBack() throws Exception {
        StandInDevice.start(NVR, "admin", "1234");
        StandInDevice.start(CAMERA, "admin", "admin");
        CameraSessionManager nvrs = CameraSessionManager.getInstance();
        nvrs.addCamera("nvr", NVR, "admin", "1234", "");
        IotcSession session = nvrs.findCamera(NVR);
        waitFor(() -> session.getStatus() == IotcSession.STATE_CONNECTED);

        CameraDevice channel = new CameraDevice();
        channel.uid = NVR;
        channel.setChannel(2);
        Intent intent = new Intent().putExtra("deviceInfo", channel);
        WTWAT_ReplaceIPCActivity activity = Robolectric.buildActivity(WTWAT_ReplaceIPCActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_deivce_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(CAMERA, ((CameraDevice) list.getAdapter().getItem(0)).getSerialNo());

        list.performItemClick(null, 0, 0);
        PopupWindow dialog = shadowOf(activity.getApplication()).getLatestPopupWindow();
        FromDeviceList.shot(dialog.getContentView(), "replace_channel_dialog");
        // one sentence that the channel completes
        String asked = ((TextView) dialog.getContentView().findViewById(R.id.replace_tv)).getText().toString();
        assertTrue(asked, asked.endsWith(" channel 2"));
        // both buttons show inside the dialog's card on a phone of 360x640 dp, once its window is laid out
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.view.View shown = dialog.getContentView();
        android.graphics.Rect card = new android.graphics.Rect();
        assertTrue(((android.view.View) shown.findViewById(R.id.replace_title).getParent()).getGlobalVisibleRect(card));
        for (int button : new int[] {R.id.replace_ok, R.id.replace_cancel}) {
            android.graphics.Rect rect = new android.graphics.Rect();
            assertTrue(shown.findViewById(button).getGlobalVisibleRect(rect) && card.contains(rect));
        }
        dialog.getContentView().findViewById(R.id.replace_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1112, shadowOf(activity).getResultCode());
        assertEquals(NVR, shadowOf(activity).getResultIntent().getStringExtra("dev_uid"));

        List<CameraDevice> channels = new CopyOnWriteArrayList<>();
        boolean[] end = {false};
        NvrDeviceManager.getInstance().setListener((DeviceEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DeviceEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStatus")) {
                        if ((Boolean) args[1]) {
                            end[0] = true;
                        } else {
                            channels.add((CameraDevice) args[2]);
                        }
                    }
                    return null;
                }));
        nvrs.requestChildList(NVR);
        waitFor(() -> end[0]);
        assertEquals(1, channels.size());
        assertEquals(2, channels.get(0).getChannel());
        assertEquals(CAMERA, channels.get(0).getSerialNo());
        assertNotNull(channels.get(0).name);
        assertTrue(channels.get(0).name.startsWith("IPC"));
    }
}
