/*
 * Single-method predicate reporting whether a given int passes the filter.
 */
package listener;

public interface IntFilter {
    boolean accept(int value);
}
