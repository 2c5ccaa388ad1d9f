/*
 * Declares an empty final class that has no fields or methods.
 */
package com.sylato.util;

public final class UtilHolder {
}
