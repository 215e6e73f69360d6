package reader;

// updates both pages while loading, otherwise installs the view's callback on them
public class CallbackRunner implements Runnable {

    // reference back to spread listener instance
    public final SpreadPageView.SpreadListener owner;

    // constructor
    public CallbackRunner(final SpreadPageView.SpreadListener view) {
        owner = view;
    }

    /**
     * loader.loading is read on every run, so the same runner switches branches once loading has
     * finished.
     */
    @Override
    public void run() {

        // if loading in progress
        if (owner.view.loader.loading) {

            owner.view.firstPage.update();
            owner.view.secondPage.update();
        } else {

            // set real callback
            owner.view.firstPage.setCallback(owner.view.invalidateCallback);
            // Both pages share the view's one invalidate callback.
            owner.view.secondPage.setCallback(owner.view.invalidateCallback);

            // and redraw
            owner.view.invalidateSelf();
        }
    }
}
