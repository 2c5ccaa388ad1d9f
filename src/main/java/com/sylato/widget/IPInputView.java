package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.dordenex.NVRIPC.R;

/**
 * Entry field for one dotted IPv4 address (IP, mask, gateway or DNS) of a device's network settings.
 */
public class IPInputView extends EditText {

    public IPInputView(Context context) {
        super(context);
    }

    public IPInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the address; index tells which of the four network fields is edited. */
    public void setIpAddress(String address, int index) {
        setText(address == null ? "" : address);
    }

    /** The entered address as 4 numbers (0-255), or null after telling the user that it is not valid. */
    public int[] getIpBytes(Context context) {
        String[] parts = getText().toString().trim().split("\\.", -1);
        int[] bytes = new int[4];
        boolean valid = parts.length == 4;
        for (int i = 0; valid && i < 4; i++) {
            try {
                int value = Integer.parseInt(parts[i]);
                valid = value >= 0 && value <= 255;
                bytes[i] = value;
            } catch (NumberFormatException e) {
                valid = false;
            }
        }
        if (!valid) {
            Toast.makeText(context, R.string.ip_invalid, Toast.LENGTH_SHORT).show();
            return null;
        }
        return bytes;
    }
}
