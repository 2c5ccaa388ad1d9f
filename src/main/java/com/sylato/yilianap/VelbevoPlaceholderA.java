/*
 * Declares an empty final class with no fields or methods.
 */
package com.sylato.yilianap;

public final class VelbevoPlaceholderA {
}
