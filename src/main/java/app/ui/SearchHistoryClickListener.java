/*
 * Reruns a search from a tapped history entry, unless the tap is a fast repeat. The entry's text
 * is put in the search bar and kept as keyword, and the result layout is shown. H is called with
 * the searching string, paging restarts at page 1 with isNewSearch set, and requestSearchResult is
 * called last.
 */
package app.ui;

import android.view.View;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.SearchActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.font.Utils;

public class SearchHistoryClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final SearchActivity searchActivity;

    public SearchHistoryClickListener(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        searchActivity.searchBar.setText((CharSequence) searchActivity.historyAdapter.getData().get(position));
        searchActivity.searchResultLayout.setVisibility(View.VISIBLE);
        searchActivity.H(R.string.searching);
        // keyword, pageIndex and isNewSearch must all be set before requestSearchResult runs,
        // since it is called after them. A history list holding anything other than Strings fails
        // at these casts.
        searchActivity.keyword = (String) searchActivity.historyAdapter.getData().get(position);
        searchActivity.pageIndex = 1;
        searchActivity.isNewSearch = true;
        searchActivity.requestSearchResult();
    }
}
