/*
 * Callback delivering either an integer value or a boolean flag, through separate methods.
 */
package callback;

public interface OnIntListener {
    void onInt(int value);

    void onIntFlag(boolean flag);
}
