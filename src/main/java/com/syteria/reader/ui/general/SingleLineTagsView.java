/*
 * Lays out a list of tag strings as clickable TagView children on a single row, ellipsizing the
 * tag that ends the row and dropping the tags after it. onMeasure builds the children once and
 * stores each position on its TagView, and onLayout places every child there with its measured
 * size. The measured flag keeps the build across measure passes, and setTags clears it so the next
 * pass rebuilds. A width spec that is not EXACTLY gets plain FrameLayout measuring.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

public class SingleLineTagsView extends FrameLayout {
	public SingleLineTagClickListener clickListener;
	public List<String>               tags;
	/**
	 * Drawable resource id applied to each tag; 0 leaves the background unset.
	 */
	public int                        tagBackground = 0;
	public int                        tagTextColor;

	public boolean measured = false;

	public LineInfo currentLine;

	public SingleLineTagsView(Context context) {
		this(context, null);
	}

	public SingleLineTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tags = new LinkedList<>();
	}

	/**
	 * Every child must be a TagView, because each is cast to read the position stored during
	 * onMeasure.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i ++) {
			TagView tagView = (TagView)getChildAt(i);
			tagView.layout(tagView.getReckonLeft(), tagView.getReckonTop(), tagView.getReckonLeft() + tagView.getMeasuredWidth(), tagView.getReckonTop() + tagView.getMeasuredHeight());
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {//无法确定父容器尺寸
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// Once built, the row is not rebuilt on a later width change; only setTags resets
		// measured.
		if (!measured) {//需要重新算
			int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
			int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

			if (tags == null || tags.isEmpty() || availableWidth <= 0)
				measured = false;
			else {
				removeAllViews();

				currentLine = new LineInfo();
				currentLine.usedWidth = 0;
				currentLine.top = getPaddingTop();
				currentLine.tagViews = new LinkedList<>();

				//现有的宽度
				currentLine.availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();

				for (int i = 0; i < tags.size(); i ++) {
					TagView tagView = new TagView(getContext());
					tagView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, tagView.getTextSize());
					tagView.setTextColor(tagTextColor);
					tagView.setSingleLine(true);
					tagView.setGravity(Gravity.CENTER);
					tagView.setEllipsize(TextUtils.TruncateAt.END);
					tagView.setPadding(0, 0, 0, 0);
					tagView.setTag(i);
					tagView.setText(tags.get(i));
					// Positions are set before measuring and are offset by the left and top
					// padding.
					tagView.setReckonTop(currentLine.top);
					tagView.setReckonLeft(getPaddingLeft() + currentLine.usedWidth);

					// 标签背景
					if (tagBackground != 0) {
						tagView.setBackgroundResource(tagBackground);
					}

					tagView.setOnClickListener(new TagClickListener(this));

					// Measuring AT_MOST the remaining width makes a long tag shrink and end in an
					// ellipsis instead of overflowing. Example: a content width of 300 with 250
					// used limits the tag to 50 pixels.
					tagView.measure(MeasureSpec.makeMeasureSpec(currentLine.availableWidth - currentLine.usedWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					// The view is added before the fit check, so the tag that ends the row is
					// still shown.
					addView(tagView, new FrameLayout.LayoutParams(tagView.getMeasuredWidth(), tagView.getMeasuredHeight()));
					// The strict comparison sends a tag that exactly fills the space, such as 250
					// + 50 against 300, to the branch that ends the row.
					if (currentLine.usedWidth + tagView.getMeasuredWidth() + 0 < currentLine.availableWidth) {//还够放到当前行
						currentLine.rowHeight = Math.max(currentLine.rowHeight, tagView.getMeasuredHeight());
						currentLine.tagViews.add(tagView);
						currentLine.usedWidth += tagView.getMeasuredWidth() + 0;
					} else if (currentLine.tagViews.size() > 0) {//放不下，加入当前行后停止
						currentLine.rowHeight = Math.max(currentLine.rowHeight, tagView.getMeasuredHeight());
						currentLine.tagViews.add(tagView);
						//当前行元素自适应结束
						break;
					} else {//虽然放不下，但是当前行没有其它元素了，只好加进来了
						// Measured against the full content width, this first tag is at most that
						// wide, and the loop goes on to the next tag.
						currentLine.rowHeight = Math.max(currentLine.rowHeight, tagView.getMeasuredHeight());
						currentLine.tagViews.add(tagView);
						currentLine.usedWidth += tagView.getMeasuredWidth() + 0;
					}
				}
				measured = true;
			}
		}
		if (measured) {//已计算
			// Height becomes the padding plus the tallest tag, forced as EXACTLY, so the height
			// spec passed in is ignored.
			int newHeight = getPaddingTop() + getPaddingBottom();
			if (currentLine != null)
				newHeight += currentLine.rowHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	//只存储控件的位置
	public class LineInfo {
		public int          usedWidth     = 0;//当前行已经占用的尺寸
		public int          availableWidth;    //可用宽度
		public int          top;               //行的开始
		public int          rowHeight;         //当前的行高度
		public List<TagView> tagViews;

		public LineInfo() {
		}
	}

	public void setOnTagClickListener(SingleLineTagClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 标签背景
	 */
	public void setTagViewBackground(int tagBackground) {
		this.tagBackground = tagBackground;
	}

	public void setTagViewTextColor(int tagTextColor) {
		this.tagTextColor = tagTextColor;
	}

	/**
	 * 设置标签并且刷新控件
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
		// Clearing the flag and the children makes the next measure pass rebuild the row from the
		// new list.
		measured = false;
		removeAllViews();
	}

	public interface SingleLineTagClickListener {
		void onTagClick(String tag, int position);
	}
}
