package com.tutk.IOTC;

/**
 * One half-hour slot of a record schedule: its time text and whether recording is on.
 */
public class RecordTimeSlot {
    private String text;
    private boolean enabled;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
