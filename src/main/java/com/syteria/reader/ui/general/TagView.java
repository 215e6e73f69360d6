/*
 * A label that carries a position computed by its parent layout and can report its own width from
 * the text, before any measure pass.
 */
package com.syteria.reader.ui.general;

import android.content.Context;

public class TagView extends QzLabelView {

	public int reckonTop;// tagView顶边极限距外层视图顶部的距离
	public int reckonLeft;// tagView左边极限距外层视图左边的距离

	public TagView(Context context) {
		super(context, null);
	}

	public int getReckonLeft() {
		return reckonLeft;
	}

	public int getReckonTop() {
		return reckonTop;
	}

	/**
	 * Rounded text width from the paint plus the horizontal padding.
	 */
	public int getReckonWidth() {
		int width = Math.round(getPaint().measureText(getText().toString()));
		int paddingHorizontal = getPaddingLeft() + getPaddingRight();
		return width + paddingHorizontal;
	}

	public void setReckonLeft(int reckonLeft) {
		this.reckonLeft = reckonLeft;
	}

	public void setReckonTop(int reckonTop) {
		this.reckonTop = reckonTop;
	}

}
