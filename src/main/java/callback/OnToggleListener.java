/*
 * Single-method callback reporting a toggle's on or off state.
 */
package callback;

public interface OnToggleListener {
    void onToggle(boolean on);
}
