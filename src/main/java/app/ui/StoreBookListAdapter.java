/*
 * Binds a store book to a row: name, authors, an optional recommendation line, a type label and a
 * cover whose height depends on the book type.
 */
package app.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import app.display.DensityUtil;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.util.AppUtils;
import app.util.BookPicTransform;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.StoreBookListActivity;
import com.am1105.ryzs.bean.StoreBookListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StoreBookListAdapter extends BaseQuickAdapter {
    public final StoreBookListActivity activity;

    public StoreBookListAdapter(StoreBookListActivity activity, int layoutResId, List data) {
        // The data argument is dropped, so rows arrive only through later data calls on the
        // adapter.
        super(layoutResId, null);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, Object item) {
        final StoreBookListBean.StoreBook book = (StoreBookListBean.StoreBook) item;

        // 清除多余的逗号
        if (!TextUtils.isEmpty(book.authorNames) && book.authorNames.endsWith(",")) {
            // Runs only for non-empty names that end in a comma, and stores the result back on the
            // bean, so the check fails on later binds of the same item.
            book.authorNames = cn.sharesdk.tencent.qq.utils.b_2.a(book.authorNames, 1, 0);
        }

        viewHolder.setText(R.id.name, book.name);
        viewHolder.setText(R.id.subtext, book.authorNames);

        // 推荐语句
        if (!TextUtils.isEmpty(book.recommendationSentence)) {
            // Turns each two-character backslash-n sequence into a real line break, so "one\ntwo"
            // as stored text shows on two lines.
            viewHolder.setText(R.id.textSub1, book.recommendationSentence.replace("\\n", "\n"));
        } else {
            viewHolder.setText(R.id.textSub1, "");
        }
        // The line is visible only when a recommendation exists; the empty-text branch above keeps
        // recycled rows from showing stale text.
        viewHolder.setGone(R.id.textSub1, !TextUtils.isEmpty(book.recommendationSentence));

        // 资源类型
        viewHolder.setText(R.id.book_type, AppUtils.getResourceTypeName(book.type != null ? book.type : 0, this.activity.r));

        // 封面
        int height = book.type == null || book.type == 1 ? DensityUtil.dpToPx(this.activity.r, 107.0F) : DensityUtil.dpToPx(this.activity.r, 76.0F);
        viewHolder.getView(R.id.pic).getLayoutParams().height = height;
        ((RequestBuilder) Glide.with(this.activity.r)
                .load(book.imageUrl)
                .placeholder(R.drawable.default_bigpic_res_bg)
                .transform(new CenterCrop(), new BookPicTransform(6, "#0D000000", 1)))
                .into((ImageView) viewHolder.getView(R.id.pic));
    }
}
