/*
 * Lists recommended book lists as image rows and opens one list when a row is tapped. onCreate
 * builds the list in initTitleBar, requests the lists through BookApi.topicalList with an
 * AllStoreBookListCallback holding this activity, then calls d(). d() attaches the click handler
 * and gives finishReceiver to BaseBroadcastReceiver.a with the action ACTION_TO_STOREBOOKLIST.
 * That receiver closes this screen when the action arrives, and onDestroy passes the same receiver
 * to BaseBroadcastReceiver.b.
 */
package com.am1105.ryzs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.api.BookApi;
import app.font.Utils;
import app.ui.AllStoreBookListCallback;
import app.util3.StringUtils;

import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.observer.UserInfoBean;

public class AllStoreBooklistActivity extends CommonBackTitleActivity {
	public RecyclerView recyclerView;
	public BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn, BaseViewHolder> columnAdapter;

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		recyclerView = findViewById(R.id.recycleView);
		// Each row shows only the column's imageUrl, with a placeholder image until the picture
		// loads.
		columnAdapter = new BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn, BaseViewHolder>(R.layout.item_view_all_store_booklist, null) {
			@Override
			public void convert(BaseViewHolder helper, ChildColumnBean.DataDTO.ChildColumn item) {
				com.bumptech.glide.Glide.with(r)
						.load(item.imageUrl)
						.placeholder(R.drawable.default_detail_top_img)
						.into((ImageView) helper.getView(R.id.img));
			}
		};
		recyclerView.setAdapter(columnAdapter);

		recyclerView.setLayoutManager(new LinearLayoutManager(r,
				LinearLayoutManager.VERTICAL, false));
	}

	@Override
	public void d() {
		columnAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (Utils.isFastDoubleClick()) {
					return;
				}
				// The tapped column's id and name are copied into a DataItem with a single-space
				// label, which is the shape StoreBookListActivity.createIntent takes.
				ChildColumnBean.DataDTO.ChildColumn.DataItem item = new ChildColumnBean.DataDTO.ChildColumn.DataItem();
				item.setDataId(columnAdapter.getData().get(position).getId());
				item.setDataName(columnAdapter.getData().get(position).getName());
				item.setLabel(" ");
				L(StoreBookListActivity.createIntent(r, item));
			}
		});
		BaseBroadcastReceiver.a(r, finishReceiver, new String[]{"ACTION_TO_STOREBOOKLIST"});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		G(this);

		F();

		setContentView(R.layout.activity_all_store_booklist);
		initTitleBar();
		I("");
		BookApi.topicalList(new AllStoreBookListCallback(this));
		// d() has to run after initTitleBar, because it dereferences columnAdapter, which is null
		// until then.
		d();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseBroadcastReceiver.b(r, finishReceiver);
	}

	@Override
	public String getTitleText() {
		return "推荐书单";
	}

	@Override
	public void z(UserInfoBean userInfoBean) {

	}

	@Override
	public void y() {

	}

	public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or a blank action is ignored, and any action other than
			// ACTION_TO_STOREBOOKLIST leaves the screen open.
			String action = intent == null ? null : intent.getAction();
			if (C() && StringUtils.isNotBlank(action, true)) {
				if ("ACTION_TO_STOREBOOKLIST".equals(action)) {
					finish();
				}
			}
		}
	};
}
