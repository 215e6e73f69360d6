/*
 * Search screen. onCreate wires the history and hot-keyword tag lists, each loaded through BookApi
 * with its own callback, plus the paged result list; d then hooks the keyboard search action and
 * load-more. A search with non-blank text resets pageIndex to 1 and sets isNewSearch.
 * requestSearchResult fetches pageSize rows per page, replacing the list on a new search and
 * appending otherwise. loadedCount and totalCount decide when load-more stops, and pageIndex is
 * rolled back when a later page fails. highlightKeyword colours the first match of the current
 * keyword in a title.
 */
package com.am1105.ryzs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BookApi;
import app.font.Utils;
import app.model.BookDetailResponse;
import app.util.AppContext;
import app.util.ClearableEditWatcher;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.SearchResultBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import app.ui.KeywordTagAdapter;
import app.ui.SearchHistoryCallback;
import app.ui.SearchHistoryClickListener;
import app.ui.SearchHotClickListener;
import app.ui.SearchItemClickListener;
import app.ui.SearchKeywordAdapter;
import app.ui.SearchKeywordCallback;
import app.ui.SearchResultAdapter;

import app.callback.ResultCallback;

import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**搜索页
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	public RelativeLayout searchResultLayout;
	public EditText searchBar;
	public RecyclerView historyRecycle, hotRecycle;
	public BaseQuickAdapter<String, BaseViewHolder> historyAdapter, hotAdapter;

	public RecyclerView searchResultRecycle;
	public BaseQuickAdapter<BookDetailResponse.BookDetail, BaseViewHolder> resultAdapter;
	/**
	 * loadedCount is the adapter's row count after the last successful page, and totalCount is the
	 * total reported by the server; load-more ends once loadedCount reaches totalCount.
	 */
	public int loadedCount;
	public int totalCount;
	public int pageSize = 20;
	/**
	 * pageIndex is 1-based and names the page the next request asks for. It is raised before a
	 * load-more request and lowered again if that page fails.
	 */
	public int pageIndex = 1;
	public String keyword;
	/**
	 * isNewSearch is true from a search action until its first reply, and tells the reply handler
	 * to replace the list rather than append to it.
	 */
	public boolean isNewSearch;

	@Override
	public void d() {
		searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the unspecified action with a key event, or the search action, which the soft
				// keyboard sends without one, is handled. Returning true consumes it.
				if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null) || actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The text is trimmed, so input of only spaces counts as empty, shows the hint
					// and starts no search.
					String trim = searchBar.getText().toString().trim();
					if(TextUtils.isEmpty(trim)){
						J(R.string.search_hint);
					}else {
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// Focus moves to the result list after the keyboard is hidden.
						searchResultRecycle.requestFocus();
						//查询结果
						searchResultLayout.setVisibility(View.VISIBLE);
						H(R.string.searching);
						keyword = trim;
						pageIndex = 1;
						isNewSearch = true;
						requestSearchResult();
					}
					return true;
				}
				return false;
			}
		});

		resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// For example, with totalCount 45 and pageSize 20, loadedCount becomes 20, then
				// 40, then 45. The next trigger sees 45 >= 45 and ends loading.
				if(loadedCount >= totalCount){
					resultAdapter.loadMoreEnd();
				}else {
					pageIndex++;
					requestSearchResult();
				}
			}
		}, searchResultRecycle);
	}

	public void requestSearchResult() {
		BookApi.searchBooks(keyword, null, -1, false, false, pageSize, pageIndex, new ResultCallback() {
			@Override
			public void onResult(int what, String json, Boolean integer) {
				A();
				if (integer) {
					searchResultLayout.setVisibility(View.VISIBLE);
					//成功数据
					SearchResultBean dataBean = Utils.parseJson(json, SearchResultBean.class);
					// A missing level anywhere in the reply is treated as having no rows.
					if(dataBean!=null&&dataBean.getData()!=null&&dataBean.getData().bookPageList!=null&&dataBean.getData().bookPageList.getRows()!=null){
						totalCount = dataBean.getData().bookPageList.getTotal();
						List<BookDetailResponse.BookDetail> rows = dataBean.getData().bookPageList.getRows();
						if(isNewSearch){
							resultAdapter.replaceData(rows);
							isNewSearch = false;
						}else {
							resultAdapter.addData(rows);
						}
						// Counting the adapter's rows rather than the last page keeps loadedCount
						// cumulative across pages.
						loadedCount = resultAdapter.getData().size();
						resultAdapter.loadMoreComplete();
					}else if (isNewSearch) {
						isNewSearch = false;
						resultAdapter.setNewData(null);
					}else {
						pageIndex--;
						resultAdapter.loadMoreFail();
					}
				} else {
					K(json);
					//展示请求失败
					if (isNewSearch) {
						isNewSearch = false;
						resultAdapter.setNewData(null);
					} else {
						pageIndex--;
						resultAdapter.loadMoreFail();
					}
					// Returning here skips the no-data view on failure; it is installed only after
					// a successful reply, including an empty one.
					return;
				}
				resultAdapter.setEmptyView(R.layout.view_no_search_data,(ViewGroup) searchResultRecycle.getParent());
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_search);
		searchResultLayout = (RelativeLayout) B(R.id.searchResult, this);
		searchBar = findViewById(R.id.search_bar);
		B(R.id.closeBtn, this);
		B(R.id.delCache, this);
		// The hot-keyword section is shown only when AppContext reports hot search as enabled.
		findViewById(R.id.hotLayout).setVisibility(AppContext.getInstance().isHotEnabled()?View.VISIBLE:View.GONE);
		searchResultRecycle = findViewById(R.id.searchResultRecycle);
		hotRecycle = findViewById(R.id.hotRecycleView);
		historyRecycle = findViewById(R.id.hisRecycleView);

		final Button delBtn = findViewById(R.id.delBtn);
		new ClearableEditWatcher(r, searchBar, delBtn);

		// The tag adapters start with null data, which the keyword callbacks fill later.
		historyAdapter = new SearchKeywordAdapter(this, R.layout.item_view_search_his, null);
		FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
		flowLayoutManager.setAutoMeasureEnabled(true);
		historyRecycle.setLayoutManager(flowLayoutManager);
		historyRecycle.setAdapter(historyAdapter);
		historyAdapter.setOnItemClickListener(new SearchHistoryClickListener(this));

		hotAdapter = new KeywordTagAdapter(this, R.layout.item_view_search_hot, null);
		// Each list gets its own FlowLayoutManager, since a RecyclerView layout manager can be
		// attached to only one RecyclerView.
		FlowLayoutManager manager = new FlowLayoutManager();
		manager.setAutoMeasureEnabled(true);
		hotRecycle.setLayoutManager(manager);
		hotRecycle.setAdapter(hotAdapter);
		hotAdapter.setOnItemClickListener(new SearchHotClickListener(this));

		//请求热搜词
		BookApi.getHotKeyword(new SearchKeywordCallback(this));
		//请求历史搜索记录
		BookApi.getSearchKeywordHistory(new SearchHistoryCallback(this));

		//初始化结果
		searchResultRecycle.setLayoutManager(new LinearLayoutManager(r, LinearLayoutManager.VERTICAL, false));
		resultAdapter = new SearchResultAdapter(this, R.layout.itemview_search_result, null);
		searchResultRecycle.setAdapter(resultAdapter);
		resultAdapter.setOnItemClickListener(new SearchItemClickListener(this));

		// d runs last because it uses searchBar, resultAdapter and searchResultRecycle, which are
		// assigned above.
		d();

	}

	@Override
	public void y() {

	}

	@Override
	public void z(UserInfoBean data) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.closeBtn) {
			finish();
		} else if (id == R.id.delCache) {
			// The history is cleared through BookApi, and the on-screen list is emptied only if
			// that call succeeds.
			BookApi.clearSearchKeywordHistory(new ResultCallback() {
				@Override
				public void onResult(int what, String json, Boolean integer) {
					if (integer) {
						K("已删除");
						historyAdapter.setNewData(null);
					} else {
						K(json);
					}
				}
			});
		}
	}

	/**
	 * Colours the first occurrence of the current keyword. For example, title "Java basics" with
	 * keyword "Java" gives index 0 and a span from 0 to 4. If the keyword is absent, indexOf
	 * returns -1 and setSpan throws; a null title or keyword also throws. Each such case is caught
	 * and null is returned.
	 */
	public static SpannableString highlightKeyword(SearchActivity searchActivity, String title) {
		SpannableString spannableString;
		try {
			spannableString = new SpannableString(title);
			final int index = title.indexOf(searchActivity.keyword);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3D84F6")), index, index + searchActivity.keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} catch (Exception e){
			e.getMessage();
			spannableString = null;
		}
		return spannableString;
	}
}
