/*
 * Provides the annotation editing bar that sits on top of SelectionBar, with four color swatches
 * and an eraser inflated into topPanel. A swatch click sets the shared ColorStyles index (0 to 3),
 * copies the resulting color onto the popup's mark, has the AnnotationEditor apply it, then
 * dismisses the popup dialog. The eraser removes the mark from the Book, marks the book changed,
 * saves it, recycles the host's bitmaps, optionally reports the mark's start position, and
 * dismisses. Every handler casts the listener to SelectionPopup.EditCallback and its handler to
 * ReadingController.AnnotationEditor, so the listener passed in must have those types or a click
 * throws ClassCastException. resetLines adds the search, copy and comment buttons to line1.
 */
package com.syteria.reader.ui.reading;

import android.view.LayoutInflater;
import android.view.View;

import annotation.ColorStyles;
import app.marks.PageMark;
import app.nodes.ContextProvider;
import reader.TextPosition;
import reading.AnnotationHandler;

import com.mibenex.readercore.R;
import com.syteria.reader.domain.bookshelf.Book;

import java.util.UUID;

/**
 * Tag edit module
 */
public class AnnotationEditView extends SelectionBar {
	/**
	 * Declares no members of its own; the click handlers reach the popup and handler only by
	 * casting the instance to SelectionPopup.EditCallback.
	 */
	public interface AnnotationEditListener extends SelectionBar.SelectionListener
	{
		
	}
	
	/**
	 * Same object as the constructor's listener, kept so the anonymous click handlers can cast it.
	 */
	public final AnnotationEditListener listener2;
	
	/**
	 * The swatches map in order to ColorStyles indices 0, 1, 2 and 3 in their click handlers.
	 */
	public final View color1;
	public final View color2;
	public final View color3;
	public final View color4;
	
	public AnnotationEditView(ContextProvider context,
			AnnotationEditListener listener) {
		super(context, listener);
		
		this.listener2 = listener;
		
		// Attaches the layout directly into topPanel, which SelectionBar supplies; the findView
		// calls below rely on this inflation having happened first.
		LayoutInflater.from(activity).inflate(
				R.layout.reading__annotation_edit_view, topPanel);
			
		color1 = findView(R.id.reading__annotation_edit_view__color1);
		color2 = findView(R.id.reading__annotation_edit_view__color2);
		color3 = findView(R.id.reading__annotation_edit_view__color3);
		color4 = findView(R.id.reading__annotation_edit_view__color4);
		View eraser = findView(R.id.reading__annotation_edit_view__eraser);
		
		eraser.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectionPopup.EditCallback host = (SelectionPopup.EditCallback) listener2;
				AnnotationHandler handler = host.handler;
				PageMark mark = host.popup.mark;
				ReadingController.AnnotationEditor editor = (ReadingController.AnnotationEditor) handler;
				// The Book is reached through editor.controller.pageHost, so the handler must be
				// an AnnotationEditor that already has a controller and host.
				Book book = editor.controller.pageHost.book;
				book.removeAnnotation(mark);
				// Passes the book's existing change time and a new random UUID string, so each
				// erase hands markChanged a distinct value.
				book.markChanged(book.getChangeTime(), UUID.randomUUID().toString());
				// Saving happens before the bitmaps are recycled and before the dialog closes, so
				// the removal is written even if a later step fails.
				book.saveQuietly();
				editor.controller.pageHost.callbacks.recycleBitmaps();
				// Reporting is optional and is skipped while the static reportListener is null.
				if (BaseReadingPresenter.reportListener != null)
				{
					// The cast requires mark.start to be a TextPosition; for chapter 3, para 12,
					// atom 40 the anchor is "3,12,40", sent with a first argument of 0.
					TextPosition position = (TextPosition) mark.start;
					String anchor = position.chapter + "," + position.para + "," + position.atom;
					BaseReadingPresenter.reportListener.reportBookOpened(0, anchor);
				}
				// Dismissal comes last so that host.popup is still in use while the mark is
				// removed.
				host.popup.dialog.dismiss();
			}
		});
		
		color1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectionPopup.EditCallback host = (SelectionPopup.EditCallback) listener2;
				// ColorStyles is a shared singleton, so after this call getColor, here and
				// anywhere else, returns the color for index 0.
				ColorStyles.getInstance().setColorIndex(0);
				host.popup.mark.color = ColorStyles.getInstance().getColor();
				AnnotationHandler handler = host.handler;
				PageMark mark = host.popup.mark;
				((ReadingController.AnnotationEditor) handler).updateColor(mark);
				// Closes the popup only after updateColor has applied the new color to the mark.
				host.popup.dialog.dismiss();
			}
		});
		
		color2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectionPopup.EditCallback host = (SelectionPopup.EditCallback) listener2;
				// Same steps as the first swatch, using index 1.
				ColorStyles.getInstance().setColorIndex(1);
				host.popup.mark.color = ColorStyles.getInstance().getColor();
				AnnotationHandler handler = host.handler;
				PageMark mark = host.popup.mark;
				((ReadingController.AnnotationEditor) handler).updateColor(mark);
				host.popup.dialog.dismiss();
			}
		});

		color3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectionPopup.EditCallback host = (SelectionPopup.EditCallback) listener2;
				// Same steps as the first swatch, using index 2.
				ColorStyles.getInstance().setColorIndex(2);
				host.popup.mark.color = ColorStyles.getInstance().getColor();
				AnnotationHandler handler = host.handler;
				PageMark mark = host.popup.mark;
				((ReadingController.AnnotationEditor) handler).updateColor(mark);
				host.popup.dialog.dismiss();
			}
		});

		color4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectionPopup.EditCallback host = (SelectionPopup.EditCallback) listener2;
				// Same steps as the first swatch, using index 3.
				ColorStyles.getInstance().setColorIndex(3);
				host.popup.mark.color = ColorStyles.getInstance().getColor();
				AnnotationHandler handler = host.handler;
				PageMark mark = host.popup.mark;
				((ReadingController.AnnotationEditor) handler).updateColor(mark);
				host.popup.dialog.dismiss();
			}
		});
	}

	/**
	 * Lets SelectionBar lay out its lines first, then makes line1 visible and appends the three
	 * buttons in this order: search, copy, comment.
	 */
	@Override
	public void resetLines(String localLineEndsWith, boolean toBeContinued) {
		super.resetLines(localLineEndsWith, toBeContinued);
		
		isToolbarHidden();
		
		line1.setVisibility(View.VISIBLE);
		
		line1.addView(searchButton);
		line1.addView(copyButton);
		line1.addView(commentButton);
	}
}
