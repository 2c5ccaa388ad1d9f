package com.sylato.widget;

/**
 * Fills the menu of each row that SlidingMenuListView builds.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
