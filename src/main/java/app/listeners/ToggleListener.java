package app.listeners;

/**
 * Callback for one on/off state reported to the screen that set it on ToggleHub.
 */
public interface ToggleListener {
    void onToggleChanged(boolean status);
}
