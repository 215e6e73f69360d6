/*
 * Fills the hot-keyword list on the search screen. A successful reply is reduced by
 * ActivityBannerParser.parseKeywords to one comma-separated string, which is split into the list
 * given to hotAdapter.
 */
package app.ui;

import android.text.TextUtils;

import com.am1105.ryzs.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import app.util.ActivityBannerParser;

public class SearchKeywordCallback implements ResultCallback {
    public final SearchActivity activity;

    public SearchKeywordCallback(SearchActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Boolean isSuccess) {
        if (isSuccess) {
            String keywords = ActivityBannerParser.parseKeywords(responseBody);
            // A null or empty keyword string leaves the adapter as it was. For example, "a,b,c"
            // becomes three tags, and "a,,b" keeps an empty middle entry.
            if (!TextUtils.isEmpty(keywords)) {
                // 将逗号分隔的关键词转换为列表，并设置给关键词适配器
                List<String> keywordsList = new ArrayList<>();
                String[] keywordsArray = keywords.split(",");
                for (int i = 0; i < keywordsArray.length; i++) {
                    keywordsList.add(keywordsArray[i]);
                }
                activity.hotAdapter.setNewData(keywordsList);
            }
        }
    }
}
