/*
 * A vertical panel that lists a book's table of contents, bookmarks and annotations under a
 * three-tab bar. The TOC appears in a RecyclerView of expandable groups (NavigationAdapter over
 * items), placed in front of a HatGridView. That grid swaps its adapter per tab between
 * TocRootAdapter, BookmarkAdapter and AnnotationAdapter. Call refresh to bring everything up to
 * date: it applies the document's colours, builds tocEntries and items once, resolves the current
 * entry, and reloads, sorts and assigns marks with their chapter nodes. applyTheme stores
 * textColor and the derived dividerColor and secondaryColor, which adapters and drawables read
 * each time they bind or draw. dispatchTouchEvent first feeds touches to an optional
 * GestureDispatcher and cancels child handling once it recognises a gesture.
 */
package com.syteria.reader.ui.reading;

import app.reading.ReaderState;
import app.reading.ReadingHost;
import app.reading.ReadingListener;
import app.reading.SlideShowPresenter;
import app.reader4.BookPosition2;
import app.reader4.BookSource;
import app.reader4.NavNode;
import app.reader4.NodeFinder;
import app.reader4.PageSettings;
import app.reader4.PathLocator;
import annotation.ColorStyles;
import app.marks.CommentMark;
import app.marks.PageMark;
import app.marks.ImageMark;
import toc.TocItem;
import app.util2.FileUtils;
import app.display.DensityUtil;
import app.display.ObservableDataAdapter;
import app.prefs.ConfigManager;
import app.balloon.KeyboardUtils;
import com.syteria.reader.domain.bookshelf.BookRecord;
import reader.TocNode;
import reader.TypesetEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mibenex.readercore.R;
import com.syteria.core.ui.GestureDispatcher;
import com.syteria.core.ui.HatGridView;
import com.syteria.core.ui.ScrollableView;
import com.syteria.core.ui.TabBarView;
import com.syteria.kernel.QzUtils;
import com.syteria.reader.ui.general.QzLabelView;
import com.syteria.reader.ui.general.QzTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 负责展示大纲、书签和笔记的视图。
 */
public class NavigationView extends LinearLayout  {

    /**
     * Lists CommentMark entries on tab 2. On top of the shared NoteAdapter rows it supplies its
     * own empty placeholder and controls the export view.
     */
    public class AnnotationAdapter extends NoteAdapter {

        @Override
        public View getEmptyView(View convertView, ViewGroup parent) {
            // The placeholder is tinted from textColor when it is inflated: the icon at alpha
            // round(25.5) = 26 and both labels at alpha round(102.0) = 102, so it follows the
            // current theme.
            View emptyView = LayoutInflater.from(getContext()).inflate(
                    R.layout.reading__comment_empty_view, parent, false);
            ImageView img = emptyView
                    .findViewById(R.id.reading__comment_empty_view__icon);
            img.setColorFilter(
                    Color.argb((int) Math.round(255 * 0.1), Color.red(textColor),
                            Color.green(textColor), Color.blue(textColor)),
                    PorterDuff.Mode.SRC_IN);

            TextView textView = emptyView
                    .findViewById(R.id.reading__comment_empty_view__no_comment);
            textView.setTextColor(Color.argb((int) Math.round(255 * 0.40), Color.red(textColor), Color.green(textColor),
                    Color.blue(textColor)));
            textView = emptyView
                    .findViewById(R.id.reading__comment_empty_view__hint);
            textView.setTextColor(Color.argb((int) Math.round(255 * 0.40),
                    Color.red(textColor), Color.green(textColor),
                    Color.blue(textColor)));

            return emptyView;
        }

        @Override
        public void notifyDataChanged() {
            super.notifyDataChanged();
            // The export view is shown only while tab 2 is selected and there is at least one
            // note. On other tabs its visibility is left as it is.
            if (tabBar.getSelectedTabIndex() == 2)
                exportView.setVisibility(getCount() > 0 ? View.VISIBLE
                        : View.GONE);
        }
    }

    /**
     * Lists ImageMark bookmarks on tab 1. It differs from AnnotationAdapter only in its
     * placeholder layout, and it never touches the export view.
     */
    public class BookmarkAdapter extends NoteAdapter {

        @Override
        public View getEmptyView(View convertView, ViewGroup parent) {
            // Same tinting as the annotations placeholder: the icon at alpha 26 and both texts at
            // alpha 102, all taken from textColor.
            View emptyView = LayoutInflater.from(getContext()).inflate(
                    R.layout.reading__bookmark_empty_view, parent, false);

            ImageView img = emptyView
                    .findViewById(R.id.reading__bookmark_empty_view__icon);
            img.setColorFilter(
                    Color.argb((int) Math.round(255 * 0.1), Color.red(textColor),
                            Color.green(textColor), Color.blue(textColor)),
                    PorterDuff.Mode.SRC_IN);

            TextView textView = emptyView
                    .findViewById(R.id.reading__bookmark_empty_view__no_bookmark);
            textView.setTextColor(Color.argb((int) Math.round(255 * 0.40),
                    Color.red(textColor), Color.green(textColor),
                    Color.blue(textColor)));
            textView = emptyView
                    .findViewById(R.id.reading__bookmark_empty_view__hint);
            textView.setTextColor(Color.argb((int) Math.round(255 * 0.40),
                    Color.red(textColor), Color.green(textColor),
                    Color.blue(textColor)));

            return emptyView;
        }

    }

    public class DashedDividerDrawable extends Drawable {

        public Paint paint;

        public DashedDividerDrawable() {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBounds();
            // The colour is read on every draw, so a later applyTheme takes effect without
            // replacing the drawable.
            paint.setColor(dividerColor);

            // The lines span from x 0 to the full canvas width, not just the bounds. For bounds
            // with top 0 and bottom 6 they sit at y 0 and y 6.
            canvas.drawLine(0, (rect.top + rect.bottom) / 2.0f - 3.0f, canvas.getWidth(),
                    (rect.top + rect.bottom) / 2.0f - 3.0f, paint);

            canvas.drawLine(0, (rect.top + rect.bottom) / 2.0f + 3.0f,
                    canvas.getWidth(), (rect.top + rect.bottom) / 2.0f + 3.0f,
                    paint);
        }

        @Override
        public int getMinimumWidth() {
            // A minimum of 20 x 6 px; the 6px height matches the gap between the two lines.
            return 20;
        }

        @Override
        public int getMinimumHeight() {
            return 6;
        }

        @Override
        public int getIntrinsicHeight() {
            return 6;
        }

        /**
         * Alpha and colour filters have no effect; the colour comes only from dividerColor.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * One 2px dashed line across its bounds at their vertical centre, in dividerColor. It serves
     * as the plain separator between rows of the same chapter.
     */
    public class DashedLineDrawable extends Drawable {

        public Paint paint;

        public DashedLineDrawable() {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBounds();
            paint.setColor(dividerColor);

            canvas.drawLine(rect.left, (rect.top + rect.bottom) / 2.0f,
                    rect.right, (rect.top + rect.bottom) / 2.0f, paint);
        }

        @Override
        public int getMinimumHeight() {
            // Reports a 1px height; the 2px stroke is centred on the middle of whatever bounds the
            // ImageView gives it.
            return 1;
        }

        @Override
        public int getIntrinsicHeight() {
            return 1;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * 书签和笔记列表的 adapter，chapterEntries 提供每条记录所在章节的名称
     */
    public class NoteAdapter extends HatGridView.GridAdapter {

        /**
         * refresh sets these two lists together. chapterEntries.get(i) is the TOC node resolved
         * from items.get(i).start, and getView treats a null node as having no chapter. Both stay
         * null until the first refresh.
         */
        public List<? extends PageMark> items = null;
        public List<NavNode> chapterEntries = null;

        @Override
        public Object getItem(int position) {
            // Returns null while no list is set; otherwise position must lie inside items.
            return items == null ? null : items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is the plain comment item layout with no tag. A
            // tagged row already has a chapter header inserted, so it is re-inflated rather than
            // given a second header.
            if (convertView == null || convertView.getId() != R.id.reading__comment_item_view__root
                    || convertView.getTag() != null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.reading__comment_item_view, parent, false);
            }

            PageMark pageMark = (PageMark) (items == null ? null : items.get(position));

            ImageView horzDivider = convertView
                    .findViewById(R.id.reading__comment_item_view__horz_divider);
            ImageView colorView = convertView
                    .findViewById(R.id.reading__comment_item_view__color);
            TextView addTimeView = convertView
                    .findViewById(R.id.reading__comment_item_view__add_time);
            QzLabelView pageNumView = convertView
                    .findViewById(R.id.reading__comment_item_view__page_num);

            // The page number is filled in only when the reader reports a positive page count;
            // otherwise the label is left unchanged.
            if (reader.getPageCount() > 0) {
                pageNumView.setContentMode(QzLabelView.ContentMode.NUM);
                pageNumView.setTextColor(secondaryColor);
                pageNumView.setText(reader.pageNumberOf(pageMark.start) + "");
            }

            QzTextView sampleView = convertView
                    .findViewById(R.id.reading__comment_item_view__sample);
            sampleView.setUseBitmapCache(true);
            View notesContainer = convertView
                    .findViewById(R.id.reading__comment_item_view__note);
            QzTextView noteLabel = convertView
                    .findViewById(R.id.reading__comment_item_view__note_mark);
            ImageView verticalDiv = convertView
                    .findViewById(R.id.reading__comment_item_view__vert_divider);
            QzTextView noteTextView = convertView
                    .findViewById(R.id.reading__comment_item_view__note_text);
            noteTextView.setUseBitmapCache(true);
            noteTextView.setUsePartialDraw(true);

            // chapterTitle 处理：只在章节变化处插入章节分隔
            if (chapterEntries.get(position) == null ||
                    ((position > 0) && chapterEntries.get(position) == chapterEntries.get(position - 1)) ||
                    TextUtils.isEmpty(chapterEntries.get(position).getText())) {
                // A row gets just a dashed line when it has no chapter node, shares its chapter
                // node with the previous row (compared by reference), or has an empty chapter
                // name. For example, chapterEntries [A, A, B] puts headers above rows 0 and 2 and
                // a plain line above row 1.
                horzDivider.setImageDrawable(new DashedLineDrawable());
            } else {
                // The header is a splitter view with the chapter name between two dashed dividers.
                // It is inserted at index 0 of the row, and the row is tagged with it so the
                // recycling check above will not reuse the row.
                View chapterView = View.inflate(getContext(),
                        R.layout.reading__comment_splitter_view, null);

                QzTextView chapterNameView = chapterView
                        .findViewById(R.id.reading__comment_splitter_view__chapter_name);
                // The header follows reader.isVideoPlaying(), the same switch this view uses for
                // chs2chtText conversion elsewhere.
                chapterNameView.setChsToChtChars(reader.isVideoPlaying());

                ImageView leftDividerView = chapterView
                        .findViewById(R.id.reading__comment_splitter_view__left_divider);
                ImageView rightDividerView = chapterView
                        .findViewById(R.id.reading__comment_splitter_view__right_divider);

                chapterNameView.setText(chapterEntries.get(position).getText());
                chapterNameView.setTextColor(secondaryColor);
                leftDividerView
                        .setImageDrawable(new DashedDividerDrawable());
                rightDividerView
                        .setImageDrawable(new DashedDividerDrawable());
                ((ViewGroup) convertView).addView(
                        chapterView,
                        0,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView.setTag(chapterView);
            }
            int flag = KeyboardUtils.defaultFlag;
            String fmtString = "";
            Date now = new Date();
            Date date = new Date(pageMark.timestamp);
            Context ctx = getContext();
            // diff is the age of the mark in milliseconds. A timestamp in the future makes diff
            // negative, and that falls into the first branch.
            long diff = now.getTime() - date.getTime();

            // Under one minute shows the within-a-minute text. Under three days shows whole days
            // if there are any, otherwise hours, otherwise minutes, each wrapped in the "before"
            // string. Three days or more leaves fmtString empty for the date format below.
            if (diff < DateUtils.MINUTE_IN_MILLIS) {
                fmtString = ctx.getString(R.string.general__shared__within_1minutes);
            } else if (diff < 3 * DateUtils.DAY_IN_MILLIS) {
                long diff_unit = diff / DateUtils.MINUTE_IN_MILLIS; // 分钟
                if (diff_unit > 0) {
                    // Integer division truncates, so 71 hours shows as 2 days and 119 minutes
                    // shows as 1 hour.
                    diff_unit = diff / DateUtils.DAY_IN_MILLIS;
                    if (diff_unit > 0) {
                        fmtString = ctx.getString(R.string.general__shared__before_s,
                                ctx.getString(R.string.general__shared__d_days, (int) diff_unit));
                    } else {
                        diff_unit = diff / DateUtils.HOUR_IN_MILLIS;
                        if (diff_unit > 0) {
                            fmtString = ctx.getString(R.string.general__shared__before_s,
                                    ctx.getString(R.string.general__shared__d_hours, (int) diff_unit));
                        } else {
                            diff_unit = diff / DateUtils.MINUTE_IN_MILLIS;
                            if (diff_unit > 0) {
                                fmtString = ctx.getString(R.string.general__shared__before_s,
                                        ctx.getString(R.string.general__shared__d_minutes, (int) diff_unit));
                            } else
                                fmtString = ctx.getString(R.string.general__shared__before_s,
                                        ctx.getString(R.string.general__shared__within_1minutes));
                        }
                    }
                }
            }

            // Marks three days old or more get a calendar date: month-day when the year matches
            // now, otherwise with the year. Date.getYear compares years counted from 1900 in the
            // default time zone.
            if (TextUtils.isEmpty(fmtString)) {
                if (now.getYear() == date.getYear()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    fmtString = sdf.format(date);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    fmtString = sdf.format(date);
                }
            }

            addTimeView.setText(fmtString);
            addTimeView.setTextColor(secondaryColor);
            sampleView.setText(pageMark.text);
            sampleView.setTextColor(textColor);
            sampleView.setChsToChtChars(reader.isVideoPlaying());
            // Only CommentMark rows get a colour swatch, mapped from the mark's colour through
            // ColorStyles. They also get a note block, shown only when the note is non-empty.
            if (pageMark instanceof CommentMark) {
                CommentMark highlightMark = (CommentMark) pageMark;

                colorView.setImageDrawable(new ColorDrawable(ColorStyles.getInstance().colorOf(highlightMark.color)));
                if (!TextUtils.isEmpty(highlightMark.note)) {
                    notesContainer.setVisibility(View.VISIBLE);
                    verticalDiv.setImageDrawable(new ColorDrawable(
                            dividerColor));
                    noteLabel.setTextColor(secondaryColor);
                    noteTextView.setText(highlightMark.note);
                    noteTextView.setTextColor(secondaryColor);
                } else {
                    notesContainer.setVisibility(View.GONE);
                }
            } else {
                // Any other mark type hides both the colour swatch and the note block.
                colorView.setVisibility(GONE);
                notesContainer.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // Returns zero until refresh sets items, so the grid shows the empty view.
            return items == null ? 0 : items.size();
        }

        public NoteAdapter() {
            super();
        }
    }

    /**
     * RecyclerView adapter for the expandable TOC. Type 0 rows are TocItem groups and type 1 rows
     * are TocItem.SubItem children. Clicks on the child views registered here are handled by the
     * listener the constructor sets.
     */
    public class NavigationAdapter extends BaseMultiItemQuickAdapter {


        public NavigationAdapter(List<MultiItemEntity> data) {
            super(data);
            // The type numbers pair with the item type each MultiItemEntity reports; convert casts
            // items according to these numbers.
            addItemType(0, R.layout.itemview_navigation);
            addItemType(1, R.layout.itemview_navigation_item);
        }

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            switch (helper.getItemViewType()) {
                case 0:
                    helper.getView(R.id.reading__toc_item_view__divider)
                            .setBackgroundColor(dividerColor);
                    TocItem tocItem = (TocItem) item;
                    // Decodes five XML entities. Because &amp; is replaced after &lt; and &gt;,
                    // the input "&amp;lt;" comes out as "&lt;". The result is written back into
                    // the item.
                    tocItem.name = tocItem.name.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&apos;", "'").replace("&quot;", "\"");
                    helper.setText(R.id.reading__toc_item_view__title, tocItem.name);
                    // setGone's flag means visible, so the expand arrow shows only when flagLeaf
                    // is true. refresh sets flagLeaf true for groups that have children.
                    helper.setGone(R.id.extend, tocItem.flagLeaf);
                    // Taps on the arrow area and on the title are told apart in the child-click
                    // listener: the area toggles expansion and the title navigates.
                    helper.addOnClickListener(R.id.extendArea); //扩展区域点击
                    helper.addOnClickListener(R.id.reading__toc_item_view__title);
                    // The arrow drawable is chosen from the group's expanded state each time the
                    // row is bound.
                    helper.setBackgroundRes(R.id.extend, tocItem.isExpanded() ? R.drawable.muluextend_down : R.drawable.muluexpend_up);

                    TextView titleView9 = helper.getView(R.id.reading__toc_item_view__title);
                    styleEntry(tocItem.entry, titleView9);
                    break;
                case 1:
                    TocItem.SubItem subItem = (TocItem.SubItem) item;
                    // Child rows are decoded the same way and stored back into showName; the whole
                    // row root is clickable.
                    subItem.showName = subItem.showName.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&apos;", "'").replace("&quot;", "\"");
                    helper.setText(R.id.reading__toc_item_view__title, subItem.showName);
                    helper.addOnClickListener(R.id.reading__toc_item_view__root);
                    helper.getView(R.id.reading__toc_item_view__divider)
                            .setBackgroundColor(dividerColor);
                    TextView titleView = helper.getView(R.id.reading__toc_item_view__title);
                    styleEntry(subItem.entry, titleView);
                    break;
            }
        }

        /**
         * Styling applies only to TypesetEngine documents. The indent is depth times the text size
         * in px; for example, depth 2 with 16px text gives 32px. The current entry, matched by
         * reference to currentEntry, is orange. Disabled entries are grey. Both drop to alpha 51
         * while reader.isNightReading().
         */
        public final void styleEntry(NavNode entry, TextView tv) {
            if (documentOf(NavigationView.this) instanceof TypesetEngine) {
                int depth = entry.getDepth();
                if (depth > 0)
                    tv.setPadding(depth * (int) tv.getTextSize(), 0, 0, 0);
                else
                    tv.setPadding(0, 0, 0, 0);

                if (entry.isEnabled()) {
                    if (entry == currentEntry) {
                        if (reader.isNightReading())
                            tv.setTextColor(Color.argb(51, 237, 108, 0)); // #ed6c00
                        else
                            tv.setTextColor(Color.rgb(237, 108, 0)); // #ed6c00
                    } else {
                        tv.setTextColor(textColor);
                    }
                } else {
                    if (reader.isNightReading())
                        tv.setTextColor(Color.argb(51, 136, 136, 136)); // #888888
                    else
                        tv.setTextColor(Color.rgb(136, 136, 136)); // #888888
                }
            }
        }


    }


    /**
     * 用于展示大纲的 adapter
     */
    public class TocAdapter extends HatGridView.GridAdapter {

        /**
         * Backed by the flat tocEntries list from refresh; the count is 0 before that.
         */
        @Override
        public int getCount() {
            return tocEntries == null ? 0 : tocEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return tocEntries.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is recycled only if it is the TOC item layout, because the same grid also
            // shows bookmark and note rows.
            if (convertView == null || convertView.getId() != R.id.reading__toc_item_view__root) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.reading__toc_item_view, parent, false);
            }

            TextView titleView = (QzLabelView) convertView
                    .findViewById(R.id.reading__toc_item_view__title);
            // While reader.isVideoPlaying() holds, the title is converted with QzUtils.chs2chtText
            // and then the five entities are decoded. Here nothing is written back to the entry.
            titleView.setText((reader.isVideoPlaying() ?
                    QzUtils.chs2chtText(tocEntries.get(position)
                            .getText()) : tocEntries.get(position)
                    .getText()).replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&amp;", "&")
                    .replace("&apos;", "'")
                    .replace("&quot;", "\""));
            convertView.findViewById(R.id.reading__toc_item_view__divider)
                    .setBackgroundColor(dividerColor);


            // Applies the same depth indent and colours as styleEntry, except that the current row
            // is found by comparing position with currentChapterIndex rather than by entry
            // reference.
            if (documentOf(NavigationView.this) instanceof TypesetEngine) {
                int depth = tocEntries.get(position).getDepth();
                if (depth > 0)
                    titleView.setPadding(depth * (int) titleView.getTextSize(), 0, 0, 0);
                else
                    titleView.setPadding(0, 0, 0, 0);

                if (tocEntries.get(position).isEnabled()) {
                    if (position == currentChapterIndex) {
                        if (reader.isNightReading())
                            titleView.setTextColor(Color.argb(51, 237, 108, 0)); // #ed6c00
                        else
                            titleView.setTextColor(Color.rgb(237, 108, 0)); // #ed6c00
                    } else {
                        titleView.setTextColor(textColor);
                    }
                } else {
                    if (reader.isNightReading())
                        titleView.setTextColor(Color.argb(51, 136, 136, 136)); // #888888
                    else
                        titleView.setTextColor(Color.rgb(136, 136, 136)); // #888888
                }
            }

            TextView pageView = (QzLabelView) convertView
                    .findViewById(R.id.reading__toc_item_view__page_num);
            reader.getPageCount();
            // The page-number label is always hidden in TOC rows.
            pageView.setVisibility(View.GONE);

            return convertView;
        }
    }

    public interface NavigationListener {
    }

    /**
     * Tab 0 is the TOC, 1 is bookmarks and 2 is annotations. The selected index decides which
     * adapter tocGrid holds and whether recyclerView is visible.
     */
    public final NavigationTabBarView tabBar;
    /**
     * One grid serves all three tabs by swapping its adapter. On the TOC tab it holds
     * tocRootAdapter, and recyclerView in front of it shows the actual list.
     */
    public final HatGridView tocGrid;
    public final ReadingHost reader;
    /**
     * Created later in the constructor than tocRootAdapter's first notify, which is why
     * TocRootAdapter checks it for null.
     */
    public NavigationAdapter navAdapter;

    public final BookmarkAdapter bookmarkAdapter = new BookmarkAdapter();
    public final AnnotationAdapter annotationAdapter = new AnnotationAdapter();
    public final Comparator<PageMark> comparator = new EntryComparator(this);
    /**
     * Flat pre-order list of every TOC node. It is built on the first refresh and is null before
     * that.
     */
    public ArrayList<NavNode> tocEntries = null;
    /**
     * Position of currentEntry in tocEntries, or -1 when it is not found. It is used to highlight
     * the current row and scroll to it.
     */
    public int currentChapterIndex = 0;

    // 颜色策略
    public int textColor = 0;   // 文字颜色
    /**
     * Set only by applyTheme and 0 until then. Adapters and dashed drawables read both derived
     * colours at bind or draw time.
     */
    public int dividerColor = 0;
    public int secondaryColor = 0; // 第二文字颜色：评注
    public final TocAdapter tocRootAdapter;
    public final NavigationListener listener;
    /**
     * Shows the TOC groups; it is visible only on tab 0.
     */
    public RecyclerView recyclerView;
    /**
     * Export button for annotations. It is hidden on each tab switch and re-shown by
     * AnnotationAdapter when tab 2 has notes.
     */
    public final TextView exportView;

    public NavigationView(Context context, AttributeSet attrs,
                          ReadingHost reader, NavigationListener listener) {
        super(context, null);

        this.reader = reader;
        this.listener = listener;

        setOrientation(VERTICAL);

        // 显示目录 STEP 1: 初始化 tocGrid，
        tocGrid = new HatGridView(context);
        tocGrid.setSeekEnabled(true);  // 支持用拖动来导航
        // This first notify runs before navAdapter exists, so TocRootAdapter only forwards it to
        // the grid.
        tocRootAdapter = new TocRootAdapter(this);
        tocGrid.setAdapter(tocRootAdapter);
        tocRootAdapter.notifyDataChanged();
        tocGrid.setOnItemClickListener(new HatGridView.ItemClickListener() {

            @Override
            public void onItemClick(HatGridView view, View itemView, int position) {
                // With tocRootAdapter the position indexes tocEntries. Otherwise the grid holds a
                // NoteAdapter, and the clicked mark's start position is passed to
                // reader.applyTheme after the orientation is locked.
                if (tocGrid.getAdapter() == tocRootAdapter) {
                    reader.getBookshelfRepository();
                    navigateToEntry(NavigationView.this, tocEntries.get(position));
                } else {
                    reader.lockOrientation();
                    reader.applyTheme(((PageMark) tocGrid.getAdapter().getItem(position)).start);
                }
            }
        });

        tocGrid.setOnItemLongPressListener(new HatGridView.ItemLongPressListener() {
            @Override
            public void onItemLongPress(HatGridView view, View itemView, int position) {
                // Only tabs 1 and 2 are handled: the mark is taken by position from that tab's
                // adapter, and a listener must be present.
                Object mark = null;
                switch (tabBar.getSelectedTabIndex()) {
                    case 1:
                        mark = (ImageMark) (bookmarkAdapter.items == null ? null
                                : bookmarkAdapter.items.get(position));
                        Objects.requireNonNull(listener);
                        break;
                    case 2:
                        mark = (CommentMark) (annotationAdapter.items == null ? null
                                : annotationAdapter.items.get(position));
                        Objects.requireNonNull(listener);
                        break;
                }
            }
        });

        // The record's own lock is held for the whole info load.
        BookRecord libraryItem = reader.getBookshelfRepository();
        synchronized (libraryItem.getLock()) {
            libraryItem.loadInfo();
        }

        // The tab bar is 48dp tall; the RecyclerView's top margin below uses the same 48dp so the
        // TOC list starts under it.
        tabBar = new NavigationTabBarView(context, null);
        tabBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FileUtils.dpToPx(context, 48)));
        tabBar.setSelectionChangeListener(new TabBarView.SelectionChangeListener() {

            @Override
            public void onSelectionStart(int fromIndex, int toIndex, boolean byClick) {
            }

            @Override
            public void onSelectionChanged(int fromIndex, int toIndex, boolean byClick) {
                // Tab 0 shows the RecyclerView and restores tocRootAdapter. Tabs 1 and 2 hide it
                // and show their NoteAdapter with over-scroll always on. Every switch hides the
                // export view; on tab 2 AnnotationAdapter is notified after that, so its rule for
                // the export view is applied last.
                switch (toIndex) {
                    case 0:
                        recyclerView.setVisibility(View.VISIBLE);
                        tocGrid.setVerticalOverScrollMode(
                                ScrollableView.ScrollBarMode.NEVER);
                        tocGrid.setAdapter(tocRootAdapter);
                        tocRootAdapter.notifyDataChanged();
                        // The scroll is guarded because currentChapterIndex is -1 when the current
                        // entry is not in tocEntries.
                        if (currentChapterIndex >= 0 && currentChapterIndex < tocGrid
                                .getItemCount())
                            tocGrid.scrollToPosition(currentChapterIndex);

                        exportView.setVisibility(GONE);
                        break;
                    case 1:
                        recyclerView.setVisibility(View.GONE);
                        tocGrid.setVerticalOverScrollMode(
                                ScrollableView.ScrollBarMode.ALWAYS);
                        tocGrid.setAdapter(bookmarkAdapter);
                        bookmarkAdapter.notifyDataChanged();

                        exportView.setVisibility(GONE);
                        break;
                    case 2:
                        recyclerView.setVisibility(View.GONE);
                        tocGrid.setVerticalOverScrollMode(
                                ScrollableView.ScrollBarMode.ALWAYS);
                        tocGrid.setAdapter(annotationAdapter);
                        exportView.setVisibility(GONE);
                        annotationAdapter.notifyDataChanged();

                        break;
                }
            }
        });

        ((TextView) tabBar.addTab(R.layout.reading__navigation_tab_view)).setText(getResources().getString(R.string.reading__shared__toc));
        ((TextView) tabBar.addTab(R.layout.reading__navigation_tab_view)).setText(getResources().getString(R.string.reading__shared__bookmarks));
        ((TextView) tabBar.addTab(R.layout.reading__navigation_tab_view)).setText(getResources().getString(R.string.reading__shared__annotations));

        // The tab bar is handed to the grid as its brim view rather than added to this layout
        // directly.
        tocGrid.setBrimView(tabBar);

        // Inflated with this view as parent only to get layout params; it is added at the bottom
        // at the end of the constructor.
        exportView = (TextView) LayoutInflater.from(context).inflate(R.layout.reading__export_comments_view, this, false);
        exportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<? extends PageMark> marks = annotationAdapter.items;
                List<NavNode> chapterEntries = annotationAdapter.chapterEntries;
                Objects.requireNonNull(listener);
            }
        });
        exportView.setVisibility(GONE);

        // Only duration changes matter here. They re-notify whatever adapter the grid currently
        // holds, which must be an ObservableDataAdapter.
        reader.addReadingListener(new ReadingListener() {

            @Override
            public void onPageChanged(ReadingHost reader, int index, int count) {
            }

            @Override
            public void onZoomChanged(ReadingHost reader, float value) {
            }

            @Override
            public void onDurationChanged(ReadingHost reader, long duration) {
                ((ObservableDataAdapter) tocGrid.getAdapter())
                        .notifyDataChanged();
            }

            @Override
            public void onSelectionChanged(ReadingHost reader,
                                           BookPosition2 start, BookPosition2 end) {
            }


        });

        ConfigManager.getInstance().reload();
        // Uses 15dp horizontal padding for the grid, its header and content, and the tab bar. The
        // grid's padding rect also gets 15dp at the bottom.
        int padding = DensityUtil.dpToPx(context, 15);
        tocGrid.paddingRect.set(padding, 0, padding, padding);
        tocGrid.headerView.setPadding(padding, 0, padding, 0);
        tocGrid.contentView.setPadding(padding, 0, padding, 0);
        tocGrid.requestLayout();
        tocGrid.invalidate();
        tabBar.setPadding(padding, 0, padding, 0);
        // 显示目录 STEP 1：END;

        // 显示目录 STEP 2: init a RelativeLayout, 然后把它加入父视图
        RelativeLayout baseLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_navigation_new_foldview,
                        this, false);

        //获取View对象
        recyclerView = (RecyclerView) baseLayout.findViewById(R.id.recycle);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // navAdapter starts with the current items. After refresh builds the groups,
        // TocRootAdapter.notifyDataChanged hands them over through setNewData.
        navAdapter = new NavigationAdapter(items);
        recyclerView.setAdapter(navAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = FileUtils.dpToPx(context, 48);
        // Zero height with weight 1 lets the base layout fill all the space not taken by the
        // export view added last.
        addView(baseLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        navAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // On a type 0 row, the arrow area toggles expand or collapse and the title
                // navigates to the group's entry. On a type 1 row, a tap on the row root navigates
                // to the child's entry.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        TocItem bean = (TocItem) adapter.getData().get(position); //获取数据实体
                        if (view.getId() == R.id.extendArea) {
                            if (bean.isExpanded()) {
                                navAdapter.collapse(position);
                            } else {
                                navAdapter.expand(position);
                            }
                        } else if (view.getId() == R.id.reading__toc_item_view__title) {
                            navigateToEntry(NavigationView.this, bean.entry);
                        }
                        break;
                    case 1:
                        TocItem.SubItem subItem = (TocItem.SubItem) adapter.getData().get(position); //获取数据实体
                        if (view.getId() == R.id.reading__toc_item_view__root) {
                            navigateToEntry(NavigationView.this, subItem.entry);
                        }
                        break;
                }


            }
        });


        // The grid fills the base layout. bringChildToFront then keeps the RecyclerView drawn and
        // touched above it.
        baseLayout.addView(tocGrid, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));  //添加

        baseLayout.bringChildToFront(recyclerView);

        // Added last, so it sits below the base layout at the bottom of this vertical layout.
        addView(exportView);
    }

    /**
     * In reader.hasOptionFlags(2) mode, the reader state must be a SlideShowPresenter. An
     * enabled entry shows the page its locator resolves to, or the last page if the locator is not
     * found (indexOf < 0). A disabled entry shows the page before the current one. Outside that
     * mode, an enabled entry goes to reader.addSelectionListener and a disabled one to
     * reader.hideNavigation.
     */
    public static void navigateToEntry(NavigationView view, NavNode entry) {

        // Orientation is locked before any of the navigation branches run.
        view.reader.lockOrientation();
        if (view.reader.hasOptionFlags(2)) {
            if (entry.isEnabled()) {
                ReaderState readerState = view.reader.getReaderState();
                PathLocator locator = entry.getLocator();
                SlideShowPresenter presenter = (SlideShowPresenter) readerState;
                int page = presenter.readerHost.getDocument().getOptions().indexOf(locator);
                presenter.showPageWithMode(
                        page < 0 ? presenter.readerHost.getDocument().getOptions().getMode() - 1 : page, true);
            } else {
                ReaderState readerState = view.reader.getReaderState();
                int page = ((SlideShowPresenter) view.reader.getReaderState()).currentPage - 1;
                ((SlideShowPresenter) readerState).showPageWithMode(page, true);
            }
        } else if (entry.isEnabled()) {
            view.reader.addSelectionListener(entry);
        } else {
            view.reader.hideNavigation();
        }
    }

    public static BookSource documentOf(NavigationView view) {
        return view.getDocument();
    }

    /**
     * The document's node finder. refresh casts it to TypesetEngine.TocIndex to build the TOC and
     * uses it to resolve positions to nodes.
     */
    private NodeFinder getContentTable() {
        return getDocument().getNodeFinder();
    }

    private BookSource getDocument() {
        return reader.getDocument();
    }

    /**
     * Reapplies colours, builds the TOC groups once, finds the current chapter, and rebuilds both
     * mark lists with their chapter nodes.
     */
    public void refresh() {
        // 设置颜色
        int fontColor = 0xFF000000;
        // Colour rule: a non-zero opt.textColor wins. Otherwise lightText gives white with alpha
        // opt.nightAlpha (for example 0.87 gives 222). Otherwise the text is opaque black. A
        // TypesetEngine document in reader.hasOptionFlags(2) mode always gets black background
        // and white text.
        if (getDocument() instanceof TypesetEngine) {
            PageSettings opt = getDocument().getRenderOptions();
            if (reader.hasOptionFlags(2)) {
                applyTheme(
                        new ColorDrawable(0xFF000000), 0xFFffffff);
            } else {
                if (opt.textColor != 0) {
                    fontColor = opt.textColor;
                } else if (opt.nightMode) {
                    fontColor = Color.argb(Math.round(opt.nightAlpha * 255.0f), 255, 255, 255);
                }
                applyTheme(opt.background, fontColor);
            }
        } else {
            PageSettings opt = getDocument().getRenderOptions();
            if (opt.textColor != 0) {
                fontColor = opt.textColor;
            } else if (opt.nightMode) {
                fontColor = Color.argb(Math.round(opt.nightAlpha * 255.0f), 255, 255, 255);
            }
            applyTheme(opt.background, fontColor);
        }

        // The TOC is built only while tocEntries is null, so later refreshes keep the first lists.
        // Only the current entry and the marks are recomputed.
        if (tocEntries == null) {
            tocEntries = new ArrayList<NavNode>();
            NodeFinder contentTable = getContentTable();
            // Top-level nodes come from the TocIndex, and collectEntries flattens each subtree
            // into tocEntries.
            TocNode[] topTables = ((TypesetEngine.TocIndex) contentTable).nodes;
            for (TocNode toc : topTables) {
                collectEntries(tocEntries, toc);
            }

            LinkedHashMap<NavNode, List<NavNode>> map = new LinkedHashMap<>();
            if (tocEntries != null && tocEntries.size() > 0) {//初始化
                // items is created only when there is at least one entry; otherwise it stays null,
                // and TocRootAdapter checks for that before expanding.
                items = new ArrayList<>();
                NavNode coreEntry = tocEntries.get(0);
                NavNode coreEntry2 = null;
                // Each entry at the first entry's depth starts a group, and each deeper entry
                // joins the latest group, so grandchildren become flat children. For depths
                // [0,1,2,0] this gives {e0: [e1, e2]} and {e3: []}. LinkedHashMap keeps the TOC
                // order.
                for (int i = 0; i < tocEntries.size(); i++) {
                    NavNode entry = tocEntries.get(i);
                    if (entry.getDepth() == coreEntry.getDepth()) {
                        map.put(entry, new ArrayList<NavNode>());
                        coreEntry2 = entry;
                    } else {
                        List<NavNode> array = map.get(coreEntry2);
                        array.add(entry);
                    }
                }

                // Each group becomes a TocItem with its members as SubItems. Names are converted
                // with chs2chtText while isVideoPlaying holds, at build time only.
                for (NavNode key : map.keySet()
                ) {
                    TocItem tocItem = new TocItem();
                    tocItem.name = reader.isVideoPlaying() ?
                            QzUtils.chs2chtText(key.getText()) : key.getText();
                    tocItem.depth = key.getDepth();
                    tocItem.entry = key;
                    List<NavNode> tocList = map.get(key);
                    ArrayList<TocItem.SubItem> list = new ArrayList<>();
                    // flagLeaf is true exactly when the group has members, and it controls whether
                    // the expand arrow is shown.
                    if (tocList.size() == 0) {
                        tocItem.flagLeaf = false;
                    } else {
                        tocItem.flagLeaf = true;
                        for (NavNode entry : tocList) {
                            TocItem.SubItem subItem = new TocItem.SubItem();
                            subItem.showName = reader.isVideoPlaying() ?
                                    QzUtils.chs2chtText(entry.getText()) : entry.getText();
                            subItem.depth = entry.getDepth();
                            subItem.entry = entry;
                            list.add(subItem);
                        }
                    }
                    tocItem.itemList = list;
                    tocItem.setSubItems(list);
                    items.add(tocItem);

                }
            }
        }


        if (reader.hasOptionFlags(2)) {
            getContentTable();
            ((SlideShowPresenter) reader.getReaderState()).getCurrentPageInfo();
            throw null;
        } else {
            // currentEntry is the node that the reader's current page resolves to.
            currentEntry = getContentTable().resolveNode(reader.getCurrentPage2());
        }

        // indexOf gives -1 when currentEntry is null or not in the list.
        currentChapterIndex = tocEntries.indexOf(currentEntry);
        // The grid is re-notified and scrolled only while the TOC tab's adapter is showing.
        if (tocGrid.getAdapter() == tocRootAdapter) {
            tocRootAdapter.notifyDataChanged();
            if (currentChapterIndex >= 0
                    && currentChapterIndex < tocGrid.getItemCount())
                tocGrid.scrollToPosition(currentChapterIndex);
        }

        // 获取书签和笔记信息
        PageMark[] marks = reader.getBookshelfRepository().getMarks();

        // Marks are split by type: ImageMark goes to bookmarks and CommentMark to annotations. Any
        // other type is dropped.
        List<ImageMark> textMarks = new LinkedList<ImageMark>();
        List<CommentMark> highlights = new LinkedList<CommentMark>();
        for (PageMark mark : marks) {
            if (mark instanceof ImageMark) {
                textMarks.add((ImageMark) mark);
            } else if (mark instanceof CommentMark) {
                highlights.add((CommentMark) mark);
            }
        }

        // 递增排序
        Collections.sort(textMarks, comparator);

        // 获取对应书签的章节名称
        LinkedList<NavNode> entries = new LinkedList<NavNode>();
        // The comparator sort is stable, so marks with equal starts keep their repository order.
        // Chapters are resolved in that sorted order so chapterEntries matches items index by
        // index, which the header logic in getView depends on.
        for (int i = 0; i < textMarks.size(); i++) {
            entries.add(getContentTable()
                    .resolveNode(textMarks.get(i).start));
        }

        // 将书签和对应的章节信息赋值给适配器
        bookmarkAdapter.items = textMarks;
        // Both lists are assigned before notifying, so the grid is rebound with matching lengths.
        bookmarkAdapter.chapterEntries = entries;
        bookmarkAdapter.notifyDataChanged();

        // 按笔记的位置递增排序，并获取相应的章节信息
        Collections.sort(highlights, comparator);
        entries = new LinkedList<NavNode>();
        for (int i = 0; i < highlights.size(); i++) {
            entries.add(getContentTable().resolveNode(
                    highlights.get(i).start));
        }

        // 将笔记和对应的章节信息赋值给适配器
        annotationAdapter.items = highlights;
        // Same pairing rule as for bookmarks: notes and their chapter nodes are aligned by index.
        annotationAdapter.chapterEntries = entries;
        annotationAdapter.notifyDataChanged();

        // In reader.hasOptionFlags(2) mode, the tab bar is hidden and reset to the TOC tab.
        if (reader.hasOptionFlags(2)) {
            tabBar.setVisibility(View.GONE);
            tabBar.selectTab(0, false);
        } else {
            tabBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Pre-order walk: a node is added before its children. For root R with children A (which has
     * child A1) and B, the list becomes R, A, A1, B. The recursion goes as deep as the TOC.
     */
    public final void collectEntries(ArrayList<NavNode> tocEntries,
                                NavNode toc) {
        tocEntries.add(toc);
        for (NavNode subToc : toc.getChildren()) {
            collectEntries(tocEntries, subToc);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // The background is stretched over the whole view on every draw, whatever bounds it had
        // before.
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
        }
        super.draw(canvas);
    }

    /**
     * 1. 由 background 设置背景，为空时使用白色 <br>
     * 2. 通过参数 textColor 和 0.2、0.3 的透明度获得 dividerColor 和 secondaryColor
     *
     * @param background 背景颜色
     * @param textColor  文字颜色
     */
    public final void applyTheme(Drawable background, int textColor) {
        if (background == null) {
            setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        } else {
            // mutate() keeps changes to this background from reaching other drawables that share
            // its state.
            setBackgroundDrawable(background.mutate());
        }

        this.textColor = textColor;
        // Alpha is round(51.0) = 51 for dividers and round(76.5) = 77 for secondary text, keeping
        // textColor's RGB. For example, white text gives 0x33FFFFFF and 0x4DFFFFFF.
        this.dividerColor = Color.argb(
                Math.round(255 * 0.2f),
                Color.red(textColor), Color.green(textColor),
                Color.blue(textColor));
        this.secondaryColor = Color.argb(
                Math.round(255 * 0.3f),
                Color.red(textColor), Color.green(textColor),
                Color.blue(textColor));
        // Views already on screen are recoloured here; list rows pick up the new colours only when
        // they are rebound.
        exportView.setTextColor(this.secondaryColor);
        tabBar.setBorderColor(dividerColor);

        for (int i = 0; i < tabBar.getTabCount(); ++i)
            ((TextView) tabBar.getTabView(i)).setTextColor(this.textColor);
    }

    public GestureDispatcher gestureDetector;

    /**
     * Optional. While it is null, dispatchTouchEvent behaves like a plain LinearLayout.
     */
    public void setViewGestureDetector(GestureDispatcher detector) {
        gestureDetector = detector;
    }

    /**
     * Copy of the current gesture's DOWN event, owned by this view and recycled on UP or CANCEL.
     * It is used to build the cancel sent to children.
     */
    public MotionEvent touchDownEvent = null;
    public boolean navigationFlag = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (gestureDetector != null) {
            // Every event reaches the detector before any child sees it.
            gestureDetector.dispatchTouch(this, ev, false, false);

            // Only the first DOWN of a gesture is copied; MotionEvent.obtain returns a copy that
            // must be recycled.
            if (touchDownEvent == null && ev.getActionMasked() == MotionEvent.ACTION_DOWN)
                touchDownEvent = MotionEvent.obtain(ev);

            if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (touchDownEvent != null)
                    touchDownEvent.recycle();
                touchDownEvent = null;
            }

            // 手势被识别后，取消子视图对本次触摸的处理
            if (gestureDetector.activeRecognizer != null) {
                if (touchDownEvent != null) {
                    // While a recognizer is active, each event sends children a cancel built from
                    // the saved DOWN, and the event itself is consumed. After an UP or CANCEL
                    // clears the saved event, no cancel is sent.
                    MotionEvent e = MotionEvent.obtainNoHistory(touchDownEvent);
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(e);
                    e.recycle();
                }
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * TOC groups built by refresh and shown by navAdapter; null until a non-empty TOC has been
     * built.
     */
    public ArrayList<MultiItemEntity> items;
    /**
     * Node for the current reading position. It is set in refresh and compared by reference in
     * styleEntry.
     */
    public NavNode currentEntry;
    /**
     * Set after the first expandAll so later notifies do not re-expand groups the user has
     * collapsed.
     */
    public boolean tocExpandedOnce = false;
}
