package com.syteria.core.app;

/**
 * Application level of the reader core; callers reach the running application through
 * {@link Application#instance}.
 */
public abstract class CoreApp extends Application {
}
