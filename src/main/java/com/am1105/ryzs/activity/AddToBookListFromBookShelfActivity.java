/*
 * Screen where the user picks books to add to a book list, from their shelf and optionally from a
 * search screen. onCreate builds the list and the select-all box, asks BookApi for the shelf, then
 * attaches listeners through d(). Books picked on the search screen come back through
 * onActivityResult and collect in selectedBooks. Pressing complete appends the shelf rows whose
 * positions the adapter marks checked, wraps everything in a ShelfResponse and returns it to the
 * caller under "stringlist". The nested adapter draws each book with a check box and a cover whose
 * height depends on book type.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BookPicTransform;

import app.api.BookApi;
import app.display.DensityUtil;
import app.font.Utils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.model.ShelfResponse;
import app.model.ShelfResponse.ShelfPage.ShelfBook;

import com.am1105.ryzs.R;
import com.am1105.ryzs.fragment.BookShelfFragment;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.observer.UserInfoBean;

/**
 * 书单选择书本页
 *
 */

public class AddToBookListFromBookShelfActivity extends CommonBackTitleActivity implements View.OnClickListener {

    public RecyclerView recyclerView;

    /**
     * Book ids of the checked shelf rows, appended when complete is pressed.
     */
    public ArrayList<Integer> selectedIds;
    /**
     * Holds search-screen picks first, then the checked shelf books added on complete; this list
     * becomes the rows of the returned result.
     */
    public ArrayList<ShelfBook> selectedBooks;
    public AddBookListAdapter adapter;
    public String intentData;//接收传递过来的数据
    public CheckBox checkBoxAll;//全选


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        // The layout must be set before initTitleBar, because that method looks up views by id.
        setContentView(R.layout.activity_add_to_book_list_from_book_shelf);
        initTitleBar();
        selectedIds = new ArrayList<>();
        selectedBooks = new ArrayList<>();

        intentData = getIntent().getStringExtra(Intent.EXTRA_INTENT);

        I("");

        BookApi.bookShelfList(new BookShelfCallback(this));
        // Must run after initTitleBar, since it attaches listeners to checkBoxAll and adapter,
        // which are null until then.
        d();

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        recyclerView = (RecyclerView)findViewById(R.id.recycleView);
        checkBoxAll = (CheckBox) findViewById(R.id.checkboxAll);
        B(R.id.completeBtn, this);
        B(R.id.search_button, this);
        // The adapter starts with no data; this screen and the search screen share the same row
        // layout.
        adapter = new AddBookListAdapter(r, R.layout.item_view_add_book_to_booklist_form_bookshelf, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
    }

    @Override
    public String getTitleText() {
        return "添加书籍";
    }

    @Override
    public void d() {
        checkBoxAll.setOnCheckedChangeListener(new AddToBookListFromBookShelfActivity$CheckedChangeListener(this));
        adapter.setOnItemClickListener(new AddToBookListFromBookShelfActivity$ItemClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used when the search button opens the search screen, and
        // "datalist" is the key that screen writes; closing it without a pick gives no OK result
        // and is ignored here.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null)
        {
            ShelfResponse shelfResponse = (ShelfResponse)data.getSerializableExtra("datalist");
            List<ShelfBook> datalist = shelfResponse.getData().getRows();
            // Each return from the search screen adds to the list, so picks from several searches
            // all end up in the result.
            selectedBooks.addAll(datalist);
        }
    }


    @Override
    public void onClick(View view) {

        if (Utils.isFastDoubleClick())
            return;

        switch (view.getId()) {
            case R.id.completeBtn:
                List<Integer> checkedPosition = adapter.checkedPositions;
                // Completion is refused only when both sources are empty; for example, zero shelf
                // rows checked but two books from search still returns those two.
                if (checkedPosition.size() == 0 && selectedBooks.size() == 0) {
                    K("未选择任何书籍");
                    return;
                }

                for (Integer position : checkedPosition) {
                    // checkedPositions holds adapter positions, so each one indexes the adapter's
                    // current data list.
                    ShelfBook shelfBook = adapter.getData().get(position);
                    selectedIds.add(shelfBook.getBookId());
                    selectedBooks.add(shelfBook);
                }

                // The result reuses the shelf response shape: a ShelfResponse whose page rows are
                // the chosen books.
                ShelfResponse selectedData = new ShelfResponse();
                ShelfResponse.ShelfPage shelfPage = new ShelfResponse.ShelfPage();
                shelfPage.setRows(selectedBooks);
                selectedData.setData(shelfPage);

                // The caller reads the chosen books under "stringlist"; finishing right after this
                // hands the result back.
                setResult(RESULT_OK, new Intent().putExtra("stringlist", selectedData));
                finish();
                break;
            case R.id.search_button:
                //去搜索页面
                M(new Intent(r, AddtoBookListFromSearchActivity.class), 1001, true);
                break;
        }

    }

    /**
     * Required overrides with no work on this screen.
     */
    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfoBean) {

    }

    /**
     * Shelf adapter used by this screen and by the search screen; convert binds the name, the
     * authors, the check state and the cover of each row.
     */
    public static class AddBookListAdapter extends BookShelfFragment.BookShelfAdapter
    {

        public AddBookListAdapter(Context context, int layoutResId, List<ShelfBook> data)
        {
            super(context, layoutResId, null);
        }

        // 绑定数据
        @Override
        public void convert(BaseViewHolder helper, ShelfBook item)
        {
            // Only a non-empty author string ending in a comma is rewritten, and the new value is
            // stored back on the item itself.
            if (!TextUtils.isEmpty(item.authorNames) && item.authorNames.endsWith(","))
                item.authorNames = cn.sharesdk.tencent.qq.utils.b_2.a(item.authorNames, 1, 0);

            //设置书名
            helper.setText(R.id.name, item.getBookName());
            helper.setText(R.id.subtext, item.authorNames);
            //设置checked状态
            boolean checked = checkedPositions.size() > 0 && checkedPositions.contains(helper.getPosition());
            helper.setChecked(R.id.checkbox, checked);
            //根据书籍类型设置封面高度
            int picsize = (item.bookType == null || item.bookType == 1) ? DensityUtil.dpToPx(context, 107F) : DensityUtil.dpToPx(context, 76F);
            ViewGroup.LayoutParams layoutParams = helper.getView(R.id.pic).getLayoutParams();
            layoutParams.height = picsize;
            // Setting the params back makes the view lay out again at the new height; views are
            // recycled, so the height is set on every bind.
            helper.getView(R.id.pic).setLayoutParams(layoutParams);
            //设置封面
            Glide.with(context)
                    .load(item.getBookCover())
                    .placeholder(R.drawable.default_bigpic_res_bg)
                    .transform(new CenterCrop(), new BookPicTransform(6, "#0D000000", 1))
                    .into((ImageView) helper.getView(R.id.pic));
        }

    }


}
