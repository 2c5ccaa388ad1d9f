/*
 * Single-method callback reporting whether an operation succeeded.
 */
package callback;

public interface OnDoneListener {
    void onDone(boolean success);
}
