/*
 * Shows the user's coin balance and a two-column grid of purchasable coin or membership items
 * loaded from the server, with the first item pre-selected. Confirming opens a pay-type chooser;
 * its result triggers order submission, and the order response is handed to WeChat or Alipay
 * payment depending on the chosen type. Server responses arrive through onResult keyed by request
 * code, while selectedCoin and payType carry the user's choice between the chooser result and the
 * order response. After a successful payment a user-refresh broadcast is sent so the balance can
 * be redrawn.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.UserApi;
import app.util.AppUtils;
import app.util.ApiEndpoints;
import app.util.CacheDirs;
import app.util.SpaceItemDecoration;
import app.util.ActivityBannerParser;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.CoinListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.callback.ResultCallback;

import java.io.File;
import java.util.List;

import zuo.biao.library.observer.UserInfoBean;

public class ChargeActivity extends PayBaseActivity implements ResultCallback, View.OnClickListener, PayBaseActivity.PayCallback {
    public RecyclerView coinRecycler;
    public TextView coinNumText;
    public List<CoinListBean.CoinItem> coinList;
    public CoinAdapter coinAdapter;
    /**
     * Holds the item the order is placed for; it stays null until a non-empty list loads, and the
     * confirm button does nothing while it is null.
     */
    public CoinListBean.CoinItem selectedCoin;
    /**
     * Set from the chooser result before the order is submitted, then read again when the order
     * response arrives.
     */
    public int payType;

    public static Intent newIntent(Context context) {
        return new Intent(context, ChargeActivity.class);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        coinRecycler = (RecyclerView) findViewById(R.id.recycleView);
        coinNumText = (TextView) findViewById(R.id.coinNum);
        B(R.id.confirm_button, this);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.my_qianbao);
    }

    @Override
    public void registerBroadcastReceivers() {

    }

    @Override
    public void y() {

    }

    @Override
    public void onPayReturned() {
        H(R.string.refreshing);
        // Sends the same refresh broadcast as a successful Alipay result, so both payment routes
        // end in a user refresh.
        AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
    }

    @Override
    public void z(UserInfoBean user) {
        A();
        updateCoinNum(user);
    }

    /**
     * Appends an empty string to turn the numeric coin count into text.
     */
    public final void updateCoinNum(UserInfoBean user) {
        coinNumText.setText(user.accountCoin + "");
    }

    @Override
    public void onPayResult(String resultMessage, String resultCode) {
        A();
        // Only the result code "9000" leads to the success message and refresh; any other code
        // just returns without further feedback.
        if ("9000".equals(resultCode)) {
            K("支付成功");
            H(R.string.refreshing);
            AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
        }
    }

    @Override
    public void onResult(int requestCode, String resultJsonData, Boolean isSuccess) {
        switch (requestCode) {
            // coin list
            case 1019:
                A();
                if (isSuccess) {
                    CoinListBean entity = JSON.parseObject(resultJsonData, CoinListBean.class);
                    if (entity == null)
                        return;
                    coinList = entity.getData();
                    // Flags the first item and also makes it selectedCoin, which matches the
                    // adapter's selectedPosition starting at 0; an empty list leaves selectedCoin
                    // unchanged.
                    if (coinList.size() > 0) {
                        coinList.get(0).isSelect = true;
                        selectedCoin = coinList.get(0);
                    }
                    coinAdapter.setNewData(coinList);
                } else {
                    K(resultJsonData);
                }
                break;
            // order created
            case 1020:
                A();
                if (isSuccess) {
                    String orderInfo = ActivityBannerParser.parseOrderInfo(resultJsonData);
                    // 1001: WeChat, 1002: Alipay
                    if (payType == 1001) {
                        String baseUrl = ApiEndpoints.baseUrl;
                        // WeChat receives the price multiplied by 100, so a price of 12 is passed
                        // as 1200, while the Alipay call below gets the unscaled price.
                        payByWeChat(orderInfo, selectedCoin.getName(), selectedCoin.getPayPrice() * 100 + "", ChargeActivity.class);
                    } else if (payType == 1002) {
                        String baseUrl = ApiEndpoints.baseUrl;
                        payByAlipay("YOUR_ALIPAY_APP_ID", selectedCoin.getPayPrice() + "", selectedCoin.getName(), orderInfo,
                                ApiEndpoints.alipayNotifyUrl, this);
                    }
                } else {
                    K(resultJsonData);
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, so no order is created unless the chooser
        // returns OK with an intent.
        if (resultCode != RESULT_OK)
            return;
        if (data == null)
            return;
        switch (requestCode) {
            // pay type chosen
            case 10:
                // Request code 10 matches the launch in onClick; a missing extra defaults to 1001.
                payType = data.getIntExtra(Intent.EXTRA_INTENT, 1001);
                if (payType == 1001) {
                    File cacheDir = CacheDirs.rootDir;
                    // For WeChat, ordering stops before submission when the app is not installed,
                    // so no order is created that could not be paid.
                    if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()) {
                        J(R.string.not_install_wechat);
                        return;
                    }
                }
                H(R.string.order_creating);
                // The response comes back through onResult with code 1020, where payType and
                // selectedCoin decide the payment call.
                UserApi.submitOrder(selectedCoin.getId(), "", "", "", "", this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                if (selectedCoin == null)
                    return;
                M(PayTypeSelectWindow.createIntent(r), 10, true);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        G(this);
        initData();
        // The layout must be set before initTitleBar looks up its views, and coinNumText must
        // exist before the balance is shown.
        setContentView(R.layout.activity_charge);
        initTitleBar();
        updateCoinNum(MainActivity.currentUser);

        coinRecycler.setLayoutManager(new GridLayoutManager(r, 2));
        I("");
        UserApi.getMemberPrivileges(0, -1, this);

        coinAdapter = new CoinAdapter(R.layout.item_view_list_coin_item, null);
        coinRecycler.setAdapter(coinAdapter);
        coinRecycler.addItemDecoration(new SpaceItemDecoration(1.0F, 0.0F, 0.0F));
        coinAdapter.setOnItemClickListener(new ChargeItemClickListener(this));
    }

    public static class CoinAdapter extends BaseQuickAdapter<CoinListBean.CoinItem, BaseViewHolder> {
        /**
         * Tracks which row currently carries isSelect so selectPosition can clear it; it starts at
         * 0 to match the first item flagged on load.
         */
        public int selectedPosition = 0;

        public CoinAdapter(int layoutResId, List<CoinListBean.CoinItem> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, CoinListBean.CoinItem item) {
            helper.setText(R.id.title, item.getNum() + "");
            // Items whose memberType is null or -1 are shown as plain coin packs; others are
            // membership items.
            if (item.memberType instanceof Integer && item.memberType != -1) {
                helper.addOnClickListener(R.id.bg);
                String levelName = AppUtils.getMemberLevelName(item.memberType);
                // Unit 2 selects the day label and every other unit the year label.
                String unitName = item.getUnit() == 2 ? "天" : "年";
                String buyName;
                // Example: num 30 with unit 2 hides the number and labels it as a monthly card,
                // while num 3 with unit 1 keeps "3" visible and shows the year label joined with
                // the level name.
                if (item.getNum() == 1 && item.getUnit() != 2) {
                    helper.setGone(R.id.title, false);
                    buyName = "购买年卡";
                } else if (item.getNum() == 30 && item.getUnit() == 2) {
                    helper.setGone(R.id.title, false);
                    buyName = "购买月卡";
                } else {
                    buyName = unitName + levelName;
                    helper.setGone(R.id.title, true);
                }
                helper.setText(R.id.buyName, buyName);
            } else {
                helper.setGone(R.id.title, true);
                helper.setText(R.id.buyName, "邮币");
            }

            helper.setText(R.id.price, String.format(mContext.getString(R.string.charge_price), item.getPayPrice() + ""));
            // The check mark and the background's selected state both follow isSelect, so only the
            // flagged item looks chosen.
            helper.setGone(R.id.ivCheck, item.isSelect);
            helper.getView(R.id.bg).setSelected(item.isSelect);
        }

        public void selectPosition(int position) {
            // Clears the old row before marking the new one, so choosing the same position leaves
            // it selected; both rows are redrawn to refresh their check marks.
            mData.get(selectedPosition).isSelect = false;
            notifyItemChanged(selectedPosition);
            mData.get(position).isSelect = true;
            notifyItemChanged(position);
            selectedPosition = position;
        }
    }
}
