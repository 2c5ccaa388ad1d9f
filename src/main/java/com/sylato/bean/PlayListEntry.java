package com.sylato.bean;

import java.io.Serializable;

/** One track of a network play list sent to a device: its id and the kind of source it comes from. */
public class PlayListEntry implements Serializable {
    private final int id;
    private final int type;

    public PlayListEntry(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
