/*
 * Lets the user buy, renew or exchange one membership level, chosen by an int in the launching
 * intent, and shows the user's current memberships for that level. onCreate inflates the layout,
 * finds the views through initTitleBar, styles the page for the level, fills the status from
 * MainActivity.memberList and currentUser, and requests the price list with this activity as
 * ResultCallback. Picking a price, or pressing the open button, opens the pay-type window under
 * request code 10. Its result sets payType and submits an order, and the code 1020 reply in
 * onResult starts a WeChat or Alipay payment. A payment reported with code "9000" broadcasts a
 * user refresh.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.UserApi;
import app.font.Utils;
import app.util.ActivityBannerParser;
import app.util.ApiEndpoints;
import app.util.AppUtils;
import app.util.SpaceItemDecoration;

import app.callback.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.CoinListBean;
import com.am1105.ryzs.bean.MemberBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lihang.ShadowLayout;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import zuo.biao.library.observer.UserInfoBean;
import zuo.biao.library.ui.WebViewActivity;

public class BookMemberActivity extends PayBaseActivity implements ResultCallback, View.OnClickListener, PayBaseActivity.PayCallback {


    public TextView subText;

    /**
     * Levels 1, 2 and 3 each get their own styling in onCreate; a missing extra (-1) is replaced
     * there by 2.
     */
    public int memberType;
    public RecyclerView recyclerView;
    public ChargeActivity.CoinAdapter coinAdapter;
    public List<CoinListBean.CoinItem> coinList;
    public TextView totalPriceText;
    /**
     * Price item last tapped in the grid; both payment paths read it, and the open button does
     * nothing while it is null.
     */
    public CoinListBean.CoinItem selectedCoin;
    /**
     * 1001 pays through WeChat and 1002 through Alipay; it comes from the pay-type window's result
     * and defaults to 1001.
     */
    public int payType;
    public ShadowLayout familyButton;
    public View vvifTipLayout;
    public boolean hasMembership;
    /**
     * Set by updateMemberInfo when the user holds a level numerically above the requested one; it
     * overrides the price label and the end-time and open-button texts.
     */
    public boolean hasHigherMembership;
    /**
     * Uses the same extra key that onCreate reads back, so the int passed here picks the level
     * shown.
     */
    public static Intent createIntent(Context context, int memberType) {
        return new Intent(context, BookMemberActivity.class).putExtra("android.intent.extra.INTENT", memberType);

    }


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleView.setTextColor(Color.parseColor("#999CAD"));
        backImageView.setColorFilter(Color.parseColor("#999CAD"));

        B(R.id.kaitongBtn, this);
        B(R.id.closeTip, this);
        TextView textView = (TextView) B(R.id.huiyuanxieyi, this);
        // Html.fromHtml renders the font tag, so only the rules title in the notice is colored.
        textView.setText(Html.fromHtml("温馨提示：会员一经开通不可转让和退款，开通即同意<font color='#C1B69B'>《会员服务规则》</font>"));

        B(R.id.duihuan, this);
        familyButton = (ShadowLayout) B(R.id.family_btn, this);
        vvifTipLayout = findViewById(R.id.vvifTip);
        openButton = (TextView) findViewById(R.id.bookKaitongBtn);

        TextView duihuanText = (TextView) findViewById(R.id.duihuantext);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        vipPermissionView = findViewById(R.id.vipPermission);
        vvipPermissionView = findViewById(R.id.vvipPermission);
        vvifPermissionView = findViewById(R.id.vvifPermission);

        vipPermissionView.setVisibility(View.GONE);
        vvipPermissionView.setVisibility(View.GONE);
        vvifPermissionView.setVisibility(View.GONE);

        vipLayout = findViewById(R.id.vipImg);
        vipTypeText = findViewById(R.id.vipType);
        headImage = findViewById(R.id.headImg);
        bookEndTimeText = findViewById(R.id.book_end_time);
        subText = findViewById(R.id.subtext);
        totalPriceText = findViewById(R.id.totalPriceText);

        recyclerView.setLayoutManager(new GridLayoutManager(r, 2));


        // Reuses ChargeActivity's coin adapter with this screen's item layout; its data stays null
        // until a 1019 reply calls setNewData.
        coinAdapter = new ChargeActivity.CoinAdapter(R.layout.item_view_book_member_buy, null);

        recyclerView.setAdapter(coinAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(13.0F, 0.0F, 0.0F));

        // The three setText calls run in order, so the last one that applies wins: with both flags
        // true the label ends as the covered text, not the renew text. The tap then opens the
        // pay-type window under request code 10, exactly as the open button does.
        coinAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                coinAdapter.selectPosition(position);
                selectedCoin = coinList.get(position);
                if (selectedCoin != null) {
                    totalPriceText.setText("¥" + selectedCoin.getPayPrice() + " 立即开通");

                    if (hasMembership){
                        totalPriceText.setText("¥" + selectedCoin.getPayPrice() + " 立即续费");
                    }

                    if (hasHigherMembership ){
                        totalPriceText.setText("已覆盖");
                    }

                }
                if (selectedCoin == null)
                    return;
                M(PayTypeSelectWindow.createIntent(r), 10, true);
            }
        });



    }

    @Override
    public String getTitleText() {
        return getString(R.string.member_kaitong);
    }


    @Override
    public void onPayReturned() {
        H(R.string.refreshing);
        // The broadcast asks for the user to be reloaded; for level 3 the tip layout is also
        // shown, and closeTip hides it again.
        AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");


        if (memberType == 3){
            vvifTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the status from the static MainActivity.memberList; userInfo only supplies the avatar
     * and the family flag. The family button is hidden first and only shown again at the end for a
     * held level 2 or 3.
     */
    public final void updateMemberInfo(UserInfoBean userInfo) {
        familyButton.setVisibility(View.GONE);
        if (userInfo != null) {
            Glide.with(r).load(userInfo.headImage).placeholder(R.drawable.default_head_img).into(headImage);
        }

        List<MemberBean.Member> memberList = MainActivity.memberList;
        // No memberships: show the open button, hide the end time and clear both flags so an
        // earlier result does not linger.
        if (memberList == null || memberList.size() == 0) {
            subText.setText("您不是会员，请购买会员套餐");
            openButton.setVisibility(View.VISIBLE);
            bookEndTimeText.setVisibility(View.GONE);
            hasMembership = false;
            hasHigherMembership = false;
            return;
        }

        // only an exact match of the requested member type counts as opened
        boolean iMember = false;
        String memberExpiry = "";
        for (MemberBean.Member member : memberList) {
            // With memberType -1 every membership is listed, one per line, as its level name, the
            // part of its end time before the first space, and a suffix.
            if (memberType == -1) {
                memberExpiry += AppUtils.getMemberLevelName(member.getMemberType()) + ":" + member.getEndTime().split(" ")[0] + "到期\n";
                subText.setText("恭喜您会员已开通");
            } else {
                if (member.getMemberType() == memberType) {
                    iMember = true;
                    hasMembership = true;
                    memberExpiry += member.getEndTime().split(" ")[0] + "到期";
                    subText.setText("恭喜您会员已开通");
                    break;
                }else if (member.getMemberType() > memberType) {
                    hasHigherMembership = true;
                }
            }
        }

        openButton.setVisibility(iMember ? View.GONE : View.VISIBLE);
        bookEndTimeText.setVisibility(iMember ? View.VISIBLE : View.GONE);

        bookEndTimeText.setText(memberExpiry);
        if (hasHigherMembership){
            bookEndTimeText.setText("权益已覆盖");
            openButton.setText("权益已覆盖");

        }
        // Level 2 holders see the family button only when userInfo marks them as a family member;
        // level 3 holders always see it.
        if (iMember){
            if (memberType == 2 && userInfo != null) {
                familyButton.setVisibility(userInfo.isFamilyMember?View.VISIBLE:View.GONE);
            }
            if (memberType == 3){
                familyButton.setVisibility(View.VISIBLE);
            }
        }
    }


    public TextView openButton;
    public TextView bookEndTimeText;
    public ImageView headImage;
    public RelativeLayout vipLayout;
    public TextView vipTypeText;
    public View vipPermissionView;
    public View vvipPermissionView;
    public View vvifPermissionView;

    @Override
    public void onPayResult(String resultData, String resultCode) {
        A();
        // Only the result code "9000" is treated as success; any other code ends without a
        // message.
        if ("9000".equals(resultCode)) {
            K("支付成功");
            onPayReturned();
        }
    }

    @Override
    public void onResult(int resultCode, String resultData, Boolean requestStatus) {
        // Replies to this activity's requests are told apart by code: 1019 carries the price list
        // and 1020 the order to pay. A failed request shows resultData as the message.
        switch (resultCode) {

            case 1019: {
                A();
                if (requestStatus) {
                    CoinListBean json = JSON.parseObject(resultData, CoinListBean.class);

                    // A null parse result leaves the grid unchanged, but a null data list is still
                    // passed to setNewData.
                    if (json == null) return;
                    coinList = json.getData();
                    if (memberType != -1 && coinList != null) {
                        for (int i = 0; i < coinList.size(); i++) {
                            if (memberType == coinList.get(i).memberType) {
                                break;
                            }
                        }
                    }


                    coinAdapter.setNewData(coinList);


                } else {
                    K(resultData);
                }
            }
            break;
            case 1020: {
                A();
                if (requestStatus) {
                    // The order info parsed from the reply goes to the payment call that payType
                    // selects. WeChat gets the price times 100 and Alipay the plain price, so a
                    // price of 30 is passed as 3000 and as 30.
                    String orderInfo = ActivityBannerParser.parseOrderInfo(resultData);
                    if (payType==1001){
                        payByWeChat(orderInfo, selectedCoin.getName(), selectedCoin.getPayPrice()*100 + "", BookMemberActivity.class);
                    }else if (payType==1002){
                        // This activity is passed as the PayCallback, so the Alipay outcome
                        // returns through onPayResult.
                        payByAlipay("YOUR_ALIPAY_APP_ID", selectedCoin.getPayPrice() +"", selectedCoin.getName(), orderInfo, ApiEndpoints.alipayNotifyUrl, this);
                    }
                } else {
                    K(resultData);
                }
            }
            break;
        }
    }

    @Override
    public void z(UserInfoBean userInfo) {
        A();
        updateMemberInfo(userInfo);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes below are acted on only when the child screen returned RESULT_OK.
        if (resultCode != RESULT_OK)
            return;

        if (data != null && requestCode == 10) {
            // A missing extra falls back to 1001. WeChat payment is abandoned with a message when
            // the WeChat app is not installed; Alipay skips that check.
            payType = data.getIntExtra("android.intent.extra.INTENT", 1001);
            if (payType == 1001) {
                if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()) {
                    J(R.string.not_install_wechat);
                    return;
                }
            }
            H(R.string.order_creating);
            // The order is submitted for selectedCoin's id with the other four arguments empty;
            // this activity is the callback, so the reply reaches onResult.
            UserApi.submitOrder(selectedCoin.getId(), "","","","", this);

        }

        // When the exchange screen started under request code 3456 returns OK, level 3 shows the
        // same tip as after a payment.
        if (requestCode==3456){
            if (memberType == 3){
                vvifTipLayout.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void d() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        // Lets the content extend behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_book_member);

        // Must follow setContentView, because initTitleBar looks up every view that the styling
        // below and updateMemberInfo write to.
        initTitleBar();


        memberType = getIntent().getIntExtra("android.intent.extra.INTENT", -1);
        if (memberType == -1) memberType = 2;

        vipTypeText.setText(AppUtils.getMemberLevelName(memberType));
        // Each level sets its own background, permission panel and text color for the type, end
        // time and open button. familyButton is left unselected for 2, selected for 3 and
        // untouched for 1.
        if (memberType == 1) {
            vipLayout.setBackgroundResource(R.drawable.my_book_vip_bg_long);
            vipPermissionView.setVisibility(View.VISIBLE);

            int color = Color.parseColor("#4D4342");
            vipTypeText.setTextColor(color);
            bookEndTimeText.setTextColor(color);
            openButton.setTextColor(color);

        }

        if (memberType == 2) {
            vipLayout.setBackgroundResource(R.drawable.my_book_vvip_bg_long);
            vvipPermissionView.setVisibility(View.VISIBLE);
            familyButton.setSelected(false);

            int color = Color.parseColor("#43454D");
            vipTypeText.setTextColor(color);
            bookEndTimeText.setTextColor(color);
            openButton.setTextColor(color);
        }

        if (memberType == 3) {
            vipLayout.setBackgroundResource(R.drawable.my_book_vvif_bg_long);
            vvifPermissionView.setVisibility(View.VISIBLE);
            familyButton.setSelected(true);

            int color = Color.parseColor("#674E26");
            vipTypeText.setTextColor(color);
            bookEndTimeText.setTextColor(color);
            openButton.setTextColor(color);
        }


        String typeStr = AppUtils.getMemberLevelName(memberType);

        String title = typeStr + "开通";
        titleView.setText(title);

        // Fills the status from cached data before the price list request goes out.
        updateMemberInfo(MainActivity.currentUser);

        I("");
        UserApi.getMemberPrivileges(1, memberType, this);

    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the double-click window are dropped, so one burst of taps cannot
        // open the same window twice.
        if (Utils.isFastDoubleClick())
            return;

        switch (v.getId()) {
            case R.id.closeTip:
                vvifTipLayout.setVisibility(View.GONE);
                break;
            case R.id.kaitongBtn:
                if (selectedCoin == null)
                    return;

                M(PayTypeSelectWindow.createIntent(r), 10, true);

                break;
            case R.id.huiyuanxieyi:
                L(WebViewActivity.N(r, "会员服务规则", "https://app.example/mob/membershipagreement/index.htm"));

                break;
            case R.id.duihuan:

                 // The exchange screen receives the current level under the same extra key; its
                 // return is handled under request code 3456 in onActivityResult.
                 M(new Intent(r, DuiHuanMemberActivity.class).putExtra("android.intent.extra.INTENT", memberType), 3456, true);

                break;
            case R.id.family_btn:

                // Passes whether the current level is 3.
                L(FamilyMemberActivity.createIntent(r, memberType == 3));
                break;
        }
    }

}
