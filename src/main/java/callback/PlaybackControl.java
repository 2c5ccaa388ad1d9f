/*
 * Commands for driving playback of a named source: preparing, playing, pausing, seeking, stopping
 * and releasing.
 */
package callback;

public interface PlaybackControl {
    void pause();

    void play();

    void prepare();

    void release();

    void seekStart();

    void setSource(String source, String name);

    void stop();
}
