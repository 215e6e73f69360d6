/*
 * Binds search results into rows with a highlighted title and author line, a type label and a
 * cover image. Names and author names go through SearchActivity.highlightKeyword and fall back to
 * plain text when it returns null. The cover height depends on the item type, and Glide loads the
 * image, center-crops it, then applies BookPicTransform.
 */
package app.ui;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.SearchActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.display.DensityUtil;
import app.model.BookDetailResponse;
import app.util.AppUtils;
import app.util.BookPicTransform;

public class SearchResultAdapter extends BaseQuickAdapter<BookDetailResponse.BookDetail, BaseViewHolder> {
    public final SearchActivity activity;
    public SearchResultAdapter(SearchActivity activity, int layoutResId, List<BookDetailResponse.BookDetail> data) {
        super(layoutResId, null);
        this.activity = activity;

    }
    @Override
    public void convert(BaseViewHolder helper, BookDetailResponse.BookDetail item) {
        // highlightKeyword is called once to test and again to set, so both calls must give the
        // same result for the same text.
        if (SearchActivity.highlightKeyword(activity, item.name) != null) {
            helper.setText(R.id.name, SearchActivity.highlightKeyword(activity, item.name));
        } else {
            helper.setText(R.id.name, item.name);
        }
        if (!TextUtils.isEmpty(item.authorNames) && item.authorNames.endsWith(",")) {
            // 去掉末尾的逗号
            item.authorNames = cn.sharesdk.tencent.qq.utils.b_2.a(item.authorNames, 1, 0);
        }
        helper.setText(R.id.book_type, AppUtils.getResourceTypeName(item.type, activity.r));
        if (SearchActivity.highlightKeyword(activity, item.authorNames) != null) {
            helper.setText(R.id.subtext, SearchActivity.highlightKeyword(activity, item.authorNames));
        } else {
            helper.setText(R.id.subtext, item.authorNames);
        }
        // Type 1 covers are 107 dp tall and all others are 76 dp, converted to pixels for this
        // context.
        int picHeight = item.type == 1 ? DensityUtil.dpToPx(activity.r, 107.0F) : DensityUtil.dpToPx(activity.r, 76.0F);
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.pic).getLayoutParams();
        layoutParams.height = picHeight;
        helper.<ImageView>getView(R.id.pic).setLayoutParams(layoutParams);
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestOptions = com.bumptech.glide.Glide.with(activity.r).load(item.getImageUrl())
                .placeholder(R.drawable.default_bigpic_res_bg);
        // CenterCrop runs first, then BookPicTransform works on the cropped bitmap.
        BitmapTransformation[] transformations = new BitmapTransformation[2];
        transformations[0] = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
        transformations[1] = new BookPicTransform(6, "#0D000000", 1);
        requestOptions.transform(transformations).into(helper.<ImageView>getView(R.id.pic));
    }
}
