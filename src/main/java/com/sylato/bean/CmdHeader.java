package com.sylato.bean;

/**
 * One row of a HAICH device log: the time text (uid), the event text (name) and the event type
 * (length), which picks the row's colour.
 */
public class CmdHeader {
    private String uid;
    private String name;
    private short length;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDisplayName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getLength() {
        return length;
    }

    public void setLength(short length) {
        this.length = length;
    }
}
