// Stand-in for a BLE camera (no radio here): listed by the setting nvripc.ble.devices as name/mac/uid entries, answers each frame written to it with a frame (type 35) holding its UID.
package com.clj.fastble;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

final class StandInPeripheral {

    static final String SETTING = "nvripc.ble.devices";

    final BleDevice device;
    final String uid;

    private StandInPeripheral(BleDevice device, String uid) {
        this.device = device;
        this.uid = uid;
    }

    static List<StandInPeripheral> fromSetting() {
        List<StandInPeripheral> list = new ArrayList<>();
        String setting = System.getProperty(SETTING, "");
        for (String entry : setting.split(",")) {
            String[] parts = entry.trim().split("/");
            if (parts.length == 3) {
                list.add(new StandInPeripheral(new BleDevice(parts[0], parts[1], -50), parts[2]));
            }
        }
        return list;
    }

    /** The reply to a written frame (head 0x6A), or null for anything else. */
    byte[] answer(byte[] written) {
        if (written == null || written.length < 4 || written[0] != 0x6A) {
            return null;
        }
        byte[] frame = new byte[29];
        frame[0] = 0x6A;
        frame[1] = (byte) frame.length;
        frame[3] = 35;
        byte[] id = uid.getBytes();
        System.arraycopy(id, 0, frame, 8, Math.min(20, id.length));
        int checksum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            checksum ^= frame[i];
        }
        frame[frame.length - 1] = (byte) ~checksum;
        return frame;
    }
}
