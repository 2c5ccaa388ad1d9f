/*
 * Plain width and height pair with getters and setters; both start at 0 and are not validated.
 */
package com.sylato.bean;

public class SizeInfo {
    private int height;
    private int width;

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
