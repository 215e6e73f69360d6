/*
 * Fills the search screen's history list from a server reply. Each history item adds its search
 * keyword, in reply order, to a new list given to historyAdapter. A failed request, a null parse
 * result or null data each clear the adapter by passing null.
 */
package app.ui;

import com.am1105.ryzs.activity.SearchActivity;
import com.am1105.ryzs.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

import app.font.Utils;
import app.callback.ResultCallback;

public class SearchHistoryCallback implements ResultCallback {

    public final SearchActivity activity;

    public SearchHistoryCallback(SearchActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Boolean isSuccess) {
        // 处理响应结果
        if (isSuccess) {
            SearchHistoryBean searchHistory = Utils.parseJson(responseBody, SearchHistoryBean.class);
            if (searchHistory != null && searchHistory.getData() != null) {
                // A new list is built for each reply, so earlier history is replaced rather than
                // appended to.
                List<String> list = new ArrayList<>();
                for (SearchHistoryBean.SearchHistoryItem historyItem : searchHistory.getData()) {
                    list.add(historyItem.getSearchKeyword());
                }
                activity.historyAdapter.setNewData(list);
            } else {
                activity.historyAdapter.setNewData(null);
            }
        } else {
            activity.historyAdapter.setNewData(null);
        }
    }
}
