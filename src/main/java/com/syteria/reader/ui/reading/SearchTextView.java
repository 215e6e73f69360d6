/*
 * A search panel that runs incremental text searches against the open BookSource and lists the
 * hits. Each text change cancels the pending TextBlock, clears the results and, for a non-blank
 * query, asks the document for a locator block of up to 5 hits. The document reports completion
 * through onBlockLoaded, because the constructor registers this object as a BookListener; that
 * callback appends the hits, decides hasMore and refreshes the list. loadMoreResults requests the
 * next page through adjustBlock. The text watcher, the callback and the adapter share the
 * searchRequest, searching and hasMore flags. Clicking a hit hides the keyboard, closes the
 * results panel, records the index and posts a SelectionHighlightTask.
 */
package com.syteria.reader.ui.reading;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.balloon.KeyboardUtils;
import app.display.DensityUtil;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import pool.TaskRunner;
import prefs.FontUtils;
import app.reader4.BookListener;
import app.reader4.BookSource;
import app.reader4.Highlight;
import app.reading.ReadingHost;

import com.mibenex.readercore.R;
import com.syteria.core.ui.BoxView;
import com.syteria.core.ui.HatGridView;
import com.syteria.core.ui.ItemsView;
import com.syteria.core.ui.ScrollableView;
import com.syteria.reader.ui.general.QzLabelView;
import com.syteria.reader.ui.general.QzWebListView;

import java.util.ArrayList;
import java.util.Collections;

import text.TextBlock;

/**
 * Search text module
 */
public abstract class SearchTextView extends ComponentNode implements BookListener
{
	public interface ListHost
	{
	}
	
	/**
	 * Fetched once from ReadingHost in the constructor, which also registers this object in its
	 * listeners.
	 */
	public final BookSource document;
	public final SearchTextView.ListHost listener;
	
	public final EditText input;
	public final BoxView resultBox;
	public final QzWebListView resultList;
	
	/**
	 * Collects the hits for the current query across pages and is cleared on every text change.
	 */
	public final ArrayList<Highlight> results = new ArrayList<Highlight>();
	/**
	 * The block currently awaited; onBlockLoaded matches blocks by identity against it, and null
	 * means there is no active query.
	 */
	public TextBlock searchRequest = null;
	public boolean hasMore = false;
	/**
	 * True while a block request is outstanding; refreshResults shows the loading state while this
	 * is set.
	 */
	public boolean searching = false;
	
	/**
	 * noResultColor colors the empty-result label, and borderColor colors the rounded outline
	 * drawn behind the result list.
	 */
	public int noResultColor = Color.WHITE;
	public int borderColor = Color.WHITE;

	public SearchTextView(ContextProvider context, SearchTextView.ListHost listener)
	{
		super(context);

		contentView = LayoutInflater.from(activity).inflate(R.layout.reading__search_text_view, null);
		this.document = context.findService(ReadingHost.class).getDocument();
		this.listener = listener;
		document.listeners.add(this);
		
		findView(R.id.reading__search_text_view__back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleBack();
			}
		});
		
		input = (EditText) findView(R.id.reading__search_text_view__input);
		input.setTypeface(FontUtils.getInstance().getTypeface());
		input.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Trimming turns "  cat " into "cat", and a query of only whitespace becomes
				// empty, so no search starts.
				String query = s.toString().trim();
				
				// Cancel the search that is still running
				if (searchRequest != null)
				{
					// Flags the old block as cancelled and drops the reference, so a late
					// onBlockLoaded for it fails the identity check.
					searchRequest.cancelled = true;
					searchRequest = null;
				}
				
				results.clear();
				searching = false;
				hasMore = false;
				
				if (!TextUtils.isEmpty(query))
				{
					// Requests a page of 5 hits, the same size that adjustBlock uses and that the
					// hasMore check compares against.
					searchRequest = document.createLocatorBlock(null, query, 5);
					searching = true;
					hasMore = true;
				}
				
				// A fresh adapter makes the list rebind from the now-empty results.
				resultList.setAdapter(new SearchResultAdapter());
				
				// Resets the list state unless a refresh is in progress.
				if (resultList.refreshState != QzWebListView.RefreshState.REFRESHING)
					resultList.resetState(false);
				
				refreshResults();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		// Assigned after the watcher is attached; the watcher reads resultList only when it fires,
		// after the constructor has finished.
		resultBox = (BoxView) findView(R.id.reading__search_text_view__result_box);
		resultList = (QzWebListView) findView(R.id.reading__search_text_view__result_list);
		resultList.setPullRefreshEnabled(false);
		resultList.setBackgroundColor(Color.TRANSPARENT);
		resultList.setAdapter(new SearchResultAdapter());
		resultList.setBackgroundDrawable(new Drawable()
		{
			@Override
			public void draw(Canvas canvas)
			{
				// The rect and paint are borrowed from shared pools and must both be released at
				// the end of each draw.
				final RectF rect = DensityUtil.rectFPool.acquire();
				final Paint paint = DensityUtil.paintPool.acquire();
				
				rect.set(getBounds());
				// With bounds 0,0,100,50 this gives 0.5,0.5,98.5,48.5, so the 1px stroke covers
				// pixel columns 0 and 98 and stays inside the bounds.
				rect.right -= 1f;
				rect.bottom -= 1f;
				rect.inset(0.5f, 0.5f);
				
				paint.setAntiAlias(true);
				paint.setStrokeWidth(1f);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(borderColor);
				
				canvas.drawRoundRect(rect, DensityUtil.dip2px(activity, 5f), DensityUtil.dip2px(activity, 5f), paint);
				
				DensityUtil.rectFPool.release(rect);
				DensityUtil.paintPool.release(paint);
			}

			@Override
			public boolean getPadding(Rect padding)
			{
				// Reports 2px of padding on each side, keeping list content clear of the outline.
				padding.set(2, 2, 2, 2);
				return true;
			}

			@Override
			public int getOpacity()
			{
				return 0;
			}
			
			@Override
			public void setAlpha(int alpha)
			{
			}
			
			@Override
			public void setColorFilter(ColorFilter cf)
			{
			}
		});
		
		resultList.setOnItemClickListener(new HatGridView.OnItemClickListener()
		{
			@Override
			public void onItemClick(HatGridView parent, View view, int position)
			{
				// The listener must be a SearchOwnerRef; searchMatchIndex is set before the task
				// is posted, so the task can read it when it runs.
				KeyboardUtils.hideSoftKeyboard(activity, input);
				SearchOwnerRef host = (SearchOwnerRef) listener;
				FontUtils.getInstance().reset();
				host.overlay.searchResults.handleBack();
				host.overlay.searchMatchIndex = position;
				TaskRunner.post(new SelectionHighlightTask(host));
			}
		});
		
		resultList.setOnScrollListener(new ScrollableView.OnScrollListener()
		{
			@Override
			public void onStateChanged(ScrollableView view, ScrollableView.ScrollState prevState, ScrollableView.ScrollState state)
			{
				// Starting a drag on the list hides the soft keyboard.
				if (state == ScrollableView.ScrollState.DRAG)
					KeyboardUtils.hideSoftKeyboard(activity, input);
			}

			@Override
			public void onScrollEnd(ScrollableView view, boolean isPullRefresh)
			{
			}
		});
		
		// Fixes the panel width at 320dp, with its height wrapping the content.
		contentView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(activity, 320f), ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void onOpen(BookSource book)
	{
	}

	@Override
	public void onClose(BookSource book)
	{
	}

	@Override
	public void onLoad(BookSource book)
	{
	}

	@Override
	public void onScaleChanged(BookSource book, float scale)
	{
	}

	@Override
	public void onSeek(BookSource book, long seekPosition)
	{
	}

	@Override
	public void onBlockLoaded(BookSource book, TextBlock block)
	{
		// Ignores any block that is not the one currently awaited, including cancelled or
		// superseded ones.
		if (searchRequest != block)
			return;
		
		searching = false;
		
		// The block's results are cast to Highlight[]; 5 hits set hasMore to true, while 3 hits
		// set it to false and end paging.
		Collections.addAll(results, (Highlight[]) searchRequest.results);
		
		// A full page of results means there may be more
		hasMore = ((Highlight[]) searchRequest.results).length >= 5;

		refreshResults();
	}
	
	public Highlight getResult(int index)
	{
		if (index < 0 || index >= results.size())
			return null;
		
		return results.get(index);
	}
	
	public void refreshResults()
	{
		// While a block is pending the adapter shows loading; otherwise it is told loading is done
		// and whether more pages exist.
		if (!searching)
			resultList.getAdapter().notifyLoadingDone(hasMore);
		else
			resultList.getAdapter().notifyLoading();
		
		// The result box is hidden only when there is no active query, so a query with zero hits
		// still shows the empty view.
		if (searchRequest == null)
			resultBox.setVisibility(View.GONE);
		else
			resultBox.setVisibility(View.VISIBLE);
		
		resultList.requestLayout();		
	}
	
	/**
	 * Returns true when a load is already running or a new one has started, and false when there
	 * are no more results. The new block replaces searchRequest so that onBlockLoaded accepts it.
	 */
	public boolean loadMoreResults()
	{
		if (searching)
			return true;
		
		if (!hasMore)
			return false;
			
		searchRequest =
			context.findService(ReadingHost.class).getDocument()
					.adjustBlock(searchRequest, 5);
		
		searching = true;
		
		return true;
	}
		
	public class SearchResultAdapter extends QzWebListView.WebListAdapter
	{
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent)
		{
			View itemView = convertView;
			
			if (itemView == null)
			{
				itemView =
					LayoutInflater
							.from(context)
							.inflate(R.layout.reading__search_result_item_view,
									parent, false);
			}
			
			TextView snippet =
				(TextView) itemView
						.findViewById(R.id.reading__search_result_item__snippet);

			Highlight highlight = results.get(position);
			String text = highlight.text;
			
			// Trimmed the same way as the query that was searched.
			String query = input.getText().toString().trim();
			int start = text.indexOf(query);
			
			// When the query is not found, start falls back to 0 and end is clamped to the text
			// length: "abc" searched for "xyzw" is highlighted from 0 to 3.
			if (start < 0)
				start = 0;
			highlight.start = start;
			
			int end = start + query.length();
			
			if (end > text.length())
				end = text.length();
			highlight.end = end;
			
			String highlightTxt = text.substring(highlight.start, end);
			// Each segment is HTML-encoded before the font tag is added, so characters such as <
			// in the book text are shown literally.
			snippet.setText(Html.fromHtml(TextUtils.htmlEncode(text.substring(0, highlight.start))
					+ "<font color=\"#ed6c00\">" + TextUtils.htmlEncode(highlightTxt) + "</font>"
					+ TextUtils.htmlEncode(text.substring(highlight.end))));

			return itemView;
		}

		@Override
		public View getEmptyView(View convertView, ViewGroup parent)
		{
			// Returns no empty view while there is no query, so the "no result" label appears only
			// for a query that found nothing.
			if (searchRequest == null)
				return null;

			TextView emptyTxt = new QzLabelView(context);
			emptyTxt.setText(loadString(R.string.reading__search_text_view__nosearch_result));
			emptyTxt.setTextColor(noResultColor);
			emptyTxt.setGravity(Gravity.CENTER);
			emptyTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

			emptyTxt.setLayoutParams(new ItemsView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return emptyTxt;
		}

		@Override
		public Object getItem(int position)
		{
			return results.get(position);
		}

		@Override
		public int getItemCount()
		{
			return results.size();
		}
	}
}
