/*
 * Single-method callback receiving a volume level as an int.
 */
package listener;

public interface VolumeListener {
    void onVolumeChanged(int volume);
}
