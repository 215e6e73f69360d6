/*
 * Binds column items to list rows by copying each item's fields into a BookDetail and passing it
 * to ClassifyActivity.refreshBookViews, which fills the row's book views. Every row also loads the
 * column's iconImageUrl2 into statePic, and that view's visibility follows whether this URL is
 * non-empty. book_type is always set with true.
 */
package app.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import app.model.BookDetailResponse;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.ClassifyActivity;
import com.am1105.ryzs.activity.ResLibOpenAllActivity;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResLibOpenAllAdapter extends BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem, BaseViewHolder> {
    private final ResLibOpenAllActivity activity;
    
    public ResLibOpenAllAdapter(ResLibOpenAllActivity activity, int layoutResId, List<ChildColumnBean.DataDTO.ChildColumn.DataItem> data) {
        super(layoutResId, data);
        this.activity = activity;
    }
    
    @Override
    public void convert(BaseViewHolder helper, ChildColumnBean.DataDTO.ChildColumn.DataItem o) {
        // The icon belongs to the column rather than the item, so every row gets the same result
        // here.
        boolean isShowStatePic = !TextUtils.isEmpty(activity.childColumn.iconImageUrl2);
        helper.setGone(R.id.statePic, isShowStatePic);
        
        Glide.with(activity.r)
                .load(activity.childColumn.iconImageUrl2)
                .into((ImageView) helper.getView(R.id.statePic));
        
        helper.setGone(R.id.book_type, true);
        
        // Only the fields below are copied; name and imageUrl come from getDataName and
        // getDataImgUrl rather than from plain fields.
        BookDetailResponse.BookDetail bookDetail = new BookDetailResponse.BookDetail();
        bookDetail.type = o.type;
        bookDetail.normalPrice = o.normalPrice;
        bookDetail.vipPrice = o.vipPrice;
        bookDetail.recommendationSentence = o.recommendationSentence;
        bookDetail.memo = o.memo;
        bookDetail.bookVip = o.bookVip;
        bookDetail.name = o.getDataName();
        bookDetail.authorNames = o.authorNames;
        bookDetail.imageUrl = o.getDataImgUrl();
        bookDetail.anchorNames = o.anchorNames;
        
        ClassifyActivity.refreshBookViews(helper, bookDetail, activity.r, null);
    }
}
