/*
 * Shows the coupon history as one list that a TabLayout switches between used and expired coupons.
 * onCreate builds the views in initTitleBar, then calls UserApi.updateMessageStatus for statuses
 * "1" and "2" with this activity as the callback. It then attaches the tab listener through d(),
 * which needs the tabLayout set in initTitleBar. Each successful 1062 reply is cached in
 * usedCoupons or expiredCoupons according to the status of its first item. refreshList then shows
 * whichever cache matches showingUsed. convert also reads showingUsed, so the label and logo of
 * each row follow the selected tab.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.UserApi;
import app.font.Utils;
import app.callback.ResultCallback;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.CouponBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;

import zuo.biao.library.observer.UserInfoBean;

/**
 * 优惠券
 *
 */
public class CouponHisActivity extends CommonBackTitleActivity implements ResultCallback {

    public RecyclerView recyclerView;
    public BaseQuickAdapter<CouponBean.CouponItem, BaseViewHolder> adapter;

    public TabLayout tabLayout;
    /**
     * Starts true, so before any tab change the list shows the used cache; convert and refreshList
     * both read this flag.
     */
    public boolean showingUsed = true; // 正在显示已使用
    /**
     * Each cache keeps one status's reply so that switching tabs redraws from memory without a new
     * request. A cache stays null until a non-empty reply with its status arrives.
     */
    public CouponBean usedCoupons; // 缓存已使用的优惠券
    public CouponBean expiredCoupons; // 缓存过期优惠券

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        G(this);
        F();
        setContentView(R.layout.activity_coupon_his);

        initTitleBar();

        // The two requests share this callback, and their replies may arrive in either order:
        // onResult sorts each reply by item status, not by arrival.
        UserApi.updateMessageStatus("1",this);
        UserApi.updateMessageStatus("2",this);
        // Must run after initTitleBar, which assigns tabLayout.
        d();// 监听tab切换
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        recyclerView = ((RecyclerView) findViewById(R.id.recycleView));
        recyclerView.setLayoutManager(new LinearLayoutManager(r,LinearLayoutManager.VERTICAL, false));

        // Status text and logo are taken from showingUsed at bind time, so the flag must already
        // hold the new tab before setNewData rebinds the rows.
        adapter = new BaseQuickAdapter<CouponBean.CouponItem,BaseViewHolder>(R.layout.item_view_coupon_his,null) {
            @Override
            public void convert(BaseViewHolder holder, CouponBean.CouponItem item) {
                holder.setText(R.id.name,item.getName());
                holder.setText(R.id.timeout,showingUsed?"已使用":"已过期");
                StringBuilder sb = new StringBuilder();
                sb.append("有效期：").append(formatDate(CouponHisActivity.this, item.getEffectiveTimeBegin())).append("-")
                        .append(formatDate(CouponHisActivity.this,item.getEffectiveTimeEnd()));
                holder.setText(R.id.timeStartEnd,sb.toString());
                holder.setText(R.id.manjianText, item.getCouponMoney() + "");
                holder.setBackgroundRes(R.id.coupon_logo,showingUsed?R.drawable.coupon_used:R.drawable.coupon_outdata);
            }
        };

        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getTitleText() {
        return "历史记录";
    }

    /**
     * 刷新列表
     */
    public void refreshList(){
        // Swaps the whole list to the cache for the current tab; a cache that is still null gives
        // setNewData(null).
        if (showingUsed) {
            if (usedCoupons != null) {
                adapter.setNewData(usedCoupons.getData());
            } else {
                adapter.setNewData(null);
            }
        } else {
            if (expiredCoupons != null) {
                adapter.setNewData(expiredCoupons.getData());
            } else {
                adapter.setNewData(null);
            }
        }
    }

    @Override
    public void d() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Custom views are created from item_tab_text on first use, and the tab's text is
                // then read from their android.R.id.text1 view.
                if (tab.getCustomView() == null){
                    tab.setCustomView(R.layout.item_tab_text);
                }

                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextAppearance(CouponHisActivity.this,R.style.TabLayoutTextSize);

                // The tab is identified by matching its displayed text to "已使用"; every other tab
                // counts as the expired list.
                if ("已使用".equals(textView.getText())){
                    showingUsed = true;
                } else {
                    showingUsed = false;
                }
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null){
                    tab.setCustomView(R.layout.item_tab_text);
                }
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                // Unselected tabs get the second text style, so only the current tab keeps
                // TabLayoutTextSize.
                textView.setTextAppearance(CouponHisActivity.this,R.style.TabLayoutTextSize_two);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 is given the selected text style directly here, matching what onTabSelected would
        // apply to it.
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (null == tabAt.getCustomView()){
            tabAt.setCustomView(R.layout.item_tab_text);
        }
        TextView textView = tabAt.getCustomView().findViewById(android.R.id.text1);
        textView.setTextAppearance(CouponHisActivity.this,R.style.TabLayoutTextSize);
    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

    @Override
    public void onResult(int requestCode, String resultStr, Boolean success) {
        switch (requestCode){
            case 1062:
                if (success){
                    CouponBean bean = Utils.parseJson(resultStr, CouponBean.class);
                    // An empty or missing data list updates neither cache, because the status can
                    // only be read from an item.
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0){
                        // Only the first item's status is checked, and the whole bean is stored
                        // under it: status "1" fills usedCoupons, "2" fills expiredCoupons, and
                        // other values are dropped.
                        CouponBean.CouponItem coupon = bean.getData().get(0);
                        String couponStatus = "" + coupon.getStatus();
                        if ("1".equals(couponStatus)) {// 已使用
                            usedCoupons = bean;
                        } else if ("2".equals(couponStatus)) {
                            expiredCoupons = bean;
                        }
                    }
                    // Refreshes even when nothing new was cached, then sets the view_no_coupon
                    // placeholder for when the list is empty.
                    refreshList();
                    adapter.setEmptyView(R.layout.view_no_coupon, (ViewGroup) recyclerView.getParent());
                }else {
                    K(resultStr);
                }
            default:
                break;
        }
    }

    /**
     * Same rule as CouponActivity.formatDate: the part before the first space with each '-'
     * replaced by '.', or two spaces for null or empty input.
     */
    public static String formatDate(CouponHisActivity couponActivity, String dateStr) {
        if (!TextUtils.isEmpty(dateStr)){
            return dateStr.split(" ")[0].replace('-','.');
        }
        return "  ";
    }
}
