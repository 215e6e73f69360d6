/*
 * Handles load-more for AllClassFirstActivity: it ends loading once loadedCount reaches
 * totalCount, and otherwise advances pageNum and requests that page.
 */
package com.am1105.ryzs.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class LoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener {
	public final AllClassFirstActivity owner;

	public LoadMoreListener(AllClassFirstActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMoreRequested() {
		if (owner.loadedCount >= owner.totalCount) {
			owner.bookAdapter.loadMoreEnd();
		} else {
			owner.pageNum++;
			owner.loadBookList();
		}
	}
}
