/*
 * Single-method callback delivering one boolean flag to the listener.
 */
package callback;

public interface OnFlagListener {
    void onFlag(boolean flag);
}
