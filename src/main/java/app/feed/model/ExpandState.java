package app.feed.model;

/**
 * Expand or collapse state.
 */
public enum ExpandState {
    STATUS_EXPAND,
    STATUS_CONTRACT;

    /**
     * Carries no state; the two constants differ only by identity and ordinal.
     */
    private ExpandState() {}
}
