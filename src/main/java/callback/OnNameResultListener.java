/*
 * Callback reporting a name with a success flag, optionally with an integer code.
 */
package callback;

public interface OnNameResultListener {
    void onName(String name, boolean success);

    void onNameCode(String name, boolean success, int code);
}
