/*
 * Binds one item of a child column to a grid cell. The cell shows a type label, the short name, a
 * struck-through normal price beside the VIP price, a unit suffix chosen by item type and a VIP
 * badge. Its cover image is forced to the width and height given at construction.
 */
package app.bookshelf;

import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.util.AppUtils;
import app.util.BookPicTransform;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ChildColumnAdapter extends BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem, BaseViewHolder> {

    public final ChildColumnFragment host;
    /**
     * These pixel sizes are applied to every cover image, so all cells share one cover size.
     */
    public final int imageHeight;
    public final int imageWidth;

    public ChildColumnAdapter(ChildColumnFragment host, int layoutResId, List<ChildColumnBean.DataDTO.ChildColumn.DataItem> dataList, int imageHeight, int imageWidth) {
        super(layoutResId, dataList);
        this.host = host;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    public void convert(BaseViewHolder helper, ChildColumnBean.DataDTO.ChildColumn.DataItem item) {
        helper.setGone(R.id.statePic, false);
        //获取当前资源的类型
        helper.setText(R.id.book_type, AppUtils.getResourceTypeName(item.type, host.activity));
        helper.setText(cn.jzvd.R.id.text, item.shortName);

        helper.setText(R.id.salePrice, item.normalPrice + "");
        helper.setText(R.id.nowPrice, item.vipPrice + "");

        TextView salePriceTextView = helper.getView(R.id.salePrice);
        // Both the normal price and its unit are struck through, which marks them as the price
        // before the VIP discount.
        salePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView salePriceTextView1 = helper.getView(R.id.salePriceunit);
        salePriceTextView1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Type 2 gets the album unit, types 3 and 4 get the course unit, and every other type gets
        // the per-book unit; the same suffix goes after both prices.
        if (item.type == 2) {
            //专辑
            helper.setText(R.id.vipUnit, "/专辑");
            helper.setText(R.id.salePriceunit, "/专辑");

        } else if (item.type == 4 || item.type == 3) {
            //课程
            helper.setText(R.id.vipUnit, "/课程");
            helper.setText(R.id.salePriceunit, "/课程");

        } else {
            //其他类型
            helper.setText(R.id.vipUnit, "/本");
            helper.setText(R.id.salePriceunit, "/本");

        }
        // The badge shows only when bookVip is non-null and not -1. Because instanceof is false
        // for null, it also guards the unboxing below. Values 1, 2 and 3 pick the vip, vvip and
        // vvif backgrounds.
        helper.setGone(R.id.vipFree, item.bookVip instanceof Integer && item.bookVip != -1);
        if (item.bookVip instanceof Integer) {
            if (item.bookVip == 1) {
                helper.setBackgroundRes(R.id.vipFree, R.drawable.vip);
            } else if (item.bookVip == 2) {
                helper.setBackgroundRes(R.id.vipFree, R.drawable.vvip);
            } else if (item.bookVip == 3) {
                helper.setBackgroundRes(R.id.vipFree, R.drawable.vvif);
            }
        }
        //加载图片
        Glide.with(host.activity)
                .load(item.getDataImgUrl())
                .placeholder(R.drawable.default_bigpic_res_bg)
                .transform(new CenterCrop(), new BookPicTransform(6, "#0D000000", 1))
                .into((ImageView) helper.getView(R.id.pic));

        // The cover is resized after the load is queued. Layout params are replaced on every bind,
        // so a recycled cell always ends up at imageWidth by imageHeight.
        ViewGroup.LayoutParams params = helper.getView(R.id.pic).getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        helper.getView(R.id.pic).setLayoutParams(params);
    }
}
