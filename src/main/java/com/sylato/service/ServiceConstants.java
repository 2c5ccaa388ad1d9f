/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package com.sylato.service;

public final class ServiceConstants {
}
