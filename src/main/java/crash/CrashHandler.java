package crash;

/**
 * Uncaught-exception handler of the live views: it lets the screen end what it must (a
 * recording) and then hands the exception to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public interface Listener {
        void onCrash();
    }

    private final Listener listener;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Listener listener) {
        this.listener = listener;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (listener != null) {
            listener.onCrash();
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
