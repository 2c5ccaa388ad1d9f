/*
 * Groups channel entries under a name, with an optional SizeInfo and a selection flag for the
 * whole group. The items list starts out empty rather than null, and getItems returns that same
 * list, so callers add to it in place. setItems replaces the list outright.
 */
package com.sylato.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroup {
    private String name;
    private SizeInfo device;
    private List<ChannelInfo> items = new ArrayList<>();
    private boolean selected;

    public DeviceGroup(String name) {
        this.name = name;
    }

    public List<ChannelInfo> getItems() {
        return items;
    }

    public SizeInfo getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setItems(List<ChannelInfo> items) {
        this.items = items;
    }

    public void setDevice(SizeInfo device) {
        this.device = device;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }
}
