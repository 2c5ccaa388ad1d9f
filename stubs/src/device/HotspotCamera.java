// Stand-in for a camera in hotspot (AP) mode: on UDP port 24216 of its address it lists the Wi-Fi networks it sees (command 101) and takes the network to join (command 100); having joined it, it announces itself (port 24240) as a configured camera does.
package device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HotspotCamera {

    public static final int PORT = 24216;

    public static final int ANNOUNCE_PORT = 24240;

    private final String host;
    private final String uid;
    /** SSID -> signal in percent. */
    private final Map<String, Integer> networks = new LinkedHashMap<>();
    private DatagramSocket socket;
    private Thread thread;
    private Thread announcer;
    private volatile String joinedSsid;
    private volatile String joinedPassword;

    /** host: the camera's address on this machine (a loopback address other than the app's). */
    public HotspotCamera(String host) {
        this(host, null);
    }

    /** Once it has joined a network, it announces itself with uid. */
    public HotspotCamera(String host, String uid) {
        this.host = host;
        this.uid = uid;
    }

    public HotspotCamera addNetwork(String ssid, int signalPercent) {
        networks.put(ssid, signalPercent);
        return this;
    }

    public String getJoinedSsid() {
        return joinedSsid;
    }

    public String getJoinedPassword() {
        return joinedPassword;
    }

    public void start() throws Exception {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        byte[] reply = answer(buf, packet.getLength());
                        if (reply != null) {
                            socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "hotspot-camera");
        thread.start();
    }

    byte[] answer(byte[] in, int length) {
        if (length < 4 || (in[0] & 0xFF) != 0xA8 || in[1] != 0x1d) {
            return null;
        }
        int command = (in[2] & 0xFF) | (in[3] & 0xFF) << 8;
        if (command == 101) {
            byte[] out = new byte[20 + 36 * networks.size()];
            out[0] = (byte) 0xA8;
            out[1] = 0x1d;
            out[2] = 1;
            out[16] = (byte) networks.size();
            int i = 0;
            for (Map.Entry<String, Integer> net : networks.entrySet()) {
                int at = 20 + 36 * i++;
                out[at] = 2;
                out[at + 2] = (byte) (int) net.getValue();
                byte[] name = net.getKey().getBytes(StandardCharsets.UTF_8);
                System.arraycopy(name, 0, out, at + 4, Math.min(32, name.length));
            }
            return out;
        }
        if (command == 100 && length >= 116) {
            joinedPassword = text(in, 20, 64);
            joinedSsid = text(in, 84, 32);
            announce();
            return new byte[]{(byte) 0xA8, 0x1d, 100, 0};
        }
        return null;
    }

    /** Once on the home network, announces itself to the app (first byte 90, UID at 4) once a second until stopped. */
    private void announce() {
        if (announcer != null || uid == null) {
            return;
        }
        announcer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] b = new byte[64];
                b[0] = 90;
                byte[] id = uid.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(id, 0, b, 4, Math.min(32, id.length));
                while (!socket.isClosed()) {
                    try {
                        socket.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), ANNOUNCE_PORT));
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "hotspot-camera-announce");
        announcer.start();
    }

    private static String text(byte[] b, int from, int max) {
        int n = 0;
        while (n < max && b[from + n] != 0) {
            n++;
        }
        return new String(b, from, n, StandardCharsets.UTF_8);
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }
}
