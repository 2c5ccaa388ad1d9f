/*
 * Serializable list row holding an id, index, count, title and a selection flag that starts false;
 * getters return the stored values, except that the title comes back trimmed.
 */
package com.sylato.bean;

import java.io.Serializable;

public class ListEntry implements Serializable {
    private static final long serialVersionUID = 1;
    private int count;
    private int id;
    private int index;
    private boolean selected = false;
    private String title;

    public int getIndex() {
        return this.index;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Trims on every read, so " Cam 1 " returns "Cam 1"; if no title was set, calling trim on null
     * throws NullPointerException.
     */
    public String getTitle() {
        return this.title.trim();
    }

    public int getCount() {
        return this.count;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
