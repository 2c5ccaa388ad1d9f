package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velbevo.WTWAT_LiveViewYLianNvrActivityTest.channelGrid;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.CameraSessionManager;
import com.velbevo.WTWAT_LiveViewYLianNvrActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import device.LanCamera;

/**
 * NVR channels: from the NVR's live view, a channel's settings open the replace screen, which lists
 * the cameras the stand-in NVR finds on its LAN; the one picked goes on the channel, and the live
 * view opened again names it on the channel.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WTWAT_ReplaceIPCActivityTest {
    private static final String NVR = "NVRR1234567890ABCWTW";
    private static final String[] CAMERAS = {"CAMR1234567890ABCW01", "CAMR1234567890ABCW02", "CAMR1234567890ABCW03"};
    private LanCamera lan;

    @After
    public void stop() {
        lan.stop();
        System.clearProperty("lan.broadcast.host");
        FromDeviceList.reset();
        CameraSessionManager.getInstance().removeCamera(NVR);
        StandInDevice.stop(NVR);
        for (String camera : CAMERAS) {
            StandInDevice.stop(camera);
        }
    }

    /** The NVR added by "+" (a device already set up, the LAN search), cameras 1 and 2 put on its channels 1 and 2. */
    private WTWAT_MainActivity nvrWithTwoCameras() throws Exception {
        StandInDevice.start(NVR, "admin", "1234");
        StandInDevice.start(CAMERAS[0], "admin", "admin");
        StandInDevice.start(CAMERAS[1], "admin", "admin");
        System.setProperty("lan.broadcast.host", "127.0.0.1");
        lan = new LanCamera().addRecorder(NVR);
        lan.start();
        FromDeviceList.reset();
        // the NVR added by "+", a device already set up, the LAN search
        ActivityController<WTWAT_MainActivity> home = Robolectric.buildActivity(WTWAT_MainActivity.class).setup();
        WTWAT_MainActivity main = home.get();
        main.findViewById(R.id.right_image2).performClick();
        Activity first = FromDeviceList.next(main, WTWAT_AddDeviceFirstChooseActivity.class);
        first.findViewById(R.id.add_using_camera_tv).performClick();
        Activity match = FromDeviceList.next(first, WTWAT_AddDeivceMatchActivity.class);
        match.findViewById(R.id.ll_lan_search).performClick();
        Activity search = FromDeviceList.next(match, WTWAT_AddDeivceLanSearchActivity.class);
        ListView recorders = search.findViewById(R.id.lv_deivce_list);
        FromDeviceList.waitFor(() -> recorders.getAdapter() != null && recorders.getAdapter().getCount() == 1);
        search.findViewById(R.id.select_all_rel).performClick();
        search.findViewById(R.id.select_finish).performClick();
        Activity save = FromDeviceList.next(search, com.velbevo.WTWAT_ConfigAddDeviceInfoActivity.class);
        ((EditText) save.findViewById(R.id.login_camera_name_et)).setText("hall nvr");
        ((EditText) save.findViewById(R.id.login_pwd_et2)).setText("1234");
        save.findViewById(R.id.finish_bt).performClick();
        shadowOf(search).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        assertTrue(search.isFinishing());
        home.pause().resume();
        ListView rows = main.findViewById(R.id.device_lv);
        FromDeviceList.waitFor(() -> rows.getAdapter().getCount() == 1 && FromDeviceList.device(main, 0).online);
        NvrDeviceSettingTest.putOnChannels(main, 2);
        return main;
    }

    /** The live view's channel -> its settings; Replace device there opens the replace screen. */
    private static WTWAT_DeviceSettingActivity settings(WTWAT_LiveViewYLianNvrActivity live) throws Exception {
        live.findViewById(R.id.right_image).performClick();
        WTWAT_DeviceSettingActivity hub = FromDeviceList.open(live, WTWAT_DeviceSettingActivity.class);
        hub.findViewById(R.id.replace_device_rel).performClick();
        return hub;
    }

    /** OK done, the replace screen's result closes the settings and the live view, back to the list. */
    private static void closesToTheList(WTWAT_ReplaceIPCActivity replace, WTWAT_DeviceSettingActivity hub, WTWAT_LiveViewYLianNvrActivity live) throws Exception {
        FromDeviceList.waitFor(replace::isFinishing);
        shadowOf(hub).receiveResult(replace.getIntent(), shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        assertTrue(hub.isFinishing());
        shadowOf(live).receiveResult(hub.getIntent(), shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertTrue(live.isFinishing());
    }

    /** The NVR's cameras by channel, as its live view publishes them on the listed NVR: "0:UID 1:UID ". */
    private static String byChannel() {
        StringBuilder cameras = new StringBuilder();
        for (CameraDevice camera : DeviceListFragment.findDeviceInCache(NVR).childDevices) {
            cameras.append(camera.getChannel()).append(':').append(camera.getSerialNo()).append(' ');
        }
        return cameras.toString();
    }

    /** The names the live view's channel grid shows on its first two cells: "Channel1(name) Channel2(name)". */
    private static String gridNames(WTWAT_LiveViewYLianNvrActivity live) {
        android.widget.GridView grid = channelGrid(live.getWindow().getDecorView());
        return ((TextView) grid.getChildAt(0).findViewById(R.id.nvr_child_name_tv)).getText() + " "
                + ((TextView) grid.getChildAt(1).findViewById(R.id.nvr_child_name_tv)).getText();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void replacesTheChannelWithAFoundCameraAndReadsItBack() throws Exception {
        WTWAT_MainActivity main = nvrWithTwoCameras();
        // a third camera on the NVR's LAN
        StandInDevice.start(CAMERAS[2], "admin", "admin");

        WTWAT_LiveViewYLianNvrActivity live = NvrDeviceSettingTest.live(main);
        WTWAT_DeviceSettingActivity hub = settings(live);
        WTWAT_ReplaceIPCActivity replace = FromDeviceList.next(hub, WTWAT_ReplaceIPCActivity.class);
        ListView list = replace.findViewById(R.id.lv_deivce_list);
        // the NVR's other channel to swap with, then the camera its LAN scan finds on no channel
        FromDeviceList.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(CAMERAS[1], ((CameraDevice) list.getAdapter().getItem(0)).getSerialNo());
        assertEquals(CAMERAS[2], ((CameraDevice) list.getAdapter().getItem(1)).getSerialNo());

        list.performItemClick(null, 1, 1);
        PopupWindow dialog = shadowOf(replace.getApplication()).getLatestPopupWindow();
        View shown = dialog.getContentView();
        FromDeviceList.shot(shown, "replace_channel_dialog");
        // one sentence that the channel completes
        String asked = ((TextView) shown.findViewById(R.id.replace_tv)).getText().toString();
        assertTrue(asked, asked.endsWith(" on channel 0")); // the channel as the code counts it (the grid shows it as 1)
        // both buttons show inside the dialog's card on a phone of 360x640 dp, once its window is laid out
        FromDeviceList.settle();
        Rect card = new Rect();
        assertTrue(((View) shown.findViewById(R.id.replace_title).getParent()).getGlobalVisibleRect(card));
        for (int button : new int[] {R.id.replace_ok, R.id.replace_cancel}) {
            Rect rect = new Rect();
            assertTrue(shown.findViewById(button).getGlobalVisibleRect(rect) && card.contains(rect));
        }
        shown.findViewById(R.id.replace_ok).performClick();
        closesToTheList(replace, hub, live);

        // the live view opened again reads the NVR's channels: the picked camera, named by the replace screen, on channel 1
        WTWAT_LiveViewYLianNvrActivity again = NvrDeviceSettingTest.live(main);
        FromDeviceList.waitFor(() -> ((TextView) channelGrid(again.getWindow().getDecorView()).getChildAt(0)
                .findViewById(R.id.nvr_child_name_tv)).getText().toString().endsWith("1(IPC03)"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void swapsTwoChannelsOnOkAndLeavesThemOnCancel() throws Exception {
        WTWAT_MainActivity main = nvrWithTwoCameras();
        WTWAT_LiveViewYLianNvrActivity live = NvrDeviceSettingTest.live(main);
        FromDeviceList.waitFor(() -> byChannel().equals("0:" + CAMERAS[0] + " 1:" + CAMERAS[1] + " "));
        // each camera named by the LAN search from its own id's end
        FromDeviceList.waitFor(() -> gridNames(live).equals("Channel1(CameraW01) Channel2(CameraW02)"));
        WTWAT_DeviceSettingActivity hub = settings(live);
        WTWAT_ReplaceIPCActivity replace = FromDeviceList.next(hub, WTWAT_ReplaceIPCActivity.class);
        ListView list = replace.findViewById(R.id.lv_deivce_list);
        // the NVR's other channel, to swap with
        FromDeviceList.waitFor(() -> list.getAdapter().getCount() == 1);
        for (int button : new int[] {R.id.replace_cancel, R.id.replace_ok}) {
            list.performItemClick(null, 0, 0);
            View shown = shadowOf(replace.getApplication()).getLatestPopupWindow().getContentView();
            FromDeviceList.shot(shown, "replace_swap_dialog");
            assertEquals("Are you sure you want channel 0 and channel 1 to swap positions?",
                    ((TextView) shown.findViewById(R.id.replace_tv)).getText().toString());
            shown.findViewById(button).performClick();
            FromDeviceList.settle();
        }
        // a Cancel that swapped would have been swapped back by OK
        closesToTheList(replace, hub, live);
        WTWAT_LiveViewYLianNvrActivity again = NvrDeviceSettingTest.live(main);
        // the two cameras on each other's channels, as the grid names them
        FromDeviceList.waitFor(() -> byChannel().equals("0:" + CAMERAS[1] + " 1:" + CAMERAS[0] + " "));
        FromDeviceList.waitFor(() -> gridNames(again).equals("Channel1(CameraW02) Channel2(CameraW01)"));
        FromDeviceList.shot(again, "replace_swapped_live_view");
    }
}
