/*
 * Holds two process-wide Boolean flags, both starting true, in static fields.
 */
package com.sylato.util;

public class AudioFlags {
	public static Boolean activeFlag = true;
	public static Boolean enabledFlag = true;
}
