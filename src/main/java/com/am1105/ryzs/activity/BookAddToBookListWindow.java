/*
 * Bottom window that lists the user's book lists and adds a set of selected book ids to the list
 * that is tapped. The comma-separated ids arrive as the EXTRA_INTENT string, and the lists come
 * from the "data" extra or, if that is absent, from BookApi.booklist. Each row is marked by
 * whether every selected id is already in that list, and tapping such a list does nothing.
 * Otherwise the ids not yet present are sent with BookApi.updateBooklist; on success a refresh
 * broadcast goes out and the window closes. onCreate must run O, initData and d in that order.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BookApi;
import app.callback.ResultCallback;
import app.model.ShelfResponse.ShelfPage;
import app.font.Utils;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

/**转移弹窗
 */
public class BookAddToBookListWindow extends BaseBottomWindow {
        public static final int DEFAULT_FLAG = 0; 

	public RecyclerView bookRecycler;
	/**
	 * Created in O. initData fills it and d attaches its click listener, so both rely on O having
	 * run first.
	 */
	public BaseQuickAdapter<BookListBean.BookList, BaseViewHolder> bookAdapter;
	
	/**
	 * Comma-separated book ids read from the intent. isBookInList and the click handler split this
	 * string on every call, and both expect it to be non-null.
	 */
	public String selectedIds;
	public BookListBean bookListData;
	
	@Override
        public void P() {
        }

	@Override
        public void y() {
        }

        @Override
        public void z(UserInfoBean user) {
        }

	@Override
	public void O() {
		super.O();
		bookRecycler = (RecyclerView) findViewById(R.id.recycleView);
		bookAdapter = new BaseQuickAdapter<BookListBean.BookList, BaseViewHolder>(R.layout.item_view_bookshelf_add_to_booklist, null) {
        		@Override
        		public void convert(BaseViewHolder helper, BookListBean.BookList bookList) {
        		        helper.setText(R.id.name, bookList.getName());
        		        // Recomputed for each bound row from selectedIds, so the row's state view
        		        // follows whether the whole selection is already in that list.
        		        boolean isExisted = isBookInList(BookAddToBookListWindow.this, bookList);
        		        helper.setGone(R.id.state, isExisted);
        		}
        	};
		bookRecycler.setAdapter(bookAdapter);
		bookRecycler.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
	}

	public void initData() {
	        selectedIds = getIntent().getStringExtra(Intent.EXTRA_INTENT);
	        BookListBean bookList = (BookListBean) getIntent().getSerializableExtra("data");
	        bookListData = bookList;
	        // Without a passed-in BookListBean the lists are fetched. The adapter stays empty
	        // until a response parses with a non-null data field, so a failed or unparsable
	        // response leaves it empty.
	        if (bookList == null) {
                        I("");
                        BookApi.booklist(new ResultCallback() {
                                @Override
                                public void onResult(int requestCode, String msg, Boolean isSuccess) {
                                        A();
                                        if (isSuccess) {
                                                BookListBean data = Utils.parseJson(msg, BookListBean.class);
                                                if (data != null && data.getData() != null) {
                                                        bookListData = data;
                                                        bookAdapter.setNewData(data.getData());
                                                }
                                        }
                                }
                        });
	        }else {
	                bookAdapter.setNewData(bookList.getData());
	        }
	}
	
	/**
	 * Returns true only when every selected id appears among the list's book ids, compared as
	 * strings. For selectedIds "3,5", a list holding 3, 5 and 7 gives true, while a list holding
	 * only 3 gives false.
	 */
	public static boolean isBookInList(BookAddToBookListWindow window, BookListBean.BookList bookList) {
	        List<ShelfPage.ShelfBook> books = bookList.getBookList();
	        String[] idArray = window.selectedIds.split(",");
	        List<String> idList = new ArrayList<>();
	        for (int i=0;i<books.size();i++) {
	                ShelfPage.ShelfBook book = books.get(i);
	                idList.add(book.getBookId()+"");
	        }
	        return idList.containsAll(Arrays.asList(idArray));
	}
        
        @Override
        public void d() {
                super.d();
                bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Ignores a second tap that Utils.isFastDoubleClick flags, so one
                                // selection cannot start two update requests.
                                if (Utils.isFastDoubleClick()) {
                                        return;
                                }
                                BookListBean.BookList bookList = bookAdapter.getData().get(position);
                                boolean existedFlag = isBookInList(BookAddToBookListWindow.this, bookList);
                                if (existedFlag) {
                                        return;
                                }
                                I("");
                                int bookListId = bookList.getId();
                                String oldBooklistName = bookList.getName();
                                StringBuilder newUpdateIds = new StringBuilder();
                                List<ShelfPage.ShelfBook> books = bookList.getBookList();
                                String[] idArray = selectedIds.split(",");
                                List<String> idQueue = new ArrayList<>();
                                for(String id : idArray) {
                                        idQueue.add(id);
                                }
                                //将选中的不存在的添加进去,需先删除已存在的
                                int index = idQueue.size();
                                // Walks the queue from the end so that removing an entry does not
                                // shift the positions still to be visited. The index < size check
                                // covers the case where the last entry was just removed while the
                                // inner loop keeps running. Empty strings are skipped so
                                // Integer.parseInt is never handed an empty id. Example: selected
                                // "3,5,9" against a list holding 5 leaves [3, 9].
                                while (--index >= 0) {
                                        for (int j = 0; j < books.size(); j++) {
                                                if (index < idQueue.size()
                                                                && !idQueue.get(index).isEmpty()
                                                                && books.get(j).getBookId().intValue() == Integer.parseInt(idQueue.get(index))) {
                                                        idQueue.remove(index);
                                                }
                                        }
                                }
                                // Joins the remaining ids with commas and no trailing separator,
                                // so [3, 9] becomes "3,9".
                                for (int i=0;i<idQueue.size();i++) {
                                        if (i == 0) {
                                                newUpdateIds.append(idQueue.get(i));
                                        }
                                        else{
                                                newUpdateIds.append(",").append(idQueue.get(i));
                                        }
                                }

                                // The existing name is sent unchanged and the removed-ids argument
                                // is null, so only additions are requested for this list.
                                BookApi.updateBooklist(bookListId, oldBooklistName, newUpdateIds.toString(), null, new ResultCallback(){
                                        @Override
                                        public void onResult(int requestCode, String msg, Boolean isSuccess) {
                                                A();
                                                if (isSuccess) {
                                                        BookAddToBookListWindow.this.K("操作成功");
                                                        AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_BOOKLIST");
                                                        finish();
                                                }
                                                else {
                                                        BookAddToBookListWindow.this.K(msg);
                                                }
                                        }
                                });
                        }
                });
        }
        
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_book_add_to_book_list_window);
		
		// O builds the adapter before initData fills it and before d sets its click listener. In
		// any other order, those calls would reach a null bookAdapter.
		O();
		initData();
		d();
	}

}
