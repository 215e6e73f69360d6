/*
 * A label view for a book's state that can tell one registered listener when the view is removed
 * from its window.
 */
package com.syteria.reader.ui.bookshelf;

import android.content.Context;
import android.util.AttributeSet;

import com.syteria.reader.ui.general.QzLabelView;

import callback.DetachedListener;

/**
 * 书籍状态视图
 * 
 */
public class BookStateView extends QzLabelView {
	public DetachedListener detachedListener = null;
	
	public void setStartText(String text) {
	}
	
	public void setFinishedText(String text) {
	}
	
	/**
	 * 设置从父视图中移除事件监听
	 * @param listener 监听
	 */
	public void setDetachedListener(DetachedListener listener) {
		detachedListener = listener;
	}
	
	@Override
	public void onDetachedFromWindow() {
		// The listener fires at most once per registration: it gets a null first argument and this
		// view, is then cleared, and the superclass runs afterward.
		if (detachedListener != null) {
			detachedListener.onDetached(null, this);
			detachedListener = null;
		}
		super.onDetachedFromWindow();
	}
	
	public String getBookUuid() {
		return null;
	}
	
	public BookStateView(Context context) {
		this(context, null);
	}
	
	public BookStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
