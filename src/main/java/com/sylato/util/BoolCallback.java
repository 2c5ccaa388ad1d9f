/*
 * Callback that receives a single boolean result.
 */
package com.sylato.util;

public interface BoolCallback {
    public void onResult(boolean result);
}
