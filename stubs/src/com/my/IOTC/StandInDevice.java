// Stand-in for a camera/NVR on this machine, reached by UID through the UBICAPIs stand-in (no native SDK, no network).
package com.my.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class StandInDevice {
    static final Map<String, StandInDevice> DEVICES = new ConcurrentHashMap<>();
    /** Frames sent after a stream start. */
    static final int FRAMES_PER_START = 5;

    public final String uid;
    public final String username;
    public volatile String password;
    public final String name;
    public final int port;
    /** What set commands sent, by IO type (and sub-command, for requests with a 16-byte sub-header). */
    final Map<String, byte[]> kept = new ConcurrentHashMap<>();
    final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
    final BlockingQueue<byte[][]> video = new LinkedBlockingQueue<>();
    final BlockingQueue<byte[][]> audio = new LinkedBlockingQueue<>();
    private int frameNo;
    /** Presets by channel: each a 36-byte entry (32-byte name, then the id). */
    final Map<Integer, List<byte[]>> presets = new ConcurrentHashMap<>();
    /** Preset sub-commands of the NVR and of the camera manager. */
    static final int SUB_PRESET = 0x4312;
    static final int SUB_CAMERA_PRESET = 0x4240;
    /** Recorded events: start (seconds), type, length (seconds). */
    final List<int[]> events = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Paired sensors (40-byte records) and lock users (number -> 200-byte setup). */
    final List<byte[]> sensors = new java.util.concurrent.CopyOnWriteArrayList<>();
    final List<byte[]> areas = new java.util.concurrent.CopyOnWriteArrayList<>();
    final Map<Integer, byte[]> lockUsers = new java.util.concurrent.ConcurrentSkipListMap<>();
    /** Global protection: armed or not (0x210A arm 3, disarm 4). */
    volatile boolean armed;
    static final int SUB_LOCK_USER = 0x423E;
    static final int SUB_FINGERPRINT = 0x422E;
    private int fingerprints;
    /** A doorbell's event log (each event with its picture) and the log it keeps in its own memory (8-byte records: version, type, flag and temperature, time in seconds). */
    final List<byte[]> doorbellLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    final List<byte[]> localLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    static final int SUB_LOGS = 0x4241;
    static final int SUB_RECORD_FILE = 0x422F;
    /** A doorbell's work mode: its named values, set one at a time and read as a JSON object. */
    final Map<String, Integer> workMode = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    static final int SUB_WORK_MODE = 0x4237;
    static final int SUB_ALARM_PICTURE = 0x4242;
    /** The cameras linked to this doorbell (their UIDs), listed by 0x4224 and changed by 0x4249. */
    final List<String> linked = new java.util.concurrent.CopyOnWriteArrayList<>();
    static final int SUB_LINKED_DEVICES = 0x4224, SUB_LINKED = 0x4249;
    /** An NVR's cameras: a child record (id, channel, added, IP, UID, name) by channel, and its last LAN search. */
    final Map<Integer, byte[]> channels = new java.util.concurrent.ConcurrentSkipListMap<>();
    private final List<StandInDevice> found = new java.util.concurrent.CopyOnWriteArrayList<>();
    static final int SUB_CHILD = 0x4313;
    static final int SUB_CHILD_SEARCH = 0x431A;
    static final int SUB_CHANNEL = 0x4319;
    static final int CHILD_RECORD = 92;
    /** Set by 0x4118 (answered 0x4119, result 0) until a stop (SUB_CHILD, 0) or a camera taken: the NVR listens for a camera that heard the Wi-Fi configuration. */
    volatile boolean listening;
    /** Set when a viewer logs in or the channels change: each live start (0x4014) tells so (0x411A, SUB_CHILD, flag 2) until the channels are read. */
    volatile boolean channelsChanged;
    /** The talk frames (0x2136) the phone sent while talking: its voice, encoded, in order. */
    public final List<byte[]> talk = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The talk starts (a camera's 0x350, a recorder's 0x401A) and stops (0x351) the phone sent, in order. */
    public final List<Integer> talkCommands = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The music player of a speaker camera. */
    final StandInSpeaker speaker = new StandInSpeaker();
    /** The firmware version the device reports. */
    public volatile String firmware = "1.0.0";
    /** The newer firmware the device can update to (null: none); an update check (0x4245) answers it, an update (its version sent) installs it. */
    public volatile String update;
    static final int SUB_UPGRADE = 0x4245, SUB_NVR_UPGRADE = 0x4316, SUB_NVR_TIMEZONE = 0x430E;
    static final int SUB_RECORD_SCHEDULE = 0x423B, SUB_STATUS = 0x4222, SUB_TEMP_SWITCHES = 0x420B;

    /** The value last set under a camera's sub-command (its first int), or the factory value. */
    private int setting(int sub, int unset) {
        byte[] v = kept(0x4119, sub);
        return v == null || v.length < 4 ? unset : le(v, 0);
    }
    /** Whether the last update was installed (its state is asked by IO 0x21F0, answered 1 installed). */
    volatile boolean updated;
    /** Whether each alarm source pushes (motion 253, PIR 252, doorbell 248, low battery 249): listed by 0x4243, set by 0x427C (source, on). */
    final Map<Integer, Integer> pushNotes = new java.util.concurrent.ConcurrentSkipListMap<>(Map.of(253, 1, 252, 1, 248, 1, 249, 1));
    static final int SUB_PUSH = 0x4243, SUB_PUSH_NOTE = 0x427C;
    /** The device's users by name: key, enabled, manager (the first is the manager, logged in once). Listed by 0x423D; 0x4290 adds (1), deletes (2), disables (3) or enables (4) one. */
    final Map<String, byte[]> users = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    static final int SUB_USERS = 0x423D, SUB_USER_ACTION = 0x4290;
    /** The SD card (an NVR's disk): its total and free space in MB. */
    public volatile int cardTotal = 30720, cardFree = 30720;
    static final int SUB_DEVICE = 0x4244;
    static final int SUB_PASSWORD = 0x423C;
    static final int SUB_PIR = 0x4230;
    /** A doorbell announces itself as one when the app logs in; so does a camera with 433 MHz sensors (set by addSensor). */
    public volatile boolean doorbell;
    /** A speaker camera announces Bluetooth (flag 4) and network music (flag 26) when the app logs in. */
    public volatile boolean music;
    /** A battery camera announces its battery (flag 8, it has work modes); a thermometer camera its temperature sensor (flag 17). */
    public volatile boolean battery, thermometer;
    /** A camera whose PIR (0x4230, 1 on; int 12 of the advance settings) is on before one is set. */
    public volatile boolean pir;
    /** A 4G camera (iccid set) announces its card after its capability flags: ICCID, provider, signal (dBm) and its level (CSQ), inserted and valid. */
    public volatile String iccid, provider = "Stand-in Mobile";
    public volatile int rssi = -67;
    volatile boolean rf;
    /** The Wi-Fi networks the device sees; it has joined the first, or the one last set (sub-command 0x4283: SSID, password). */
    public final List<String> networks = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.Arrays.asList("Home-2G", "Office-5G"));
    static final int SUB_SET_WIFI = 0x4283;
    /** A recorder (NVR) streams a channel asked for (live 0x4014, side by side 0x401C) or a recording (0x4022): its AV start (0x1FF) opens the stream, with no picture of its own. */
    public volatile boolean recorder;
    /** A device with a smart lock announces its lock type (1) in its capabilities. */
    public volatile int lockType;

    private StandInDevice(String uid, String username, String password, String name, int port) {
        this.uid = uid;
        this.username = username;
        this.password = password;
        this.name = name;
        this.port = port;
        for (String key : new String[]{"mode", "night_alarm_led", "night_alarm_sound", "night_expul_led",
                "daytime_alarm_led", "daytime_alarm_sound", "daytime_expul_led"}) {
            workMode.put(key, 0);
        }
    }

    /** Starts (or replaces) the device answering to uid. */
    public static StandInDevice start(String uid, String username, String password) {
        StandInDevice d = new StandInDevice(uid, username, password, "IPC_" + uid.substring(0, Math.min(3, uid.length())), 32108 + DEVICES.size());
        DEVICES.put(uid, d);
        return d;
    }

    public static void stop(String uid) {
        DEVICES.remove(uid);
    }

    static StandInDevice find(String uid) {
        return uid == null ? null : DEVICES.get(uid);
    }

    static List<StandInDevice> all() {
        return new ArrayList<>(DEVICES.values());
    }

    /** The value last set under IO type (and sub-command, -1 for none), or null. */
    public byte[] kept(int type, int sub) {
        return kept.get(type + ":" + sub);
    }

    boolean login(String user, String pwd) {
        return username.equals(user) && password.equals(pwd);
    }

    /** Handles one IO control: stream commands start or stop frames, the rest are kept or answered as type+1. */
    synchronized void receive(int type, byte[] data, int len) {
        byte[] body = new byte[Math.max(0, Math.min(len, data == null ? 0 : data.length))];
        if (body.length > 0) System.arraycopy(data, 0, body, 0, body.length);
        switch (type) {
            case 0x2120:
                answerEventList(body);
                return;
            case 0x2813: case 0x4110:
                // A recorder's recordings of a time range (channel, start, end): which minutes hold one.
                replies.add(new Object[]{type + 1, recordedMinutes(le(body, 0), le(body, 4), le(body, 8))});
                return;
            case 0x31C: case 0x4022:
                // Record playback (a camera's 0x31C, a recorder's 0x4022: second, channel, command): start (16) plays the recording from that second in real time, stop (1) ends the frames not yet sent.
                if (body.length >= 12 && (le(body, 8) == 16 || le(body, 8) == 1)) {
                    int run = ++playing;
                    video.clear();
                    if (le(body, 8) == 16) live++; // a recording played ends the live picture
                    if (le(body, 8) == 16) play(run, le(body, 0));
                }
                break;
            case 0x1FF: case 0x4014:
                int channel = body.length >= 4 ? le(body, 0) : 0;
                if (type == 0x4014) {
                    // An NVR keeps and answers the live request (channel, quality), then streams that channel.
                    kept.put(type + ":-1", body);
                    if (channelsChanged) replies.add(new Object[]{0x411A, subReply(SUB_CHILD, 0, 2, new byte[0])});
                    replies.add(new Object[]{type + 1, body});
                    int run = ++live;
                    java.util.concurrent.CompletableFuture.delayedExecutor(100, java.util.concurrent.TimeUnit.MILLISECONDS).execute(() -> {
                        for (int i = 0; i < FRAMES_PER_START; i++) video.add(videoFrame(channel, i == 0, 10));
                        stream(run, true, channel);
                    });
                    return;
                }
                kept.put(type + ":-1", body); // the camera keeps the quality asked for
                if (!recorder) for (int i = 0; i < FRAMES_PER_START; i++) video.add(videoFrame(channel, i == 0, 10));
                break;
            case 0x2136:
                talk.add(body);
                return;
            case 0x350: case 0x401A: case 0x351:
                talkCommands.add(type);
                break;
            case 0x4118:
                listening = true;
                replies.add(new Object[]{0x4119, new byte[4]});
                return;
            case 0x401C:
                // An NVR opens a channel for the side-by-side view (byte 1) and streams it.
                if (body.length >= 2) for (int i = 0; i < FRAMES_PER_START; i++) video.add(videoFrame(body[1], i == 0, 10));
                return;
            case 0x200: case 0x302:
                for (int i = 0; i < FRAMES_PER_START; i++) audio.add(new byte[][]{header(0x88, 0, 0, 0), new byte[320]});
                break;
            case 0x2FF: case 0x201:
                video.clear();
                live++;
                break;
            case 0x4018:
                // A recorder sends the sound of the channel asked for (channel, rate) until an audio stop (0x4016).
                sound = true;
                stream(++heard, false, body.length >= 4 ? le(body, 0) : 0);
                break;
            case 0x4016:
                sound = false;
                heard++;
                audio.clear();
                break;
            case 0x303:
                audio.clear();
                break;
            case 0x340:
                // a scan takes the device a moment
                byte[] networks = wifiList();
                java.util.concurrent.CompletableFuture.delayedExecutor(300, java.util.concurrent.TimeUnit.MILLISECONDS)
                        .execute(() -> replies.add(new Object[]{0x341, networks}));
                return;
            case 0x310:
                // The alarm schedule (weekday and weekend start/end minutes, the record type at 68) is kept and acked (result 0).
                kept.put(type + ":-1", body);
                replies.add(new Object[]{0x311, new byte[8]});
                return;
            case 0x312:
                // Asked for, it is answered as the channel asked, the record type and a reserved word, then the ranges.
                byte[] schedule = java.util.Arrays.copyOf(kept.getOrDefault(0x310 + ":-1", new byte[0]), 76);
                replies.add(new Object[]{0x313, ByteBuffer.allocate(76).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(body.length >= 4 ? le(body, 0) : 0).putInt(le(schedule, 68)).putInt(0).put(schedule, 0, 64).array()});
                return;
            case 0x4040:
                // An NVR's storage: its disk (not damaged), total and used MB.
                replies.add(new Object[]{0x4041, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(cardTotal).putInt(cardTotal - cardFree).array()});
                return;
            case 0x402A: case 0x1001: case 0x370: case 0x360:
                // A PTZ move (NVR 0x402A, camera 0x1001), flip (0x370) and light mode (0x360) are set commands, though their small ints read as a blank.
                kept.put(type + ":-1", body);
                break;
            default:
                break;
        }
        if (type == 0x2130 && body.length >= 16 + 36 && le(body, 0) == 6) {
            // preset added: the device gives it the next free id (the position field holds it)
            List<byte[]> list = presetsOf(le(body, 8));
            byte[] entry = java.util.Arrays.copyOfRange(body, 16, 16 + 36);
            int id = 1;
            for (byte[] e : list) id = Math.max(id, le(e, 32) + 1);
            System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(id).array(), 0, entry, 32, 4);
            list.add(entry);
        } else if (type == 0x4119 && body.length >= 16 && (le(body, 0) == SUB_PRESET || le(body, 0) == SUB_CAMERA_PRESET)) {
            // preset list: a rename (name, id) or a delete (-1, id) changes it; every such command is
            // answered with the whole list
            List<byte[]> list = presetsOf(le(body, 8));
            byte[] value = java.util.Arrays.copyOfRange(body, 16, body.length);
            if (value.length == 36) {
                for (byte[] e : list) if (le(e, 32) == le(value, 32)) System.arraycopy(value, 0, e, 0, 32);
            } else if (value.length == 8 && le(value, 0) == -1) {
                list.removeIf(e -> le(e, 32) == le(value, 4));
            }
            byte[] reply = new byte[16 + list.size() * 36];
            System.arraycopy(body, 0, reply, 0, 16);
            System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(list.size() * 36).array(), 0, reply, 4, 4);
            for (int i = 0; i < list.size(); i++) System.arraycopy(list.get(i), 0, reply, 16 + i * 36, 36);
            replies.add(new Object[]{type + 1, reply});
            return;
        }
        if (type == 0x4119 && body.length >= 16 && le(body, 4) == body.length - 16
                && (le(body, 0) == SUB_CHILD_SEARCH || le(body, 0) == SUB_CHILD && (body.length == 16 || body.length == 16 + CHILD_RECORD + 64))) {
            childCommand(type, body);
            return;
        }
        if (type == 0x4119 && body.length == 24 && le(body, 4) == 8 && le(body, 0) == SUB_CHANNEL && le(body, 16) == 6) {
            swapChannels(type, le(body, 8), le(body, 20));
            return;
        }
        if (type == 0x4119 && body.length == 20 && le(body, 0) == SUB_CHILD) listening = false;
        if (type == 0x4119 && body.length == 20 && le(body, 0) == SUB_NVR_INFO && le(body, 16) == 3) {
            replies.add(new Object[]{type + 1, subReply(SUB_NVR_INFO, 0, 1, nvrInfo())});
            return;
        }
        if (type == 0x4119 && body.length == 20 && le(body, 0) == SUB_NVR_INFO && le(body, 16) == 2) {
            // its address (asked with 2, for itself or a channel): a 32-byte text, answered under 2
            byte[] ip = java.util.Arrays.copyOf(UBICAPIs.lanAddress.getBytes(), 32);
            replies.add(new Object[]{type + 1, subReply(SUB_NVR_INFO, le(body, 8), 2, ip)});
            return;
        }
        if (type == 0x4119 && body.length == 16 && (le(body, 0) == SUB_ADVANCE || le(body, 0) == SUB_NVR_ADVANCE)) {
            replies.add(new Object[]{type + 1, subReply(le(body, 0), le(body, 8), 0, advanceSettings(le(body, 0), le(body, 8)))});
            return;
        }
        if (type == 0x4119 && body.length == 20 && le(body, 0) == SUB_DEVICE && le(body, 16) == 3) {
            // a card format: the recordings are gone and the whole card is free; the result (0) comes under the action
            events.clear();
            cardFree = cardTotal;
            replies.add(new Object[]{type + 1, subReply(SUB_DEVICE, 3, 1, new byte[4])});
            return;
        }
        if (type == 0x4119 && body.length == 16 && le(body, 0) == SUB_PUSH) {
            byte[] all = new byte[2 * pushNotes.size()];
            int at = 0;
            for (Map.Entry<Integer, Integer> e : pushNotes.entrySet()) {
                all[at++] = (byte) (int) e.getKey();
                all[at++] = (byte) (int) e.getValue();
            }
            replies.add(new Object[]{type + 1, subReply(SUB_PUSH, 0, 0, all)});
            return;
        }
        if (type == 0x4119 && body.length >= 24 && le(body, 0) == SUB_PUSH_NOTE) pushNotes.put(le(body, 16) & 0xFF, le(body, 20));
        if (type == 0x4119 && body.length == 16 && le(body, 0) == SUB_USERS) {
            if (users.isEmpty()) users.put(username, new byte[]{1, 1, 0, 1});
            ByteBuffer all = ByteBuffer.allocate(68 * users.size());
            int i = 0;
            synchronized (users) {
                for (Map.Entry<String, byte[]> u : users.entrySet()) {
                    byte[] name = u.getKey().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    all.put(68 * i, name, 0, Math.min(32, name.length)).put(68 * i + 64, u.getValue(), 0, 4).put(68 * i + 66, (byte) i++);
                }
            }
            replies.add(new Object[]{type + 1, subReply(SUB_USERS, 0, 0, all.array())});
            return;
        }
        if (type == 0x4119 && body.length >= 16 + 64 && le(body, 0) == SUB_USER_ACTION) {
            String user = new String(body, 16, 32, java.nio.charset.StandardCharsets.UTF_8).trim();
            int action = le(body, 8);
            if (action == 1) {
                // a new user: its invitation code (32-byte text) and the result, for the app's invitation QR code
                users.put(user, new byte[]{1, 0, 0, 0});
                byte[] code = String.format("%06d", new java.util.Random().nextInt(1000000)).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                replies.add(new Object[]{type + 1, subReply(SUB_USER_ACTION, 1, 0, ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN).put(code).putInt(32, 0).array())});
                return;
            } else if (action == 2) users.remove(user);
            else if (users.containsKey(user)) users.get(user)[0] = (byte) (action == 4 ? 1 : 0);
        }
        if (type == 0x4119 && body.length >= 16 && (le(body, 0) == SUB_UPGRADE || le(body, 0) == SUB_NVR_UPGRADE)) {
            // an update check (a camera's 0x4245, an NVR's 0x4316): result 0, the flags (32: the device's firmware) and the
            // new version; an update (flag 1) installs it, which the last update's state (0x21F0) then tells
            boolean install = body.length > 16;
            if (install && update != null) {
                firmware = update;
                update = null;
                updated = true;
            }
            byte[] version = (update == null ? "" : update).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            replies.add(new Object[]{type + 1, subReply(le(body, 0), le(body, 8), install ? 1 : 0, ByteBuffer.allocate(8 + 32).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(0).putInt(update == null ? 0 : 32).put(version, 0, Math.min(32, version.length)).array())});
            return;
        }
        if (type == 0x21F0) {
            replies.add(new Object[]{type + 1, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(updated ? 1 : 0).array()});
            return;
        }
        if (type == 0x4119 && body.length == 16 && le(body, 0) == SUB_RECORD_SCHEDULE && kept(type, SUB_RECORD_SCHEDULE) == null) {
            // no schedule set yet: the factory one, recording off (mode 0), every half hour of every day marked
            byte[] schedule = new byte[64];
            java.util.Arrays.fill(schedule, 4, 52, (byte) 0xFF);
            replies.add(new Object[]{type + 1, subReply(SUB_RECORD_SCHEDULE, le(body, 8), 0, schedule)});
            return;
        }
        if (type == 0x4119 && body.length == 16 && le(body, 0) == SUB_STATUS && thermometer) {
            // a thermometer's status: alarm temperature, volume, body width, the light, fever, voice and temperature
            // switches (the last four of 0x420B), start-check temperature and sensitivity, each as last set
            byte[] sw = kept(type, SUB_TEMP_SWITCHES);
            boolean set = sw != null && sw.length >= 40;
            ByteBuffer status = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN).putInt(setting(0x4208, 3730))
                    .putInt(setting(0x4205, 128)).putInt(setting(0x4207, 3));
            for (int i = 0; i < 4; i++) status.putInt(set ? le(sw, 24 + 4 * i) : i % 2);
            status.putInt(setting(0x4209, 3450)).putInt(setting(0x4206, 2));
            // answered after a moment, as over a network (its screen listens once shown)
            java.util.concurrent.CompletableFuture.delayedExecutor(200, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .execute(() -> replies.add(new Object[]{type + 1, subReply(SUB_STATUS, 0, 0, status.array())}));
            return;
        }
        if (type == 0x4119 && body.length >= 16 && le(body, 4) == body.length - 16 && speaker.handle(this, body)) {
            return;
        }
        if (type == 0x2102 && (body.length >= 16 && le(body, 4) == body.length - 16 || body.length == 4)) {
            sensorCommand(type, body);
            return;
        }
        if (type == 0x2106 && body.length >= 16 + 36 && le(body, 0) == 5) {
            // an area edited (its 36-byte record, by save index) replaces the one kept
            for (int i = 0; i < areas.size(); i++) if (areas.get(i)[0] == body[16]) areas.set(i, java.util.Arrays.copyOfRange(body, 16, 52));
        }
        if (type == 0x2106 && body.length >= 16 && le(body, 0) == 2 && le(body, 12) == 0) {
            // alarm area list: the 36-byte areas, then the closing reply (flag 1)
            byte[] all = new byte[areas.size() * 36];
            for (int i = 0; i < areas.size(); i++) System.arraycopy(areas.get(i), 0, all, i * 36, 36);
            replies.add(new Object[]{type + 1, subReply(2, 0, 0, all)});
            replies.add(new Object[]{type + 1, subReply(2, 0, 1, new byte[0])});
            return;
        }
        if (type == 0x210A && body.length >= 16) {
            // pairing: a start (sub 0 or 1) learns the sensor that is triggered and reports it (flag 1); a stop (2) ends it;
            // an arm (3) or disarm (4) is kept, and a query (7) is answered with it (0 armed, 1 disarmed)
            int sub = le(body, 0);
            if (sub == 3 || sub == 4) armed = sub == 3;
            byte[] state = sub == 7 ? ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(armed ? 0 : 1).array() : new byte[0];
            replies.add(new Object[]{type + 1, subReply(sub, 0, sub == 0 || sub == 1 ? 1 : 0, state)});
            return;
        }
        if (type == 0x4119 && body.length >= 24 && le(body, 4) == body.length - 16 && le(body, 0) == SUB_FINGERPRINT) {
            // fingerprint enrolment (user, type): the finger pressed fills the user's first free id slot (event 0), or none is free (6)
            byte[] setup = lockUsers.get(le(body, 16));
            int event = 6;
            for (int i = 0; setup != null && i < 5; i++) {
                if (setup[94 + 4 * i] == 0 && setup[95 + 4 * i] == 0) {
                    setup[92 + 4 * i] = 1;
                    setup[93 + 4 * i] = (byte) le(body, 20);
                    setup[94 + 4 * i] = (byte) (++fingerprints);
                    event = 0;
                    break;
                }
            }
            replies.add(new Object[]{type + 1, subReply(SUB_FINGERPRINT, 0, 1, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(event).array())});
            return;
        }
        if (type == 0x4119 && body.length >= 48 && le(body, 4) == body.length - 16 && le(body, 0) == SUB_RECORD_FILE && le(body, 8) >= 0) {
            recordFileCommand(type, body);
            return;
        }
        if (type == 0x4119 && body.length >= 16 && le(body, 4) == body.length - 16 && le(body, 0) == SUB_LOGS && (le(body, 8) == 2 || le(body, 8) == 4)) {
            doorbellLogCommand(type, body);
            return;
        }
        if (type == 0x4119 && body.length >= 20 && le(body, 4) == body.length - 16 && le(body, 0) == SUB_ALARM_PICTURE) {
            // the picture of a logged event (its time, then the image), or the time alone when there is none
            int time = le(body, 16);
            boolean logged = false;
            for (byte[] r : doorbellLogs) logged |= le(r, 4) == time;
            byte[] picture = logged ? snapshot(time) : new byte[0];
            replies.add(new Object[]{type + 1, subReply(SUB_ALARM_PICTURE, 0, 1, ByteBuffer.allocate(4 + picture.length).order(ByteOrder.LITTLE_ENDIAN).putInt(time).put(picture).array())});
            return;
        }
        if (type == 0x4119 && body.length >= 16 && le(body, 4) == body.length - 16 && le(body, 0) == SUB_WORK_MODE) {
            workModeCommand(type, body);
            return;
        }
        if (type == 0x4119 && body.length >= 16 && le(body, 4) == body.length - 16 && (le(body, 0) == SUB_LINKED_DEVICES || le(body, 0) == SUB_LINKED)) {
            linkCommand(type, body);
            return;
        }
        if (type == 0x4119 && body.length == 16 + 64 && le(body, 4) == 64 && le(body, 0) == SUB_PASSWORD && !text(body, 16, 32).isEmpty()) {
            // a password change (old, new): taken when the old one is right; the result (0 done, 1 refused) comes back
            boolean ok = text(body, 16, 32).equals(password);
            if (ok) password = text(body, 48, 32);
            replies.add(new Object[]{type + 1, subReply(SUB_PASSWORD, 0, 1, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ok ? 0 : 1).array())});
            return;
        }
        if (type == 0x4119 && body.length == 20 && le(body, 4) == 4 && le(body, 0) == SUB_PIR) {
            // the PIR switch set is kept and answered with its result (0 done)
            kept.put(type + ":" + SUB_PIR, java.util.Arrays.copyOfRange(body, 16, 20));
            replies.add(new Object[]{type + 1, subReply(SUB_PIR, 0, 1, new byte[4])});
            return;
        }
        if (type == 0x4119 && body.length >= 16 && le(body, 4) == body.length - 16 && le(body, 0) == SUB_LOCK_USER) {
            lockCommand(type, body);
            return;
        }
        // A 16-byte sub-header (sub, length, index, flag) is kept with what follows it.
        int sub = -1;
        byte[] head = new byte[0];
        byte[] value = body;
        if (body.length >= 16 && le(body, 4) == body.length - 16) {
            sub = le(body, 0);
            head = java.util.Arrays.copyOf(body, 16);
            value = java.util.Arrays.copyOfRange(body, 16, body.length);
        }
        String key = type + ":" + sub;
        // A plain request of zeros or a blank is a query, as the app sends them.
        if (value.length > 0 && (sub >= 0 || !(isAllZero(value) || new String(value).trim().isEmpty()))) {
            kept.put(key, value);
            if (sub >= 0) kept.put(key + ":" + le(head, 8), value); // and under its channel (index)
        } else if (kept.containsKey(key)) {
            value = kept.get(key);
        }
        byte[] reply = new byte[head.length + value.length];
        System.arraycopy(head, 0, reply, 0, head.length);
        if (head.length == 16) {
            System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value.length).array(), 0, reply, 4, 4);
        }
        System.arraycopy(value, 0, reply, head.length, value.length);
        if (sub == SUB_NVR_TIMEZONE && le(body, 12) == 0) {
            // an NVR's time zone query is answered after a moment, as over a network (its list screen listens once shown)
            java.util.concurrent.CompletableFuture.delayedExecutor(200, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .execute(() -> replies.add(new Object[]{type + 1, reply}));
            return;
        }
        replies.add(new Object[]{type + 1, reply});
    }

    /**
     * An NVR's cameras: a search finds the other devices on this machine (added when on a channel);
     * an add puts the found camera (by UID, else by its id in the search) on the channel, the
     * result -30003 when its login is wrong (put all the same), -1 when there is no such camera;
     * a query lists the channels.
     */
    private void childCommand(int type, byte[] body) {
        int sub = le(body, 0);
        ByteBuffer out;
        if (sub == SUB_CHILD_SEARCH) {
            found.clear();
            for (StandInDevice d : all()) if (d != this) found.add(d);
            out = ByteBuffer.allocate(found.size() * CHILD_RECORD);
            for (int i = 0; i < found.size(); i++) {
                int channel = -1;
                for (Map.Entry<Integer, byte[]> e : channels.entrySet()) if (text(e.getValue(), 28, 32).equals(found.get(i).uid)) channel = e.getKey();
                out.put(childRecord(i, Math.max(channel, 0), channel >= 0, found.get(i).uid, found.get(i).name));
            }
        } else if (body.length == 16) {
            channelsChanged = false;
            out = ByteBuffer.allocate(channels.size() * CHILD_RECORD);
            for (byte[] r : channels.values()) out.put(r);
        } else {
            int id = le(body, 16), channel = le(body, 20);
            StandInDevice camera = find(text(body, 16 + 28, 32));
            if (camera == null && id >= 0 && id < found.size()) camera = found.get(id);
            int result = -1;
            if (camera != null) {
                result = camera.login(text(body, 16 + 92, 32), text(body, 16 + 124, 32)) ? 0 : -30003;
                final String cameraUid = camera.uid;
                channels.values().removeIf(r -> text(r, 28, 32).equals(cameraUid));
                String name = text(body, 16 + 60, 32);
                channels.put(channel, childRecord(id, channel, true, camera.uid, name.isEmpty() ? camera.name : name));
                channelsChanged = true;
            }
            replies.add(new Object[]{type + 1, subReply(sub, channel, 1, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).putInt(result).array())});
            return;
        }
        byte[] reply = subReply(sub, 0, 0, out.array());
        // A search is answered after a moment, as a recorder searching its LAN does.
        java.util.concurrent.CompletableFuture.delayedExecutor(sub == SUB_CHILD_SEARCH ? 300 : 0, java.util.concurrent.TimeUnit.MILLISECONDS)
                .execute(() -> replies.add(new Object[]{type + 1, reply}));
    }

    /**
     * A camera on this machine's LAN announces itself after a Wi-Fi configuration: an NVR listening
     * for one (0x4118) puts it on its lowest free channel with its name, unless it is on one already,
     * and tells so (0x4119: 2 put on a channel, 3 already on one, then the child record).
     */
    public static void announce(String uid) {
        StandInDevice camera = find(uid);
        for (StandInDevice nvr : all()) if (camera != null && nvr != camera && nvr.listening) nvr.take(camera);
    }

    private synchronized void take(StandInDevice camera) {
        listening = false;
        int channel = 0, state = 2;
        for (Map.Entry<Integer, byte[]> e : channels.entrySet()) if (text(e.getValue(), 28, 32).equals(camera.uid)) { channel = e.getKey(); state = 3; }
        while (state == 2 && channels.containsKey(channel)) channel++;
        byte[] record = childRecord(channel, channel, true, camera.uid, camera.name);
        if (state == 2) {
            channels.put(channel, record);
            channelsChanged = true;
        }
        replies.add(new Object[]{0x4119, ByteBuffer.allocate(4 + CHILD_RECORD).order(ByteOrder.LITTLE_ENDIAN).putInt(state).put(record).array()});
    }

    /**
     * A swap of two channels (SUB_CHANNEL, command 6, the other channel): the cameras on them trade
     * places, and the result (0, or -1 when neither holds one) comes back after the command.
     */
    private void swapChannels(int type, int channel, int other) {
        byte[] mine = channels.remove(channel), theirs = channels.remove(other);
        if (mine != null) channels.put(other, ByteBuffer.wrap(mine).order(ByteOrder.LITTLE_ENDIAN).putInt(4, other).array());
        if (theirs != null) channels.put(channel, ByteBuffer.wrap(theirs).order(ByteOrder.LITTLE_ENDIAN).putInt(4, channel).array());
        boolean swapped = mine != null || theirs != null;
        channelsChanged |= swapped;
        replies.add(new Object[]{type + 1, subReply(SUB_CHANNEL, channel, 1, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(6).putInt(swapped ? 0 : -1).array())});
    }

    private static byte[] childRecord(int id, int channel, boolean added, String uid, String name) {
        byte[] r = ByteBuffer.allocate(CHILD_RECORD).order(ByteOrder.LITTLE_ENDIAN).putInt(id).putInt(channel).putInt(added ? 1 : 0).array();
        byte[] ip = UBICAPIs.lanAddress.getBytes(), u = uid.getBytes(), n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(ip, 0, r, 12, Math.min(16, ip.length));
        System.arraycopy(u, 0, r, 28, Math.min(32, u.length));
        System.arraycopy(n, 0, r, 60, Math.min(32, n.length));
        return r;
    }

    /** The text of a zero-padded field. */
    static String text(byte[] b, int off, int size) {
        int n = 0;
        while (n < size && off + n < b.length && b[off + n] != 0) n++;
        return new String(b, off, n, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Records an event on the device's card (start in seconds, event type, length in seconds), for event search and download. */
    public void addEvent(int startSec, int type, int seconds) {
        events.add(new int[]{startSec, type, seconds});
        FileStream.start();
    }

    /** Event search (0x2120: channel, start, end, event type, 255 for all): replies 0x2121 (channel, total, page, end flag, count, then records of start, type, status, length and size), ten records a reply. */
    private void answerEventList(byte[] q) {
        int from = le(q, 4), to = le(q, 8), want = q[12] & 0xFF;
        List<int[]> found = new ArrayList<>();
        for (int[] e : events) {
            if (e[0] >= from && e[0] <= to && (want == 0 || want == 255 || want == e[1])) found.add(e);
        }
        int i = 0;
        do {
            int n = Math.min(10, found.size() - i);
            ByteBuffer b = ByteBuffer.allocate(12 + 12 * n).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(le(q, 0)).putInt(found.size()).put((byte) (i / 10)).put((byte) (i + n >= found.size() ? 1 : 0)).put((byte) n).put((byte) 0);
            for (int[] e : found.subList(i, i + n)) b.putInt(e[0]).put((byte) e[1]).put((byte) 0).putShort((short) e[2]).putInt(FileStream.recording(e[0]).length);
            // Answered after a moment, as a device searching its card does.
            java.util.concurrent.CompletableFuture.delayedExecutor(200, java.util.concurrent.TimeUnit.MILLISECONDS).execute(() -> replies.add(new Object[]{0x2121, b.array()}));
            i += n;
        } while (i < found.size());
    }

    /** A 20-byte header (channel, type 2 at 5, start at 8, bitmap length at 18), then one bit a minute from start, the first minute in the top bit: set where a recording runs. */
    private byte[] recordedMinutes(int channel, int from, int to) {
        int n = Math.min(1280, ((to - from) / 60 + 8) / 8);
        ByteBuffer b = ByteBuffer.allocate(20 + n).order(ByteOrder.LITTLE_ENDIAN).putInt(0, channel).put(5, (byte) 2).putInt(8, from).putShort(18, (short) n);
        for (int[] e : events) {
            for (int m = Math.max(0, e[0] - from) / 60; m < n * 8 && from + m * 60 < e[0] + e[2]; m++) {
                b.put(20 + m / 8, (byte) (b.get(20 + m / 8) | 0x80 >> m % 8));
            }
        }
        return b.array();
    }

    /** Adds a paired 433 MHz sensor (the 40-byte record: index, area, preset, type, status, 3 spare, 32-byte name). */
    public synchronized void addSensor(String name, int sensorType) {
        rf = true;
        byte[] r = new byte[40];
        int index = 0;
        for (byte[] e : sensors) index = Math.max(index, (e[0] & 0xFF) + 1);
        r[0] = (byte) index;
        r[3] = (byte) sensorType;
        byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(n, 0, r, 8, Math.min(32, n.length));
        sensors.add(r);
    }

    public List<String> sensorNames() {
        List<String> names = new ArrayList<>();
        for (byte[] e : sensors) names.add(new String(e, 8, 32, java.nio.charset.StandardCharsets.UTF_8).trim());
        return names;
    }

    /** Sensor list (0x2102, sub 3 query, sub 2 add by name or rename by index, sub 1 delete, a bare 1 clears all): 0x2103 replies, flag 1 closes. */
    private void sensorCommand(int type, byte[] body) {
        if (body.length == 4) {
            if (le(body, 0) == 1) sensors.clear();
            replies.add(new Object[]{type + 1, subReply(1, 0, 1, new byte[0])});
            return;
        }
        int sub = le(body, 0), index = le(body, 8);
        byte[] value = java.util.Arrays.copyOfRange(body, 16, body.length);
        if (sub == 3) {
            byte[] all = new byte[sensors.size() * 40];
            for (int i = 0; i < sensors.size(); i++) System.arraycopy(sensors.get(i), 0, all, i * 40, 40);
            replies.add(new Object[]{type + 1, subReply(3, 0, 0, all)});
        } else if ((sub == 0 || sub == 2) && value.length == 72) {
            // an add (the name the user gave the sensor just paired) is answered as a set
            addSensor(new String(value, 0, 32, java.nio.charset.StandardCharsets.UTF_8).trim(), le(value, 32));
            index = sensors.get(sensors.size() - 1)[0] & 0xFF;
            sub = 2;
        } else if (sub == 2 && value.length == 40) {
            for (byte[] e : sensors) if ((e[0] & 0xFF) == index) System.arraycopy(value, 8, e, 8, 32);
        } else if (sub == 1) {
            final int gone = index;
            sensors.removeIf(e -> (e[0] & 0xFF) == gone);
        }
        replies.add(new Object[]{type + 1, subReply(sub, index, 1, new byte[0])});
    }

    /** Adds an alarm area (the 36-byte record: save index, state, spare, 32-byte name). */
    public synchronized void addArea(String name) {
        byte[] r = new byte[36];
        r[0] = (byte) areas.size();
        byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(n, 0, r, 4, Math.min(32, n.length));
        areas.add(r);
    }

    /** Adds a lock user (its 200-byte setup: 32-byte name, key slots, finger ids, times) and returns its number. */
    public synchronized int addLockUser(String name) {
        byte[] setup = new byte[200];
        byte[] n = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(n, 0, setup, 0, Math.min(32, n.length));
        return putLockUser(0, setup);
    }

    public List<String> lockUserNames() {
        List<String> names = new ArrayList<>();
        for (byte[] e : lockUsers.values()) names.add(new String(e, 0, 32, java.nio.charset.StandardCharsets.UTF_8).trim());
        return names;
    }

    private int putLockUser(int number, byte[] setup) {
        if (number <= 0) {
            number = 1;
            for (int k : lockUsers.keySet()) number = Math.max(number, k + 1);
        }
        lockUsers.put(number, java.util.Arrays.copyOf(setup, 200));
        return number;
    }

    /** Lock users (sub-command 0x423E): a query lists them as 204-byte records (number, setup); (2, user) deletes; a setup adds (flag 1) or edits (flag 2). */
    private void lockCommand(int type, byte[] body) {
        int flag = le(body, 12), index = le(body, 8);
        byte[] value = java.util.Arrays.copyOfRange(body, 16, body.length);
        if (flag == 0) {
            ByteBuffer all = ByteBuffer.allocate(lockUsers.size() * 204).order(ByteOrder.LITTLE_ENDIAN);
            for (Map.Entry<Integer, byte[]> e : lockUsers.entrySet()) all.putInt(e.getKey()).put(e.getValue());
            replies.add(new Object[]{type + 1, subReply(SUB_LOCK_USER, 0, 0, all.array())});
        } else if (value.length == 8 && le(value, 0) == 2) {
            lockUsers.remove(le(value, 4));
            replies.add(new Object[]{type + 1, subReply(SUB_LOCK_USER, 0, 1, value)});
        } else if (value.length == 200) {
            boolean known = lockUsers.containsKey(index);
            int number = putLockUser(index, value);
            replies.add(new Object[]{type + 1, subReply(SUB_LOCK_USER, number, known ? 2 : 1, new byte[0])});
        }
    }

    /** Turns the device's cloud storage on or off, as its own setting (sub-command 0x4261) that a query reads. */
    public void cloudStorage(boolean on) {
        kept.put(0x4119 + ":" + 0x4261, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(on ? 1 : 0).array());
    }

    /** Adds a record to a doorbell's event log (time in seconds, event type: 5 a ring, 4 a person, 51 a push). */
    public void addDoorbellLog(int timeSec, int type) {
        doorbellLogs.add(logRecord(timeSec, type));
    }

    /** Adds a record to the log the doorbell keeps in its own memory. */
    public void addLocalLog(int timeSec, int type) {
        localLogs.add(logRecord(timeSec, type));
    }

    /** The snapshot the doorbell took at an event: a 160x120 JPEG in one colour. */
    private static byte[] snapshot(int timeSec) {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(160, 120, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF000000 | (timeSec * 0x9E3779B1) & 0xFFFFFF);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static byte[] logRecord(int timeSec, int type) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).put((byte) type).putShort((short) 0).putInt(timeSec).array();
    }

    /** Doorbell log (sub-command 0x4241): index 4 asks for the event log of a time window (start, end, from card), index 2 for the memory log; the records, then the end (flag 1). */
    private void doorbellLogCommand(int type, byte[] body) {
        int index = le(body, 8);
        int from = index == 4 ? le(body, 16) : Integer.MIN_VALUE, to = index == 4 ? le(body, 20) : Integer.MAX_VALUE;
        java.io.ByteArrayOutputStream found = new java.io.ByteArrayOutputStream();
        for (byte[] r : index == 4 ? doorbellLogs : localLogs) if (le(r, 4) >= from && le(r, 4) <= to) found.write(r, 0, 8);
        replies.add(new Object[]{type + 1, subReply(SUB_LOGS, index, 0, found.toByteArray())});
        replies.add(new Object[]{type + 1, subReply(SUB_LOGS, index, 1, new byte[0])});
    }

    /** The card's record files (sub-command 0x422F: online only, type, order, page, page size, page number, channel, end time): one page of the recorded events up to the end time, newest first (page, total, page count, page, then records of start, type, length and size), as the last answer (flag 1). */
    private void recordFileCommand(int type, byte[] body) {
        int page = le(body, 28), size = Math.max(1, le(body, 32)), end = le(body, 44);
        List<int[]> found = new ArrayList<>();
        for (int[] e : events) if (e[0] <= end) found.add(e);
        found.sort((a, b) -> b[0] - a[0]);
        int from = Math.min(found.size(), page * size), to = Math.min(found.size(), from + size);
        ByteBuffer b = ByteBuffer.allocate(20 + 12 * (to - from)).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0).putInt(page).putInt(found.size()).putInt((found.size() + size - 1) / size).putInt(page);
        for (int[] e : found.subList(from, to)) b.putInt(e[0]).put((byte) e[1]).put((byte) 0).putShort((short) e[2]).putInt(FileStream.recording(e[0]).length);
        replies.add(new Object[]{type + 1, subReply(SUB_RECORD_FILE, page, 1, b.array())});
    }

    /** Work mode (sub-command 0x4237): a 40-byte (32-byte name, value, channel) sets one value (acked with flag 1); a query is answered with all of them as JSON, after a moment. */
    private void workModeCommand(int type, byte[] body) {
        byte[] value = java.util.Arrays.copyOfRange(body, 16, body.length);
        if (value.length == 40) {
            workMode.put(new String(value, 0, 32, java.nio.charset.StandardCharsets.UTF_8).trim(), le(value, 32));
            replies.add(new Object[]{type + 1, subReply(SUB_WORK_MODE, 0, 1, new byte[0])});
            return;
        }
        StringBuilder json = new StringBuilder("{");
        synchronized (workMode) {
            for (Map.Entry<String, Integer> e : workMode.entrySet()) {
                json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":").append(e.getValue());
            }
        }
        byte[] reply = subReply(SUB_WORK_MODE, 0, 0, json.append('}').toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Answered after a moment, as a battery doorbell does once it has woken.
        java.util.concurrent.CompletableFuture.delayedExecutor(200, java.util.concurrent.TimeUnit.MILLISECONDS).execute(() -> replies.add(new Object[]{type + 1, reply}));
    }

    /** Linked cameras: a query lists their 32-byte UIDs; a link (index 1) or an unlink (-1) of 32-byte UIDs is answered with result 0. */
    private void linkCommand(int type, byte[] body) {
        int sub = le(body, 0), index = le(body, 8);
        if (sub == SUB_LINKED_DEVICES) {
            byte[] all = new byte[linked.size() * 32];
            for (int i = 0; i < linked.size(); i++) {
                byte[] u = linked.get(i).getBytes();
                System.arraycopy(u, 0, all, i * 32, Math.min(32, u.length));
            }
            replies.add(new Object[]{type + 1, subReply(sub, 0, 0, all)});
            return;
        }
        for (int at = 16; at + 32 <= body.length; at += 32) {
            String camera = new String(body, at, 32).trim();
            linked.remove(camera);
            if (index != -1) linked.add(camera);
        }
        replies.add(new Object[]{type + 1, subReply(sub, index, le(body, 12), new byte[4])});
    }

    public List<String> linkedCameras() {
        return new ArrayList<>(linked);
    }

    /** The advance settings asked for by a camera (0x4221) or an NVR channel (0x4301). */
    static final int SUB_ADVANCE = 0x4221;
    static final int SUB_NVR_ADVANCE = 0x4301;
    /** Which setting fills an int of the advance settings: {int, sub-command that sets it, position of the value in what it sent}. */
    static final int[][] ADVANCE_FIELDS = {
            {6, 0x4266, 0}, {6, 0x4305, 0},                     // image flip (camera, NVR channel)
            {8, 0x4302, 0}, {23, 0x4302, 1},                    // NVR motion sensitivity and switch
            {8, 0x4260, 0}, {23, 0x4260, 1},                    // camera motion sensitivity and switch
            {12, 0x4304, 0}, {13, 0x4307, 0}, {24, 0x4306, 0},  // NVR PIR, IR mode, IR LED
            {12, 0x4230, 0},                                    // a doorbell's PIR (work mode: 0 doorbell, 1 motion)
            {14, 0x4310, 0}, {15, 0x430F, 0}, {22, 0x4303, 0},  // NVR speaker and mic volume, clock watermark
            {21, 0x4287, 0},                                    // time zone (its place in the app's list)
            {22, 0x4263, 0}, {24, 0x4281, 0},                   // camera clock watermark, IR LED
            {7, 0x4280, 0}, {13, 0x4282, 0},                    // camera power frequency, night vision (IR) mode
    };
    /** The hours of each place in the app's time zone list. */
    static final int[] ZONE_HOURS = {-12, -11, -10, -9, -8, -8, -7, -7, -7, -6, -6, -6, -6, -5, -5, -5, -4, -4, -4, -4, -4,
            -3, -3, -3, -3, -2, -1, -1, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    /** The NVR's info, asked for with 3 under 0x4317. */
    static final int SUB_NVR_INFO = 0x4317;

    /** The NVR's info: boot loader, kernel, file system and firmware versions, vendor, model and IP address (32 bytes each), then its port. */
    private byte[] nvrInfo() {
        ByteBuffer b = ByteBuffer.allocate(7 * 32 + 4).order(ByteOrder.LITTLE_ENDIAN);
        String[] texts = {firmware, firmware, firmware, firmware, "stand-in", name, UBICAPIs.lanAddress};
        for (int i = 0; i < texts.length; i++) {
            byte[] t = texts[i].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            b.position(32 * i);
            b.put(t, 0, Math.min(32, t.length));
        }
        return b.putInt(7 * 32, port).array();
    }

    /** The audio codec the device takes the phone's voice in (talk, 0x2136): AMR (144), announced at int 11 of its advance settings. */
    static final int TALK_CODEC = 144;

    /** The advance settings: 26 ints, each the value last set for it (an NVR's: for the channel asked; 0 before; a camera's card total and free at 19 and 20, this machine's time zone at 21; its audio codec at 11), a 256-byte info block (daylight saving at bit 1 of 75, the time zone at 69, the address at 80), then the boot loader, extra, kernel, file system and firmware versions, model and vendor (32 bytes each). */
    private byte[] advanceSettings(int sub, int channel) {
        ByteBuffer b = ByteBuffer.allocate(26 * 4 + 256 + 7 * 32).order(ByteOrder.LITTLE_ENDIAN);
        if (sub == SUB_ADVANCE) b.putInt(4 * 19, cardTotal).putInt(4 * 20, cardFree);
        b.putInt(4 * 11, TALK_CODEC);
        // The info block tells the device's address at 80 (its first number in the top byte).
        int ip = 0;
        for (String part : UBICAPIs.lanAddress.split("\\.")) ip = ip << 8 | Integer.parseInt(part);
        b.putInt(26 * 4 + 80, ip);
        // its time zone in hours at 69 of the info block: the one set last (hours + 12 second in what was sent), else this machine's
        byte[] zone = kept(0x4119, 0x4287);
        int hours = java.util.TimeZone.getDefault().getRawOffset() / 3600000, place = 0;
        b.put(26 * 4 + 69, (byte) (zone != null && zone.length >= 8 ? le(zone, 4) - 12 : hours));
        // before one is set, the zone's place is this machine's: the first place of its hours in the app's list
        while (place < ZONE_HOURS.length - 1 && ZONE_HOURS[place] < hours) place++;
        b.putInt(4 * 21, place);
        // daylight saving (0x427A) at bit 1 of 75
        b.put(26 * 4 + 75, (byte) (setting(0x427A, 0) << 1));
        String[] texts = {firmware, "", firmware, firmware, firmware, name, "stand-in"};
        for (int i = 0; i < texts.length; i++) {
            byte[] t = texts[i].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            b.put(26 * 4 + 256 + 32 * i, t, 0, Math.min(32, t.length));
        }
        if (sub == SUB_ADVANCE && pir) b.putInt(4 * 12, 1);
        for (int[] f : ADVANCE_FIELDS) {
            // an NVR keeps each channel's own
            byte[] v = sub == SUB_NVR_ADVANCE ? kept.get(0x4119 + ":" + f[1] + ":" + channel) : kept(0x4119, f[1]);
            if (v != null && v.length >= 4 * f[2] + 4) b.putInt(4 * f[0], le(v, 4 * f[2]));
        }
        return b.array();
    }

    /** The Wi-Fi list (0x341): the count, then 36-byte entries (SSID, encryption WPA2, mode, signal, status 3 joined or 1). */
    private byte[] wifiList() {
        byte[] set = kept(0x4119, SUB_SET_WIFI);
        String joined = set != null ? new String(set, 0, 32, java.nio.charset.StandardCharsets.UTF_8).trim() : networks.get(0);
        ByteBuffer b = ByteBuffer.allocate(4 + 36 * networks.size()).order(ByteOrder.LITTLE_ENDIAN).putInt(networks.size());
        for (int i = 0; i < networks.size(); i++) {
            byte[] ssid = networks.get(i).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            b.put(4 + 36 * i, ssid, 0, Math.min(32, ssid.length));
            b.put(4 + 36 * i + 32, (byte) 4).put(4 + 36 * i + 33, (byte) 0).put(4 + 36 * i + 34, (byte) (80 - 10 * i))
                    .put(4 + 36 * i + 35, (byte) (networks.get(i).equals(joined) ? 3 : 1));
        }
        return b.array();
    }

    /** The capabilities sent after a login (sub-command 0x424D): type and provider texts, then 27 flags (PIR, RF sensors, lock type, Bluetooth, IR LED array, presets, doorbell, all attributes, music), a 4G camera's card. */
    byte[] capability() {
        ByteBuffer b = ByteBuffer.allocate(64 + 27 * 4 + (iccid == null ? 0 : 80)).order(ByteOrder.LITTLE_ENDIAN);
        if (iccid != null) {
            b.put(172, iccid.getBytes()).put(204, provider.getBytes()).putInt(236, rssi).putInt(240, (rssi + 113) / 2).putInt(244, 1);
        }
        b.put(0, (doorbell ? "doorbell" : "camera").getBytes()).put(32, "stand-in".getBytes());
        b.putInt(64, 1).putInt(64 + 4, rf ? 1 : 0).putInt(64 + 4 * 3, lockType).putInt(64 + 4 * 5, 1).putInt(64 + 4 * 19, 1).putInt(64 + 4 * 20, doorbell ? 1 : 0)
                .putInt(64 + 4 * 25, 0x7F).putInt(64 + 4 * 26, music ? 1 : 0).putInt(64 + 4 * 4, music ? 1 : 0)
                .putInt(64 + 4 * 8, battery ? 1 : 0).putInt(64 + 4 * 17, thermometer ? 1 : 0);
        return subReply(SUB_CAPABILITY, 0, 0, b.array());
    }

    static final int SUB_CAPABILITY = 0x424D;

    private static byte[] subReply(int sub, int index, int flag, byte[] value) {
        return ByteBuffer.allocate(16 + value.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(sub).putInt(value.length).putInt(index).putInt(flag).put(value).array();
    }

    /** Reports the battery (IO type 0x2900: bit 7 charging, the low bits the level) as a battery doorbell does when it changes. */
    public void reportBattery(int battery) {
        replies.add(new Object[]{0x2900, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(battery).array()});
    }

    /** Sends an alarm push (IO type 0x2001) as a device does when it detects an event. */
    public void push(byte[] event) {
        replies.add(new Object[]{0x2001, event});
    }

    /** The playback run that may send frames; a start or stop begins another, ending the frames left of the last one. */
    private volatile int playing;

    /** A recorder's live picture (from 0x4014 until an AV stop or a recording played) and its sound run while their run lasts. */
    private volatile int live, heard;
    /** Whether a recorder sends its sound: from an audio start (0x4018) until an audio stop (0x4016). */
    public volatile boolean sound;

    /** Sends the live channel's picture, a key frame a second, or its sound, ten frames a second, while its run lasts. */
    private void stream(int run, boolean picture, int channel) {
        java.util.concurrent.CompletableFuture.delayedExecutor(picture ? 1000 : 100, java.util.concurrent.TimeUnit.MILLISECONDS).execute(() -> {
            if ((picture ? live : heard) != run || find(uid) != this) return;
            if (picture) video.add(videoFrame(channel, true, 10));
            else audio.add(new byte[][]{header(0x88, 0, 0, 0), new byte[320]});
            stream(run, picture, channel);
        });
    }

    /** Plays the card's recording that holds this second: a frame a second, each stamped with its second in the recording (a recorder's with its time, as its timeline and seeks read it). */
    private void play(int run, int time) {
        for (int[] e : events) {
            for (int s = time - e[0]; s >= 0 && s < e[2]; s++) {
                int second = s;
                java.util.concurrent.CompletableFuture.delayedExecutor((second - (time - e[0])) * 1000L, java.util.concurrent.TimeUnit.MILLISECONDS).execute(() -> {
                    if (playing != run) return;
                    byte[][] frame = videoFrame(0, second == time - e[0], 16);
                    ByteBuffer.wrap(frame[0]).order(ByteOrder.LITTLE_ENDIAN).putInt(12, recorder ? e[0] + second : second);
                    video.add(frame);
                });
            }
        }
    }

    byte[][] videoFrame(int channel, boolean key, int headType) {
        byte[] h = header(78, key ? 1 : 0, headType, channel);
        // H.264 Annex-B: a key frame, or a slice.
        return new byte[][]{h, key ? keyFrame() : new byte[]{0, 0, 0, 1, 0x41, (byte) 0x9a, 0, 0}};
    }

    /** Start code, then an SPS of a 640x360 picture and an IDR slice. */
    static byte[] keyFrame() {
        return new byte[]{0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e, (byte) 0xf4, 0x05, 0x01, 0x7f,
                (byte) 0xca, (byte) 0x80, 0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0};
    }

    private byte[] header(int codec, int flags, int headType, int channel) {
        ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(0, (short) codec);
        b.put(2, (byte) flags);
        b.put(3, (byte) (flags == 1 ? 0 : 1));
        b.put(4, (byte) UBICAPIs.clients(this));
        b.put(8, (byte) headType);
        b.put(11, (byte) channel);
        b.putInt(12, (int) (System.currentTimeMillis() / 1000) + frameNo++);
        b.putInt(16, 640);
        b.putInt(20, 360);
        return b.array();
    }

    private static boolean isAllZero(byte[] b) {
        for (byte x : b) if (x != 0) return false;
        return true;
    }

    private List<byte[]> presetsOf(int channel) {
        return presets.computeIfAbsent(channel, c -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    static int le(byte[] b, int off) {
        return ByteBuffer.wrap(b, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
