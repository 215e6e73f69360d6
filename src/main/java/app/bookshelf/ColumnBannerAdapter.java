/*
 * Feeds column items to a banner, loading each item's image URL into the holder's image view with
 * Glide and a CornerTransform(4) bitmap transform. Glide is bound to the holder's item view, which
 * ties each request to the lifecycle of the view's host.
 */
package app.bookshelf;

import com.am1105.ryzs.bean.ChildColumnBean;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

import app.util.CornerTransform;
import com.bumptech.glide.request.RequestOptions;

public class ColumnBannerAdapter extends BannerImageAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem> {
    public ColumnBannerAdapter(ChildColumnFragment host, List<ChildColumnBean.DataDTO.ChildColumn.DataItem> dataList) {
        super(dataList);
    }

    @Override
    public void onBindView(BannerImageHolder holder, ChildColumnBean.DataDTO.ChildColumn.DataItem data, int position, int size) {
        Glide.with(holder.itemView)
                .load(data.getDataImgUrl())
                .apply(RequestOptions.bitmapTransform(new CornerTransform(4)))
                .into(holder.imageView);
    }
}
