/*
 * Binds theme items to rows with memo, name and cover image, sets the action button's selected
 * state from the activity's shared canRead flag, and registers the action and audio views for
 * child clicks.
 */
package app.ui;

import android.widget.ImageView;

import com.am1105.ryzs.activity.ThemeActivity;
import com.am1105.ryzs.bean.ThemeBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lihang.R;

import java.util.List;

public class ThemeAdapter extends BaseQuickAdapter {
    public final ThemeActivity activity;

    public ThemeAdapter(ThemeActivity activity, int layoutResId, List data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        final ThemeBean.Theme.ThemeItem themeItem = (ThemeBean.Theme.ThemeItem) item;
        helper.setText(R.id.content, themeItem.getMemo());
        helper.setText(R.id.title, themeItem.getName());
        ((RequestBuilder) Glide.with(activity.r)
                .load(themeItem.getImageUrl())
                .placeholder(com.am1105.ryzs.R.drawable.default_detail_top_img))
                .into((ImageView) helper.getView(com.am1105.ryzs.R.id.img));
        // canRead is one flag for the whole screen, so every row shows the same state; the
        // child-click listener calls notifyDataSetChanged after changing it so rows are rebound
        // here.
        helper.getView(com.am1105.ryzs.R.id.actionBtn).setSelected(activity.canRead);
        helper.addOnClickListener(com.am1105.ryzs.R.id.actionBtn);
        helper.addOnClickListener(com.am1105.ryzs.R.id.audio);
    }
}
