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
        // The delegate is cleared before it runs, so it runs at most once. An exception it throws
        // is printed and not rethrown.
        Runnable r = delegate;
        delegate = null;
        try {
            if (r != null) {
                r.run();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
