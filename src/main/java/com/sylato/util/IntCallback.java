/*
 * Callback that receives a single int value.
 */
package com.sylato.util;

public interface IntCallback {
	public void onValue(int value);
}
