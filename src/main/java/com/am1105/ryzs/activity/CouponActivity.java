/*
 * Shows the user's coupons in a vertical list and labels each one with the time left before it
 * expires and its validity range. onCreate inflates the layout, then initTitleBar wires the
 * history button and builds the adapter. Only after that is the item-child listener attached,
 * because the adapter is created inside initTitleBar. UserApi.updateMessageStatus is called with
 * "0" and this activity as the callback, and onResult turns a 1062 reply into a CouponBean whose
 * items replace the list. Tapping the history button opens CouponHisActivity.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.UserApi;
import app.font.Utils;
import app.callback.ResultCallback;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.CouponBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import zuo.biao.library.observer.UserInfoBean;

/**
 * 优惠券
 *
 */
public class CouponActivity extends CommonBackTitleActivity implements View.OnClickListener, ResultCallback {

    public RecyclerView recyclerView;
    public static final int DEFAULT_FLAG = 0;
    public BaseQuickAdapter<CouponBean.CouponItem, BaseViewHolder> adapter;
    //查看历史记录
    @Override
    public void onClick(View view) {
        // Skips the click entirely when Utils.isFastDoubleClick() returns true.
        if (Utils.isFastDoubleClick()){
            return;
        }
        switch (view.getId()){
            case R.id.historyBtn:
                // Starts CouponHisActivity, the used/expired history list, with request code -1.
                M(new Intent(r, CouponHisActivity.class),-1,true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        G(this);
        F();
        // setContentView must come before initTitleBar, whose findViewById lookups need the
        // inflated activity_coupon layout.
        setContentView(R.layout.activity_coupon);

        initTitleBar();

        // Passes this activity as the ResultCallback, so the reply comes back to onResult below,
        // which fills the adapter on success.
        UserApi.updateMessageStatus("0",this);

        // Must follow initTitleBar, because adapter is created there; any earlier it would still
        // be null.
        adapter.setOnItemChildClickListener(new CouponActivity.CouponItemClickListener());
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        B(R.id.historyBtn,this);

        recyclerView = ((RecyclerView) findViewById(R.id.recycleView));
        recyclerView.setLayoutManager(new LinearLayoutManager(r,LinearLayoutManager.VERTICAL, false));

        // Created with a null data list, so no rows show until onResult calls setNewData; convert
        // then binds one CouponItem per row.
        adapter = new BaseQuickAdapter<CouponBean.CouponItem,BaseViewHolder>(R.layout.item_view_coupon,null) {
            @Override
            public void convert(BaseViewHolder holder, CouponBean.CouponItem item) {
                holder.setText(R.id.name,item.getName());
                String timeDesc = null;
                String serverTime = item.getEffectiveTimeEnd();
                // The end time and the current time both go through this one formatter. Formatting
                // now and parsing it back drops milliseconds, so both dates are compared at the
                // pattern's precision.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
                Date curDate = new Date(System.currentTimeMillis()); // 当前时间
                String currentTime = formatter.format(curDate);
                long diff = 0; // 时间差
                long day = 0;
                long hour = 0;
                long min = 0;
                long sec = 0;
                try {
                    // If the end time does not match the pattern, ParseException is thrown and
                    // timeDesc stays null for the setText below.
                    Date serverTimeDate = formatter.parse(serverTime);
                    Date currentTimeDate = formatter.parse(currentTime) ;

                    // diff is in milliseconds; a positive value means the coupon has not yet
                    // reached its end time.
                    diff = serverTimeDate.getTime() - currentTimeDate.getTime();

                    // Splits diff into whole days plus the remaining hours, minutes and seconds.
                    // For example, diff 90,061,000 ms gives day 1, hour 25-24=1, min
                    // 1501-1440-60=1 and sec 90061-86400-3600-60=1, which shows as "1天后到期".
                    day = diff / (24 * 60 * 60 * 1000);
                    hour = (diff / (60 * 60 * 1000) - day * 24);
                    min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
                    sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

                    // Only the largest non-zero unit is shown. A negative diff truncates toward
                    // zero, so every part is 0 or below and the text becomes "已过期"; a gap under
                    // one second gives the same text.
                    if (day >= 1) {
                        if (hour == 0) {
                            timeDesc = day + "天后到期";
                        } else {
                            timeDesc = day + "天后到期";
                        }
                    } else if (hour >= 1) {
                        timeDesc = hour + "时后到期";
                    } else if (min >= 1) {
                        timeDesc = min + "分后到期";
                    } else {
                        if (sec >= 1) {
                            timeDesc = "即将到期";
                        } else {
                            timeDesc = "已过期";
                        }
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                holder.setText(R.id.timeout,timeDesc);
                StringBuilder sb = new StringBuilder();
                // Shows only the date part of the begin and end times, so an end of the form
                // "yyyy-MM-dd HH:mm:ss" renders as "yyyy.MM.dd".
                sb.append("有效期：").append(formatDate(CouponActivity.this,item.getEffectiveTimeBegin())).append("-")
                        .append(formatDate(CouponActivity.this,item.getEffectiveTimeEnd()));
                holder.setText(R.id.timeStartEnd,sb.toString());

                // Concatenating with "" passes the amount to setText as a String.
                holder.setText(R.id.manjianText, item.getCouponMoney() + "");
                // Registers useBtn so that its taps reach the OnItemChildClickListener set on the
                // adapter.
                holder.addOnClickListener(R.id.useBtn);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getTitleText() {
        return "优惠券";
    }

    @Override
    public void d() {
        adapter.setOnItemChildClickListener(new CouponActivity.CouponItemClickListener());
    }

    /**
     * Receives the child-view clicks that convert registers through addOnClickListener, after the
     * same fast-double-click check as onClick.
     */
    public class CouponItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (Utils.isFastDoubleClick()){
                return;
            }

            switch (view.getId()){
                case R.id.useBtn:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

    @Override
    public void onResult(int requestCode, String resultStr, Boolean success) {
        // Only request code 1062 is handled; any other code is ignored.
        switch (requestCode){
            case 1062:
                if (success){
                    CouponBean bean = Utils.parseJson(resultStr, CouponBean.class);
                    // If parsing yields null, the rows already shown stay in place.
                    if (bean != null){
                        adapter.setNewData(bean.getData());
                    }
                    // Set on every successful reply, so the view_no_coupon placeholder covers an
                    // empty list; the RecyclerView's parent is passed as its container.
                    adapter.setEmptyView(R.layout.view_no_coupon, (ViewGroup) recyclerView.getParent());
                }else {
                    K(resultStr);
                }
            default:
                break;
        }
    }

    /**
     * Keeps the text before the first space and turns each '-' into '.'. Null or empty input
     * returns two spaces, so the "有效期：" line keeps its shape.
     */
    public static String formatDate(CouponActivity couponActivity, String dateStr) {
        if (!TextUtils.isEmpty(dateStr)){
            return dateStr.split(" ")[0].replace('-','.');
        }

        return "  ";
    }
}
