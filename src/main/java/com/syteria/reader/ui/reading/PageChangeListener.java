/*
 * Reacts to each page turn: it shifts the presenter's position fields, resets media on the page
 * just left, books the reading time of that page, may stamp book.openedAt, may start an audio
 * switch, and then notifies every registered page listener. Owner and presenter are the same
 * object seen through two types. The timer sessionStartTime restarts on every change, so each call
 * counts only the time spent on the page just left.
 */
package com.syteria.reader.ui.reading;

import android.view.View;

import com.mibenex.readercore.R;
import com.syteria.reader.domain.audio.AudioSettings;
import com.syteria.reader.domain.bookshelf.Book;
import com.syteria.reader.ui.general.PagesView;
import com.syteria.reader.ui.reading.gif.QzGifBroswer;
import app.reader4.BookPosition2;
import reader.SectionBase;
import app.reading.PageProvider;
import app.reading.ReadingListener;
import reader.TextPosition;

public class PageChangeListener implements PagesView.PageChangeCallback
{
	public final BaseReadingPresenter owner;

	public PageChangeListener(BaseReadingPresenter owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageChanged(PagesView pagesView, PagesView.Page prevPage, PagesView.Page currentPage)
	{
		// A null current page returns at once and leaves every field, the timer included,
		// untouched.
		if (currentPage == null)
		{
			return;
		}
		this.owner.backPosition = null;
		// The outgoing position moves to secondaryPosition before currentPosition is overwritten,
		// and the listeners at the end receive it as their start position.
		this.owner.secondaryPosition = this.owner.currentPosition;
		final PageProvider currentPageProvider = (PageProvider) currentPage;
		this.owner.currentPosition = currentPageProvider.getPageTurner();
		final PageProvider prevPageProvider = (PageProvider) prevPage;
		// This is the same object as owner; the later steps need the ReadingView2 fields.
		ReadingView2 presenter = (ReadingView2) this.owner;
		if (prevPageProvider != null)
		{
			DocPageView dpv = (DocPageView) prevPageProvider.getView();
			boolean dpvCondition = dpv.pageInfo.gifCount() == 0 ? false : true;
			// Click-to-play GIFs on the page just left are stopped and their views made visible
			// again; GIFs in other modes or without a player are skipped.
			if (dpvCondition)
			{
				for (int dy = 0; dy < dpv.gifViews.length; ++dy)
				{
					QzGifBroswer temp = dpv.gifViews[dy];
					if ((temp.mode != QzeGifView.ShowMode.QZE_SHOW_GIF_CLICK) || (temp.player == null))
					{
						continue;
					}
					temp.view.setVisibility(View.VISIBLE);
					if (temp.player.playing)
					{
						temp.player.stop();
					}
				}
			}
			for (int i = 0; i < dpv.sequenceLayouts.length; ++i)
			{
				int id;
				SequenceLayout from = dpv.sequenceLayouts[i];
				// The pointer image follows where a sequence stands: progress 0 gives the right
				// mark, the last page (pageCount - 1) gives the left mark, and anything else, or a
				// circular sequence, gives the middle one; with 5 pages, progress 4 picks the left
				// mark.
				if (from.circular)
				{
					id = R.drawable.image_reading_pan_mark_gif_middle;
				}
				else
				{
					int position = from.progressBar.getProgress();
					if (position == 0)
					{
						id = R.drawable.image_reading_pan_mark_gif_right;
					}
					else if (position == (from.document.getPageCount() - 1))
					{
						id = R.drawable.image_reading_pan_mark_gif_left;
					}
					else
					{
						id = R.drawable.image_reading_pan_mark_gif_middle;
					}
				}
				from.pointerView.setImageResource(id);
				from.hintVisible = true;
				from.pointerView.setVisibility(View.VISIBLE);
			}
		}
		((DocPageView) currentPageProvider.getView()).update();
		if (currentPageProvider.isReady())
		{
			// Only a page that is ready is saved as the resume point.
			presenter.savedPosition = presenter.currentPosition;
		}
		// A zero start time skips all time accounting for this turn.
		if (presenter.sessionStartTime != 0)
		{
			long readTime = System.currentTimeMillis() - presenter.sessionStartTime;
			long originalTime = 0;
			Book book = presenter.book;
			synchronized (book.getLock())
			{
				presenter.book.reload();
				originalTime = presenter.book.readTime;
			}
			// Only sessions longer than 5 seconds count, capped at 5 minutes
			if (readTime > 5L * 1000)
			{
				if (readTime > 5 * 60 * 1000)
				{
					readTime = 5 * 60 * 1000;
				}
				// Milliseconds become whole seconds by truncation: 7,800 ms counts as 7 s, while
				// 400,000 ms is first capped to 300,000 and counts as 300 s.
				readTime /= 1000;
				originalTime += readTime;
				presenter.totalReadSeconds += readTime;
				// The book is reloaded under its lock before the add, so the increment lands on
				// the latest stored value.
				synchronized (book.getLock())
				{
					presenter.book.reload();
					presenter.book.readTime += readTime;
				}
				if (prevPageProvider != null)
				{
					SectionBase page = (SectionBase) prevPageProvider.getPageTurner();
					long chapterIndex = ((TextPosition) page.getLeft()).chapter;
					long pageStart = ((TextPosition) page.getLeft()).offset;
					long pageEnd = ((TextPosition) page.getRight()).offset;
					// Pages are marked only when the page starts and ends in the same chapter; the
					// offsets from start to end inclusive are listed, so offsets 10 to 13 give n =
					// 4 and the array [10, 11, 12, 13].
					if (chapterIndex == ((TextPosition) page.getRight()).chapter)
					{
						int n = (int) pageEnd - (int) pageStart + 1;
						Integer[] arr_n = new Integer[n];
						int n2 = 0;
						for (; pageStart <= pageEnd && n2 <= n - 1 && n != 0; ++n2, ++pageStart)
						{
							arr_n[n2] = (int) pageStart;
						}
						Book ba = presenter.book;
						ba.markPagesRead((int) chapterIndex, arr_n);
					}
				}
			}
		}
		// The timer restarts here for the new page, whether or not any time was counted.
		presenter.sessionStartTime = System.currentTimeMillis();
		presenter.book.getSessionCount();
		// The stamp is made only in the first session and only while openedAt is still 0, so a
		// non-zero value is never overwritten here.
		if (presenter.book.getSessionCount() == 1)
		{
			Book book = presenter.book;
			long originalTime;
			synchronized (book.getLock())
			{
				presenter.book.reload();
				originalTime = presenter.book.openedAt;
			}
			if (originalTime == 0 && presenter.callbacks.getPageCount() > 0
				&& prevPageProvider != null
				&& prevPageProvider.isReady())
			{
				PageProvider from = prevPageProvider;
				long pageNumber = presenter.document.getOffsetOf(from.getPageTurner()) + 1;
				// The page just left must lie in the last 5% by number: for 200 pages,
				// Math.round(190.0) is 190, so pages 190 to 200 qualify.
				if (pageNumber >= Math.round(presenter.callbacks.getPageCount() * 0.95))
				{
					Book book1 = presenter.book;
					long currentTime = System.currentTimeMillis();
					synchronized (book1.getLock())
					{
						presenter.book.reload();
						presenter.book.openedAt = currentTime;
					}
				}
			}
		}
		// A non-null pendingTask blocks a second AudioSwitchTask while one is outstanding;
		// goToPrevious runs before the task is queued on the reader.
		if (presenter.book.getState() == 4 && presenter.pendingTask == null
			&& presenter.callbacks.canPlayAudio()
			&& AudioSettings.getInstance().isAudioAvailable()
			&& presenter.audioEnabled)
		{
			presenter.callbacks.goToPrevious();
			AudioSwitchTask task = new AudioSwitchTask(presenter);
			presenter.pendingTask = task;
			presenter.callbacks.runOnReader(task);
		}
		BookPosition2 startPosition = this.owner.secondaryPosition;
		BookPosition2 endPosition = this.owner.callbacks.outer.currentPosition;
		// Each listener gets the outgoing position and the outer callbacks' current position.
		for (ReadingListener listener : this.owner.pageListeners)
		{
			listener.onSelectionChanged(this.owner.callbacks, startPosition, endPosition);
		}
		return;
	}
}
