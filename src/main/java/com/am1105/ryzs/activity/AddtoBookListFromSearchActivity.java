/*
 * Search screen opened from the bookshelf picker. The user types a query, ticks results in the
 * shared AddBookListAdapter, and presses complete to send the ticked books back. onCreate builds
 * the views and the adapter before d() attaches the editor and item listeners, because both
 * listeners use searchBar and adapter. The result travels as a ShelfResponse under "datalist",
 * which the calling screen reads for request code 1001.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ClearableEditWatcher;
import app.font.Utils;
import app.model.ShelfResponse;
import app.model.ShelfResponse.ShelfPage.ShelfBook;

import com.am1105.ryzs.R;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class AddtoBookListFromSearchActivity extends BaseActivity implements View.OnClickListener {

	public EditText searchBar;
	public RecyclerView recyclerView;
	/**
	 * Collects the books gathered on complete; it becomes the page rows handed back.
	 */
	public ArrayList<ShelfBook> searchResults;
	public AddToBookListFromBookShelfActivity.AddBookListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_addto_book_list_from_search);
		B(R.id.closeBtn, this);
		B(R.id.completeBtn, this);
		searchBar = (EditText)findViewById(R.id.search_bar);
		recyclerView = (RecyclerView)findViewById(R.id.recycleView);
		Button delBtn = (Button) findViewById(R.id.delBtn);
		new ClearableEditWatcher(r, searchBar, delBtn);
		adapter = new AddToBookListFromBookShelfActivity.AddBookListAdapter(r, R.layout.item_view_add_book_to_booklist_form_bookshelf, null);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
		searchResults = new ArrayList<>();
		d();
	}

	@Override
	public void d() {
		searchBar.setOnEditorActionListener(new AddtoBookListFromSearchActivity$EditorActionListener(this));
		adapter.setOnItemClickListener(new AddtoBookListFromSearchActivity$SearchItemClickListener(this));
	}

	@Override
	public void onClick(View view) {
		if (Utils.isFastDoubleClick())
			return;

		switch (view.getId()) {
			case R.id.closeBtn:
				// Finishing without setResult returns RESULT_CANCELED, so the caller adds nothing.
				finish();
				break;
			case R.id.completeBtn:
				List<Integer> checkedPosition = adapter.checkedPositions;
				// Unlike the shelf screen, completing here needs at least one checked row.
				if (checkedPosition.size() == 0) {
					K("未选择任何书籍");
					return;
				}
				for (Integer position : checkedPosition) {
					// Checked positions index the adapter's current data list.
					ShelfBook shelfBook = adapter.getData().get(position);
					searchResults.add(shelfBook);
				}

				ShelfResponse selectedData = new ShelfResponse();
				ShelfResponse.ShelfPage shelfPage = new ShelfResponse.ShelfPage();
				shelfPage.setRows(searchResults);
				selectedData.setData(shelfPage);

				setResult(RESULT_OK, new Intent().putExtra("datalist", selectedData));
				finish();
				break;
		}
	}

	/**
	 * Required overrides with nothing to do on this screen.
	 */
	@Override
	public void y() {

	}

	@Override
	public void z(UserInfoBean userInfoBean) {

	}
}
