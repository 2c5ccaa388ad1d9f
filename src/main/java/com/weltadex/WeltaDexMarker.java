/*
 * Declares an empty final class with no members in this package.
 */
package com.weltadex;

public final class WeltaDexMarker {
}
