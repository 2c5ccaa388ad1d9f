/*
 * Single-method callback reporting a switch's on or off state.
 */
package callback;

public interface OnSwitchListener {
    void onSwitch(boolean on);
}
