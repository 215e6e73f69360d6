package com.syteria.reader.ui.reading;

import app.marks.PageMark;
import reading.AnnotationHandler;

/**
 * Ties the open book's presenter to its reading view for the features that need both.
 */
public class ReadingController {

    /**
     * A host that can hand out its controller.
     */
    public interface ReaderFeature {
        ReadingController getController();
    }

    /**
     * Stores what the note bar changed on a note and redraws the pages.
     */
    public static class AnnotationEditor implements AnnotationHandler {
        public final ReadingController controller;

        public AnnotationEditor(ReadingController controller) {
            this.controller = controller;
        }

        @Override
        public void updateColor(PageMark mark) {
            controller.pageHost.book.saveBook(mark);
            controller.pageHost.callbacks.recycleBitmaps();
        }
    }

    public final BaseReadingPresenter pageHost;
    public final ReadingView touchView;

    public ReadingController(BaseReadingPresenter pageHost, ReadingView touchView) {
        this.pageHost = pageHost;
        this.touchView = touchView;
    }
}
