package com.syteria.core.app;

/**
 * How a reading setting is chosen: by the system (AUTO) or by the reader (MANUAL).
 */
public enum AppContext {
    AUTO,
    MANUAL
}
