package com.sylato.util;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.ByteUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Asks a device in hotspot mode for the Wi-Fi networks it sees, over the same UDP port and frame
 * head as ApConfigSender, and posts each reply (message 1111, the reply bytes as obj) to the
 * handler. The reply holds a status at 2, a count at 16 and 36-byte entries from 20.
 */
public class KeeperClient {

    public static final int MSG_WIFI_LIST = 1111;
    public static final int PORT = 24216;
    private static final int COMMAND_WIFI_LIST = 101;
    /** Where the device's hotspot address is taken from when set (runs on one machine). */
    public static final String HOST_SETTING = "device.ap.host";

    public String ip;
    private Handler handler;
    private volatile boolean running;
    private DatagramSocket socket;
    private volatile Thread worker;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                request();
            }
        });
        worker = t;
        t.start();
    }

    private void request() {
        byte[] frame = new byte[16];
        frame[0] = (byte) 0xA8;
        frame[1] = (byte) 0x1d;
        System.arraycopy(ByteUtil.shortToBytes((short) COMMAND_WIFI_LIST), 0, frame, 2, 2);
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            socket = s;
            s.setSoTimeout(1000);
            InetAddress address = InetAddress.getByName(System.getProperty(HOST_SETTING, ip));
            byte[] buf = new byte[2048];
            for (int tries = 0; running && tries < 10; tries++) {
                s.send(new DatagramPacket(frame, frame.length, address, PORT));
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if ((buf[1] & 0xFF) != 0x1d) {
                    continue;
                }
                byte[] reply = new byte[packet.getLength()];
                System.arraycopy(buf, 0, reply, 0, reply.length);
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, MSG_WIFI_LIST, reply));
                }
                break;
            }
        } catch (Exception e) {
            android.util.Log.w("KeeperClient", "wifi list request failed: " + e);
        } finally {
            if (worker == Thread.currentThread()) {
                running = false;
                socket = null;
            }
            if (s != null) {
                s.close();
            }
        }
    }

    public void stop() {
        running = false;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }
}
