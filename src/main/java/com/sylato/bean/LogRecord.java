/*
 * Represents one log entry: a name, MAC, device name, login type, result code, level, and a time
 * stored both as a number and as formatted text. Entries are built empty or from a split text
 * record. In that record the time field is hexadecimal and the field count decides whether a
 * device name is present. Every record built from text also writes a debug line.
 */
package com.sylato.bean;

import com.sylato.util.AppLog;
import com.tutk.IOTC.IOTCProtocol;

public class LogRecord {
    String logDeviceName;
    String logMac;
    String logName;
    String logTimeText;
    long logTime;
    int loginType;
    int resultCode;
    int level;

    /**
     * Every field gets an explicit empty string or zero, so getters return no null until a setter
     * stores one.
     */
    public LogRecord() {
        this.logName = "";
        this.logTime = 0;
        this.resultCode = 0;
        this.level = 0;
        this.loginType = 0;
        this.logMac = "";
        this.logDeviceName = "";
        this.logTimeText = "";
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getDeviceName() {
        return this.logDeviceName;
    }

    public String getMac() {
        return this.logMac;
    }

    public String getName() {
        return this.logName;
    }

    public long getTime() {
        return this.logTime;
    }

    public String getTimeText() {
        return this.logTimeText;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public int getLevel() {
        return this.level;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setDeviceName(String logDeviceName) {
        this.logDeviceName = logDeviceName;
    }

    public void setMac(String logMac) {
        this.logMac = logMac;
    }

    public void setName(String name) {
        this.logName = name;
    }

    public void setTime(long logTime) {
        this.logTime = logTime;
    }

    public void setTimeText(String logTimeText) {
        this.logTimeText = logTimeText;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public LogRecord(String[] logText) {
        this.logName = "";
        this.logTime = 0;
        this.resultCode = 0;
        this.level = 0;
        this.loginType = 0;
        this.logMac = "";
        this.logDeviceName = "";
        this.logTimeText = "";
        // With five fields the layout is time in hex, login type in decimal, name, MAC and device
        // name; with four it is the same without the device name. Any other count keeps the
        // defaults, so logTime stays 0. For example "5F5E100" parses to 100000000. A malformed
        // number throws NumberFormatException out of the constructor.
        if (logText.length == 5) {
            this.logTime = Long.parseLong(logText[0], 16);
            this.loginType = Integer.parseInt(logText[1]);
            this.logName = logText[2];
            this.logMac = logText[3];
            this.logDeviceName = logText[4];
        } else if (logText.length == 4) {
            this.logTime = Long.parseLong(logText[0], 16);
            this.loginType = Integer.parseInt(logText[1]);
            this.logName = logText[2];
            this.logMac = logText[3];
        }
        // The stored time is multiplied by 1000 before formatting; logTime is a long, so the
        // product is computed in long arithmetic and does not wrap at the int limit.
        this.logTimeText = IOTCProtocol.TimeInfo.format(this.logTime * 1000);
        AppLog.logWithCaller(getClass().getSimpleName(), "   logTime =" + this.logTime + "  Time " + IOTCProtocol.TimeInfo.format(this.logTime * 1000) + "   logName =" + this.logName + "   logMac =" + this.logMac + "  loginType =" + this.loginType + "   logDeviceName =" + this.logDeviceName);
    }
}
