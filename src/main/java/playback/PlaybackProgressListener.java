package playback;

/** Told by the timeline of the time under its middle while it moves, and of now when it rolls back to now. */
public interface PlaybackProgressListener {
    /** second: the time under the middle, in seconds since 1970. */
    void uiChangePlayUIProgress(int second);
}
