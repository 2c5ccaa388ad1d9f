package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.my.IOTC.StandInDevice;
import com.my.IOTC.UBICAPIs;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceStateDispatcher;

import callback.DeviceStateChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The camera manager and its sessions against the stand-in device on this machine. */
@RunWith(RobolectricTestRunner.class)
public class IotcDeviceManagerTest {
    private static final String UID = "P04TESTUID0000000001";
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private IotcDeviceManager manager;

    @Before
    public void setUp() {
        StandInDevice.start(UID, "admin", "1234");
        manager = IotcDeviceManager.getInstance();
    }

    @After
    public void tearDown() {
        DeviceStateDispatcher.getInstance().setListener(null);
        manager.removeSession(UID);
        manager.setCallback(null);
        manager.registerCallback(null);
        StandInDevice.stop(UID);
    }

    /** A callback of the given interface that records each call (method name, then arguments). */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            return null;
        });
    }

    /** The first recorded call of method whose argument at index (from 1) equals value (any, for index 0). */
    private Object[] await(String method, int index, Object value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Object[] c : calls) {
                if (c[0].equals(method) && (index == 0 || value.equals(c[index]))) {
                    return c;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** The reply to a query (flag 0 in its sub-command header) for this sub-command. */
    private Object[] awaitQueryReply(int sub) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Object[] c : calls) {
                if (c[0].equals("onFrame433") && c[4].equals(sub) && c[7].equals(0)) {
                    return c;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private int awaitState(int state) throws InterruptedException {
        IotcSession s = manager.findSession(UID);
        for (int i = 0; i < 200 && s.getStatus() != state; i++) {
            Thread.sleep(10);
        }
        return s.getStatus();
    }

    @Test
    public void connectsAndLogsInWithTheRightPasswordOnly() throws Exception {
        manager.setCallback(recorder(ExtendedCallback.class));
        DeviceStateDispatcher.getInstance().setListener(recorder(DeviceStateChangeListener.class));
        manager.addCamera("door", UID, "admin", "1234");
        assertEquals(IotcSession.STATE_CONNECTED, awaitState(IotcSession.STATE_CONNECTED));
        assertNotNull("relayed as online", await("onDeviceStateChanged", 2, true));
        manager.startChannel(UID, 1);
        assertNotNull("stream ready: onExtResultI(uid, 2, 200)", await("onExtResultI", 3, IotcSession.STREAM_READY));
        assertTrue(manager.findSession(UID).getLastActiveTime() > 0);
        assertNotNull("onExtResultI(uid, 0, 2)", await("onExtResultI", 3, IotcSession.STATE_CONNECTED));

        manager.removeSession(UID);
        manager.addCamera("door", UID, "admin", "wrong");
        assertEquals(IotcSession.STATE_WRONG_PASSWORD, awaitState(IotcSession.STATE_WRONG_PASSWORD));
        assertEquals(UBICAPIs.AV_ER_INVALID_SID, manager.sendCommand(UID, 0x4119, new byte[4], 4));
    }

    @Test
    public void offlineDeviceIsReported() throws Exception {
        StandInDevice.stop(UID);
        manager.addCamera("door", UID, "admin", "1234");
        assertEquals(IotcSession.STATE_OFFLINE, awaitState(IotcSession.STATE_OFFLINE));
    }

    @Test
    public void settingWrittenReadsBackChanged() throws Exception {
        manager.registerCallback(recorder(ParamCallback.class));
        manager.addCamera("door", UID, "admin", "1234");
        awaitState(IotcSession.STATE_CONNECTED);

        manager.setRecordDuration(UID, 25);
        manager.refreshDevice(UID);
        Object[] reply = awaitQueryReply(IotcDeviceManager.SUB_RECORD_DURATION);
        assertNotNull("reply to the record-duration query", reply);
        byte[] data = (byte[]) reply[2];
        assertEquals(IotcDeviceManager.IO_CMD + 1, reply[3]);
        assertEquals(25, ByteUtil.bytesToInt(data, 16));

        calls.clear();
        manager.setRecordDuration(UID, 60);
        manager.refreshDevice(UID);
        reply = awaitQueryReply(IotcDeviceManager.SUB_RECORD_DURATION);
        assertEquals(60, ByteUtil.bytesToInt((byte[]) reply[2], 16));
    }

    @Test
    public void streamStartDeliversFramesAndStopEndsThem() throws Exception {
        manager.setCallback(recorder(ExtendedCallback.class));
        manager.addCamera("door", UID, "admin", "1234");
        awaitState(IotcSession.STATE_CONNECTED);

        manager.startDeviceSession(UID);
        Object[] first = await("onExtDataU0", 0, null);
        assertNotNull("a video frame", first);
        AvFrame frame = (AvFrame) first[8];
        assertTrue(frame.isKeyFrame());
        assertEquals(640, frame.getVideoWidthValue());
        assertEquals(10, frame.getHeadTypeValue());
        for (int i = 0; i < 200 && manager.findSession(UID).videoQueue.getCount() < StandInDeviceFrames.COUNT; i++) {
            Thread.sleep(10);
        }
        assertEquals(StandInDeviceFrames.COUNT, manager.findSession(UID).videoQueue.getCount());

        manager.stopAllPPPPLivestream(UID);
        assertTrue(!manager.findSession(UID).isStarted());
    }

    @Test
    public void nvrLiveViewDeliversFramesOfItsChannel() throws Exception {
        CameraDevice nvr = new CameraDevice(UID, "nvr", "admin", "1234", 0);
        DeviceListFragment.addOrUpdateDevice(nvr);
        CameraSessionManager nvrs = CameraSessionManager.getInstance();
        nvrs.addCamera("nvr", UID, "admin", "1234", "");
        nvrs.notifyListeners(recorder(ExtendedCallback.class));
        IotcSession s = nvrs.findCamera(UID);
        for (int i = 0; i < 200 && s.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        assertEquals(IotcSession.STATE_CONNECTED, s.getStatus());

        nvrs.startNvrLive(UID, 1, 0);
        Object[] frame = await("onExtDataU0", 0, null);
        assertNotNull("a frame of the NVR's live view", frame);
        assertEquals(10, ((AvFrame) frame[8]).getHeadTypeValue());
        assertTrue(s.isLiveMode());
        nvrs.removeCamera(UID);
        DeviceListFragment.cameraList.remove(nvr);
    }

    @Test
    public void lanSearchFindsTheDeviceByUid() {
        int[] count = new int[1];
        st_LanSearchInfo[] found = UBICAPIs.IOTC_Lan_Search(count, 3000);
        boolean seen = false;
        for (st_LanSearchInfo info : found) {
            if (new String(info.b).trim().equals(UID)) {
                seen = true;
                assertEquals("127.0.0.1", new String(info.a).trim());
                assertTrue(info.c > 0);
            }
        }
        assertTrue(seen);
        assertEquals(found.length, count[0]);
    }

    /** Frames the stand-in sends for one stream start. */
    static final class StandInDeviceFrames {
        static final int COUNT = 5;
    }
}
