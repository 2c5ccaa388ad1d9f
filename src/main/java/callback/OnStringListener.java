/*
 * Callback with two methods, each passing a string value together with a success flag.
 */
package callback;

public interface OnStringListener {
    void onStringDone(String value, boolean success);

    void onStringResult(String value, boolean success);
}
