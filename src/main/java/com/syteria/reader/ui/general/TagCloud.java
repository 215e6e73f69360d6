/*
 * Scatters a random subset of keywords across evenly spaced horizontal lines, each tag with a
 * random color, size and optional shadow, and reports clicks with the keyword's index. All
 * placement happens in onMeasure: it splits the content height into lines, puts each tag on the
 * line with the most free width, shifts tags sideways at random, and re-adds them as children
 * positioned by FrameLayout margins. The cloud is rebuilt only when the measured size changes, so
 * setKeyword or setShowMaxCount alone does not redo it. keywords, colors and shadowColors must be
 * non-empty at that point, or no tags are added.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util2.FileUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class TagCloud extends FrameLayout {

	public TagCloudListener tagCloudListener;

	/**
	 * Static, so all instances share them and each constructor overwrites them; tagHeight is a
	 * fixed 50 pixels.
	 */
	public static int tagHeight;//标签高度
	public static int tagSpacing;//间距

	public Random      random   = new Random();
	public List<Integer> colors        = new ArrayList<>();
	/**
	 * Read with the same random index as colors, so it needs at least as many entries; a 0 entry
	 * means no shadow.
	 */
	public List<Integer> shadowColors  = new ArrayList<>();
	public List<CloudLine> cloudLines;  //文字可占用区域
	public List<String>    keywords;
	public int             showMaxCount; //控件显示的标签数
	public int             cachedWidth;
	public int             cachedHeight; //cachedHeight == 0 的时候标签不会进行绘制

	public TagCloud(Context context) {
		this(context, null);
	}

	public TagCloud(Context context, AttributeSet attrs) {
		super(context, attrs);
		tagHeight = Math.round(50.0f);
		tagSpacing = FileUtils.dpToPx(context, 10.0f);
	}

	/**
	 * Returns the index of the line with the most remaining width; with >= a tie goes to the later
	 * line, and if no line has at least 0 left the result is 0.
	 */
	private int getMaxUnUsedWithLineSlotIndex() {
		int maxSlotIndex = 0;
		int maxUnUsedWidth = 0;
		for (int i = 0; i < cloudLines.size(); i ++) {
			CloudLine line = cloudLines.get(i);
			if (line.getRemainingWidth() >= maxUnUsedWidth) {
				maxUnUsedWidth = line.getRemainingWidth();
				maxSlotIndex = i;
			}
		}

		return maxSlotIndex;
	}

	/**
	 * 任务：
	 * 1.获取控件的宽高
	 * 2.根据控件的宽高初始化所有的文字位置信息reckonLeft
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//控件宽度和高度更改的时候重新计算
		int newWidth = getMeasuredWidth();
		int newHeight = getMeasuredHeight();
		if (cachedWidth != newWidth || cachedHeight != newHeight) {
			cachedWidth = newWidth;
			cachedHeight = newHeight;
		} else {
			return;
		}

		cachedWidth = getMeasuredWidth();

		if (cachedHeight == 0 || cachedWidth == 0 || keywords == null || keywords.isEmpty() || colors == null || colors.isEmpty() || shadowColors == null || shadowColors.isEmpty())
			return;

		cloudLines = new ArrayList<>();

		//初始化云标签的显示区域，高、宽、当前X坐标、云标签List
		//计算，最大宽度 = 容器宽度 - 左边距 - 右边距
		int maxWidth = cachedWidth - getPaddingLeft() - getPaddingRight();
		int maxHeight = cachedHeight - getPaddingTop() - getPaddingBottom();
		// Each line takes tagHeight plus tagSpacing. Example with maxHeight 200 and tagSpacing 20:
		// lines start at 0 and 70, a third would end at 210, so two lines fit and unUseHeight ends
		// at 140.
		int unUseHeight = 0;

		//计算每一行的位置
		while (unUseHeight + tagHeight + tagSpacing <= maxHeight) {
			CloudLine cloudLine = new CloudLine();
			cloudLine.top = unUseHeight;
			cloudLine.width = maxWidth;
			cloudLine.cursorX = 0;
			cloudLine.tagViews = new ArrayList<>();
			cloudLines.add(cloudLine);
			unUseHeight += tagHeight + tagSpacing;
		}

		//标签在Y轴上居中
		int centerForCloudLineY = (maxHeight - unUseHeight) >> 1;

		// Continuing the example, (200 - 140) >> 1 = 30 moves the lines down to 30 and 100.
		if (centerForCloudLineY > 0) {
			for (CloudLine cloudLine : cloudLines)
				cloudLine.top += centerForCloudLineY;
		}

		//乱序标签索引值
		LinkedList<String> keywordPool = new LinkedList<>(keywords);
		Random keywordIndexRandom = new Random(System.currentTimeMillis());
		int createdWord = 0;
		//标签创建过程
		for (int i = 0; i < keywords.size() && createdWord < keywords.size() && createdWord < showMaxCount; i++) {
			// Keywords are drawn from the pool without replacement, so each appears at most once;
			// a keyword that fits nowhere is still used up, and i caps the attempts at the keyword
			// count.
			String text = keywordPool.remove(keywordIndexRandom.nextInt(keywordPool.size()));

			TagView tagView = new TagView(getContext());
			int color = random.nextInt(colors.size());
			tagView.setTextColor(colors.get(color));
			// Sizes range from 15 to 25, and the horizontal padding equals the size.
			int size = 15 + random.nextInt(11);
			tagView.setTextSize(size);
			tagView.setText(text);

			tagView.setGravity(Gravity.TOP);
			tagView.setSingleLine(true);
			tagView.setPadding(size, 0, size, 0);

			//文字阴影
			if (shadowColors.get(color) != 0) {
				// The radius is capped at 0.4 of tagHeight, which is 20; size 22 gives radius 20
				// and a downward offset of 10.
				float shadowRadius = Math.min((float)size, tagHeight * 0.4f);
				tagView.setShadowLayer(shadowRadius, 0, shadowRadius / 2, shadowColors.get(color));
			}

			int textWidth = tagView.getReckonWidth();
			CloudLine slotLine = cloudLines.get(getMaxUnUsedWithLineSlotIndex());

			if (slotLine.getRemainingWidth() >= textWidth) { //标签能放进该位置
				// 设置初始位置
				tagView.setReckonLeft(slotLine.cursorX);
				// The cursor moves past the tag and one spacing, so the remaining width can drop
				// below zero after a near fit.
				slotLine.cursorX += tagSpacing + textWidth;
				slotLine.tagViews.add(tagView);
				tagView.setOnClickListener(new WordClickListener());
				createdWord++;
			}
		}

		// The loop keeps the last line that received no tag, and the filled lines then move up by
		// half of that line's top.
		CloudLine minCloudLine = null;
		for (CloudLine cloudLine : cloudLines) {
			if (cloudLine.tagViews.size() == 0) {
				minCloudLine = cloudLine;
			}
		}

		if (minCloudLine != null) {
			int minTop = minCloudLine.top;
			int offset = minTop / 2;
			for (CloudLine cloudLine : cloudLines) {
				if (cloudLine.tagViews.size() != 0)
					cloudLine.top -= offset;
			}
		}

		//行内标签随机偏移
		for (CloudLine cloudLine : cloudLines) {
			int lineViewsSize = cloudLine.tagViews.size();
			if (lineViewsSize <= 0)
				continue;
			// This slack already excludes the spacing after the last tag, and the shifts below add
			// up to no more than it, so the last tag stays inside the line.
			int remainingMaxWidth = cloudLine.getRemainingWidth();
			if (remainingMaxWidth <= 2)
				continue;

			if (random.nextBoolean()) { // 偏于靠左
				// Half the time up to half of the slack is held back, leaving the tags nearer the
				// left.
				int offsetWidth = random.nextInt(remainingMaxWidth >> 1);
				remainingMaxWidth -= offsetWidth;
			}
			while (remainingMaxWidth > 0) {
				// Each step shifts a random tag and all after it right by at least 1 and at most
				// the slack left, so the loop ends; a line with one tag may stop early at random.
				int leftMostIndex = random.nextInt(lineViewsSize);
				int choiceTextLeftMargin = Math.max(1, random.nextInt(remainingMaxWidth));
				remainingMaxWidth -= choiceTextLeftMargin;
				for (int i = leftMostIndex; i < lineViewsSize; i++) {
					TagView reckonTextView = cloudLine.tagViews.get(i);
					reckonTextView.setReckonLeft(reckonTextView.getReckonLeft() + choiceTextLeftMargin);
				}

				if (random.nextBoolean() && cloudLine.tagViews.size() == 1)
					break;
			}
		}

		this.removeAllViews();
		//添加所有标签
		for (CloudLine cloudLine : cloudLines) {
			for (TagView tagView : cloudLine.tagViews) {
				//重新计算控件位置
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight + tagSpacing);
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				layoutParams.leftMargin = tagView.getReckonLeft() + 0;
				layoutParams.topMargin = cloudLine.top;
				this.addView(tagView, layoutParams);
			}
		}
	}

	public class WordClickListener implements OnClickListener {

		public WordClickListener() {
		}

		@Override
		public void onClick(View view) {
			if (tagCloudListener != null) {
				String tagText = ((TextView)view).getText().toString();
				// 忽略大小写查找标签位置，找不到为 -1
				int position = -1;
				if (!TextUtils.isEmpty(tagText)) {
					if (keywords != null && keywords.size() > 0) {
						int count = keywords.size();
						for (int i = 0; i < count; i++) {
							// With duplicate keywords the first match wins.
							if (keywords.get(i).equalsIgnoreCase(tagText)) {
								position = i;
								break;
							}
						}
					}
				}
				tagCloudListener.onTagClick(position, tagText);
			}
		}
	}

	public class CloudLine {
		public int          top;
		public int          width;
		public int          cursorX;
		public List<TagView> tagViews;

		public CloudLine() {
		}

		public int getRemainingWidth() {
			return width - cursorX;
		}
	}

	public void setKeyword(List<String> keywords) {
		this.keywords = keywords;
		// A count of 0 is replaced by the keyword count, so a count set earlier is kept and
		// setShowMaxCount called afterwards overrides it.
		if (keywords != null && !keywords.isEmpty())
			showMaxCount = showMaxCount == 0 ? this.keywords.size(): showMaxCount;
	}

	// 控制显示的标签个数
	public void setShowMaxCount(int count) {
		showMaxCount = count;
	}

	public void setTagCloudListener(TagCloudListener tagCloudListener) {
		this.tagCloudListener = tagCloudListener;
	}

	public interface TagCloudListener {
		void onTagClick(int position, String tag);
	}

}
