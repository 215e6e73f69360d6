/*
 * Fills each row of the book-list detail screen from a ShelfBook: name, authors, resource-type
 * label, a cover view sized by book type, and a Glide-loaded cover with CenterCrop then
 * BookPicTransform. It binds the same way as BookListAdapter but leaves out the delete button.
 * Every lookup reads BookListDetailActivity's r field.
 */
package app.ui;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.display.DensityUtil;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import app.model.ShelfResponse;
import app.util.AppUtils;
import app.util.BookPicTransform;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.BookListDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookListDetailAdapter extends BaseQuickAdapter {

    public final BookListDetailActivity detailActivity;

    public BookListDetailAdapter(BookListDetailActivity activity, int layoutResId, List data) {
        super(layoutResId, data);
        this.detailActivity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // A data item that is not a ShelfBook throws ClassCastException.
        ShelfResponse.ShelfPage.ShelfBook bookBean = (ShelfResponse.ShelfPage.ShelfBook) item;
        // Authors ending in a comma go through b_2.a with 1 and 0 before display, and the bean
        // keeps the returned value for later binds.
        if (!TextUtils.isEmpty(bookBean.authorNames) && bookBean.authorNames.endsWith(",")) {
            bookBean.authorNames = cn.sharesdk.tencent.qq.utils.b_2.a(bookBean.authorNames, 1, 0);
        }
        helper.setText(R.id.name, bookBean.getBookName());
        helper.setText(R.id.subtext, bookBean.authorNames);
        // For the label, a null type reads as 0, while the height test below groups null with type
        // 1.
        int bookType = bookBean.bookType != null ? bookBean.bookType : 0;
        helper.setText(R.id.book_type, AppUtils.getResourceTypeName(bookType, detailActivity.r));

        // Types other than 1 get a 76dp cover, so type 3 gives 76dp, and type 1 or null gives
        // 107dp.
        int picHeight = (bookBean.bookType != null && bookBean.bookType != 1)
                ? DensityUtil.dpToPx(detailActivity.r, 76.0F)
                : DensityUtil.dpToPx(detailActivity.r, 107.0F);
        // The height is reset on every bind because a recycled row still carries the previous
        // row's params.
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.pic).getLayoutParams();
        layoutParams.height = picHeight;
        ((ImageView) helper.getView(R.id.pic)).setLayoutParams(layoutParams);

        ((RequestBuilder) Glide.with(detailActivity.r)
                .load(bookBean.getBookCover())
                .placeholder(R.drawable.default_bigpic_res_bg)
                .transform(new BitmapTransformation[]{
                        new CenterCrop(),
                        new BookPicTransform(6, "", 1)
                }))
                .into((ImageView) helper.getView(R.id.pic));
    }
}
