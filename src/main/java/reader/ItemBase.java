package reader;

import app.reader4.PageCursor;

// item base, trivially derived from page cursor
public abstract class ItemBase extends PageCursor {

    // constructor empty for derived
    public ItemBase() {}
}
