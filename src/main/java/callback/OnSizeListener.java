/*
 * Callback reporting a width-and-height pair, or a boolean sized outcome.
 */
package callback;

public interface OnSizeListener {
    void onDimension(int width, int height);

    void onSized(boolean success);
}
