/*
 * Screen for creating a new book list or editing an existing one, chosen by whether a BookList
 * arrives as the EXTRA_INTENT extra. Pending changes are kept in addedIds and removedIds rather
 * than applied at once. Books picked in AddToBookListFromBookShelfActivity come back through
 * onActivityResult into addedIds and the adapter. The complete button or the leave prompt sends
 * the changes with createBookList (request code 1056) or updateBookList. onResult handles 1056 and
 * 1058, clears the pending state and calls finish, whose override asks to save while unsaved
 * changes remain and skipSavePrompt is false.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.BookApi;
import app.callback.ResultCallback;
import app.dialog.PermissionDialog;
import app.model.ShelfResponse;
import app.model.ShelfResponse.ShelfPage.ShelfBook;
import app.font.Utils;
import app.ui.BookListAdapter;
import app.ui.BookListDeleteClickListener;
import app.ui.BookListRemoveClickListener;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookListBean.BookList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zuo.biao.library.observer.UserInfoBean;

/**图书清单
 * @use 适配场景有：一、新建一个图书单 二、对已有的图书单进行编辑
 */
public class BookListActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback  {
        public static final int DEFAULT_FLAG = 0; 
        
        /**
         * Set only when the user declines to save in the leave prompt, so the next finish call
         * goes straight to super.finish instead of prompting again.
         */
        public boolean skipSavePrompt = false;//用于跳过保存提示
        public EditText nameInput;//输入名称
        public RecyclerView recyclerView;
        /**
         * Used only in edit mode, when bookList is non-null. newAdapter serves a new list, and
         * onActivityResult picks between the two adapters by the same null test.
         */
        public BaseQuickAdapter<ShelfBook, BaseViewHolder> existingAdapter;//编辑已存在的书单适配器
        public BaseQuickAdapter<ShelfBook, BaseViewHolder> newAdapter;//新建书单适配器
        /**
         * Null means a new list is being built. Otherwise it is the list under edit, and
         * onActivityResult appends picked books to its own book list.
         */
        public BookList bookList;
        
        /**
         * Ids added since the screen opened or since the last successful save. onResult replaces
         * it with a new empty list after a save.
         */
        public ArrayList<Integer> addedIds;//保存添加的图书id清单
        /**
         * getRemainingBooks hides every book whose id is in this list, and updateBookList sends it
         * joined with commas.
         */
        public ArrayList<Integer> removedIds;
        
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		B(R.id.completeBtn, this);
		B(R.id.addBookBtn, this);
		nameInput = (EditText) findViewById(R.id.nameInput);
		recyclerView = (RecyclerView) findViewById(R.id.recycleView);
	}

	@Override
	public String getTitleText() {
		return "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		G(this);
		F();
		setContentView(R.layout.activity_book_list);
		initTitleBar();
		
		// Both lists must exist before any callback runs, since finish, joinIds and
		// getRemainingBooks read them without null checks.
		addedIds = new ArrayList<>();
		removedIds = new ArrayList<>();
		bookList = (BookList) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);

	        if (bookList == null) {//新建的书单
        	        titleView.setText("新建书单");
        	        newAdapter = new BookListAdapter(this, R.layout.item_view_booklist_detail, null);
        	        recyclerView.setAdapter(newAdapter);
        	        recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
        	        newAdapter.setOnItemChildClickListener(new BookListDeleteClickListener(this));
	        }
	        else {//已存在的书单
                        titleView.setText("编辑书单");
                        nameInput.setText(bookList.getName());
                        List<ShelfBook> bookArrayList = getRemainingBooks();
        	        existingAdapter = new BookListAdapter(this, R.layout.item_view_booklist_detail, bookArrayList);
                        recyclerView.setAdapter(existingAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
        	        existingAdapter.setOnItemChildClickListener(new BookListRemoveClickListener(this));
        }
	}

	/**
	 * Builds a new list of the edit-mode books whose ids are not in removedIds, leaving bookList's
	 * own list untouched. Example: books 2, 5 and 8 with removedIds [5] give 2 and 8. It needs
	 * bookList to be non-null, so it is only used in edit mode.
	 */
	public final List<ShelfBook> getRemainingBooks() {
	        List<ShelfBook> books = bookList.getBookList();
	        List<ShelfBook> remainingBooks = new ArrayList<>();
	        for (int i=0;i<books.size();i++) {
                        ShelfBook book = books.get(i);

                        //如果被删除的id中包含当前的id，就去除
                        boolean toAdd = !removedIds.contains(book.getBookId());
                        if (toAdd) {
                                remainingBooks.add(book);
                        }
                }
                return remainingBooks;
	}
	
	/**
	 * Rejects an empty name before any request is made. addBookIds is sent only when joinIds
	 * returns a non-empty string, so a list with no books is created with just its name. The
	 * answer arrives in onResult under request code 1056.
	 */
	public final void createBookList(String name) {
	    if (TextUtils.isEmpty(name)) {
                K("请输入书单名称");
                return;
            }
	    I("");
	    String newIds = joinIds("", addedIds);
	    HashMap<String, Object> params = new HashMap<>();
	    if (!TextUtils.isEmpty(newIds)) {
	        params.put("addBookIds", newIds);
	    }
	    params.put("name", name);
	    ApiClient.request(params, ApiEndpoints.booklistSavePath, 1056, this);
	}
	
	//编辑界面传递数据
	public final void updateBookList() {
                // Sends the current name and both pending id lists. joinIds gives null for an
                // empty list, so an unchanged side is passed as null rather than as an empty
                // string.
                String nameValue = nameInput.getText().toString();
	        String newUpdateIds = joinIds("", addedIds);
                String newRemovedIds = joinIds("", removedIds);
                I("");
                BookApi.updateBooklist(bookList.getId(), nameValue, newUpdateIds, newRemovedIds, BookListActivity.this); 
	}
	
        @Override
	public void finish() {
	        // relativeEqual is true only in edit mode, when nothing was added or removed and the
	        // name text equals the stored name.
	        boolean relativeEqual = false;
	        if (bookList != null) {
	                relativeEqual =  addedIds.size() == 0 && removedIds.size() == 0 && nameInput.getText().toString().equals(bookList.getName());
	        }
	        if (bookList != null && !relativeEqual && !skipSavePrompt) {
	                PermissionDialog.DialogListener listener = new PermissionDialog.DialogListener() {
                                @Override
                                public void onDialogResult(int code, boolean isRight) {
                                        // Declining sets skipSavePrompt and re-enters finish,
                                        // which then falls through to super.finish. Accepting with
                                        // code 0 saves instead of closing. The screen closes later
                                        // from onResult, after the pending state has been cleared
                                        // so this prompt no longer appears.
                                        if (!isRight) {
                                                skipSavePrompt = true;
                                                finish();
                                        }
                                        else {
                                                if (code == 0) {
                                                        updateBookList();
                                                }
                                        }
                                }
                        };
                        PermissionDialog dialog = new PermissionDialog(r, "提示", "您已修改此书单内容，是否保存？", true, 0, listener);
                        dialog.show();
                        return;
                }
                else if (bookList == null && (addedIds.size() != 0 || !TextUtils.isEmpty(nameInput.getText().toString())) && !skipSavePrompt) {
                        PermissionDialog.DialogListener listener = new PermissionDialog.DialogListener() {
                                @Override
                                public void onDialogResult(int code, boolean isRight) {
                                        if (!isRight) {
                                                skipSavePrompt = true;
                                                finish();
                                        }
                                        else {
                                                // createBookList returns early on an empty name, so
                                                // accepting with books picked but no name leaves the
                                                // screen open.
                                                if (code == 0) {
                                                        //获取用户输入的内容
                                                        String nameValue = nameInput.getText().toString();
                                                        createBookList(nameValue);
                                                }
                                        }
                                }
                        };
                        PermissionDialog dialog = new PermissionDialog(r, "提示", "您新建的书单内容还未保存，是否保存？", true, 0, listener);
                        dialog.show();
                        return;
                }
	        super.finish();
	}

	/**
	 * Appends the ids to oldIds separated by commas and returns the result, or returns null when
	 * ids is empty. Every caller passes "", so [4, 7] yields "4,7".
	 */
	public final String joinIds(String oldIds, ArrayList<Integer> ids) {
	        if (ids.size() == 0) {
	                oldIds = null;
	        }
	        else {
        	        for (int i=0;i<ids.size();i++) {
                                if (i == 0) {
                                        oldIds += ids.get(i);
                                }
                                else{
                                        oldIds += ","+ids.get(i);
                                }
                        }
	        }
	        return oldIds;
	}

	@Override
	public void onResult(int requestCode, String msg, Boolean isSuccess) {
		if (requestCode == 1056) {
		    A();
		    if (isSuccess) {
                        BookListActivity.this.K("创建成功");
                        AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_BOOKLIST");
                        //清空添加清单
                        addedIds = new ArrayList<>();
                        nameInput.setText("");
                        // With addedIds empty and the name field cleared, the create-mode prompt
                        // condition is false, so finish closes the screen.
                        finish();
		    }
		    else {
                        BookListActivity.this.K(msg);
		    }
		}
		else if (requestCode == 1058) {
		    A(); 
		    if (isSuccess) {//编辑成功
                          BookListActivity.this.K("操作成功");
                          AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_BOOKLIST");
                          addedIds = new ArrayList<>();
                          removedIds = new ArrayList<>();
                          // Updating the stored name and clearing both id lists makes
                          // relativeEqual true, so the following finish closes without prompting.
                          bookList.setName(nameInput.getText().toString());
                          finish();
                    }
                    else {
                          BookListActivity. this.K(msg);
                    }
		}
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

        //接收选中的书籍列表
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // 1000 is the request code both addBookBtn branches pass when starting
                // AddToBookListFromBookShelfActivity.
                if (requestCode == 1000 && resultCode == RESULT_OK) {
                        if (data != null) {
                                // Expects a ShelfResponse under "stringlist". Each returned book's
                                // id is appended to addedIds, so picking the same book twice adds
                                // its id twice.
                                ShelfResponse response = (ShelfResponse)data.getSerializableExtra("stringlist");
                                List<ShelfBook> books = response.getData().getRows();
                                for (ShelfBook book:books) {
                                        addedIds.add(book.getBookId());
                                }
                                if (bookList == null) {
                                        // An empty adapter takes the returned list as is.
                                        // Otherwise the books are appended to the adapter's
                                        // current data before it is set again.
                                        List<ShelfBook> existedBooks = newAdapter.getData();    
                                        if (existedBooks == null || existedBooks.size() == 0) {
                                                newAdapter.setNewData(books);
                                        }
                                        else {
                                                existedBooks.addAll(books);
                                                newAdapter.setNewData(existedBooks);
                                        }
                                }
                                else {
                                        //添加数据
                                        bookList.getBookList().addAll(books);
                                        // Books are appended to bookList itself, and the adapter
                                        // is refreshed through getRemainingBooks so ids still in
                                        // removedIds stay hidden.
                                        List<ShelfBook> filteredBooks = getRemainingBooks();
                                        existingAdapter.setNewData(filteredBooks);
                                }
                        }
                }
        }
        
        @Override
        public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                        return;
                }
                switch(view.getId()) {
                        case R.id.addBookBtn:
                                if (bookList == null) {
                                        M(new Intent(r, AddToBookListFromBookShelfActivity.class), 1000, true);
                                }else {
                                        // Edit mode passes the list's current ids joined with
                                        // commas as the EXTRA_INTENT extra; for books 2 and 8 the
                                        // string is "2,8".
                                        List<ShelfBook> books = bookList.getBookList();
        	                        String oldIds = "";
                                        for (int i=0;i<books.size();i++) {
                                                if (i == 0) {
                                                        oldIds += books.get(i).getBookId();
                                                }
                                                else{
                                                        oldIds += ","+books.get(i).getBookId();
                                                }
                                        }
                                        M(new Intent(r, AddToBookListFromBookShelfActivity.class).putExtra(Intent.EXTRA_INTENT, oldIds), 1000, true);
                                }
                                break;
                        case R.id.completeBtn:
                                //获取用户输入的内容
                                String nameValue = nameInput.getText().toString();
                                if (TextUtils.isEmpty(nameValue)) {
                                        K("请输入书单名称");
                                        return;
                                }
                                if (bookList == null) {//新建书单
                                        createBookList(nameValue);
                                }
                                else { //编辑界面
                                        // There is nothing to send when no ids changed and the
                                        // name matches, so the update request is skipped.
                                        boolean relativeEqual =  addedIds.size() == 0 && removedIds.size() == 0 && nameValue.equals(bookList.getName());
                                        if (relativeEqual) {
                                                K("您还没有对此书单做出操作");
                                                return;
                                        }
                                        updateBookList();
                                }
                                break;
                }
        }

}
