package playback;

/** Told by the timeline when the user lets go of it at a time to play from. */
public interface PlaybackStateListener {
    /** second: the chosen time, in seconds since 1970. */
    void onTimeSelected(int second);
}
