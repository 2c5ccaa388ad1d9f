/*
 * Mutable holder of one string that starts empty rather than null.
 */
package com.sylato.bean;

public class TextHolder {
    public String text = "";
}
