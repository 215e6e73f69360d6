/*
 * Shows one book list passed as the EXTRA_INTENT extra: its name, and its books in a
 * BookListDetailAdapter whose item taps go to BookListDetailItemClickListener. A "more" button
 * reveals a grey overlay holding the delete and edit actions, and tapping the overlay hides it
 * again. Delete asks for confirmation through PermissionDialog with a BookListCollectCallback.
 * onResult treats request code 1057 as the delete result, broadcasting a refresh and closing on
 * success. Edit hands BookListActivity the same list and closes this screen.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;
import app.dialog.PermissionDialog;
import app.model.ShelfResponse.ShelfPage.ShelfBook;
import app.font.Utils;
import app.ui.BookListCollectCallback;
import app.ui.BookListDetailAdapter;
import app.ui.BookListDetailItemClickListener;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookListBean.BookList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import zuo.biao.library.observer.UserInfoBean;

/**图书清单详情
 */
public class BookListDetailActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback  {
        public static final int DEFAULT_FLAG = 0; 

	public TextView nameText;
	public View grayBg;
	public RecyclerView recyclerView;
	public BookList bookList;	
        
        @Override
	public void initTitleBar() {
		super.initTitleBar();
		nameText = (TextView) findViewById(R.id.name);
		// The overlay starts hidden and is registered as a click target, so tapping it hides it.
		grayBg = B(R.id.graybg, this);
		grayBg.setVisibility(View.GONE);
		recyclerView = (RecyclerView) findViewById(R.id.recycleView);
		B(R.id.more, this);
		B(R.id.del_booklist, this);
		B(R.id.edit_booklist, this); 
	}

	@Override
	public String getTitleText() {
		return "书单详情";
	}
	
	@Override
        public void onResult(int requestCode, String msg, Boolean isSuccess) {
                // A() is called for every result, including request codes other than 1057, which
                // are otherwise ignored.
                A();
                if (requestCode == 1057) {
                     if (isSuccess) {
                          K("删除成功");
                          AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_BOOKLIST");
                          finish();
                     }
                     else {
                          K(msg);
                     }
                     
                }
        }
        
        @Override
        public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                        return;
                }
                switch (view.getId()) {
                        case R.id.graybg:
                                grayBg.setVisibility(View.GONE);
                                break;
                        case R.id.more:
                                grayBg.setVisibility(View.VISIBLE);
                                break;
                        case R.id.del_booklist:
                                PermissionDialog dialog = new PermissionDialog(this.r, "删除书单", "确定删除此书单？", true, 0, new BookListCollectCallback(BookListDetailActivity.this));
                	        dialog.show();
                                break;
                        case R.id.edit_booklist:
                                L(new Intent(r, BookListActivity.class)
		                        .putExtra(Intent.EXTRA_INTENT, bookList));
		                        // finish runs right after L is handed the BookListActivity intent,
		                        // ending this detail screen.
		                        finish();
		                break;
                }
        }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_book_list_detail);
		initTitleBar();
		
		// The extra is required, since bookList is dereferenced at once. It is read after
		// initTitleBar, which assigns nameText and recyclerView.
		bookList = (BookList) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
		nameText.setText(bookList.getName());
		
		BaseQuickAdapter<ShelfBook, BaseViewHolder> listAdapter = new BookListDetailAdapter(this, R.layout.item_view_booklist_detail, bookList.getBookList());
		recyclerView.setAdapter(listAdapter);
     		recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
     		
                listAdapter.setOnItemClickListener(new BookListDetailItemClickListener(BookListDetailActivity.this, listAdapter));
	}

	@Override
	public void d() {
	}

	
	@Override
	public void y() {
	}
        
        @Override
        public void z(UserInfoBean user) {
        }

}
