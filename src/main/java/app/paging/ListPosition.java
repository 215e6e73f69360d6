package app.paging;

import app.reading.PageGroup;

/**
 * The pictures of a slide show by index: what the slide show pages through.
 */
public abstract class ListPosition extends PageGroup.OwnerPage {

    /**
     * The kind of list the slide show asked for.
     */
    public final int kind;

    public ListPosition(int kind) {
        this.kind = kind;
    }
}
