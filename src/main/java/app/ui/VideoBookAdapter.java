/*
 * Binds catalog entries of a video book to rows. Each row gets an indented title, an optional
 * duration line, a hot marker, and either a trial tag or a lock. Access holds when the item allows
 * trial reading, the resource is bought, or activity.isVip is set.
 */
package app.ui;

import android.graphics.Color;

import app.model.BookDetailResponse;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.VideoBookActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoBookAdapter extends BaseQuickAdapter<BookDetailResponse.CatalogItem, BaseViewHolder> {
    private final VideoBookActivity activity;
    
    public VideoBookAdapter(VideoBookActivity activity, int layoutResId, List<BookDetailResponse.CatalogItem> data) {
        super(layoutResId, null);
        this.activity = activity;
    }
    
    @Override
    public void convert(BaseViewHolder helper, BookDetailResponse.CatalogItem item) {
        helper.setText(R.id.mainTitle, item.title);
        
        // Levels start at 1, and each level beyond the first indents by 20dp: level 3 gives 40dp,
        // and level 0 or below is clamped to no indent.
        int level = item.level - 1;
        
        if (level < 0) {
            level = 0;
        }
        
        helper.getView(R.id.mainTitle).setPadding(AppUtils.dpToPx(activity.r, 20.0F) * level, 0, 0, 0);
        helper.getView(R.id.subtext).setPadding(AppUtils.dpToPx(activity.r, 20.0F) * level, 0, 0, 0);
        
        // Duration is flagged only for resource type 3 with a positive playDuration, and it is
        // multiplied by 1000 before formatting.
        boolean showSubtext = (activity.resItem.type == 3) && (item.playDuration > 0) ? true : false;
        helper.setGone(R.id.subtext, showSubtext);
        
        helper.setText(R.id.subtext, "时长 " + AppUtils.formatDuration(item.playDuration * 1000L));
        
        boolean show = item.isHot;
        helper.setGone(R.id.hotImage, show);
        
        // tryUse and suo use the same access test, one negated, so with a positive duration
        // exactly one of them is flagged; with a duration of 0, neither is.
        show = (item.isTryreading || activity.resItem.isBuyed || activity.isVip) && (item.playDuration > 0);
        helper.setGone(R.id.tryUse, show);
        
        show = !(item.isTryreading || activity.resItem.isBuyed || activity.isVip) && (item.playDuration > 0);
        helper.setGone(R.id.suo, show);
        
        helper.setBackgroundRes(R.id.tryUse, R.drawable.try_play_blue);
        
        String indexColor = "#6A728D";
        // Rows with access get the second color for their title; all other rows keep the first.
        if (item.isTryreading || activity.resItem.isBuyed || activity.isVip) {
            indexColor = "#1F3051";
        }
        
        helper.setTextColor(R.id.mainTitle, Color.parseColor(indexColor));
    }
}
