package com.syteria.reader.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syteria.reader.domain.bookshelf.Book;

/**
 * Shows the cover of a book of the shelf.
 */
public abstract class BookCoverView extends FrameLayout {

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setCover(Book book);

    /** Shows the cover again, after its picture has loaded or failed to. */
    public void refresh() {
        requestLayout();
        invalidate();
    }
}
