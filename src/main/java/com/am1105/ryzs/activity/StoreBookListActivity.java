/*
 * Shows one store book list, passed in as a DataItem, and lets a logged-in user collect or
 * uncollect it. onCreate shows the item's name and label, then asks the topical detail endpoint
 * for the full list. This activity is the ResultCallback, so onResult tells replies apart by code:
 * 1005 fills the header and the adapter, and 1033 sets the collection toggle. Uncollecting sets a
 * flag so that finish broadcasts a refresh. Collecting broadcasts once the add request returns and
 * then closes the screen.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.UserApi;
import app.font.Utils;
import app.ui.StoreBookListAdapter;
import app.ui.StoreBookListItemClickListener;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.am1105.ryzs.bean.StoreBookListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.callback.ResultCallback;

import java.util.HashMap;

import zuo.biao.library.observer.UserInfoBean;

public class StoreBookListActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback {
	public static final int DEFAULT_VALUE = 0;
	public TextView nameView;
	public TextView subNameView;
	public RecyclerView recyclerView;
	public ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem;
	public BaseQuickAdapter<StoreBookListBean.StoreBook, BaseViewHolder> bookAdapter;
	public AppCompatButton translateButton;
	public ToggleButton collectionToggle;
	/**
	 * Set only when the user uncollects; checked in finish.
	 */
	public boolean collectionChanged = false;

	public static Intent createIntent(Context context, ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem) {
		return new Intent(context, StoreBookListActivity.class).putExtra(Intent.EXTRA_INTENT, dataItem);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_store_book_list);
		
		initTitleBar();
		
		// The item must be present under EXTRA_INTENT; the next lines dereference it without a
		// check.
		dataItem = (ChildColumnBean.DataDTO.ChildColumn.DataItem) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
		nameView.setText(dataItem.getDataName());
		subNameView.setText(dataItem.getLabel());
		
		I("");
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", dataItem.getDataId());
		// Request code 1005 comes back to onResult.
		ApiClient.request(map, ApiEndpoints.topicalDetailPath, 1005, this);
		// The adapter starts with no data and is filled once the 1005 reply arrives.
		bookAdapter = new StoreBookListAdapter(this, R.layout.item_view_store_booklist_detail, null);
        recyclerView.setAdapter(bookAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(r, LinearLayoutManager.VERTICAL, false));
        bookAdapter.setOnItemClickListener(new StoreBookListItemClickListener(this));
        // The collection status is only queried when logged in; otherwise the toggle stays in its
        // layout state.
        if(MainApplication.instance.isLoggedIn()) {
        	queryCollectionStatus();
        }
	}
	
	@Override
	public void d() {
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		
		nameView = findViewById(R.id.name);
		subNameView = findViewById(R.id.subName);
		translateButton = (AppCompatButton) B(R.id.collectionTranslateBtn, this);
		collectionToggle = findViewById(R.id.collectionBtn);
		recyclerView = findViewById(R.id.recycleView);
		
		B(R.id.collectionBtn, this);
	}

	@Override
	public String getTitleText() {
		return "";
	}
	
	public final void queryCollectionStatus() {
		// The overlay button shows only while logged out, so a tap there triggers the login check
		// instead of reaching the toggle.
		translateButton.setVisibility(MainApplication.instance.isLoggedIn() ? View.GONE : View.VISIBLE);
		// The reply comes to onResult under code 1033, per the code comment there.
		UserApi.isCollection(dataItem.getDataId(), false, this);
	}

    @Override
    public void finish() {
    	// Broadcasting here, not at uncollect time, sends one refresh however often the toggle
    	// changed.
    	if(collectionChanged) {
    		AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_STOREBOOKLIST");
    	}
    	super.finish();
    }

    @Override
	public void onResult(int resultCode, String msg, Boolean data) {
    	// 1005：书单详情；1033：收藏状态
    	switch (resultCode) {
		case 1005: {
			A();
			// A failed request leaves the placeholder name and label from the intent in place.
			if(data) {
				StoreBookListBean bookSectionDetail = JSON.parseObject(msg, StoreBookListBean.class);
				if(bookSectionDetail == null) {
					return;
				}
				StoreBookListBean.StoreBookList bookList = bookSectionDetail.data;
				if(bookList == null) {
					return;
				}
				nameView.setText(bookList.name);
				// The subtitle is replaced by the list's mono field.
				subNameView.setText(bookList.mono);
				// The books list replaces the adapter's data; a null list is passed through as
				// given.
				bookAdapter.setNewData(bookList.bookList);
			}
			break;
		}
		case 1033: {
			collectionToggle.setClickable(true);
			if(data) {
				// The state is set before the listener is attached, so showing the current status
				// does not fire an add or cancel request.
				collectionToggle.setChecked(true);
			}else {
				collectionToggle.setChecked(false);
			}
			// Each 1033 reply installs a new listener, replacing the previous one.
			collectionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked) {
						K("收藏书单成功");
						// The success toast shows before the request returns. Whatever the result,
						// the callback broadcasts and closes the screen.
						UserApi.addCollection(dataItem.getDataId(), false, new ResultCallback() {
							
							@Override
							public void onResult(int resultCode, String msg, Boolean data) {
								AppUtils.sendBroadcastAction(r, "ACTION_TO_STOREBOOKLIST");
								finish();
							}
						});
					}else {
						K("取消收藏");
						// Cancel sends no callback, so failures are not reported; the flag makes
						// finish broadcast a refresh.
						UserApi.cancelCollect(dataItem.getDataId(), false, null);
						collectionChanged = true;
					}
				}
			});
			break;
		}
		}
		
	}

	@Override
	public void z(UserInfoBean userInfo) {
		
	}

	@Override
	public void y() {
		// Re-queries the collection status and updates the overlay button visibility.
		queryCollectionStatus();
	}

	@Override
	public void onClick(View v) {
		// Fast repeated taps are ignored so the login check does not open twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.collectionTranslateBtn:
			AppUtils.checkLogin(r);
			break;
		}
	}
}
