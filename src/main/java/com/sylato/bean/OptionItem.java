/*
 * Pairs a display label with an integer value, alongside two constants for fixed and custom kinds.
 */
package com.sylato.bean;

public class OptionItem {
    public static final int KIND_CUSTOM = 1;
    public static final int KIND_FIXED = 0;
    public String label;
    public int value;

    public OptionItem(String label, int value) {
        this.label = label;
        this.value = value;
    }
}
