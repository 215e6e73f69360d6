package reader;

// updates both pages while loading, otherwise installs the view's callback on them
public class CallbackRunner implements Runnable {

    // reference back to spread listener instance
    public final SpreadListener owner;

    // constructor
    public CallbackRunner(final SpreadListener view) {
        owner = view;
    }

    /**
     * loader.loading is read on every run, so the same runner switches branches once loading has
     * finished.
     */
    @Override
    public void run() {

        // if loading in progress
        if (owner.owner.loader.loading) {

            owner.owner.firstPage.update();
            owner.owner.secondPage.update();
        } else {

            // set real callback
            owner.owner.firstPage.setCallback(owner.owner.invalidateCallback);
            // Both pages share the view's one invalidate callback.
            owner.owner.secondPage.setCallback(owner.owner.invalidateCallback);

            // and redraw
            owner.owner.invalidateSelf();
        }
    }
}
