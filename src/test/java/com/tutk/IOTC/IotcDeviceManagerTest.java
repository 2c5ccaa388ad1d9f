package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.my.IOTC.StandInDevice;
import com.my.IOTC.UBICAPIs;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;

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
        manager.addCamera("door", UID, "admin", "1234");
        assertEquals(IotcSession.STATE_CONNECTED, awaitState(IotcSession.STATE_CONNECTED));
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
        calls.clear();
        manager.refreshDevice(UID);
        Object[] reply = await("onFrame433", 4, IotcDeviceManager.SUB_RECORD_DURATION);
        assertNotNull("reply to the record-duration query", reply);
        byte[] data = (byte[]) reply[2];
        assertEquals(IotcDeviceManager.IO_CMD + 1, reply[3]);
        assertEquals(25, ByteUtil.bytesToInt(data, 16));

        manager.setRecordDuration(UID, 60);
        calls.clear();
        manager.refreshDevice(UID);
        reply = await("onFrame433", 4, IotcDeviceManager.SUB_RECORD_DURATION);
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
