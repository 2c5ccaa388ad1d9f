/*
 * Declares a final class with no members.
 */
package com.sylato.fragment;

public final class EmptyStub {
}
