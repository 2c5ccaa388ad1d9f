// Stand-in for cameras and recorders on the LAN: answers the app's UDP LAN searches (cameras on port 24218, recorders on 34226) with their UIDs; the cameras hear the multicast Wi-Fi configuration (port 6840) and then announce themselves (port 24240) as a configured camera does, which a stand-in NVR listening for a camera hears.
package device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LanCamera {

    public static final int CAMERA_PORT = 24218;
    public static final int CAMERA_REPLY_PORT = 24220;
    public static final int RECORDER_PORT = 34226;
    public static final int RECORDER_REPLY_PORT = 34228;
    public static final int CONFIG_PORT = 6840;
    public static final int ANNOUNCE_PORT = 24240;

    private final List<String> cameras = new ArrayList<>();
    private final List<String> recorders = new ArrayList<>();
    private final List<DatagramSocket> sockets = new ArrayList<>();

    public LanCamera addCamera(String uid) {
        cameras.add(uid);
        return this;
    }

    public LanCamera addRecorder(String uid) {
        recorders.add(uid);
        return this;
    }

    public void start() throws Exception {
        listen(CAMERA_PORT, CAMERA_REPLY_PORT, false);
        listen(RECORDER_PORT, RECORDER_REPLY_PORT, true);
        listenForConfiguration();
    }

    /** After a configuration packet the cameras join the network and announce themselves (first byte 90, UID at 4), at most once a second. */
    private void listenForConfiguration() throws Exception {
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), CONFIG_PORT));
        sockets.add(socket);
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[256];
                long last = 0;
                while (!socket.isClosed()) {
                    try {
                        socket.receive(new DatagramPacket(buf, buf.length));
                        if (System.currentTimeMillis() - last < 1000) {
                            continue;
                        }
                        last = System.currentTimeMillis();
                        for (String uid : cameras) {
                            byte[] b = new byte[64];
                            b[0] = 90;
                            byte[] id = uid.getBytes(StandardCharsets.US_ASCII);
                            System.arraycopy(id, 0, b, 4, Math.min(32, id.length));
                            socket.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), ANNOUNCE_PORT));
                            com.my.IOTC.StandInDevice.announce(uid); // an NVR on the LAN hears it too
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "lan-camera-config").start();
    }

    private void listen(int port, final int replyPort, final boolean recorder) throws Exception {
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        sockets.add(socket);
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[256];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        boolean cameraSearch = !recorder && packet.getLength() >= 3 && (buf[0] & 0xFF) == 0x34 && (buf[1] & 0xFF) == 0x12;
                        boolean recorderSearch = recorder && packet.getLength() >= 5 && buf[0] == 104 && buf[4] == 9;
                        if (!cameraSearch && !recorderSearch) {
                            continue;
                        }
                        for (String uid : recorder ? recorders : cameras) {
                            byte[] reply = recorder ? recorderReply(uid) : cameraReply(uid);
                            socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), replyPort));
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "lan-camera-" + port).start();
    }

    /**
     * Head 0x1234, reply code 187, capability bits at 4 (little-endian: video, audio, PTZ, record,
     * alarm, talk, playback, snapshot, motion, SD card, Wi-Fi, and bit 31, which the app takes for a
     * valid camera), IP (first octet in the high byte) at 12, UID at 16.
     */
    private static byte[] cameraReply(String uid) {
        byte[] b = new byte[48];
        b[0] = 0x34;
        b[1] = 0x12;
        b[2] = (byte) 187;
        b[4] = (byte) 0xFF;
        b[5] = 0x01;
        b[6] = 0x60;
        b[7] = (byte) 0x80;
        putIp(b, 12);
        byte[] id = uid.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(id, 0, b, 16, Math.min(20, id.length));
        return b;
    }

    /** The request head (104, 9), IP at 24, UID at 28. */
    private static byte[] recorderReply(String uid) {
        byte[] b = new byte[64];
        b[0] = 104;
        b[4] = 9;
        putIp(b, 24);
        byte[] id = uid.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(id, 0, b, 28, Math.min(32, id.length));
        return b;
    }

    private static void putIp(byte[] b, int at) {
        b[at] = 1;
        b[at + 1] = 0;
        b[at + 2] = 0;
        b[at + 3] = 127;
    }

    public void stop() {
        for (DatagramSocket s : sockets) {
            s.close();
        }
    }
}
