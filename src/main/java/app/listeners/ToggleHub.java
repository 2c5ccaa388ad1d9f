/*
 * Shares one instance that relays toggle callbacks to a single delegate, which setDelegate
 * replaces.
 */
package app.listeners;

/**
 * Process-wide relay for ToggleListener callbacks. With no delegate set, onToggleChanged does
 * nothing.
 */
public class ToggleHub implements ToggleListener {
    public static boolean enabled = true;
    private static ToggleHub instance;

    private ToggleListener delegate = null;

    /**
     * The instance field is read and written only inside this static synchronized method, which
     * holds the ToggleHub.class lock, so callers see one instance.
     */
    public static synchronized ToggleHub getInstance() {
        if (instance == null) {
            synchronized (ToggleHub.class) {
                if (instance == null) {
                    instance = new ToggleHub();
                }
            }
        }
        return instance;
    }

    @Override
    public void onToggleChanged(boolean enabled) {
        ToggleListener current = getDelegate();
        if (current != null) {
            current.onToggleChanged(enabled);
        }
    }

    public ToggleListener getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(ToggleListener delegate) {
        this.delegate = delegate;
    }
}
