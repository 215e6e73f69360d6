package com.syteria.core.app;

/**
 * Root of the reader's application chain; keeps the running application in {@link #instance}.
 */
public abstract class Application extends app.main.BaseApplication {

    public static Application instance = null;

    public Application() {
        instance = this;
    }
}
