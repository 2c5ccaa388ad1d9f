// Stand-in for the native P2P SDK (IOTC/AV calls): talks to the StandInDevice objects of this process, never to the network.
package com.my.IOTC;

import com.tutk.IOTC.st_LanSearchInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UBICAPIs {
    public static final int IOTC_ER_NoERROR = 0;
    public static final int IOTC_ER_DEVICE_OFFLINE = -90;
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_INVALID_SID = -20010;
    /** Address the stand-in devices report in a LAN search (this machine). */
    public static String lanAddress = System.getProperty("standin.device.ip", "127.0.0.1");

    private static final AtomicInteger NEXT_SID = new AtomicInteger(1);

    static {
        // Devices to stand in from the start: standin.devices=UID:user:password,UID2:user:password
        for (String d : System.getProperty("standin.devices", "").split(",")) {
            String[] f = d.trim().split(":");
            if (f.length == 3) {
                StandInDevice.start(f[0], f[1], f[2]);
            }
        }
    }
    private static final Map<Integer, StandInDevice> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, StandInDevice> CHANNELS = new ConcurrentHashMap<>();

    public static int IOTC_Initialize2(int port) {
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_DeInitialize() {
        SESSIONS.clear();
        CHANNELS.clear();
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_Get_SessionID() {
        return NEXT_SID.getAndIncrement();
    }

    /** Connects session sid to the device with this UID: sid, or IOTC_ER_DEVICE_OFFLINE. */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        StandInDevice d = StandInDevice.find(uid);
        if (d == null) return IOTC_ER_DEVICE_OFFLINE;
        SESSIONS.put(sid, d);
        return sid;
    }

    public static void IOTC_Session_Close(int sid) {
        SESSIONS.remove(sid);
        CHANNELS.remove(sid);
    }

    /** Logs in on channel 0 of session sid: the AV index (sid), or AV_ER_WRONG_VIEWACCorPWD. */
    public static int avClientStart(int sid, String user, String password, int timeoutSec, int[] servType, int channel) {
        StandInDevice d = SESSIONS.get(sid);
        if (d == null) return AV_ER_INVALID_SID;
        if (!d.login(user, password)) return AV_ER_WRONG_VIEWACCorPWD;
        d.channelsChanged = true;
        CHANNELS.put(sid, d);
        // The device tells what it can do as soon as the app has logged in.
        d.replies.add(new Object[]{0x411A, d.capability()});
        return sid;
    }

    /** How many clients are logged in to the device: the users online its frames tell. */
    static int clients(StandInDevice d) {
        return (int) CHANNELS.values().stream().filter(c -> c == d).count();
    }

    public static void avClientStop(int avIndex) {
        CHANNELS.remove(avIndex);
    }

    public static int avSendIOCtrl(int avIndex, int type, byte[] data, int len) {
        StandInDevice d = CHANNELS.get(avIndex);
        if (d == null || StandInDevice.find(d.uid) != d) return AV_ER_INVALID_SID;
        d.receive(type, data, len);
        return 0;
    }

    /** Next reply of the device: its length (type in type[0]), or AV_ER_TIMEOUT. */
    public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buf, int max, int timeoutMs) {
        StandInDevice d = CHANNELS.get(avIndex);
        // A stopped device's channels end.
        if (d == null || StandInDevice.find(d.uid) != d) return AV_ER_INVALID_SID;
        try {
            Object[] r = d.replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
            if (r == null) return AV_ER_TIMEOUT;
            byte[] data = (byte[]) r[1];
            type[0] = (Integer) r[0];
            int n = Math.min(max, data.length);
            System.arraycopy(data, 0, buf, 0, n);
            return n;
        } catch (InterruptedException e) {
            return AV_ER_TIMEOUT;
        }
    }

    /** Next video frame: payload length, header in frameInfo (infoSize[0]), or AV_ER_DATA_NOREADY. */
    public static int avRecvFrameData2(int avIndex, byte[] buf, int max, byte[] frameInfo, int[] infoSize) {
        return take(CHANNELS.get(avIndex) == null ? null : CHANNELS.get(avIndex).video, buf, max, frameInfo, infoSize);
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int max, byte[] frameInfo, int[] infoSize) {
        return take(CHANNELS.get(avIndex) == null ? null : CHANNELS.get(avIndex).audio, buf, max, frameInfo, infoSize);
    }

    private static int take(java.util.Queue<byte[][]> q, byte[] buf, int max, byte[] frameInfo, int[] infoSize) {
        if (q == null) return AV_ER_INVALID_SID;
        byte[][] f = q.poll();
        if (f == null) return AV_ER_DATA_NOREADY;
        int n = Math.min(frameInfo.length, f[0].length);
        System.arraycopy(f[0], 0, frameInfo, 0, n);
        infoSize[0] = n;
        int m = Math.min(max, f[1].length);
        System.arraycopy(f[1], 0, buf, 0, m);
        return m;
    }

    /** Devices answering on this machine; count[0] gets their number. */
    public static st_LanSearchInfo[] IOTC_Lan_Search(int[] count, int timeoutMs) {
        List<StandInDevice> all = StandInDevice.all();
        st_LanSearchInfo[] out = new st_LanSearchInfo[all.size()];
        for (int i = 0; i < out.length; i++) {
            StandInDevice d = all.get(i);
            out[i] = new st_LanSearchInfo(lanAddress.getBytes(), d.uid.getBytes(), d.port, d.name.getBytes());
        }
        if (count != null && count.length > 0) count[0] = out.length;
        return out;
    }
}
