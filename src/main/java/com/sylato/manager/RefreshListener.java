/*
 * A single-callback interface whose onRefresh takes no arguments and returns nothing.
 */
package com.sylato.manager;

public interface RefreshListener {
    void onRefresh();
}
