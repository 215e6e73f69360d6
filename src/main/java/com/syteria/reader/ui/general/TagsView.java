/*
 * Wraps tag strings into rows of clickable TagViews, puts each tag into the first row with room,
 * stretches each row except the last to fill the content width, and shows at most maxLines rows.
 * onMeasure does all placement and stores each position on its TagView, and onLayout applies those
 * positions with each child's measured size. The result is cached by measured and redone only
 * after setTags or a change of exact width, so other setters take effect at the next rebuild. A
 * width spec that is not EXACTLY gets plain FrameLayout measuring.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.display.DensityUtil;

import java.util.LinkedList;
import java.util.List;

public class TagsView extends FrameLayout {
	public TagsViewClickListener clickListener;
	public Drawable[]            tagBackgrounds;
	public List<String>          tags;
	public List<TagRow>          rows;
	public int                   maxLines  = Integer.MAX_VALUE;
	public boolean               measured  = false;
	public float                 textSize  = 20;
	public int                   textColor = Color.BLACK;
	/**
	 * Exact width of the last build; a different width clears measured.
	 */
	public int                   lastWidth = 0;

	public final int verticalSpacing;
	public       int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
	public final int horizontalSpacing;
	public final int verticalPadding;
	public final int horizontalPadding;

	public TagsView(Context context) {
		this(context, null);
	}

	public TagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		verticalSpacing = DensityUtil.dpToPx(context, 10);               // 次行标签间隔
		horizontalSpacing = DensityUtil.dpToPx(context, 10);             // 行尾标签间隔
		verticalPadding = DensityUtil.dpToPx(context, 15);               // 上下边距
		horizontalPadding = DensityUtil.dpToPx(context, 30);             // 左右边距
	}

	/**
	 * Adds the first min(rows, maxLines) row heights plus one verticalSpacing per shown row, at
	 * least one. Example: three 60-pixel rows, maxLines 2, spacing 20 and no padding give 120 + 40
	 * = 160.
	 */
	public final int measureContentHeight() {
		int height = getPaddingTop() + getPaddingBottom();
		if (rows != null && rows.size() > 0) {
			for (int i = 0; i < rows.size() && i < maxLines; i++) {
				height += rows.get(i).rowHeight;
			}
			height += Math.max(1, Math.min(rows.size(), maxLines)) * verticalSpacing;
		}
		return height;
	}

	/**
	 * Each child must be a TagView; the cast reads the position stored by the last build.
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

		int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (lastWidth != availableWidth) {
			lastWidth = availableWidth;
			measured = false;
		}

		if (!measured) {//需要重新算
			int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

			if (tags != null && !tags.isEmpty() && availableWidth > 0) {
				rows = new LinkedList<>();

				// A throwaway TagView, added as a child so it can be measured, supplies the width
				// of every tag; removeAllViews drops it before the real tags are added.
				TagView calcView = new TagView(getContext());
				calcView.setTextSize(textSizeUnit, textSize);
				calcView.setTextColor(textColor);
				calcView.setSingleLine(true);
				calcView.setPadding(horizontalPadding >> 1, verticalPadding >> 1, horizontalPadding >> 1, verticalPadding >> 1);
				calcView.setText(" ");
				removeAllViews();
				addView(calcView);

				//根据最高计算
				calcView.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST));

				for (int i = 0; i < tags.size(); i ++) {
					calcView.setText(tags.get(i));
					int textWidth = calcView.getReckonWidth();
					// calcView was measured once with a single space, so this is the one-line
					// height for every tag; setText only changes what getReckonWidth reads from
					// the paint.
					int textHeight = calcView.getMeasuredHeight();

					TagRow currentRow = null;
					int realavailableWidth = availableWidth - getPaddingLeft() - getPaddingRight();
					if (textWidth > realavailableWidth) {
						// 标签过长，不显示
					} else {
						// usedWidth is the absolute right edge of the row, so the left padding is
						// taken back out. Example with no padding, content 300 and spacing 20: a
						// row used up to 200 takes an 80-wide tag, since 200 + 20 + 80 = 300.
						for (TagRow tagRow : rows) {
							if (tagRow.usedWidth - getPaddingLeft() + horizontalSpacing + textWidth <= realavailableWidth) {
								currentRow = tagRow;
								break;
							}
						}

						if (currentRow == null) {
							currentRow = new TagRow();
							currentRow.availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();
							currentRow.usedWidth = 0;
							currentRow.tagViews = new LinkedList<>();
							// Rows are stacked at fixed steps of spacing plus the one-line height.
							currentRow.top = getPaddingTop() + Math.round((verticalSpacing + textHeight) * rows.size());
							rows.add(rows.size(), currentRow);
						}
					}

					if (currentRow != null) {
						TagView tagView = new TagView(getContext());
						tagView.setTextSize(textSizeUnit, textSize);
						tagView.setTextColor(textColor);
						tagView.setText(tags.get(i));
						tagView.setGravity(Gravity.CENTER);
						tagView.setSingleLine(true);

						//将背景放到当前遍历到的标签中
						if (tagBackgrounds == null || tagBackgrounds.length == 0) {
							tagView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						} else {
							// Backgrounds cycle by tag index, and skipped tags still count. Each view
							// gets its own copy, and mutate keeps state changes on one view from
							// reaching other users of the drawable's shared state.
							Drawable background = tagBackgrounds[i % tagBackgrounds.length];
							Drawable.ConstantState backgroundState = background.getConstantState();
							tagView.setBackgroundDrawable(backgroundState != null ? backgroundState.newDrawable().mutate() : background.mutate());
						}
						tagView.setReckonTop(currentRow.top);
						// The first tag starts at the left padding and later ones one spacing
						// after the row's right edge, which then moves to this tag's end.
						tagView.setReckonLeft(currentRow.tagViews.size() == 0 ? getPaddingLeft() : currentRow.usedWidth + horizontalSpacing);
						tagView.setPadding(horizontalPadding >> 1, verticalPadding >> 1, horizontalPadding >> 1, verticalPadding >> 1);
						tagView.setOnClickListener(new TagsClickListener(this));

						currentRow.rowHeight = calcView.getMeasuredHeight();
						currentRow.usedWidth = tagView.getReckonLeft() + calcView.getReckonWidth();

						currentRow.tagViews.add(currentRow.tagViews.size(), tagView);
					}
				}

				//开始对多行的进行自适应居中
				for (int rowIndex = 0; rowIndex < rows.size() - 1; rowIndex++) {
					// The last row stays left-aligned. In other rows the leftover width is shared:
					// each tag widens by itemPadding and tag i moves right by i * itemPadding.
					// Example: 60 left over and 3 tags give 20 each, offsets 0, 20 and 40, so the
					// last tag ends at the content's right edge.
					TagRow row = rows.get(rowIndex);
					int tagViewCount = row.tagViews.size();
					int spaceWidth = row.availableWidth + getPaddingLeft() - row.usedWidth;
					if (tagViewCount > 0 && spaceWidth >= 0) {
						float itemPadding = 1f * spaceWidth / tagViewCount;
						for (int i = 0; i < tagViewCount; i++) {
							TagView tagView = row.tagViews.get(i);
							tagView.setPadding(Math.round(horizontalPadding / 2 + itemPadding / 2), verticalPadding / 2, Math.round(horizontalPadding / 2 + itemPadding / 2), verticalPadding / 2);

							int offsetLeft = tagView.getReckonLeft();

							offsetLeft += Math.round(i * itemPadding);
							tagView.setReckonLeft(offsetLeft);
						}
					}
				}

				// Rows past maxLines keep their views but are not added as children.
				removeAllViews();
				for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
					if (rowIndex >= maxLines)
						continue;
					for (TagView v : rows.get(rowIndex).tagViews) {
						addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
			}

			measured = true;
			// Measures again with the exact content height; a nested onMeasure now finds measured
			// set and takes the branch below.
			super.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureContentHeight(), MeasureSpec.EXACTLY));
			return;
		}

		if (measured) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureContentHeight(), MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	//只存储控件的位置
	public class TagRow {
		public int          top;//行的开始
		public int          availableWidth;//可用宽度
		public int          rowHeight;//当前的行高度
		public int          usedWidth;//当前行已经占用的尺寸
		public List<TagView> tagViews;

		public TagRow() {
		}
	}

	public void setOnTagClickListener(TagsViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setShowMaxLine(int maxLines) {
		// Rows are picked against maxLines at build time, so a later change only alters the
		// computed height until the next rebuild.
		this.maxLines = maxLines;
	}

	public void setTagViewBackground(Drawable... background) {
		// 每个标签循环使用背景
		this.tagBackgrounds = background;
	}

	public void setTagViewTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 设置标签并且刷新控件
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
		// Clearing the cache and the children makes the next measure pass rebuild from this list.
		measured = false;
		removeAllViews();
	}

	public interface TagsViewClickListener {
		public void onTagClick(String tag);
	}
}
