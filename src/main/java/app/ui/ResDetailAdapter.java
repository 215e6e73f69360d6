/*
 * Binds book detail entries to list rows. The name goes into text and labelNames into text2. Glide
 * loads the image URL into pic, showing the default placeholder until the image arrives.
 */
package app.ui;

import android.widget.ImageView;

import app.model.BookDetailResponse;

import cn.jzvd.R;

import com.am1105.ryzs.activity.ResDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResDetailAdapter extends BaseQuickAdapter<BookDetailResponse.BookDetail, BaseViewHolder> {
    private final ResDetailActivity activity;
    
    public ResDetailAdapter(ResDetailActivity activity, int layoutResId, List<BookDetailResponse.BookDetail> data) {
        super(layoutResId, null);
        this.activity = activity;
    }
    
    @Override
    public void convert(BaseViewHolder helper, BookDetailResponse.BookDetail item) {
        helper.setText(R.id.text, item.getName());
        helper.setText(R.id.text2, item.labelNames);
        
        ((RequestBuilder) Glide.with(activity.r)
                .load(item.getImageUrl())
                .placeholder(com.am1105.ryzs.R.drawable.default_tuwen_bg))
                .into((ImageView) helper.getView(com.am1105.ryzs.R.id.pic));
    }
}
