package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dordenex.NVRIPC.R;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

/** The cloud event log lists a device's events from the cloud; opening an unread one deletes it there. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WTWAT_DeDianEventLogsActivityTest {
    private static final String UID = "CLOUDLOG000000000001";
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        FromDeviceList.reset();
        cloud = CloudServer.start(0);
        System.setProperty("cloud.url", cloud.getUrl());
        CloudApi.setServerUrl();
        Field instance = CloudApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CloudApi api = CloudApi.getInstance();
        // a case before this one leaves the last server's app code behind: wait for this server's
        String previousCode = CloudApi.verifyCode;
        api.checkAttentionStatus();
        waitFor(() -> CloudApi.verifyCode != null && !CloudApi.verifyCode.equals(previousCode));
        api.sendVerifyCode("13800000077");
        waitFor(() -> cloud.getVerifyCode("13800000077") != null);
        api.registerAccount("13800000077", "Ann", "ann@example.com", "secret", cloud.getVerifyCode("13800000077"));
        Thread.sleep(500);
        api.resetPassword("13800000077", "secret");
        waitFor(DeviceListFragment::isCloudEnabled);
        // The camera, added to the account on the add screens and listed on the main screen.
        FromDeviceList.add(UID, "Cloud cam", "pw");
        FromDeviceList.main();
        waitFor(() -> DeviceListFragment.findDeviceInCache(UID) != null);
    }

    @After
    public void stop() {
        FromDeviceList.reset();
        System.clearProperty("cloud.url");
        cloud.stop();
    }

    @Test
    public void listsTheDevicesEventsAndDeletesTheOneOpened() throws Exception {
        for (int type = 1; type <= 3; type++) {
            cloud.addEvent(UID, type, 0);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_DeDianEventLogsActivity.class);
        intent.putExtra("uid", UID);
        ActivityController<WTWAT_DeDianEventLogsActivity> controller = Robolectric.buildActivity(WTWAT_DeDianEventLogsActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.event_logs_listview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        android.view.View root = controller.get().getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals("the rows are drawn", 3, list.getChildCount());
        FromDeviceList.shot(controller.get(), "dedian_event_logs");
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.root_rel).performClick();
        Intent picture = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WTWAT_DedianEventLogPictureActivity.class.getName(), picture.getComponent().getClassName());
        // the event's picture, fetched from the cloud, is shown
        WTWAT_DedianEventLogPictureActivity pictureScreen = Robolectric.buildActivity(WTWAT_DedianEventLogPictureActivity.class, picture).setup().get();
        android.widget.ImageView shown = pictureScreen.findViewById(R.id.door_bell_img);
        waitFor(() -> shown.getDrawable() != null);
        FromDeviceList.shot(pictureScreen, "dedian_event_picture");

        Thread.sleep(500);
        controller.get().loadLogs(1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        controller.pause().stop().destroy();
    }

    @Test
    public void markingAllMessagesReadKeepsTheDeviceAndItsEvents() throws Exception {
        for (int type = 1; type <= 3; type++) {
            cloud.addEvent(UID, type, 0);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_DeDianEventLogsActivity.class);
        intent.putExtra("uid", UID);
        ActivityController<WTWAT_DeDianEventLogsActivity> controller = Robolectric.buildActivity(WTWAT_DeDianEventLogsActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.event_logs_listview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // the header button asks "Mark all messages as read?", and the user confirms
        controller.get().findViewById(R.id.right_image2).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        waitFor(() -> {
            list.getAdapter().bindViewHolder(row, 0);
            return ((android.widget.TextView) row.itemView.findViewById(R.id.device_name_tv)).getCurrentTextColor()
                    == controller.get().getResources().getColor(R.color.tv8b8f8b);
        });

        // the user leaves the screen and comes back: the device's events are listed again from the cloud
        controller.pause().stop();
        controller.restart().resume();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("the event list is still shown", android.view.View.VISIBLE, list.getVisibility());
        assertEquals("no empty image", android.view.View.GONE, controller.get().findViewById(R.id.event_logs_empty_img).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
