/*
 * Binds hot-search keywords to tag rows, each showing the keyword, its 1-based rank and a colour
 * for that rank.
 */
package app.ui;

import android.graphics.Color;

import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.SearchActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class KeywordTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public KeywordTagAdapter(SearchActivity activity, int layoutResId, List<String> data) {
        super(layoutResId, null);
    }


    @Override
    public void convert(BaseViewHolder helper, String item) {
        // 设置视图元素的值
        helper.setText(R.id.textBtn, item);
        // 设置热门搜索前三条排名的颜色
        int position = helper.getAbsoluteAdapterPosition() + 1;
        helper.setText(R.id.textNum, position + "");
        int color = Color.parseColor(position <= 3 ? "#FF5A4E" : "#999999");
        helper.setTextColor(R.id.textNum, color);

    }
}
