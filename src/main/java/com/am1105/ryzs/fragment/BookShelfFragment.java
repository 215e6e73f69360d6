/*
 * Drives a two-tab screen: one tab is a grid of the user's shelf books, the other shows book lists
 * that switch between the user's own lists and store lists. onCreateView builds both adapters,
 * sets dataReady, then fires three loads whose replies all come back through onResult, keyed by
 * request code. The load methods and selectStoreTab check dataReady, so calls that arrive before
 * the views exist are dropped or deferred. Shelf edit mode is shared with the nested
 * BookShelfAdapter through its editMode flag and checkedPositions. The batch actions read those
 * positions to build requests, and their replies clear the selection and send a refresh broadcast.
 */
package com.am1105.ryzs.fragment;

import app.api.ApiClient;
import app.api.BookApi;
import app.api.UserApi;
import app.bookshelf.BaseProfileFragment;
import app.bookshelf.BookListAdapter;
import app.callback.ResultCallback;
import app.common.MapUtils;
import app.display.DensityUtil;
import app.font.Utils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.helper.AppHelper;
import app.model.ShelfResponse;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AllStoreBooklistActivity;
import com.am1105.ryzs.activity.BookAddToBookListWindow;
import com.am1105.ryzs.activity.BookListActivity;
import com.am1105.ryzs.activity.BookListDetailActivity;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.SearchActivity;
import com.am1105.ryzs.activity.StoreBookListActivity;
import com.am1105.ryzs.bean.BookListBean;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

public class BookShelfFragment extends BaseProfileFragment
  implements View.OnClickListener, ResultCallback
{
  public static final int requestCode = 0;
  
  public BookShelfAdapter bookShelfAdapter;
  public RecyclerView bookShelfRecyclerView;
  public ShadowLayout toAllStoreBooklistBtn;
  public ShadowLayout myBookListBtn;
  public ShadowLayout storeBookListBtn;
  public View editView;
  public View newBookListBtn;
  public View bookShelfLayout;
  public View choseLayout;
  public View editLayout;
  public View bookListChangeLayout;
  public TabLayout tabLayout;
  public View bookListLayout;
  public RecyclerView bookListRecyclerView;
  /**
   * Set only after every view and adapter exists; until then the load methods return at once and
   * selectStoreTab defers itself.
   */
  public boolean dataReady = false;
  /**
   * Remembers a selectStoreTab call made before the views existed, so onCreateView can replay it
   * once they do.
   */
  public boolean pendingSelectStore = false;

  @Override
  public void initListeners() {
    this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
    {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() == null)
          tab.setCustomView(R.layout.item_tab_text);
        TextView tv = (TextView)tab.getCustomView().findViewById(android.R.id.text1);
        tv.setTextAppearance(BookShelfFragment.this.getActivity(), R.style.TabLayoutTextSize);

        // The tab whose label equals the zhishiku string shows the shelf grid and its edit button;
        // any other tab shows the book lists and the new-list button. The values 0 and 8 are
        // View.VISIBLE and View.GONE.
        if (tv.getText().equals(BookShelfFragment.this.getString(R.string.zhishiku))) {
          BookShelfFragment.this.bookShelfLayout.setVisibility(0);
          BookShelfFragment.this.editView.setVisibility(0);
          BookShelfFragment.this.bookListLayout.setVisibility(8);
          BookShelfFragment.this.newBookListBtn.setVisibility(8);
        } else {
          BookShelfFragment.this.bookListLayout.setVisibility(0);
          BookShelfFragment.this.newBookListBtn.setVisibility(0);
          BookShelfFragment.this.bookShelfLayout.setVisibility(8);
          BookShelfFragment.this.editView.setVisibility(8);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() == null)
          tab.setCustomView(R.layout.item_tab_text);
        TextView tv = (TextView)tab.getCustomView().findViewById(android.R.id.text1);
        tv.setTextAppearance(BookShelfFragment.this.getActivity(), R.style.TabLayoutTextSize_two);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab)
      {
      }
    });
    // Tab 0 is already selected when the listener is added, and adding a listener does not fire
    // onTabSelected for it, so its selected text style is applied here by hand.
    TabLayout.Tab tab = this.tabLayout.getTabAt(0);
    if (tab.getCustomView() == null)
      tab.setCustomView(R.layout.item_tab_text);
    TextView tv = (TextView)tab.getCustomView().findViewById(android.R.id.text1);
    tv.setTextAppearance(getActivity(), R.style.TabLayoutTextSize);
    this.bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int pos)
      {
        if (Utils.isFastDoubleClick()) return;
        BookListBean.BookList bookList = (BookListBean.BookList)BookShelfFragment.this.bookListAdapter.getData().get(pos);
        // Store lists built in onResult carry isStoreBooklist, so they open StoreBookListActivity
        // with a DataItem holding their id and name. The user's own lists go to
        // BookListDetailActivity as a serialized extra.
        if (bookList.isStoreBooklist) {
          ChildColumnBean.DataDTO.ChildColumn.DataItem item = new ChildColumnBean.DataDTO.ChildColumn.DataItem();
          item.setDataId(bookList.getId());
          item.setDataName(bookList.getName());
          item.setLabel(" ");
          BookShelfFragment.this.toActivity(StoreBookListActivity.createIntent(BookShelfFragment.this.activity, item));
        } else {
          BookShelfFragment.this.toActivity(new Intent(BookShelfFragment.this.activity, BookListDetailActivity.class).putExtra("android.intent.extra.INTENT", bookList));
        }
      }
    });
  }
  public BaseQuickAdapter<BookListBean.BookList, BaseViewHolder> bookListAdapter;
  public BookListBean bookListBean;
  public List<BookListBean.BookList> myBookLists;
  public List<BookListBean.BookList> storeBookLists;

  /**
   * Opens the second tab and the store sub-list. selectTab fires the tab listener, which swaps in
   * the list layout. performClick runs onClick's storeBookListBtn branch, which loads
   * storeBookLists into the adapter and does nothing if that button is already selected.
   */
  public void selectStoreTab() {
    if (!this.dataReady) {
      this.pendingSelectStore = true;
      return;
    }
    this.pendingSelectStore = false;
    this.tabLayout.selectTab(this.tabLayout.getTabAt(1));
    this.storeBookListBtn.performClick();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    setContentView(R.layout.fragment_bookshelf);

    this.tabLayout = ((TabLayout)findView(R.id.tablayout));
    this.toAllStoreBooklistBtn = ((ShadowLayout)findClickableView(R.id.toAllStoreBooklist, this));
    // The all-store-lists shortcut, the edit bars and the list layout start hidden;
    // updateEmptyView, setEditMode and the tab listener show them later.
    this.toAllStoreBooklistBtn.setVisibility(8);

    this.myBookListBtn = ((ShadowLayout)findClickableView(R.id.myBookListBtn, this));
    this.storeBookListBtn = ((ShadowLayout)findClickableView(R.id.storeBookListBtn, this));

    this.choseLayout = findView(R.id.bookshelf_choseLayout);
    this.editLayout = findView(R.id.bookshelf_editLayout);
    this.choseLayout.setVisibility(8);
    this.editLayout.setVisibility(8);

    this.bookListChangeLayout = findView(R.id.bookshelf_bookListChangeLayout);

    this.bookShelfLayout = findView(R.id.bookShelfLayout);
    this.bookListLayout = findView(R.id.bookListLayout);
    this.bookListLayout.setVisibility(8);
    this.bookShelfRecyclerView = ((RecyclerView)findView(R.id.recycleView));
    this.bookListRecyclerView = ((RecyclerView)findView(R.id.recycleView1));

    this.editView = findClickableView(R.id.edit, this);
    this.newBookListBtn = findClickableView(R.id.newBookListBtn, this);
    this.newBookListBtn.setVisibility(8);

    findClickableView(R.id.allChose, this);
    findClickableView(R.id.allChose_cancel, this);
    findClickableView(R.id.removeBookShelf, this);
    findClickableView(R.id.addToBookList, this);
    findClickableView(R.id.search_bar, this);

    // Mode 0 is TabLayout.MODE_SCROLLABLE.
    this.tabLayout.setTabMode(0);

    // The first shelf item is the "add book" placeholder
    List mList = new ArrayList();
    // The shelf starts with only the placeholder, so the grid has its add tile before the first
    // shelf reply arrives.
    ShelfResponse.ShelfPage.ShelfBook shelfBook = new ShelfResponse.ShelfPage.ShelfBook();
    shelfBook.isAddType = true;
    mList.add(shelfBook);
    this.bookShelfAdapter = new BookShelfAdapter(getActivity(), R.layout.item_view_bookshelf_item, mList);
    this.bookShelfRecyclerView.setAdapter(this.bookShelfAdapter);
    // Three columns; BookShelfAdapter sizes its covers to fit this column count.
    this.bookShelfRecyclerView.setLayoutManager(new GridLayoutManager(this.activity, 3));
    this.bookShelfAdapter.setOnItemClickListener(new BookItemClickListener(this));

    RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(this.activity, 6.0F)));

    this.bookListAdapter = new BookListAdapter(this, R.layout.item_view_booklist, null);
    this.bookListRecyclerView.setAdapter(this.bookListAdapter);
    // Orientation 1 is vertical; the book-list adapter starts with no data until a list reply
    // fills it.
    this.bookListRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));

    // The flag must be set before the three loads below, because each load returns without a
    // request while it is false.
    this.dataReady = true;
    loadBookShelf();
    loadBookList();
    loadMyCollection();

    // The user's own lists are the default sub-list, which is what the 1055 and 1034 handlers test
    // to decide whether to show their data.
    this.myBookListBtn.setSelected(true);

    initListeners();
    // A selectStoreTab call made before the views existed only set the pending flag, so it is
    // replayed here once initListeners has attached the tab listener.
    if (this.pendingSelectStore) {
      selectStoreTab();
    }
    return this.view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      String param1 = getArguments().getString("param1");
      String param2 = getArguments().getString("param2");
    }
  }

  @Override
  public void onLoginChanged()
  {
    // A login change before the views exist is ignored; onCreateView will issue the same three
    // loads itself.
    if (!this.dataReady) return;
    loadBookShelf();
    loadBookList();
    loadMyCollection();
  }

  public void loadBookList()
  {
    if (!this.dataReady) return;
    BookApi.booklist(this);
  }

  public void loadBookShelf() {
    if (!this.dataReady) return;
    BookApi.bookShelfList(this);
  }

  public void loadMyCollection() {
    if (!this.dataReady) return;
    UserApi.myCollection(this);
  }

  /**
   * The all-store-lists shortcut shows only when the store sub-list is selected and non-empty; for
   * example, with the store button selected and two store lists it is visible, while with the
   * user's lists selected it is always hidden.
   */
  public void updateEmptyView() {
    FrameLayout toAllStoreBooklistBtn = this.toAllStoreBooklistBtn;
    toAllStoreBooklistBtn.setVisibility((this.storeBookListBtn.isSelected()) && (this.storeBookLists != null) && (this.storeBookLists.size() > 0) ? 0 : 8);

    // The store empty view carries its own start button that opens AllStoreBooklistActivity; the
    // user's empty view is a plain layout attached under the list's parent.
    if (this.storeBookListBtn.isSelected()) {
      View emptyView = LayoutInflater.from(this.activity).inflate(R.layout.view_no_storebooklist, null);
      emptyView.findViewById(R.id.start).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v) {
          BookShelfFragment.this.toActivity(new Intent(BookShelfFragment.this.activity, AllStoreBooklistActivity.class));
        }
      });
      this.bookListAdapter.setEmptyView(emptyView);
    } else {
      this.bookListAdapter.setEmptyView(R.layout.view_no_booklist, (ViewGroup)this.bookListRecyclerView.getParent());
    }
  }

  /**
   * Edit mode swaps the list-switch bar for the edit and choose bars and hides MainActivity's
   * bottom navigation. A full rebind then makes convert show or hide every checkbox.
   */
  public void setEditMode(boolean mode)
  {
    this.bookListChangeLayout.setVisibility(mode ? 8 : 0);
    this.editLayout.setVisibility(mode ? 0 : 8);
    this.choseLayout.setVisibility(mode ? 0 : 8);
    ((MainActivity)getActivity()).nav_view.setVisibility(mode ? 8 : 0);
    this.bookShelfAdapter.editMode = mode;
    this.bookShelfAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.newBookListBtn:
      if (Utils.isFastDoubleClick()) return;
      if (AppUtils.checkLogin(this.activity))
        toActivity(new Intent(this.activity, BookListActivity.class));
      break;
    case R.id.edit:
      if (Utils.isFastDoubleClick()) return;
      if (!AppUtils.checkLogin(this.activity)) return;
      // A size of 1 means only the add placeholder is present, so there is nothing to edit.
      if (this.bookShelfAdapter.getData().size() <= 1) {
        if (isActive()) {
          this.activity.K("当前书架没有图书可编辑");
        }
        break;
      }
      setEditMode(true);
      break;
    case R.id.allChose:
      if (Utils.isFastDoubleClick()) return;
      this.bookShelfAdapter.checkAll();
      break;
    case R.id.allChose_cancel:
      if (Utils.isFastDoubleClick()) return;
      this.bookShelfAdapter.clearChecked();
      setEditMode(false);
      break;
    case R.id.addToBookList:
      if (Utils.isFastDoubleClick()) return;
      // Positions are adapter positions that include the placeholder at 0, so they index getData
      // directly. For example, positions [1, 3] holding book ids 10 and 42 build "10,42," and the
      // trailing comma is cut to "10,42". The joined ids and the last book-list reply are both
      // passed to the add-to-list window.
      List chosePosition = this.bookShelfAdapter.checkedPositions;
      if (chosePosition.size() == 0) break;
      String ids = "";
      for (Iterator it = chosePosition.iterator(); it.hasNext(); ) { int col = ((Integer)it.next()).intValue();
        ShelfResponse.ShelfPage.ShelfBook book = (ShelfResponse.ShelfPage.ShelfBook)this.bookShelfAdapter.getData().get(col);
        ids = ids + book.getBookId() + ",";
      }
      if (ids.endsWith(",")) ids = ids.substring(0, ids.length() - 1);
      toActivity(new Intent(this.activity, BookAddToBookListWindow.class).putExtra("android.intent.extra.INTENT", ids).putExtra("data", this.bookListBean));
      break;
    case R.id.removeBookShelf:
      if (Utils.isFastDoubleClick()) return;
      List chosePosition2 = this.bookShelfAdapter.checkedPositions;
      if (chosePosition2.size() == 0) break;
      // One selected book goes to the single delete endpoint with a numeric bookId under request
      // code 1053. Two or more are comma-joined and sent to the batch endpoint under 1054.
      // onResult handles both codes in the same branch.
      if (chosePosition2.size() == 1) {
        int col2 = ((Integer)chosePosition2.get(0)).intValue();
        ShelfResponse.ShelfPage.ShelfBook book2 = (ShelfResponse.ShelfPage.ShelfBook)this.bookShelfAdapter.getData().get(col2);
        int bookId = book2.getBookId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        ApiClient.request(params, ApiEndpoints.bookshelfDeletePath, 1053, this);
      } else {
        String bookIds = "";
        for (Iterator it = chosePosition2.iterator(); it.hasNext(); ) { int col3 = ((Integer)it.next()).intValue();
          ShelfResponse.ShelfPage.ShelfBook mybook = (ShelfResponse.ShelfPage.ShelfBook)this.bookShelfAdapter.getData().get(col3);
          bookIds = bookIds + mybook.getBookId() + ",";
        }
        if (bookIds.endsWith(",")) bookIds = bookIds.substring(0, bookIds.length() - 1);
        ApiClient.request(MapUtils.singletonMap("bookIds", bookIds), ApiEndpoints.bookshelfBatchDeletePath, 1054, this);
      }
      break;
    case R.id.myBookListBtn:
      // Reselecting the current sub-list does nothing. Switching swaps the adapter's data for
      // whichever list the last reply stored, which may still be null before that reply arrives,
      // and then refreshes the empty view.
      if (this.myBookListBtn.isSelected()) break;
      this.myBookListBtn.setSelected(true);
      this.storeBookListBtn.setSelected(false);
      this.bookListAdapter.setNewData(this.myBookLists);
      updateEmptyView();
      break;
    case R.id.storeBookListBtn:
      if (this.storeBookListBtn.isSelected()) break;
      this.storeBookListBtn.setSelected(true);
      this.myBookListBtn.setSelected(false);
      this.bookListAdapter.setNewData(this.storeBookLists);
      updateEmptyView();
      break;
    case R.id.search_bar:
      if (Utils.isFastDoubleClick()) return;
      BaseActivity mainActivity = (MainActivity)getActivity();
      mainActivity.M(new Intent(mainActivity.r, SearchActivity.class), -1, true);
      break;
    case R.id.toAllStoreBooklist:
      if (Utils.isFastDoubleClick()) return;
      toActivity(new Intent(this.activity, AllStoreBooklistActivity.class));
    }
  }

  @Override
  public void onResult(int requestCode, String result, Boolean success) {
    // Replies are told apart only by request code, so any new request sent with this fragment as
    // callback needs its own code and case here.
    switch (requestCode) {
    case 1051:
      if (success) {
        ShelfResponse bookShelfResponse = (ShelfResponse)Utils.parseJson(result, ShelfResponse.class);
        // A reply missing its data or rows leaves the current grid unchanged instead of clearing
        // it.
        if ((bookShelfResponse == null) || (bookShelfResponse.getData() == null) || (bookShelfResponse.getData().getRows() == null))
          break;
        // The placeholder is prepended again because setNewData replaces the whole list, and the
        // add tile must stay at position 0.
        List bookList = new ArrayList();
        ShelfResponse.ShelfPage.ShelfBook shelfBook = new ShelfResponse.ShelfPage.ShelfBook();
        shelfBook.isAddType = true;
        bookList.add(shelfBook);
        bookList.addAll(bookShelfResponse.getData().getRows());
        this.bookShelfAdapter.setNewData(bookList);
      }
      break;
    case 1055:
      if (success)
      {
        // The whole bean is kept for the add-to-list window, while its data becomes myBookLists.
        // The adapter is only updated if the user's sub-list is showing, but the empty view is
        // refreshed even when the reply could not be parsed.
        BookListBean bean = (BookListBean)Utils.parseJson(result, BookListBean.class);
        if ((bean != null) && (bean.getData() != null)) {
          this.bookListBean = bean;
          this.myBookLists = bean.getData();
          if (this.myBookListBtn.isSelected()) {
            this.bookListAdapter.setNewData(bean.getData());
          }
        }
        updateEmptyView();
      }
      break;
    case 1034:
      if (success) {
        List beans = new ArrayList();
        // Store lists are built by hand from the JSON: each entry's dataName, dataId and memo fill
        // a BookList flagged as a store list, and each of its books keeps only bookType and
        // bookCover.
        JSONObject rootObj = Utils.parseJsonObject(result);
        if (rootObj != null) {
          JSONArray array = rootObj.getJSONArray("data");
          if (array != null) {
            for (int i = 0; i < array.size(); i++) {
              JSONObject item = array.getJSONObject(i);
              BookListBean.BookList bean = new BookListBean.BookList();
              bean.setName(item.getString("dataName"));
              bean.setId(item.getIntValue("dataId"));
              bean.memo = item.getString("memo");
              bean.isStoreBooklist = true;

              List bookList = new ArrayList();
              JSONArray array2 = item.getJSONArray("bookList");
              for (int j = 0; j < array2.size(); j++) {
                JSONObject bookObj = array2.getJSONObject(j);
                ShelfResponse.ShelfPage.ShelfBook book = new ShelfResponse.ShelfPage.ShelfBook();
                book.bookType = bookObj.getIntValue("bookType");
                book.setBookCover(bookObj.getString("bookCover"));
                bookList.add(book);
              }
              bean.setBookList(bookList);
              beans.add(bean);
            }
          }
        }

        // An unparseable reply still replaces storeBookLists, leaving an empty list.
        this.storeBookLists = beans;
        if (this.storeBookListBtn.isSelected()) {
          this.bookListAdapter.setNewData(this.storeBookLists);
        }
        updateEmptyView();
      }
      break;
    case 1053:
    case 1054:
      if (success) {
        if (isActive()) {
          this.activity.K("操作成功");
        }
        // After a delete the selection is cleared and ACTION_REFRESH_BOOKSHELF is broadcast; the
        // adapter's rows are not edited here. On failure the raw result text is passed to the
        // activity, and only while the fragment is active.
        this.bookShelfAdapter.clearChecked();
        AppUtils.sendBroadcastAction(this.activity, "ACTION_REFRESH_BOOKSHELF");
      }
      else if (isActive()) {
        this.activity.K(result);
      }
      break;
    }
  }

  @Override
  public void showUserInfo(UserInfoBean bean) {}

  @Override
  public void onLogout() {}

  public static class BookShelfAdapter extends BaseQuickAdapter<ShelfResponse.ShelfPage.ShelfBook, BaseViewHolder>
  {
    /**
     * Holds adapter positions, not book ids, so any change to the data list (for example a new
     * shelf reply) must be followed by clearing it.
     */
    public List<Integer> checkedPositions = new ArrayList();
    /**
     * Read by convert to show checkboxes and by BookItemClickListener to decide whether a tap
     * selects or opens a book.
     */
    public boolean editMode;
    public int otherCoverHeight;
    public int defaultCoverHeight;
    public Context context;

    public BookShelfAdapter(Context context, int layoutResId, List<ShelfResponse.ShelfPage.ShelfBook> list)
    {
      super(layoutResId, list);
      this.context = context;

      // Cover width is one third of the screen after 24dp of padding on each side; for example,
      // 1080px wide at 3x density gives (1080 − 144) / 3 = 312px. The taller default height
      // divides that by 0.71, giving about 439px.
      this.otherCoverHeight = ((int)((DensityUtil.getScreenWidth(context) - AppUtils.dpToPx(this.context, 24.0F) * 2) / 3));
      this.defaultCoverHeight = ((int)(this.otherCoverHeight / 0.71F));

      new AppHelper();
      RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(this.context, 6.0F)));
    }

    @Override
    public void convert(BaseViewHolder helper, ShelfResponse.ShelfPage.ShelfBook item)
    {
      // Rows without a bookType, such as the placeholder, keep whatever type label the recycled
      // holder already shows.
      if (item.bookType != null) {
        helper.setText(R.id.book_type, AppUtils.getResourceTypeName(item.bookType.intValue(), this.context));
      }
      helper.setText(R.id.text, item.isAddType ? "" : item.getBookName());
      helper.setGone(R.id.addBook, item.isAddType);

      // setGone takes a visible flag, so the checkbox shows only in edit mode and the add icon
      // only on the placeholder.
      helper.setGone(R.id.checkbox, this.editMode);

      // Checked state is looked up by the holder's position, matching the positions stored by
      // toggleChecked and checkAll.
      boolean intercept = (this.checkedPositions.size() > 0) && (this.checkedPositions.contains(Integer.valueOf(helper.getPosition())));
      helper.setChecked(R.id.checkbox, intercept);

      ViewGroup.LayoutParams params = helper.getView(R.id.bookCover).getLayoutParams();
      // A non-null bookType other than 1 gets the shorter cover height; type 1 and a null type get
      // the taller default height.
      params.height = ((item.bookType != null) && (item.bookType.intValue() != 1) ? this.otherCoverHeight : this.defaultCoverHeight);
      helper.getView(R.id.bookCover).setLayoutParams(params);

      // Position 0 is the add placeholder, whose add icon is sized to the default cover height.
      if (helper.getAbsoluteAdapterPosition() == 0) {
        ViewGroup.LayoutParams params2 = helper.getView(R.id.addBook).getLayoutParams();
        params2.height = this.defaultCoverHeight;

        helper.getView(R.id.addBook).setLayoutParams(params2);
      }

      ((RequestBuilder)((RequestBuilder)Glide.with(this.context).load(item.getBookCover()).placeholder(R.drawable.default_bigpic_res_bg)).transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(this.context, 6.0F)))).into((ImageView)helper.getView(R.id.bookCover));
    }

    public void clearChecked()
    {
      // A fresh list is assigned rather than cleared in place, so callers must read
      // checkedPositions again instead of keeping an older reference.
      this.checkedPositions = new ArrayList();
      notifyDataSetChanged();
    }

    public void checkAll() {
      this.checkedPositions = new ArrayList();
      // Selects every real book by index; for a grid of the placeholder plus three books, this
      // gives positions [1, 2, 3].
      for (int i = 0; i < this.mData.size(); i++) {
        // The "add book" placeholder is never selectable
        if (!this.mData.get(i).isAddType) {
          this.checkedPositions.add(Integer.valueOf(i));
        }
      }
      notifyDataSetChanged();
    }

    public void toggleChecked(int position) {
      if (this.checkedPositions.contains(Integer.valueOf(position))) {
        // Passing an Integer object makes List.remove delete by value; an int argument would
        // delete by index instead.
        this.checkedPositions.remove(new Integer(position));
      } else {
        this.checkedPositions.add(Integer.valueOf(position));
      }

      // Only the tapped cell is rebound, which is enough because convert reads its checked state
      // from checkedPositions.
      notifyItemChanged(position);
    }
  }

}
