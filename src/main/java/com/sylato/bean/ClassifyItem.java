package com.sylato.bean;

/**
 * One device type in the add-device type list: its title, its picture (drawable id held as count)
 * and its type id.
 */
public class ClassifyItem {
    private String title;
    private int count;
    private int id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
