package com.syteria.reader.ui.reading;

import com.syteria.core.ui.ScrollableView;

public class GestureStateListener implements ScrollableView.OnScrollListener
{
	public final BaseReadingPresenter owner;

	public GestureStateListener(BaseReadingPresenter owner)
	{
		this.owner = owner;
	}

	@Override
	public void onScrollEnd(ScrollableView view, boolean isDiscarded)
	{
		
	}

	@Override
	public void onStateChanged(ScrollableView view, ScrollableView.ScrollState oldState,
		ScrollableView.ScrollState newState)
	{
		// Any non-IDLE state calls updateReadingFlags(1, 0) on every change; a return to IDLE does
		// nothing.
		if (newState != ScrollableView.ScrollState.IDLE)
		{
			this.owner.callbacks.updateReadingFlags(1, 0);
		}
	}

}
