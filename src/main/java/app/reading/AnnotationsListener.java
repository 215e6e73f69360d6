/*
 * Reacts to a book's annotation-change callback by pushing the book's current annotations into the
 * document presenter that the reading view is showing.
 */
package app.reading;

import com.syteria.reader.domain.bookshelf.Book;
import com.syteria.reader.ui.reading.BaseReadingPresenter;

import app.marks.PageMark;

/**
 *  to update the shown annotations.
 */
public class AnnotationsListener implements Book.OnAnnotationsChangedListener {
    
    @Override
    public void onAnnotationsChanged(PageMark[] annotations) {
        // The passed array is not used; annotations are re-read from the presenter's book.
        presenter.readingView.getShowingDocPresenter().setAnnotations(
                presenter.book.getAnnotations());
    }
    
    /** general properties */
    
    public final BaseReadingPresenter presenter;
    
    /** constructors */
    
    public AnnotationsListener(BaseReadingPresenter presenter) {
        this.presenter = presenter;
    }
}
