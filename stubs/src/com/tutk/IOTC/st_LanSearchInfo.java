// Stand-in for the P2P SDK's LAN search record: a = IP text, b = UID, c = port, d = name (bytes).
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] a;
    public byte[] b;
    public int c;
    public byte[] d;

    public st_LanSearchInfo(byte[] ip, byte[] uid, int port, byte[] name) {
        a = ip;
        b = uid;
        c = port;
        d = name;
    }
}
