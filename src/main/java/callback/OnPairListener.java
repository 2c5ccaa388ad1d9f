/*
 * Callback reporting a success flag with an integer code, or a lone flag.
 */
package callback;

public interface OnPairListener {
    void onPairCode(boolean success, int code);

    void onPairFlag(boolean flag);
}
