/*
 * Wraps one JSON command exchanged with a device, in either direction. The byte[] constructor
 * parses a reply into the code, cmd, info, serial and datas fields and keeps the text in jsonText,
 * stopping early when code is negative. The (cmd, serial) and (cmd, serial, datas) constructors
 * build an outgoing request and keep only its text in jsonText. The class extends JSONObject, but
 * no shown path writes keys into this object itself, so callers read results through the getters.
 */
package com.tutk.IOTC;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IOTC JSON Command Handler
 */
public class IotcJsonCommand extends JSONObject {
    
    // ==================== JSON Keys ====================
    public static final String KEY_CODE = "code";
    public static final String KEY_SUCCESS = "success";
    /**
     * This key holds the same string as KEY_CODE, so both names read the one "code" field.
     */
    public static final String KEY_STATUS_CODE = "code";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_SERIAL = "serial";
    public static final String KEY_DATAS = "datas";
    public static final String KEY_INFO = "info";
    
    // ==================== Command Constants ====================
    public static final int CMD_1002 = 1002;
    public static final int CMD_1003 = 1003;
    public static final int CMD_1004 = 1004;
    public static final int CMD_1005 = 1005;
    public static final int CMD_1026 = 1026;
    public static final int CMD_1027 = 1027;
    public static final int CMD_1008 = 1008;
    public static final int CMD_1009 = 1009;
    public static final int CMD_1010 = 1010;
    public static final int CMD_1011 = 1011;
    public static final int CMD_1012 = 1012;
    public static final int CMD_1013 = 1013;
    public static final int CMD_1016 = 1016;
    public static final int CMD_1017 = 1017;
    public static final int CMD_1018 = 1018;
    public static final int CMD_1019 = 1019;
    public static final int CMD_1020 = 1020;
    public static final int CMD_1021 = 1021;
    public static final int CMD_1022 = 1022;
    public static final int CMD_1023 = 1023;
    public static final int CMD_1024 = 1024;
    public static final int CMD_1025 = 1025;
    
    // ==================== Data Fields ====================
    /** Operation status code */
    private int code = -1;
    /** Operation status information */
    private String info;
    /** Command request serial number */
    private int serial = -1;
    /** Command number */
    private int cmd = -1;
    /** 'cmd' Command data object */
    private Object datas;
    /** JSON raw text */
    private String jsonText;
    
    /**
     * Constructor - parse JSON response
     */
    public IotcJsonCommand(byte[] bytes) {
        // A reply without a "code" key leaves code at -1, which the test below treats as an error.
        // Example: {"code":0,"cmd":1002,"serial":7} sets code to 0, cmd to 1002 and serial to 7,
        // and leaves info and datas null because those keys are absent.
        try {
            AppLog.logCaller("JSON 命令返回:" + StringUtils.bytesToString(bytes));
            JSONObject jsonObject = new JSONObject(StringUtils.bytesToString(bytes));

            if (jsonObject.has(KEY_CODE)) {
                code = jsonObject.getInt(KEY_CODE);
            }

            // Error response - early return
            if (code < 0) {
                // For a negative code, cmd, info, serial and datas stay at -1 or null and jsonText
                // is never set, so getJsonText returns null for error replies.
                return;
            }

            if (jsonObject.has(KEY_CMD)) {
                cmd = jsonObject.getInt(KEY_CMD);
            }

            if (jsonObject.has(KEY_INFO)) {
                info = jsonObject.getString(KEY_INFO);
            }

            if (jsonObject.has(KEY_SERIAL)) {
                serial = jsonObject.getInt(KEY_SERIAL);
            }

            if (jsonObject.has(KEY_DATAS)) {
                // The value is kept as whatever type the parser produced (object, array, string or
                // number), so callers of getData must check its type before casting.
                datas = jsonObject.get(KEY_DATAS);
            }

            jsonText = jsonObject.toString();
        } catch (JSONException e) {
            // Malformed text or a value of the wrong type stops parsing at that point. Fields
            // assigned before it keep their values, later ones stay at their defaults, and the
            // exception is only printed.
            e.printStackTrace();
        }
    }
    
    // ==================== Getter Methods ====================
    public int getCmd() {
        return cmd;
    }
    
    public int getCode() {
        return code;
    }
    
    /**
     * Get 'cmd' command data object
     */
    public Object getData() {
        return datas;
    }
    
    /**
     * Get operation status information
     */
    public String getInfo() {
        return info;
    }
    
    // ==================== Build Methods ====================
    
    /**
     * Build JSON command request
     * @param cmd Command number
     * @param serial Command request serial number
     * @param datas 'cmd' Command data object
     * @return JSON data
     */
    public JSONObject buildRequest(int cmd, int serial, JSONObject datas) {
        // Builds a fresh object from the arguments without reading or changing this instance's
        // fields. Unlike the three-argument constructor, a null datas goes straight to put, which
        // in org.json removes the key, so the request then has no datas entry.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_CMD, cmd);
            jsonObject.put(KEY_SERIAL, serial);
            jsonObject.put(KEY_DATAS, datas);
            AppLog.logCaller("JSON 命令:" + jsonObject.toString());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            // Null comes back only when a put fails, so callers must check the result before
            // sending it.
            return null;
        }
    }
    
    public String getJsonText() {
        return jsonText;
    }
    
    public int getSerial() {
        return serial;
    }
    
    /**
     * Constructor with data
     */
    public IotcJsonCommand(int cmd, int serial, JSONObject datas) {
        // Only jsonText is filled here. The cmd and serial fields keep -1, so getCmd and getSerial
        // do not report the values passed in.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_CMD, cmd);
            jsonObject.put(KEY_SERIAL, serial);
            // A null datas is replaced by an empty object, so the request always carries a datas
            // entry.
            if (datas == null) {
                jsonObject.put(KEY_DATAS, new JSONObject());
            } else {
                jsonObject.put(KEY_DATAS, datas);
            }
            jsonText = jsonObject.toString();
            AppLog.logCaller("JSON 命令:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Constructor without data
     */
    public IotcJsonCommand(int cmd, int serial) {
        // This constructor always sends an empty datas object, giving the same text as the
        // three-argument constructor called with null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_CMD, cmd);
            jsonObject.put(KEY_SERIAL, serial);
            jsonObject.put(KEY_DATAS, new JSONObject());
            AppLog.logCaller("JSON 命令:" + jsonObject.toString());
            jsonText = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
