/*
 * Callback delivering three integer values in one call.
 */
package callback;

public interface OnTripleIntListener {
    void onTripleInt(int first, int second, int third);
}
