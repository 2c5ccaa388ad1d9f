// Stand-in for the device's file stream (TCP 20554, as WanStreamHelper reaches it): recordings and their pictures, downloaded by start time.
package com.my.IOTC;

import com.tutk.IOTC.RecordFrame;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Requests are a 20-byte header (magic, command, length, byte 13 the kind: 7 picture, 6 video)
 * and 12-byte entries (flags, zone, file start time). Login (0x10004) is acknowledged (0x10005),
 * heartbeats (0x10006) answered (0x10007); a picture request (0x10010) gets, for an entry whose
 * flag bit 0 is set, the JPEG taken at the start of the named file (0x10011, codec 4), else the
 * recording's first frame (codec 0, an H.264 key frame in one part); a file request (0x1000C) the
 * recording (0x1000D); in numbered parts and then the MD5 of the whole.
 */
public class FileStream {
    static final int PORT = 20554;
    private static ServerSocket server;

    static synchronized void start() {
        if (server != null) return;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 5);
        } catch (Exception e) {
            System.err.println("FileStream: port " + PORT + ": " + e);
            server = null;
            return;
        }
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The bytes of the recording that starts at this second. */
    public static byte[] recording(int startSec) {
        return ("stand-in recording " + startSec + "\n").repeat(200).getBytes();
    }

    /** The picture taken when the recording started: a plain grey frame. */
    static byte[] picture(int startSec) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[20];
            while (true) {
                in.readFully(head);
                byte[] body = new byte[StandInDevice.le(head, 8)];
                in.readFully(body);
                int command = StandInDevice.le(head, 4);
                if (command == 0x10004 || command == 0x10006) {
                    send(out, command + 1, 0, 0, 0, 0, 0, 0, new byte[0]);
                } else if (command == 0x10010 || command == 0x1000C) {
                    boolean picture = head[13] == 7;
                    Thread.sleep(200); // the device opens the file on its card
                    for (int i = 0; i + 12 <= body.length; i += 12) {
                        int time = StandInDevice.le(body, i + 8);
                        boolean jpeg = picture && (body[i] & 1) == 1;
                        byte[] file = jpeg ? picture(time) : picture ? StandInDevice.keyFrame() : recording(time);
                        int total = (file.length + 999) / 1000;
                        for (int n = 1; n <= total; n++) {
                            send(out, picture ? 0x10011 : 0x1000D, jpeg ? 4 : 0, picture ? 7 : 6, n == 1 ? 0 : 1, time, total, n,
                                    Arrays.copyOfRange(file, (n - 1) * 1000, Math.min(file.length, n * 1000)));
                        }
                        send(out, picture ? 0x10011 : 0x1000D, jpeg ? 4 : 0, picture ? 7 : 6, 2, time, total, total + 1,
                                MessageDigest.getInstance("MD5").digest(file));
                    }
                }
            }
        } catch (Exception e) {
            // the app closed the stream
        }
    }

    private static void send(OutputStream out, int command, int codec, int kind, int state, int time, int total, int number, byte[] data) throws Exception {
        byte[] head = RecordFrame.header(command, data.length, codec, kind, state, time, total, number);
        byte[] packet = Arrays.copyOf(head, head.length + data.length);
        System.arraycopy(data, 0, packet, head.length, data.length);
        out.write(packet);
        out.flush();
        Thread.sleep(5);
    }
}
