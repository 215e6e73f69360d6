/*
 * Builds a floating bubble popup that holds a one-button toolbar for sharing, wrapped in a
 * BalloonDialog. The constructor creates a BubbleFloatingView as the content view and sets up a
 * ToolBarView with scroll arrows and padding. It inflates a menu button labelled with the share
 * string and wires it to a ShareClickListener. It then places the toolbar as the only child of the
 * bubble's content frame, sets the bubble's arrows and its click listener, and creates the dialog.
 * bookshelf, document and listener are only stored, after the dialog exists.
 */
package com.syteria.reader.ui.reading;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.balloon.BalloonDialog;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.reader4.ImageSource;
import app.reading.DismissClickListener;
import app.util2.FileUtils;

import com.mibenex.readercore.R;
import com.syteria.reader.domain.bookshelf.Book;
import com.syteria.reader.ui.general.BubbleFloatingView;
import com.syteria.reader.ui.general.QzLabelView;
import com.syteria.reader.ui.general.ToolBarView;

public class ShareBubbleView extends ComponentNode {
	/*
	 * 按钮事件
	 */
	public interface ShareBubbleListener
	{
	}
	
	/**
	 * Created at the end of the constructor; ShareClickListener dismisses it when the button is
	 * clicked.
	 */
	public final BalloonDialog popup;
	public final ShareBubbleListener listener;
	public final Book bookshelf;
	public final ImageSource document;
	
	public ShareBubbleView(ContextProvider context,Book bookshelf,ImageSource document, ShareBubbleListener listener)
	{
		super(context);
		
		this.contentView = new BubbleFloatingView(this.activity, null);
		ToolBarView op = new ToolBarView(this.activity, null);
		
		op.setScrollRightResource(R.drawable.general__shared__arrow_right_13dip_ffffff);
		
		// Gives both scroll buttons 10dp of padding on every side.
		op.scrollLeftButton.setPadding(FileUtils.dpToPx(this.activity, 10f), FileUtils.dpToPx(this.activity, 10f), FileUtils.dpToPx(this.activity, 10f), FileUtils.dpToPx(this.activity, 10f));
		op.scrollRightButton.setPadding(FileUtils.dpToPx(this.activity, 10f), FileUtils.dpToPx(this.activity, 10f), FileUtils.dpToPx(this.activity, 10f), FileUtils.dpToPx(this.activity, 10f));
		
		op.requestLayout();
		op.invalidate();
		
		op.setScrollLeftResource(R.drawable.general__shared__arrow_left_13dip_ffffff);
		
		op.setBackgroundResource(R.drawable.reading__annotation_operator_view__bg2);
		
		View view = LayoutInflater.from(this.activity).inflate(R.layout.reading__menu_button_view, null);
		QzLabelView button = (QzLabelView) view.findViewById(R.id.reading__menu_button_view__button);
		button.setText(R.string.reading__textinteract_view___share);
		
		button.setOnClickListener(new ShareClickListener(this));
		// The button is added to itemsView with wrap-content size and a layout weight of 1.
		op.itemsView.addItem(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		op.requestLayout();
		op.invalidate();
		 
		BubbleFloatingView bubble = (BubbleFloatingView)this.contentView;
		BubbleFloatingView.ContentFrame frame = bubble.contentFrame;
		// Removing the existing views first leaves the toolbar as the frame's only child.
		frame.container.removeAllViews();
		frame.container.addView(op, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// ARGB 0 makes the bubble's own background fully transparent, leaving the toolbar
		// background to show.
		bubble.setBackgroundColor(0);
		// Adds 14dp above and below the content, with no horizontal padding.
		bubble.setContentPadding(0,FileUtils.dpToPx(this.activity, 14f), 0, FileUtils.dpToPx(this.activity, 14f));
        
		bubble.setUpArrow(R.drawable.reading__annotation_operator_view__up_arrow2);
		bubble.setDownArrow(R.drawable.reading__annotation_operator_view__down_arrow2);
		
		// A click on the bubble itself goes to DismissClickListener, which receives this view.
		bubble.setOnClickListener(new DismissClickListener(this));
		popup = new BalloonDialog(this.activity, true);
		popup.setContentView((BubbleFloatingView)contentView);
		// The fields are assigned after the dialog is built, and nothing earlier in the
		// constructor reads them.
		this.bookshelf=bookshelf;
        this.document=document;
        this.listener=listener;
	}
}
