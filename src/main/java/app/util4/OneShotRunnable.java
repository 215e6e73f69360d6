package app.util4;

public class OneShotRunnable implements Runnable {
    public Runnable delegate = null;
    public long id;

    public OneShotRunnable(Runnable runnable, long id) {
        this.delegate = runnable;
        this.id = id;
    }

    public OneShotRunnable(Runnable runnable) {
        this.delegate = runnable;
    }

    @Override
    public void run() {
        // The delegate is cleared only after it returns normally. A throwing delegate stays set
        // and runs again on the next call, and its exception is swallowed.
        try {
            if (delegate != null) {
                delegate.run();
                delegate = null;
            }
        } catch (Throwable t) {
            // ignore
        }
    }
}
