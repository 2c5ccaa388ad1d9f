/*
 * Forwards EventListener callbacks from one shared instance to a single replaceable delegate,
 * dropping each call while no delegate is set.
 */
package app.listeners;

public class ListenerHub implements EventListener {
    public static boolean ENABLED = true;
    private static volatile ListenerHub instance;

    private EventListener listener = null;

    /**
     * Being static synchronized, the method already holds the ListenerHub.class lock; the inner
     * block retakes it reentrantly, and only one instance is created.
     */
    public static synchronized ListenerHub getInstance() {
        if (instance == null) {
            synchronized (ListenerHub.class) {
                if (instance == null) {
                    instance = new ListenerHub();
                }
            }
        }
        return instance;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Reading the delegate once into a local keeps the null check and the call on the same
        // object.
        EventListener current = getListener();
        if (current != null) {
            current.onEnabledChanged(enabled);
        }
    }

    @Override
    public void onItemChanged(int index, boolean enabled) {
        EventListener current = getListener();
        if (current != null) {
            current.onItemChanged(index, enabled);
        }
    }

    public EventListener getListener() {
        if (listener != null) {
            return listener;
        } else {
            return null;
        }
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }
}
