/*
 * Binds each shelf list entry to a row: its name, an optional memo line, an alternating background
 * tint and up to four book covers from the entry's book list. A cover slot is shown only when the
 * list is long enough to fill it. Each cover is sized by book type and loaded through Glide with a
 * rounded centre crop. The fragment's activity is the context for both the dp conversion and the
 * image loading.
 */
package app.bookshelf;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookListBean;
import com.am1105.ryzs.fragment.BookShelfFragment;
import com.bumptech.glide.Glide;

import java.util.List;

import app.display.DensityUtil;
import app.model.ShelfResponse;
import app.util.AppUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class BookListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<BookListBean.BookList, com.chad.library.adapter.base.BaseViewHolder> {
    /**
     * Its activity field is read on every bind, both for dp conversion and as the Glide context.
     */
    public final BookShelfFragment fragment;

    public BookListAdapter(BookShelfFragment fragment, int layoutResId, List<BookListBean.BookList> data) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    public void convert(com.chad.library.adapter.base.BaseViewHolder helper, BookListBean.BookList item) {
        helper.setText(R.id.name, item.getName());
        helper.setGone(R.id.subname, !TextUtils.isEmpty(item.memo));
        helper.setText(R.id.subname, item.memo);
        // Rows alternate by adapter position: even positions (0, 2, ...) get #E0F1FA and odd ones
        // get #E0FAF3.
        helper.setBackgroundColor(R.id.baseLayout, Color.parseColor(helper.getPosition() % 2 == 0 ? "#E0F1FA" : "#E0FAF3"));

        List<ShelfResponse.ShelfPage.ShelfBook> bookList = item.getBookList();
        // Slot n is visible only when the list holds at least n books; for example, three books
        // show image1 to image3 and hide image4, and a null list hides all four.
        helper.setVisible(R.id.image1, bookList != null && bookList.size() > 0);
        helper.setVisible(R.id.image2, bookList != null && bookList.size() > 1);
        helper.setVisible(R.id.image3, bookList != null && bookList.size() > 2);
        helper.setVisible(R.id.image4, bookList != null && bookList.size() > 3);
        if (bookList != null) {
            for (int i = 0; i < bookList.size(); i++) {
                // Indices past 3 leave itemview null, so any books beyond the fourth are skipped.
                ImageView itemview = null;
                if (i == 0) itemview = helper.getView(R.id.image1);
                if (i == 1) itemview = helper.getView(R.id.image2);
                if (i == 2) itemview = helper.getView(R.id.image3);
                if (i == 3) itemview = helper.getView(R.id.image4);
                if (itemview != null) {
                    // A null bookType or a bookType of 1 gives a 96dp slot, and any other type
                    // gives 68dp; for example, bookType 2 yields 68dp. The height is set on every
                    // bind because a recycled row keeps the previous row's layout params.
                    int height = (bookList.get(i).bookType != null && bookList.get(i).bookType != 1) ? DensityUtil.dpToPx(fragment.activity, 68.0F) : DensityUtil.dpToPx(fragment.activity, 96.0F);
                    ViewGroup.LayoutParams params = itemview.getLayoutParams();
                    params.height = height;
                    itemview.setLayoutParams(params);
                    Glide.with(fragment.activity)
                            .load(bookList.get(i).getBookCover())
                            .placeholder(com.am1105.ryzs.R.drawable.default_bigpic_res_bg)
                            .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(fragment.activity, 6)))
                            .into(itemview);
                }
            }
        }

    }
}
