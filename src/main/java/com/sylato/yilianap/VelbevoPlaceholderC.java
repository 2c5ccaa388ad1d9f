/*
 * Declares an empty final class; it holds no state or behaviour.
 */
package com.sylato.yilianap;

public final class VelbevoPlaceholderC {
}
