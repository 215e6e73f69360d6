/*
 * Drives the profile tab: it inflates the layout, wires its rows and buttons to one click handler,
 * and fades the header in as the scroll view moves. showUserInfo fills the avatar, nickname and
 * three membership rows from the given user and MainActivity's static member list. The flags it
 * sets are read again by showYaoqingTipIfNeeded on each resume. ScrollHeightListener measures the
 * fade range after the first layout and only then attaches this fragment as the scroll listener,
 * so scroll callbacks start only after the range is set. Most navigation targets open only after a
 * login check.
 */
package app.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.load.CacheKey;
import app.cache.key.ObjectKey;
import app.cache.key.UiModeKey;
import app.cache.key.VersionKeyCache;
import app.font.Utils;
import com.bumptech.glide.request.RequestOptions;
import app.util.AppContext;
import app.util.AppUtils;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AboutUsActivity;
import com.am1105.ryzs.activity.BookMemberActivity;
import com.am1105.ryzs.activity.BookNoteActivity;
import com.am1105.ryzs.activity.BussinessBuyActivity;
import com.am1105.ryzs.activity.ChargeActivity;
import com.am1105.ryzs.activity.CouponActivity;
import com.am1105.ryzs.activity.EditUserInfoActivity;
import com.am1105.ryzs.activity.FamilyMemberActivity;
import com.am1105.ryzs.activity.FeedBackActivity;
import com.am1105.ryzs.activity.LeanHistoryActivity;
import com.am1105.ryzs.activity.LocalBookOpenActivity;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.MessageActivity;
import com.am1105.ryzs.activity.OrderActivity;
import com.am1105.ryzs.activity.SettingActivity;
import com.am1105.ryzs.activity.WIFITransferActivity;
import com.am1105.ryzs.activity.YaoqingTipShowActivity;
import com.am1105.ryzs.bean.MemberBean;
import com.am1105.ryzs.view.CircleImageView;
import com.am1105.ryzs.view.ObservableYScrollView;

import java.util.List;
import java.util.UUID;

import zuo.biao.library.observer.UserInfoBean;

/**
 * Acts as the click listener for every view registered in onCreateView, and as the scroll listener
 * that ScrollHeightListener attaches to scrollView.
 */
public class ProfileFragment extends BaseProfileFragment implements View.OnClickListener,ObservableYScrollView.ScrollListener {

    public CircleImageView headImage;
    public TextView nickName;
    public ImageView pushToggle;
    public ObservableYScrollView scrollView;


    /**
     * title_layout is the view with id clicked. onCreateView hides local_book_layout and
     * wifitransfer_layout, although their click cases remain in onClick.
     */
    public RelativeLayout header,local_book_layout,wifitransfer_layout,title_layout;

    /**
     * End-date labels for tiers 1, 2 and 3. Each one replaces the matching open button once
     * showUserInfo finds a membership of that tier.
     */
    public TextView
            opend_end_vip,opend_end_vvip,opend_end_vvif;
    /**
     * Open buttons for tiers 1, 2 and 3, plus two family buttons. showUserInfo reveals family_btn
     * only for a tier 3 membership and join_family_btn only for a tier 2 membership.
     */
    public View
            member_btn_vip,
            member_btn_vvip,
            member_btn_vvif,

            family_btn,join_family_btn;
    /**
     * Set while scanning the member list and cleared by showNotOpened. has_vvif_member also gates
     * the invitation tip in showYaoqingTipIfNeeded.
     */
    public boolean
                    has_vvif_member=false,
                    has_vvip_member=false;


    /**
     * Pixel distance over which the header fades in: the top image height minus the header height.
     * ScrollHeightListener writes it after layout, and it stays 0 until then.
     */
    public int headerScrollRange;

    /**
     * Status labels per tier. showNotOpened sets them to notOpenedText, and a higher tier that
     * covers a lower one overwrites the lower labels.
     */
    public TextView opened_text_vip,opened_text_vvif,opened_text_vvip;


    @Override
    public void onLoginChanged() {

    }

    /**
     * Registers a one-shot layout listener on tablayoutP that measures headerScrollRange.
     * onCreateView registers one as well, and each listener removes itself after its first call.
     */
    @Override
    public void initListeners() {
        final ViewTreeObserver vto = findView(R.id.tablayoutP).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ScrollHeightListener(this));
    }

    @Override
    public void onLogout() {

    }

    /**
     * Maps the vertical scroll y onto the header's alpha while keeping the same RGB. With
     * headerScrollRange 400, y 100 gives scale 0.25 and alpha 63.75, cast to 63. A y of 400 or
     * more gives full opacity and shows the title and title_layout. If the range is zero or
     * negative, every positive y takes the last branch.
     */
    @Override
    public void onScrollChanged(int l, int y, int oldl, int oldy) {
        // At or above the top, including negative y, the header is fully transparent and the title
        // stays hidden.
        if (y <= 0) {
            header.setBackgroundColor(Color.argb(0, 0xFF, 0xEB, 0x98));
            findView(com.lihang.R.id.title).setVisibility(View.GONE);
            title_layout.setVisibility(View.GONE);
        } else if (y > 0 && y < headerScrollRange) {
            findView(com.lihang.R.id.title).setVisibility(View.GONE);
            title_layout.setVisibility(View.GONE);
            // Float division is needed here, because integer y / headerScrollRange would be 0 for
            // every y below the range.
            float scale = (float) y / headerScrollRange;
            float alpha = (255 * scale);
            header.setBackgroundColor(Color.argb((int) alpha, 0xFF, 0xEB, 0x98));
        } else {
            findView(com.lihang.R.id.title).setVisibility(View.VISIBLE);
            title_layout.setVisibility(View.VISIBLE);
            header.setBackgroundColor(Color.argb((int) 255, 0xFF, 0xEB, 0x98));
        }

    }

    /**
     * Routes each registered view by id. Calls for which isFastDoubleClick returns true are
     * dropped before routing. Gated cases open their screen only when AppUtils.checkLogin returns
     * true. About us, local books, WiFi transfer and both family buttons open without that check.
     */
    @Override
    public void onClick(View view) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            // Each tier's open button and its row share a case. The number passed to
            // BookMemberActivity.createIntent is the tier: 1 here, 3 and 2 below, matching
            // getMemberType in showUserInfo.
            case R.id.bookKaitongBtn_vip:
            case R.id.toMemberPage1:
                if (AppUtils.checkLogin(activity)) {
                    toActivity(BookMemberActivity.createIntent(activity,1));
                }
                break;
            case R.id.bookKaitongBtn_vvif:
            case R.id.toMemberPage3:
                if (AppUtils.checkLogin(activity))
                    toActivity(BookMemberActivity.createIntent(activity, 3));
                break;
            case R.id.bookKaitongBtn_vvip:
            case R.id.toMemberPage2:
                if (AppUtils.checkLogin(activity)){
                    toActivity(BookMemberActivity.createIntent(activity, 2));
                }

                break;
            case R.id.biji://书库笔记
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, BookNoteActivity.class));
                break;
            case R.id.bussinessBuy://商务购买
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, BussinessBuyActivity.class));
                break;
            case R.id.zhanghao://账号
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.youhuiquan://优惠券
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, CouponActivity.class));
                break;
            case R.id.dingdan://订单
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, OrderActivity.class));
                break;
            case R.id.qianbao://钱包
                if (AppUtils.checkLogin(activity)) {
                    Intent intent=ChargeActivity.newIntent(activity);

                    toActivity(intent);
                }

                break;
            // Writes the current isPushEnabled state as 1 or 0 under key tuisong in the tuisong
            // preferences and commits it synchronously. It then redraws the toggle from that same
            // state and asks the host to set up push. The cast requires the host to be
            // MainActivity.
            case R.id.tuisongToggle: {//推送开关
                AppContext appContext = AppContext.getInstance();
                int pushValue = AppContext.getInstance().isPushEnabled() ? 1 : 0;
                SharedPreferences.Editor editor = appContext.context.getSharedPreferences("tuisong", 0).edit();
                editor.remove("tuisong").putInt("tuisong", pushValue);
                editor.commit();
                pushToggle.setBackgroundResource(AppContext.getInstance().isPushEnabled() ? R.drawable.toggle_open : R.drawable.toggle_close);

                ((MainActivity)getActivity()).setupPush();
                break;
            }
            // Only runs the login check; its result is not used here.
            case R.id.headImg:
                AppUtils.checkLogin(activity);
                break;
            case R.id.messageBtn:
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, MessageActivity.class));
                break;
            case R.id.fankui://反馈
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, FeedBackActivity.class));
                break;
            case R.id.aboutus://关于我们
                toActivity(new Intent(activity, AboutUsActivity.class));
                break;
            case R.id.xuexijilu://学习记录
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, LeanHistoryActivity.class));
                break;
            case R.id.editInfo://编辑信息
                if (AppUtils.checkLogin(activity))
                    toActivity(new Intent(activity, EditUserInfoActivity.class));
                break;
            case R.id.local_book://本地书籍
                toActivity(new Intent(activity, LocalBookOpenActivity.class));
                break;
            case R.id.wifiTransfer://WiFi传书
                toActivity(new Intent(activity, WIFITransferActivity.class));
                break;
            // Both family buttons open the same screen and differ only in the boolean passed to
            // createIntent.
            case R.id.family_btn:
                toActivity(FamilyMemberActivity.createIntent(activity,true));

                break;
            case R.id.join_family_btn:
                toActivity(FamilyMemberActivity.createIntent(activity,false));
                break;
        }
    }



    public ProfileFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    /**
     * Set at the end of onCreateView. showUserInfo returns early while it is false, because the
     * views it writes are still null.
     */
    public boolean viewCreated = false;

    /**
     * Inflates fragment_my, looks up and registers the views, then hides the local-book and WiFi
     * rows. Every view that showUserInfo and showNotOpened touch must be assigned here before
     * viewCreated is set, or those methods would hit null fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.fragment_my);
        opened_text_vip=(TextView) findView(R.id.bookKaitongText_vip);
        opened_text_vvip=(TextView) findView(R.id.bookKaitongText_vvip);
        opened_text_vvif=(TextView) findView(R.id.bookKaitongText_vvif);


        family_btn=findClickableView(R.id.family_btn,this);
        join_family_btn=findClickableView(R.id.join_family_btn,this);


        headImage = (CircleImageView) findClickableView(R.id.headImg, this);
        pushToggle = (ImageView) findClickableView(R.id.tuisongToggle, this);
        // The toggle icon starts from the stored push state, and onClick redraws it the same way.
        pushToggle.setBackgroundResource(
                AppContext.getInstance().isPushEnabled() ? R.drawable.toggle_open : R.drawable.toggle_close);
        findClickableView(R.id.messageBtn, this);
        findClickableView(R.id.youhuiquan, this);

        member_btn_vip = findClickableView(R.id.bookKaitongBtn_vip, this);
        member_btn_vvip = findClickableView(R.id.bookKaitongBtn_vvip, this);
        member_btn_vvif = findClickableView(R.id.bookKaitongBtn_vvif, this);
        opend_end_vip=(TextView) findView(R.id.book_end_time_vip);
        opend_end_vvip=(TextView) findView(R.id.book_end_time_vvip);
        opend_end_vvif=(TextView) findView(R.id.book_end_time_vvif);

        findClickableView(R.id.toMemberPage1, this);
        findClickableView(R.id.toMemberPage2, this);
        findClickableView(R.id.toMemberPage3, this);
        findClickableView(R.id.qianbao, this);
        findClickableView(R.id.dingdan, this);
        findClickableView(R.id.zhanghao, this);
        title_layout=(RelativeLayout) findClickableView(R.id.clicked,this);
        local_book_layout = (RelativeLayout) findClickableView(R.id.local_book, this);
        findClickableView(R.id.fankui, this);
        findClickableView(R.id.aboutus, this);
        findClickableView(R.id.xuexijilu, this);
        nickName = (TextView) findView(R.id.nickName);
        findClickableView(R.id.editInfo, this);
        findClickableView(R.id.biji, this);
        wifitransfer_layout = (RelativeLayout) findClickableView(R.id.wifiTransfer, this);
        scrollView = (ObservableYScrollView) findView(com.lihang.R.id.scrollView);
        header = (RelativeLayout) findView(R.id.header);
        local_book_layout.setVisibility(View.GONE);
        wifitransfer_layout.setVisibility(View.GONE);

        findClickableView(R.id.bussinessBuy,this);

        // Measures headerScrollRange after the first layout and attaches the scroll listener at
        // that point; before then headerScrollRange is 0.
        final ViewTreeObserver vto = findView(R.id.tablayoutP).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ScrollHeightListener(this));
        viewCreated = true;
        return view;
    }


    /**
     * Checked on every resume, using has_vvif_member from the last showUserInfo call.
     */
    @Override
    public void onResume() {
        super.onResume();
        showYaoqingTipIfNeeded();
    }

    /**
     * Renders a logged-in user when mUserInfo is non-null, and a logged-out default otherwise.
     * Does nothing until onCreateView has finished.
     */
    @Override
    public void showUserInfo(UserInfoBean mUserInfo) {
        if(!viewCreated)
            return;
        if (mUserInfo != null) {
                // Glide shows default_head_img while the image loads. The 2 dp border is added
                // only when there is a head image URL.
                com.bumptech.glide.Glide.with(activity).load(mUserInfo.headImage).placeholder(R.drawable.default_head_img)
                    .into(headImage);
            if (!TextUtils.isEmpty(mUserInfo.headImage))
            headImage.setBorderWidth(AppUtils.dpToPx(activity, 2f));
            if (!TextUtils.isEmpty(mUserInfo.nickName))
                nickName.setText(mUserInfo.nickName);
            // Membership data comes from MainActivity's static memberList, not from mUserInfo.
            // When that list is null or empty, all tiers show as not opened.
            List<MemberBean.Member> memberList = MainActivity.memberList;

            // Both family buttons start hidden, and only member types 3 and 2 can reveal them.
            family_btn.setVisibility(View.GONE);
            join_family_btn.setVisibility(View.GONE);


            // Both branches start from showNotOpened, so tiers from an earlier call do not linger.
            // The loop then marks only the tiers present.
            if (memberList == null || memberList.size() == 0) {
                showNotOpened();
            } else {
                showNotOpened();
                has_vvif_member=false;
                has_vvip_member=false;
                for (MemberBean.Member mem : memberList) {
                    // Keeps the end time up to its first space and appends the expiry suffix. If
                    // there is no space, the whole string is kept.
                    String et=mem.getEndTime().split(" ")[0];
                    String et2=et+"到期";
                    // Types 1, 2 and 3 map to the vip, vvip and vvif rows; any other type changes
                    // nothing.
                    if (mem.getMemberType() == 1) {
                        member_btn_vip.setVisibility(View.GONE);
                        opend_end_vip.setVisibility(View.VISIBLE);
                        opend_end_vip.setText(et2);
                    }
                    else if(mem.getMemberType()==2){
                        has_vvip_member=true;
                        member_btn_vvip.setVisibility(View.GONE);
                        opend_end_vvip.setVisibility(View.VISIBLE);
                        opend_end_vvip.setText(et2);
                        // The join button follows the user's isFamilyMember and is set again for
                        // each type 2 entry.
                        join_family_btn.setVisibility(mUserInfo.isFamilyMember?View.VISIBLE:View.GONE);

                    }
                    else if(mem.getMemberType()==3){
                        has_vvif_member=true;
                        member_btn_vvif.setVisibility(View.GONE);
                        opend_end_vvif.setVisibility(View.VISIBLE);
                        family_btn.setVisibility(View.VISIBLE);
                        opend_end_vvif.setText(et2);
                    }
                }

                // A higher tier covers the lower ones. With types 1 and 3 present, the loop first
                // gives the vip end label its date, and this block then overwrites it with
                // tipText. Running after the loop keeps the result independent of list order.
                String tipText="权益已覆盖";
                if (has_vvif_member){
                    opend_end_vvip.setText(tipText);
                    opend_end_vip.setText(tipText);
                    opened_text_vvip.setText(tipText);
                    opened_text_vip.setText(tipText);
                }




                if(has_vvip_member ){
                    opend_end_vip.setText(tipText);
                    opened_text_vip.setText(tipText);
                }

            }


        } else {
            // Logged-out branch. It loads the default head drawable through Glide with a
            // signature, so cached results are keyed by app version and night mode.
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(activity).asDrawable();
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> resourceRequest = request.load(Integer.valueOf(R.drawable.default_head_img));
            // cache key built from the app version and the current night mode
            Context requestContext = activity;
            String packageName = requestContext.getPackageName();
            // One key per package is shared through VersionKeyCache.keysByPackage. It is built
            // from versionCode, or from a random UUID when package info cannot be read.
            // putIfAbsent makes every caller use whichever key was stored first.
            CacheKey versionKey = VersionKeyCache.keysByPackage.get(packageName);
            if (versionKey == null) {
                PackageInfo packageInfo;
                try {
                    packageInfo = requestContext.getPackageManager().getPackageInfo(requestContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    requestContext.getPackageName();
                    packageInfo = null;
                }
                String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
                versionKey = new ObjectKey(version);
                CacheKey existingKey = VersionKeyCache.keysByPackage.putIfAbsent(packageName, versionKey);
                if (existingKey != null) {
                    versionKey = existingKey;
                }
            }
            // 0x30 keeps the night-mode bits of uiMode, so switching between light and dark
            // changes the signature and forces a fresh load.
            int nightMode = requestContext.getResources().getConfiguration().uiMode & 0x30;
            UiModeKey resourceKey = new UiModeKey(nightMode, versionKey);
            resourceRequest.apply(new RequestOptions().signature(resourceKey))
                    .into(headImage);

            // Clears the border and shows the app name in place of a nickname.
            headImage.setBorderWidth(AppUtils.dpToPx(activity, 0f));
            nickName.setText(getString(com.lihang.R.string.app_name));
            showNotOpened();
        }

    }


    /**
     * Resets all three tiers to the not-opened state: open buttons visible, end labels and family
     * buttons hidden, flags cleared. Needs the views assigned in onCreateView.
     */
    public void showNotOpened(){
        has_vvif_member=false;
        has_vvip_member=false;
        opend_end_vvif.setVisibility(View.GONE);
        opend_end_vvip.setVisibility(View.GONE);
        opend_end_vip.setVisibility(View.GONE);
        family_btn.setVisibility(View.GONE);
        join_family_btn.setVisibility(View.GONE);

        member_btn_vip.setVisibility(View.VISIBLE);
        member_btn_vvip.setVisibility(View.VISIBLE);
        member_btn_vvif.setVisibility(View.VISIBLE);

        opened_text_vip.setText(notOpenedText);
        opened_text_vvip.setText(notOpenedText);
        opened_text_vvif.setText(notOpenedText);
    }
    private String notOpenedText="未开通";

    /**
     * Launches YaoqingTipShowActivity only when all of these hold: the user is logged in, the
     * fragment is attached, showUserInfo saw a tier 3 membership, MainActivity's selectipage is a
     * ProfileFragment, and the yaoqing preference reads 0, its default when absent. It does not
     * write that preference itself.
     */
    public void showYaoqingTipIfNeeded() {
        if (!MainApplication.instance.isLoggedIn())
            return;
        if (getActivity() == null)
            return;
        if (!has_vvif_member)
            return;
        Fragment fragment = ((MainActivity) getActivity()).selectipage;
        boolean isSelectedItem = fragment != null &&
                (fragment instanceof ProfileFragment);
        if (!isSelectedItem) {
            return;
        }
        int canshow = AppContext.getInstance().context.getSharedPreferences("yaoqing", 0).getInt("yaoqing", 0);
        if (canshow == 0) {
            toActivity(new Intent(activity, YaoqingTipShowActivity.class));
        }
    }

}
