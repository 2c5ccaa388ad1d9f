/*
 * Callback contract for an overall enabled state and per-index item enabled changes.
 */
package app.listeners;

public interface EventListener {
    void onEnabledChanged(boolean enabled);

    void onItemChanged(int index, boolean enabled);
}
