/*
 * Declares an empty final class with no members and no behavior.
 */
package com.sylato.keeperap;

public final class KeeperApUtils {
}
