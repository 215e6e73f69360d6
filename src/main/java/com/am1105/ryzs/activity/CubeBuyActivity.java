/*
 * Order screen for buying a cube package and paying for it by WeChat or Alipay. onCreate inflates
 * the layout, looks up the views in initTitleBar, then loads the packages into a two-column grid
 * through UserApi.getMemberPrivileges. Pressing confirm checks that selectedCoin is set and, when
 * WeChat is chosen, that WeChat is installed. It then checks that the four address fields are
 * filled and submits the order, whose reply gives the trade number passed to payByWeChat or
 * payByAlipay. The submitting flag blocks a second order until the reply arrives, and payType
 * holds the method picked with the two pay rows.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.UserApi;
import app.callback.ResultCallback;
import app.util.ActivityBannerParser;
import app.util.ApiEndpoints;
import app.util.CacheDirs;
import app.util.SpaceItemDecoration;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.CoinListBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

import zuo.biao.library.observer.UserInfoBean;

public class CubeBuyActivity extends PayBaseActivity implements View.OnClickListener, PayBaseActivity.PayCallback {

    public RecyclerView recyclerView;
    public ChargeActivity.CoinAdapter coinAdapter;
    public TextView priceView;
    public TextView originalPriceView;
    public TextView packageView;
    /**
     * Confirm does nothing while this is null.
     */
    public CoinListBean.CoinItem selectedCoin;
    public List<CoinListBean.CoinItem> coinList;
    public CheckBox wxCheckBox;
    public CheckBox alipayCheckBox;
    /**
     * 0x3e9 is 1001, the WeChat value tested in confirm, so WeChat is the default method; the
     * wxPay and alipay rows switch it between 1001 and 1002.
     */
    public int payType = 0x3e9;
    public EditText shouhuoEdit;
    public EditText phoneEdit;
    public EditText areaEdit2;
    public TextView areaEdit1;
    /**
     * Set when an order request is sent and cleared in its 1020 reply; while it is true, further
     * confirm taps return early.
     */
    public boolean submitting = false;


    @Override
    public void initTitleBar() {
        super.initTitleBar();

        recyclerView = findViewById(R.id.recycleView);
        originalPriceView = (TextView) findViewById(R.id.price1);
        priceView = (TextView) findViewById(R.id.price);
        shouhuoEdit = (EditText)findViewById(R.id.shouhuoEdit);
        phoneEdit = (EditText)findViewById(R.id.phoneEdit);
        areaEdit2 = (EditText)findViewById(R.id.area2);
        // area1 is both a text field and a click target: tapping it opens AreaPickerWindow, whose
        // result fills it in onActivityResult.
        areaEdit1 = (TextView)B(R.id.area1,this);
        packageView = (TextView)findViewById(R.id.taocan);
        B(R.id.confirm_button,this);
        B(R.id.wxPay,this);
        B(R.id.alipay,this);
        wxCheckBox = (CheckBox) findViewById(R.id.wxCheck);
        alipayCheckBox = (CheckBox) findViewById(R.id.zfbCheck);
    }


    @Override
    public String getTitleText() {
        return  getString(R.string.order_info);
    }

    @Override
    public void onPayReturned() {
        K("支付成功");
    }

    @Override
    public void onPayResult(String payResult, String resultStatus) {
        A();
        // Only result status "9000" shows the success message; any other status shows nothing.
        if (TextUtils.equals(resultStatus, "9000")){
            K("支付成功");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x457 (1111) matches the request code used when opening AreaPickerWindow; the chosen
        // area text comes back under Intent.EXTRA_INTENT.
        if (requestCode == 0x457 && resultCode == RESULT_OK){
            String area = data.getStringExtra(Intent.EXTRA_INTENT);
            areaEdit1.setText(area);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.area1:
                M(new Intent(r, AreaPickerWindow.class),0x457,true);
                break;
            case R.id.confirm_button:
                // Without a chosen package the tap is ignored with no message.
                if (null == selectedCoin){
                    return;
                }
                // The WeChat install check runs before the submitting and field checks, so a
                // missing app stops the flow before any input is validated.
                if (payType == 1001){// 微信
                    File cacheDir = CacheDirs.rootDir;
                    IWXAPI api = WXAPIFactory.createWXAPI(CubeBuyActivity.this, "YOUR_WECHAT_APP_ID");
                    if(!api.isWXAppInstalled()){
                        J(R.string.not_install_wechat);
                        return;
                    }
                }

                // Stops a second order from being sent while the first one has no reply yet.
                if (submitting){
                    return;
                }
                String shouhuoName = shouhuoEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String areaStr = areaEdit2.getText().toString();
                String areaStr1 = areaEdit1.getText().toString();
                // Fields are checked in this order: shouhuoName, phone, areaStr (area2) and
                // areaStr1 (area1). The first empty one shows its hint and stops the submission.
                if (TextUtils.isEmpty(shouhuoName)){
                    J(R.string.shouhuo_hint);
                    return;
                }
                if (TextUtils.isEmpty(phone)){
                    J(R.string.phone_hint);
                    return;
                }
                if (TextUtils.isEmpty(areaStr)){
                    J(R.string.area_hint);
                    return;
                }
                if (TextUtils.isEmpty(areaStr1)){
                    J(R.string.area_select);
                    return;
                }
                // Set only after validation passes, so a rejected form leaves confirm usable.
                submitting = true;
                H(R.string.order_creating);
                UserApi.submitOrder(selectedCoin.getId(), phone, shouhuoName, areaStr1, areaStr, new ResultCallback() {
                    @Override
                    public void onResult(int requestCode, String resultStr, Boolean success) {
                        switch (requestCode){
                            case 1020:
                                // Cleared before the success check, so both a failed and a
                                // successful reply allow another submission.
                                submitting = false;
                                A();
                                if (!success){
                                    K(resultStr);
                                    return;
                                }
                                // The result of ActivityBannerParser.parseOrderInfo is the trade
                                // number given to whichever payment call runs.
                                String outTradeNo = ActivityBannerParser.parseOrderInfo(resultStr);
                                // payType is read when the reply arrives, so changing the method
                                // after confirm changes which payment starts.
                                if (payType == 1001) {
                                    payByWeChat(outTradeNo, selectedCoin.getName(), "10", CubeBuyActivity.class);
                                }
                                if (payType == 1002) {
                                    payByAlipay("YOUR_ALIPAY_APP_ID", "0.1", selectedCoin.getName(), outTradeNo, ApiEndpoints.alipayNotifyUrl, CubeBuyActivity.this);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.wxPay:
                // The two pay rows keep the check boxes exclusive by setting both by hand, and set
                // payType to match.
                wxCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                payType = 1001;
                break;
            case R.id.alipay:
                wxCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
                payType = 1002;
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
        setContentView(R.layout.activity_cube_buy);

        initTitleBar();

        // Packages are shown two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(r,2));
        // The adapter must exist before the request below is sent, because its callback writes
        // coinList into it.
        coinAdapter = new CubeCoinAdapter(this,R.layout.item_view_cube_buy, null);
        I("");
        // The cube packages (commodity type 2) load as ChargeActivity loads its coin packages.
        UserApi.getMemberPrivileges(2, -1, new ResultCallback() {
            @Override
            public void onResult(int requestCode, String resultStr, Boolean success) {
                A();
                if (!success) {
                    K(resultStr);
                    return;
                }
                CoinListBean entity = JSON.parseObject(resultStr, CoinListBean.class);
                // If parsing yields null, a null list is passed to setNewData.
                coinList = entity == null ? null : entity.getData();
                coinAdapter.setNewData(coinList);
            }
        });
        recyclerView.setAdapter(coinAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10f,0f,0f));
        coinAdapter.setOnItemClickListener(new CubeItemClickListener(this));
    }

    @Override
    public void d() {
    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

}
