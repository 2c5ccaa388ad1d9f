/*
 * Pushes network credentials to a device over UDP and waits for its acknowledgement. start6 binds
 * one socket on port 24216 and starts two threads. The sender thread rebuilds a 120-byte packet
 * from account, password and wifiMode and sends it to the device host twice per pass. The receiver
 * thread reads replies on the same socket. Both loops are steered by the static sending and
 * receiving flags: a reply whose second byte is 0x1d clears both flags and posts MSG_CONFIG_DONE
 * to the handler, and stop() clears them and closes the socket. The handler must be set before a
 * reply can arrive.
 */
package com.sylato.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tutk.IOTC.ByteUtil;
import app.constants.AppConstants;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class ApConfigSender {

    /**
     * Static loop flags shared by every instance, so stop() on one sender also ends the threads of
     * any other, and start6 sets both back to true.
     */
    public static boolean sending = true;
    public static boolean receiving = true;
    private static final int MSG_CONFIG_DONE = 1111;
    private static final int MSG_CONFIG_ERROR = 1112;
    public String account = "";
    public String password = "";
    public String targetIp = "";
    public int wifiMode = 0;


    private DatagramSocket socket;
    private Context context;
    public Handler handler; //配置成功回调，1111

    public ApConfigSender(Context context) {
        this.context = context;
    }

    /**
     * Layout of the 120 bytes: 0–1 start flag, 2–3 command, 4–15 left zero, 16–19 wifi type, 20–83
     * password, 84–115 account, 116–119 wifiMode. The byte order of the numeric fields is whatever
     * ByteUtil produces.
     */
    private byte[] buildConfigPacket() {
        byte[] result = new byte[120];
        byte[] startFlag = new byte[2];
        startFlag[0] = (byte) 0xA8;
        startFlag[1] = (byte) 0x1d;

        int COMMAND_STA = 100;
        byte[] command = ByteUtil.shortToBytes((short) COMMAND_STA);
        int WIFI_TYPE = 2;
        byte[] wifiType = ByteUtil.intToBytes(WIFI_TYPE);
        byte[] data = new byte[104];


        System.arraycopy(startFlag, 0, result, 0, 2);      //该命令的标识值
        System.arraycopy(command, 0, result, 2, 2);        //该命令的值
        System.arraycopy(wifiType, 0, data, 0, 4);

        byte[] pwd = password.getBytes();
        byte[] userName = account.getBytes();
        // Password bytes from the default charset are cut at 64 and account bytes at 32, and
        // shorter values are zero-padded; for example, a 10-byte account fills data 68–77 and
        // leaves 78–99 zero.
        if (pwd.length >= 64) {
            System.arraycopy(pwd, 0, data, 4, 64);
        } else {
            System.arraycopy(pwd, 0, data, 4, pwd.length);
        }
        if (userName.length >= 32) {
            System.arraycopy(userName, 0, data, 68, 32);
        } else {
            System.arraycopy(userName, 0, data, 68, userName.length);
        }

        // data block starts at offset 16
        System.arraycopy(data, 0, result, 8 + 4 + 4, 104);

        // Written last, so it overwrites the final four bytes of the copied data block, which held
        // zeros (data 100–103).
        byte[] mod = ByteUtil.intToBytes(wifiMode);
        System.arraycopy(mod, 0, result, 116, 4);

        AppLog.logCaller("AP 配置 account：" + account + "   password：" + "***" + " wifi_type：" + wifiType);
        return result;
    }

    /**
     * True only when the current SSID, with double quotes stripped, equals AppConstants.PREFIX_IPC
     * exactly; an SSID that StringUtils reports empty gives false.
     */
    public boolean isWifiMatched() {
        String connectedWifiSSID = DeviceChecker.getWifiSsid(context);
        if (!StringUtils.isEmpty(connectedWifiSSID)) {
            // The SSID may come wrapped in double quotes, so they are removed before the
            // comparison.
            connectedWifiSSID = connectedWifiSSID.replace("\"", "");
        }
        if (!StringUtils.isEmpty(connectedWifiSSID)) {

            if (connectedWifiSSID.equals(AppConstants.PREFIX_IPC))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }



    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs until receiving is cleared, blocking in receive on the shared socket each pass. When
     * stop() or the sender thread closes the socket, the blocked call fails with an IOException,
     * and the loop then rechecks the flag.
     */
    public void startReceiving() {
        Thread receiverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (receiving) {
                    // A fresh buffer each pass, so a short reply can't be matched against bytes
                    // left over from an earlier one.
                    byte[] buf = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        Log.d("监听数据", "监听数据开始：" + StringUtils.byteArrayToString(buf));
                        // Read into a local once, because stop() or the sender thread can null the
                        // field between these checks and the receive call.
                        DatagramSocket s = socket;
                        // With no socket, or a closed one, the session is over: both flags are
                        // cleared and the continue falls straight out of the loop.
                        if (s == null) {
                            receiving = false;
                            sending = false;
                            continue;
                        }
                        if (s.isClosed()) {
                            receiving = false;
                            sending = false;
                            continue;
                        }
                        s.receive(packet);
                        Log.d("监听数据", "监听数据返回：" + StringUtils.byteArrayToString(buf));
                        // Only byte 1 of the reply is tested; it is compared with the same value
                        // used as the second start-flag byte of the outgoing packet.
                        if ((buf[1] & 0xFF) == 0x1d) {
                            receiving = false;
                            sending = false;
                            // Posted from this background thread; the handler runs it on the
                            // looper it was created with.
                            handler.sendEmptyMessage(MSG_CONFIG_DONE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //退出监听
            }
        });
        receiverThread.start();
    }

    /**
     * Loops until sending is cleared, then closes the socket, which also ends the receiver thread.
     */
    public void startSending() {
        Thread senderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (sending) {
                    // Rebuilt each pass, so changes to account, password or wifiMode reach the
                    // next send.
                    byte[] buf = buildConfigPacket();
                    InetAddress address = null;
                    try {
                        // When the system property device.ap.host is set, it replaces targetIp as
                        // the destination; the destination port is the same 24216 that the local
                        // socket binds.
                        address = InetAddress.getByName(System.getProperty("device.ap.host", targetIp));
                        DatagramPacket packet = new DatagramPacket(buf, buf.length, address, 24216);
                        socket.send(packet);

                    } catch (Exception e) {
                        // Failures, such as an unresolved host or a missing socket, are only
                        // printed, so the loop keeps retrying.
                        e.printStackTrace();
                    }

                    // Each pass sends, waits one second, then sends again, so the second send of
                    // one pass is followed at once by the first send of the next.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        address = InetAddress.getByName(System.getProperty("device.ap.host", targetIp));
                        DatagramPacket packet = new DatagramPacket(buf, buf.length, address, 24216);
                        socket.send(packet);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A local copy, so a concurrent stop() nulling the field can't cause a null
                // dereference here.
                DatagramSocket s = socket;
                if (s != null) {
                    s.close();
                    socket = null;
                }
            }
        });
        senderThread.start();
    }

    /**
     * Begins a session; it re-arms the static flags that stop() or an earlier reply cleared.
     */
    public void start6() {
        sending = true;
        receiving = true;

        try {
            // Created unbound so that address reuse can be enabled before binding, which lets a
            // new session bind port 24216 again while an earlier socket is still closing.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(24216));
        } catch (SocketException e) {
            // If creating or binding fails, the error is only printed and both threads still
            // start.
            e.printStackTrace();
        }
        startSending();
        startReceiving();
    }

    /**
     * The cleared flags end both loops, and closing the socket wakes a receive that is blocked.
     */
    public  void stop() {
        sending = false;
        receiving = false;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
            socket = null;
        }
    }

}
