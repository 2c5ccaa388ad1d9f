package com.sylato.IOTC;

/**
 * Answers of a confirm dialog: the sure button, or the button chosen by its index.
 */
public interface DialogCallback {
    void onSure();

    void onSelected(int which);
}
