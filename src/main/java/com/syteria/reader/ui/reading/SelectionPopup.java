/*
 * Builds the bar shown over a saved note. The constructor wraps the host's controller in a
 * ReadingController.AnnotationEditor, passes it to an EditCallback, and puts the edit view's
 * content into a BalloonDialog. Each button handler closes the balloon and then hands the note's
 * text, or the note itself, to the reading callbacks.
 */
package com.syteria.reader.ui.reading;

import android.app.Activity;
import android.graphics.Rect;

import app.balloon.BalloonDialog;
import app.marks.CommentMark;
import app.reading.ReadingHost;
import reading.AnnotationHandler;

/**
 * The bar shown over a saved note: search or copy its text, edit its note, change its colour or
 * erase it.
 */
public class SelectionPopup {

    /**
     * What the bar's buttons do with the note the popup shows.
     */
    public class EditCallback implements AnnotationEditView.AnnotationEditListener {
        public final AnnotationHandler handler;
        public final SelectionPopup popup = SelectionPopup.this;

        public EditCallback(AnnotationHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onSearch() {
            // Each handler reads mark only when the button is tapped, so mark must be set before
            // the bar is shown; while mark is still null these handlers throw.
            dialog.dismiss();
            callbacks.overlay.showSearch(mark.text);
        }

        @Override
        public void onCopy() {
            dialog.dismiss();
            callbacks.copyText(mark.text);
        }

        @Override
        public void onExcerpt() {
            dialog.dismiss();
            callbacks.copyText(mark.text);
        }

        @Override
        public void onComment() {
            dialog.dismiss();
            callbacks.editAnnotation(mark);
        }
    }

    public final ReadingHost host;
    public final ReadingOverlay.ReadingCallbacks callbacks;
    public final AnnotationEditView view;
    public final BalloonDialog dialog;
    public CommentMark mark = null;
    public Rect[] rects = null;

    public SelectionPopup(Activity activity, ReadingHost host, ReadingOverlay.ReadingCallbacks callbacks) {
        this.host = host;
        this.callbacks = callbacks;
        // The host must implement ReadingController.ReaderFeature, or this cast throws when the
        // popup is built.
        AnnotationHandler handler = new ReadingController.AnnotationEditor(((ReadingController.ReaderFeature) host).getController());
        view = new AnnotationEditView(callbacks.overlay.context, new EditCallback(handler));
        dialog = new BalloonDialog(activity, true);
        dialog.setContentView(view.contentView);
    }
}
