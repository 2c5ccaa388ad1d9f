/*
 * Holds a channel's name, count and index as plain mutable values that are set and read through
 * getters and setters, with no validation or derived state.
 */
package com.sylato.bean;

public class ChannelInfo {
    private String name;
    private int count;
    private int index;

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public int getIndex() {
        return this.index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
