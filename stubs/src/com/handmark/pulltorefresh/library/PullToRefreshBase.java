// Stand-in for Android-PullToRefresh (an apklib, not served from Maven Central): the enums the app's loading layouts use.
package com.handmark.pulltorefresh.library;

public abstract class PullToRefreshBase {
    /** Which end of the list the pull starts from. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    /** The direction the list scrolls in. */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
