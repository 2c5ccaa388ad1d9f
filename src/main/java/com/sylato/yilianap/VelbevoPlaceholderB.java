/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.sylato.yilianap;

public final class VelbevoPlaceholderB {
}
