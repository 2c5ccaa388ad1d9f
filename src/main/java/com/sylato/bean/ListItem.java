/*
 * Holds a row's name, index and color, plus public boolean flags that all default to false and
 * that callers set and test directly.
 */
package com.sylato.bean;

import com.dordenex.NVRIPC.R;

public class ListItem {
    public boolean checked;
    public boolean disabled;
    public boolean editable;
    public boolean focused;
    public boolean hidden;
    public int index;
    public boolean inverted;
    public boolean joined;
    public boolean locked;
    public boolean loaded;
    public boolean marked;
    public String name;
    public boolean navigable;
    public boolean modified;
    /**
     * An Android color resource id rather than a color value, so consumers must resolve it through
     * resources before drawing.
     */
    public int color = R.color.dark_grey;

    public ListItem() {
    }

    public String getName() {
        return this.name;
    }

    public int getIndex() {
        return this.index;
    }

    public int getColor() {
        return this.color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets only name and index; the flags stay false and color keeps its default.
     */
    public ListItem(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
