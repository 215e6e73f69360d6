/*
 * Runs the app's main screen: a bottom navigation bar whose tabs come from a module list fetched
 * from the server, with each tab backed by a fragment that is shown or hidden in one container.
 * onCreate sets up image loading, the player, update checking, push and WeChat, then requests the
 * module list, the user info and a version check. The replies arrive in onResult, keyed by request
 * code. That method builds the tabs (caching the module list on disk for offline starts), updates
 * user info and may show an update dialog. Broadcasts and the login callbacks y and z reach every
 * tab fragment through the shared map, and QR scan results in onActivityResult drive family
 * joining, short-link login and membership code exchange.
 */
package com.am1105.ryzs.activity;

import app.bookshelf.BaseProfileFragment;
import app.bookshelf.ChildColumnFragment;
import app.bookshelf.ProfileFragment;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.ActivityBannerParser;
import app.util.ApiEndpoints;
import app.util.AppContext;
import app.util.AppUtils;
import app.util.CacheDirs;
import app.util.SelectorDrawableTask;
import app.util.VersionUpdateParser;

import app.api.ApiClient;
import app.api.BookApi;
import app.api.UserApi;

import app.font.Utils;
import app.common.MapUtils;
import app.util3.AppSettings;
import app.util3.StringUtils;
import app.support.AppInjector;
import app.support.MediaFactoryVariant;
import app.support.PushCallback;
import app.support.UpdateHttpService;
import app.ui.MainLoginCallback;
import app.ui.NavItemClickListener;
import app.ui.WxRegisterReceiver;
import app.log.LogUtil;
import app.callback.ResultCallback;
import com.bumptech.glide.load.model.GlideUrl;
import player.PlayerController;
import player.PlayerManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ColumnBean;
import com.am1105.ryzs.bean.MemberBean;
import com.am1105.ryzs.bean.NavItemBean;
import com.am1105.ryzs.bean.VersionBean;
import com.am1105.ryzs.fragment.BookShelfFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.google.android.exoplayer2.ExoPlayer;
import com.huawei.hms.ml.scan.HmsScan;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.observer.UserInfoBean;

//导航页
public class MainActivity extends CommonBackTitleActivity implements ResultCallback, View.OnClickListener {

    /**
     * Receives one inflated item_nav view per tab when the module list is handled in onResult;
     * each child gets weight 1, so the tabs share the width equally.
     */
    public LinearLayout nav_view;
    public View nav_view_parent;
    /**
     * Made visible when the module list can be obtained from neither the network nor the disk
     * cache; the retry button hides it again and repeats the request.
     */
    public RelativeLayout errorLayout;

    /**
     * Keyed by tab name and created in onCreate as a LinkedHashMap, so every loop that notifies
     * fragments follows tab order. It is null until onCreate assigns it, which happens after
     * initTitleBar.
     */
    public Map<String, BaseProfileFragment> map; //底部导航名称对应的页面
    /**
     * Replaced by a fresh transaction on every actual tab switch in selectTab.
     */
    public FragmentTransaction tx;
    /**
     * Fragment now shown in the container; selectTab compares against it to skip reselecting the
     * same tab and hides it when another tab is chosen.
     */
    public Fragment currentFragment = null;
    /**
     * Set together with currentFragment on each switch, and read by isSelectedNotDiscover.
     */
    public Fragment selectipage = null;

    /**
     * Static, so it outlives this activity instance; z assigns it each time user info is delivered
     * and also serializes it to Cache_user.
     */
    public static UserInfoBean currentUser;
    /**
     * Static; when non-null, onActivityResult scans it for a member of type 3 before allowing a
     * family join, and when null that check is skipped.
     */
    public static List<MemberBean.Member> memberList;
    public static boolean isUserVvif = false; //是否是超级家庭会员
    /**
     * Login prompt overlay. It is always hidden on the profile tab, and on other tabs it follows
     * the login state through updateLoginView.
     */
    public RelativeLayout toLogin;

    /**
     * Parallel to ivList and modularArr: index i in all three lists refers to the same tab.
     */
    public List<TextView> tvList; //导航名称
    public List<ImageView> ivList;//导航图标

    /**
     * Server modules followed by the two local tabs, knowledge base and then profile, so index
     * size-2 is the knowledge base and size-1 is the profile tab.
     */
    public List<NavItemBean> modularArr; //模块名称，图标及个数


    public static Context mainContext;
    /**
     * Created lazily by setupPush or z, whichever runs first; onCreate uses a local variable of
     * the same name and does not set this field.
     */
    public CloudPushService pushService;
    /**
     * WeChat API handle, created and registered in onCreate.
     */
    public IWXAPI api;//微信接口


    /**
     * Display label of the membership being redeemed. exchangeActiveCode sets it before sending
     * the request so that the 1063 reply can name it in the success message.
     */
    public String memberName; //会员类型


    /**
     * Handles the seven actions listed in registerBroadcastReceivers and is unregistered in
     * onDestroy. The separate if statements each compare the action independently, so exactly one
     * branch matches a given action.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent yields a null action, and the blank check below then skips all
            // handling.
            String action = intent != null ? intent.getAction() : null;
            // Nothing runs unless C() returns true and the action is not blank.
            if (C() && StringUtils.isNotBlank(action, true)) {
                if ("ACTION_REFRESH_USER".equals(action)) {//刷新用户信息
                    refreshUserInfo();
                }
                // Despite the action name, every tab fragment in map receives onLogout, in tab
                // order.
                if ("ACTION_REFRESH_Active_STATE".equals(action)) { //通知各页面状态变化
                    if (map != null && map.size() > 0) {
                        for (String str : map.keySet()) {
                            map.get(str).onLogout();
                        }
                    }
                }
                if ("ACTION_REFRESH_RECENT_READ".equals(action)) { //最近阅读，暂无处理

                }
                if ("ACTION_REFRESH_BOOKLIST".equals(action)) { //刷新书架我的阅读列表
                    // Every bookshelf action looks up the fragment again. Before the module list
                    // has been handled the lookup returns null, so these actions are ignored
                    // silently.
                    BookShelfFragment myBooks = getBookShelfFragment(MainActivity.this);
                    if (myBooks != null) {
                        myBooks.loadBookList();
                    }

                }
                if ("ACTION_REFRESH_STOREBOOKLIST".equals(action)) { //刷新书架我的收藏列表
                    BookShelfFragment myBooks = getBookShelfFragment(MainActivity.this);

                    if (myBooks != null) {
                        myBooks.loadMyCollection();

                    }
                }
                if ("ACTION_TO_STOREBOOKLIST".equals(action)) { //跳转到书架，我的收藏列表
                    // Skipped until the module list has loaded, since modularArr and tvList are null
                    // before that. The knowledge-base tab sits just before the profile tab at the end.
                    if (modularArr != null) {
                        // Example: with three server modules, modularArr holds five entries, and
                        // index 3 is the knowledge base tab that gets selected.
                        int zhishikuIndex = modularArr.size() - 2;
                        selectTab(modularArr.get(zhishikuIndex).name, tvList.get(zhishikuIndex), ivList.get(zhishikuIndex));
                    }
                    // Whether or not the tab switch ran, the bookshelf fragment (if it exists)
                    // reloads its collection and switches to its store tab.
                    BookShelfFragment myBooks = getBookShelfFragment(MainActivity.this);
                    if (myBooks != null) {
                        myBooks.loadMyCollection();
                        myBooks.selectStoreTab();

                    }

                }
                // Only reloads the shelf; unlike ACTION_TO_STOREBOOKLIST it leaves the selected
                // tab unchanged.
                if ("ACTION_REFRESH_BOOKSHELF".equals(action)) {//刷新我的书架
                    BookShelfFragment myBooks = getBookShelfFragment(MainActivity.this);
                    if (myBooks != null) {
                        myBooks.loadBookShelf();
                    }
                }
            }
        }
    };

    //返回知识库页面
    public static BookShelfFragment getBookShelfFragment(MainActivity activity) {
        // Looks up the knowledge base tab by its localized name. It returns null when map is null,
        // is empty or has no such key. The cast depends on onResult always putting a
        // BookShelfFragment under that name.
        BookShelfFragment myBooks = null;
        if (activity.map != null && activity.map.size() > 0) {
            myBooks = (BookShelfFragment) activity.map.get(activity.getString(R.string.zhishiku));

        }
        return myBooks;

    }

    /**
     * Plain intent with no extras; onCreate reads nothing from the launching intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public void initTitleBar() { //初始化页面视图

        // Only binds views here; onCreate calls this before map exists, so nothing in this method
        // may depend on map.
        nav_view = (LinearLayout) findViewById(R.id.navView); //导航布局
        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout); //错误显示页面，网络连接超时

        toLogin = (RelativeLayout) B(R.id.toLogin, this); //未登录时，跳转登录页
        B(R.id.loginBtn, this);
        B(R.id.retry_btn, this);
        nav_view_parent = findViewById(R.id.nav_par);
        // toLogin must already be bound at this point, because updateLoginView sets its visibility
        // directly.
        updateLoginView(); //更新登录视图状态

    }

    /**
     * 点击底部导航切换对应的页面代码，map中存储了导航对应的页面变量
     *
     * @param name
     * @param navContent
     * @param navIcon
     */
    public final void selectTab(String name, TextView navContent, ImageView navIcon) { //点击底部导航栏

        // The profile tab handles the logged-out case itself, so the overlay is always hidden
        // there; on every other tab it is shown when logged out.
        if (name.equals(getString(R.string.my))) {
            toLogin.setVisibility(View.GONE);

        } else {
            updateLoginView(); //按登录状态显示或隐藏未登录布局
        }
        // This local variable shadows the field. An unknown name gives null, which skips the
        // transaction, but the highlight loop below still runs.
        Fragment currentFragment = map.get(name);

        //与上次选中的页面不同时才切换
        if (currentFragment != null && currentFragment != this.currentFragment) {
            selectipage = currentFragment;
            // Switching to the profile tab checks login and asks for fresh user info, so the page
            // shows current data rather than the last cached user.
            if (currentFragment instanceof ProfileFragment) { //个人中心页，检查登录并刷新用户信息
                AppUtils.checkLogin(this);
                refreshUserInfo(); //请求更新用户信息
                ((ProfileFragment) currentFragment).showYaoqingTipIfNeeded(); //更新可以邀请好友

            }
            if (currentFragment instanceof ChildColumnFragment) { //栏目页面

                ((ChildColumnFragment) currentFragment).showGuideIfNeeded();

            }

            // A fragment is added only the first time; after that it is shown and hidden, so each
            // tab keeps its views and state across switches instead of being recreated.
            tx = fragmentManager.beginTransaction();
            if (!currentFragment.isAdded()) { // 未添加过则加入容器
                tx.add(R.id.nav_host_fragment, currentFragment);

            } else { // 已添加过的页面
                tx.show(currentFragment);

            }

            // Null only on the very first switch, when nothing has been shown yet.
            if (this.currentFragment != null) {   //上一个页面
                tx.hide(this.currentFragment);

            }
            this.currentFragment = currentFragment;  //表示上次点击对象

            // Allowing state loss lets a switch triggered after the state is saved (for example
            // from a broadcast while in the background) still commit, at the cost of the switch
            // being lost if the activity is recreated.
            tx.commitAllowingStateLoss(); //提交事务
        }


        // Every tab is reset and only the given views are marked selected, so the highlight
        // changes even when the same tab is tapped again.
        for (TextView item : tvList) { //遍历重置导航选中状态
            item.setSelected(false);
        }
        for (ImageView item : ivList) {
            item.setSelected(false);

        }

        navContent.setSelected(true);
        navIcon.setSelected(true);

    }

    //当前选中的栏目页不是发现页时返回true
    public boolean isSelectedNotDiscover() {
        // Despite its name, this ends up true when the selected page is not the discover page. It
        // stays false when nothing is selected, when the selection is not a column page, or when
        // its column is null.
        boolean isDiscover = false; //
        if (selectipage != null && selectipage instanceof ChildColumnFragment) {//选中的对象不为空，并且是栏目页时
            ChildColumnFragment discoverCloumnFragment = (ChildColumnFragment) selectipage;

            if (discoverCloumnFragment.column != null) {

                //选择的导航栏不是发现页
                isDiscover = !discoverCloumnFragment.column.getModularName().equals(discoverCloumnFragment.getString(R.string.discover));


            }
        }
        return isDiscover;
    }


    /**
     * Static, so the push account is bound at most once per process, not once per activity
     * instance.
     */
    public static boolean accountBound = false;

    /**
     * 阿里推送
     */
    public void setupPush() {
        // Reuses the service if z already created it, so the field is set only once.
        if (pushService == null)
            pushService = PushServiceFactory.getCloudPushService();

        // With push disabled, a do-not-disturb window from 0:00 to 23:59 covers the whole day;
        // with push enabled the mode is switched off. Both callbacks ignore the result.
        if (!AppContext.getInstance().isPushEnabled()) { //未开启推送时全天免打扰
            pushService.setDoNotDisturb(0, 0, 23, 59, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        } else {
            pushService.closeDoNotDisturbMode();

        }
    }

    /**
     * Time of the last back press in milliseconds. The initial 0 makes the first press always show
     * the hint.
     */
    public long time = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                long now = System.currentTimeMillis();
                // Example: a press at 10000 ms shows the hint and stores 10000. A second press at
                // 11500 (1500 ms later) exits, while a press at 12500 shows the hint again and
                // restarts the window.
                if (now - time > 2000) {
                    K("再按一次退出");
                    time = now;
                } else {
                    // Exit order: the Unity module is closed, this activity finishes, and then
                    // System.exit ends the whole process.
                    UnityActivity.closeUnityModule();
                    finish();
                    System.exit(0);
                }
                // Back is consumed either way, so the superclass never sees it.
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 请求结果回调
     *
     * @param requestCode
     * @param resultJson
     */
    @Override
    public void onResult(int requestCode, String resultJson, Boolean isSuccess) {
        String subMsg = null;// 请求返回的提示信息
        // Dispatch on the request code given when the request was made. Codes 1063 and 1078 are
        // sent from this class by exchangeActiveCode and onActivityResult. Codes not listed here
        // are ignored.
        switch (requestCode) {
            case 1001: //模块列表
                // Starts empty, so a failed or unparsable reply falls through to the disk cache
                // branch below.
                List<NavItemBean> list = new ArrayList();
                if (isSuccess) {

                    list = new ArrayList<>();
                    // Each element of the data array becomes one NavItemBean, in server order, and
                    // that order becomes the tab order.
                    JSONObject jsonObject = Utils.parseJsonObject(resultJson);
                    if (jsonObject != null) {
                        JSONArray jsonObjectData = jsonObject.getJSONArray("data");
                        if (jsonObjectData != null) { //模块list不为空
                            for (int i = 0; i < jsonObjectData.size(); i++) {//遍历模块，获取模块名称和图标
                                JSONObject objectMemu = jsonObjectData.getJSONObject(i);
                                NavItemBean mNavItem = new NavItemBean();
                                mNavItem.parseJsonObject(objectMemu);
                                list.add(mNavItem);

                            }
                        }
                    }
                }
                // 解析结果保存到本地，没有结果时读取本地缓存
                if (list.size() > 0) {
                    // A fresh non-empty list replaces the cache file via Java serialization. This
                    // runs before the two local tabs are appended, so the cache only ever holds
                    // server modules and reading it back cannot duplicate the local tabs.
                    File cacheDir = this.getCacheDir();
                    File cacheFile = new File(cacheDir, "Cache_RequestCode_modularList");
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    try (FileOutputStream fos = new FileOutputStream(cacheFile);
                         ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                        oos.writeObject(list);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure or an empty reply, the last cached list is read back. Any read or
                    // cast error is treated the same as having no cache.
                    File cacheDir = this.getCacheDir();
                    File cacheFile = new File(cacheDir, "Cache_RequestCode_modularList");
                    if (cacheFile.exists()) {
                        try (FileInputStream fis = new FileInputStream(cacheFile);
                             ObjectInputStream ois = new ObjectInputStream(fis)) {
                            list = (List<NavItemBean>) ois.readObject();

                        } catch (Exception e) {
                            e.printStackTrace();
                            list = null;
                        }
                    } else {
                        list = null;
                    }
                }
                // Without a list, only the error layout is shown. No tabs are built, so
                // modularArr, tvList and ivList stay null.
                if (list == null || list.size() == 0) {
                    errorLayout.setVisibility(View.VISIBLE); //请求失败
                } else { //请求成功
                    // The knowledge base and profile tabs are always appended last, in that order,
                    // which the ACTION_TO_STOREBOOKLIST branch relies on.
                    NavItemBean mNavItem = new NavItemBean(); //加入知识库
                    mNavItem.name = getString(R.string.zhishiku);
                    NavItemBean mNavItem2 = new NavItemBean();
                    mNavItem2.name = getString(R.string.my);
                    list.add(mNavItem);
                    list.add(mNavItem2);
                    // 更新主界面
                    modularArr = list;
                    View view_temp;
                    tvList = new ArrayList<>();
                    ivList = new ArrayList<>();
                    for (NavItemBean item : modularArr) {//遍历创建导航界面图标和文字
                        // Inflated with no parent; its size is set by the LayoutParams below
                        // before it is added to nav_view.
                        view_temp = (RelativeLayout) inflater.inflate(R.layout.item_nav, null);
                        ImageView navIcon = (ImageView) view_temp.findViewById(R.id.nav_icon);
                        TextView navContent = (TextView) view_temp.findViewById(R.id.nav_item_name);
                        navContent.setText(item.name);
                        tvList.add(navContent);//添加导航名称
                        ivList.add(navIcon);//添加导航图标
                        // Icon choice: with both URLs, a task loads the normal and selected images
                        // into one selector; with only the normal URL, Glide loads it; with
                        // neither, the background is cleared. The local tabs have no URLs and get
                        // their selectors just below.
                        if (!TextUtils.isEmpty(item.iconImageUrl)) {
                            if (!TextUtils.isEmpty(item.iconSelectImageUrl)) {
                                Class class_temp = getClass();
                                String url1 = item.iconImageUrl;
                                String url2 = item.iconSelectImageUrl;
                                ImageView view = navIcon;
                                SelectorDrawableTask aSyncTask = new SelectorDrawableTask(class_temp, url1, url2, view);
                                aSyncTask.execute();
                            } else {
                                Glide.with(r).load(item.iconImageUrl).into(navIcon);
                            }
                        } else {
                            navIcon.setBackground(null);
                        }
                        // Map keys are tab names, so two tabs with the same name share one map
                        // entry, and the later tab's fragment replaces the earlier one.
                        if (item.name.equals(getString(R.string.my))) {//遍历到个人中心时，设置图标
                            navIcon.setBackgroundResource(R.drawable.selector_bg_nav_my);
                            ProfileFragment profileFragment = new ProfileFragment();
                            Bundle args = new Bundle();
                            args.putString("param1", "");
                            args.putString("param2", "");
                            profileFragment.setArguments(args);
                            map.put(item.name, profileFragment);//如果导航是My，使用个人中心页面

                        } else if (item.name.equals(getString(R.string.zhishiku))) {//遍历到知识库时，设置图标
                            navIcon.setBackgroundResource(R.drawable.selector_bg_nav_res_lib);
                            BookShelfFragment bookShelfFragment = new BookShelfFragment();
                            Bundle args = new Bundle();
                            args.putString("param1", "");
                            args.putString("param2", "");
                            bookShelfFragment.setArguments(args);
                            map.put(item.name, bookShelfFragment); //如果导航是知识库，使用书架页面

                        } else {
                            // Column pages receive a Column built from the module's id and name as
                            // a serializable argument, which isSelectedNotDiscover later reads
                            // back through the fragment's column.
                            ColumnBean.Column column = new ColumnBean.Column();
                            column.setId(item.id);
                            column.setModularName(item.name);
                            ChildColumnFragment mChildColumnFragment = new ChildColumnFragment();
                            Bundle args = new Bundle();
                            args.putSerializable("param1", column);
                            mChildColumnFragment.setArguments(args);
                            map.put(item.name, mChildColumnFragment);//其他导航使用栏目页面

                        }
                        // WRAP_CONTENT combined with weight 1.0 spreads the extra width evenly, so
                        // every tab gets the same share of nav_view.
                        view_temp.setLayoutParams(new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                        // Each tab's listener receives its own item and views, the same triple
                        // that selectTab takes.
                        NavItemClickListener navItemClickListener = new NavItemClickListener(MainActivity.this, item, navContent, navIcon);
                        view_temp.setOnClickListener(navItemClickListener);//底部导航栏监听器
                        nav_view.addView(view_temp);//遍历添加导航栏
                    }

                    // The first tab is selected right away, so a fragment is shown as soon as the
                    // bar is built.
                    selectTab(list.get(0).name, tvList.get(0), ivList.get(0));//默认选中第一个导航
                }
                break;
            case 1012: // 获取用户信息
                A();
                // Stays null on failure or when data is missing, in which case nothing is
                // dispatched and the current display stays as it is.
                UserInfoBean userModel = null;
                if (isSuccess) {
                    JSONObject jsonObject = Utils.parseJsonObject(resultJson);
                    if (jsonObject != null) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        if (jsonObjectData != null) {
                            userModel = new UserInfoBean();
                            userModel.id = jsonObjectData.getIntValue("id");
                            userModel.phone = jsonObjectData.getString("phone");
                            userModel.nickName = jsonObjectData.getString("nickName");
                            userModel.password = jsonObjectData.getString("password");
                            userModel.headImage = jsonObjectData.getString("headImage");
                            userModel.accountCoin = jsonObjectData.getIntValue("accountCoin");
                            userModel.cashcoupon = jsonObjectData.getIntValue("cashcoupon");
                            userModel.bindType = jsonObjectData.getIntValue("bindType");
                            userModel.qqAccount = jsonObjectData.getString("qqAccount");
                            userModel.wchatAccount = jsonObjectData.getString("wchatAccount");
                            //判断是不是会员
                            userModel.ismember = (jsonObjectData.getIntValue("ismember") == 1) ? true : false;
                            // Codes 1 and 2 pick the first two labels; any other value, including
                            // a missing field read as 0, gets the third.
                            int sex = jsonObjectData.getIntValue("sex");
                            if (sex == 1) {
                                userModel.sex = "男";
                            } else if (sex == 2) {
                                userModel.sex = "女";
                            } else {
                                userModel.sex = "保密";
                            }
                            //是家庭会员
                            userModel.isFamilyMember = jsonObjectData.getBooleanValue("isFamilyMember");
                            userModel.familyName = jsonObjectData.getString("familyName");
                            //超级家庭会员中的用户头像
                            userModel.vvifUserHeadImage = jsonObjectData.getString("vvifUserHeadImage");

                        }
                    }
                }
                if (userModel != null) {
                    UserEvents.get(1).dispatch(1, userModel);//通知用户信息更新
                }
                break;
            case 1063:
                A();
                if (isSuccess) {
                    // memberName was set by exchangeActiveCode; for an unrecognized type it is
                    // empty and the message omits the type.
                    K("兑换" + memberName + "成功");
                    refreshUserInfo();//刷新一下用户信息

                } else {         // 获取失败
                    // On failure the raw resultJson text is shown as the message.
                    K(resultJson);
                }
                break;
            case 1078: //加入超级家庭会员
                A();
                if (isSuccess) {
                    JSONObject jsonObject = Utils.parseJsonObject(resultJson);
                    if (jsonObject != null) {
                        // subMsg stays null if the reply cannot be parsed. The ACTION_REFRESH_USER
                        // broadcast makes this activity's receiver call refreshUserInfo.
                        subMsg = jsonObject.getString("msg");
                    }
                    AppUtils.sendBroadcastAction(r, "ACTION_REFRESH_USER");
                    K(subMsg);
                } else {
                    K(resultJson);
                }
                break;
            case 1043:
                if (isSuccess) {
                    VersionBean versionModel = ActivityBannerParser.parseVersion(resultJson);
                    // Proceeds only when a version could be parsed and the server version is newer
                    // than the installed one.
                    if (versionModel != null && AppUtils.isVersionNewer(versionModel.versionName, AppUtils.getVersionName(r))) {
                        // updateForce 0 shows the dialog on every check, 1 at most once per
                        // calendar day, and any other value at most once per version name.
                        switch (versionModel.updateForce) {
                            case 0:
                                break;
                            case 1: //每天只提示一次
                                // The day is compared as a formatted string in the device's
                                // default time zone. The stored default "0.0.0" can never equal
                                // such a date, so the first check always shows the dialog.
                                String mDateTime = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis()));
                                AppContext mAppContext = AppContext.getInstance();
                                SharedPreferences mReadDayVerSharedPreferences = mAppContext.context.getSharedPreferences("verTime", 0);
                                String readDayVer = mReadDayVerSharedPreferences.getString("verTime", "0.0.0");
                                if (mDateTime.equals(readDayVer)) {
                                    // This return leaves onResult entirely, so the dialog code
                                    // after the switch does not run.
                                    return;
                                }
                                mAppContext = AppContext.getInstance();
                                SharedPreferences.Editor mReadDayVerSharedPreferencesEdit = mAppContext.context.getSharedPreferences("verTime", 0).edit();
                                mReadDayVerSharedPreferencesEdit.remove("verTime").putString("verTime", mDateTime);
                                mReadDayVerSharedPreferencesEdit.commit();
                                break;
                            default: //同一版本只提示一次
                                mAppContext = AppContext.getInstance();
                                SharedPreferences mReadVerSharedPreferences = mAppContext.context.getSharedPreferences("ver", 0);
                                String readVer = mReadVerSharedPreferences.getString("ver", "0.0.0");
                                // When the stored version name equals the server's, the user has
                                // already been prompted for this version and the dialog is
                                // skipped; otherwise the name is stored first and the dialog
                                // follows.
                                if (readVer.equals(versionModel.versionName)) {
                                    return;
                                }
                                mAppContext = AppContext.getInstance();
                                SharedPreferences.Editor mReadVerSharedPreferencesEdit = mAppContext.context.getSharedPreferences("ver", 0).edit();
                                mReadVerSharedPreferencesEdit.remove("ver").putString("ver", versionModel.versionName);
                                mReadVerSharedPreferencesEdit.commit();
                                break;
                        }
                        com.xuexiang.xupdate.a_2.c_2 updateDialogBuilder = new com.xuexiang.xupdate.a_2.c_2(this);
                        updateDialogBuilder.b = ApiEndpoints.baseUrl + "app/update.json";
                        updateDialogBuilder.e = new VersionUpdateParser(versionModel);
                        updateDialogBuilder.j.setTopResId(R.drawable.version_update);
                        updateDialogBuilder.j.setThemeColor(Color.parseColor("#62c8f9"));
                        updateDialogBuilder.a();
                    }
                }
                break;
        }

    }


    /**
     * 扫码结果处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String userInfo = null;
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1028 with non-null data is handled; the scan result comes in as the
        // SCAN_RESULT parcelable.
        if (null != data) {
            if (requestCode == 1028) { //扫码
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                if (obj != null) {
                    userInfo = obj.getOriginalValue();
                    String url = obj.getOriginalValue();
                    // Scanned text falls into three cases: the family share link, other http links
                    // (short-link login or member code exchange), and anything else, which is
                    // rejected.
                    if (url.contains("https://share.example/mob/share/#/download?code=")) {//超级家庭会员扫码
                        // A join is refused when any loaded member entry has type 3. If memberList
                        // is still null, the check is skipped and the join proceeds.
                        if (memberList != null) {
                            boolean isVvifMember = false;
                            for (MemberBean.Member member : memberList) {
                                Integer memberType = member.getMemberType();
                                if (memberType == 3) {  //判断为真，说明是超级家庭会员
                                    isVvifMember = true;
                                }
                            }
                            if (isVvifMember) {
                                K("您已经是超级家庭会员，不能加入其他家庭");
                                return;

                            }
                        }
                        // The card is the text between the first "=" and the next one, if any.
                        String card = url.split("=", -1)[1];
                        if (!TextUtils.isEmpty(card)) {
                            String[] text = card.split("#");
                            // The card must contain exactly one "#": for example "A#B" gives user
                            // id A and phone B. Any other shape sends nothing and returns without
                            // a message.
                            if (text.length == 2) {
                                String vvifUserId = text[0];
                                String vvifPhone = text[1];
                                String msg = "";
                                I(msg);//加载对话框
                                int requestMode = UserApi.DEFAULT_CODE;
                                // The reply arrives in onResult under code 1078, which reports the
                                // result and refreshes the user.
                                ApiClient.request(com.alibaba.sdk.android.push.a.c_2.a("vvifUserId", vvifUserId, "vvifPhone", vvifPhone),
                                        ApiEndpoints.joinVvifPath, 1078, this);
                                return;

                            }
                        }


                    } else if (url.startsWith("http")) {
                        // An http link without "?" is treated as a short link. Its login request
                        // uses code 1030 and goes to MainLoginCallback rather than this activity,
                        // so onResult here never sees 1030.
                        if (!url.contains("?")) { //短链接登录
                            MainLoginCallback callback = new MainLoginCallback(this);

                            String LOGIN_URL_PATH = ApiEndpoints.longUrlPath;
                            int requestMode = UserApi.DEFAULT_CODE;
                            ApiClient.request(MapUtils.singletonMap("shortUrl", url), LOGIN_URL_PATH, 1030, callback);

                        } else { //兑换
                            // A link with a query is redeemed only if both parameter names appear
                            // anywhere in its text.
                            if (url.contains("activeCode") && url.contains("memberType")) {
                                exchangeActiveCode(url);
                            } else {
                                K("二维码无效");
                            }

                        }

                    } else {
                        K("二维码无效");
                        return;
                    }
                } else {
                    K("扫码出现了点问题，请重试");
                }

            }
        }
    }

    /**
     * 会员二维码兑换会员
     *
     * @param url
     */
    public final void exchangeActiveCode(String url) {

        // Only the code is sent to the server; memberType just chooses the label used in the
        // success message. A missing or empty activeCode stops here with no request.
        String activeCode = AppUtils.getUrlParam(url, "activeCode");
        String memberType = AppUtils.getUrlParam(url, "memberType");
        if (TextUtils.isEmpty(activeCode)) {
            K("二维码无效");
            return;
        }

        memberName = "";
        // Values 1, 2 and 3 pick the three labels; any other value leaves memberName empty.
        if (!TextUtils.isEmpty(memberType)) {
            if (memberType.equals("1")) {
                memberName = "会员";
            } else if (memberType.equals("2")) {
                memberName = "超级会员";
            } else if (memberType.equals("3")) {
                memberName = "超级家庭会员";
            }

        }
        String msg = "兑换中...";
        I(msg); //提示框加载
        int requestMode = UserApi.DEFAULT_CODE;
        ApiClient.request(MapUtils.singletonMap("exchangeCode", activeCode), ApiEndpoints.exchangeMemberPath, 1063, this);//兑换会员

    }

    /**
     * 刷新用户信息，未登录时清空个人中心的显示
     */

    public void refreshUserInfo() {
        // When logged out, the profile fragment is cleared directly with no request; when logged
        // in, user info is requested with this activity as the callback.
        if (!MainApplication.instance.isLoggedIn()) {
            ProfileFragment mUserInfoFragment = null;
            if (map != null && map.size() > 0) {
                // The cast depends on the profile tab always holding the ProfileFragment put there
                // in onResult.
                mUserInfoFragment = (ProfileFragment) map.get(getString(R.string.my));
            }
            if (mUserInfoFragment != null) {
                mUserInfoFragment.showUserInfo(null);

            }
        } else {

            UserApi.getUserInfo(this);

        }
    }

    public final void updateLoginView() { //显示或隐藏未登录布局
        boolean isLogin = MainApplication.instance.isLoggedIn();

        // Shown only when logged out.
        toLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);


    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so a double tap cannot send two module list requests.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.loginBtn: //跳转登录
                AppUtils.startLoginPage(r);
                break;
            case R.id.retry_btn: //重新请求模块列表
                // The error layout is hidden before the new request; onResult shows it again if
                // there is still no list.
                errorLayout.setVisibility(View.GONE);
                BookApi.modularList(this);
                break;

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is not passed to setIntent, so getIntent keeps returning the intent that
        // launched the activity.
        super.onNewIntent(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the layout is set before initTitleBar binds views, and map
        // is created after initTitleBar but before the module list request and refreshUserInfo,
        // which both read it.
        super.onCreate(savedInstanceState);
        mainContext = r;
        ApiClient.loadSession();
        G(this);
        F();
        setContentView(R.layout.activity_main);

        MainApplication application = MainApplication.instance;
        // 图片加载使用OkHttp
        try {
            AppSettings.init(MainApplication.instance);
            // Routes Glide's URL loading through the app's OkHttp client. Any failure is logged
            // and ignored, leaving Glide's default loader in place.
            Glide.get(application).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(application.getOkHttpClient()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            com.sahooz.library.countrypicker.a_2.c(MainApplication.instance);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 播放器初始化
        PlayerManager playerManager = PlayerManager.instance;
        // The shared player controller gets a media factory, an injector and a newly built
        // ExoPlayer each time this activity is created.
        MediaFactoryVariant mediaFactory = MediaFactoryVariant.VARIANT_12;
        AppInjector injector = new AppInjector(application);
        PlayerController controller = playerManager.player;
        Context applicationContext = application.getApplicationContext();
        controller.mediaFactory = mediaFactory;
        controller.injector = injector;
        controller.exoPlayer = new ExoPlayer.Builder(applicationContext).build();

        // Reports the privacy policy as accepted to MobSDK before any of its features are used.
        MobSDK.submitPolicyGrantResult(true, null);


        /**
         * 在线升级
         */
        XUpdate xUpdate = XUpdate.get();
        String baseUrl = ApiEndpoints.baseUrl;
        LogUtil.init("");
        LogUtil.debug("设置全局是否只在wifi下进行版本更新检查:false");
        xUpdate.c = false;
        LogUtil.debug("设置全局是否使用的是Get请求:true");
        xUpdate.b = true;
        LogUtil.debug("设置全局是否是自动版本更新模式:false");
        xUpdate.d = false;
        UpdateHttpService updateHttpService = new UpdateHttpService(application);
        LogUtil.debug("设置全局更新网络请求服务:" + UpdateHttpService.class.getCanonicalName());
        xUpdate.e = updateHttpService;
        UpdateError.init(xUpdate.a = MainApplication.instance);


        /**
         * 初始化阿里推送
         */
        PushServiceFactory.init(application);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        PushCallback pushCallback = new PushCallback(application);
        pushService.register(application, pushCallback);

        // 8.0+设置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("1", "cube notification channel", importance);
            notificationChannel.setDescription("cube notification");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);

        }

        File StackDump = CacheDirs.rootDir;

        /**
         * 微信
         */
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        registerReceiver(new WxRegisterReceiver(this), new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        // Runs after PushServiceFactory.init above, so the service it fetches is already
        // initialized.
        setupPush();

        initTitleBar();//初始化页面视图
        this.map = new LinkedHashMap<>(); //存储底部导航栏对应的界面
        errorLayout.setVisibility(View.GONE);

        // The reply builds the navigation bar through onResult, or shows the error layout if no
        // list is available.
        BookApi.modularList(this);

        /**
         * 更新用户信息
         */
        refreshUserInfo();

        BaseBroadcastReceiver.b(r, baseReceiver);
        // 检查版本更新
        UserApi.versionCheck(this);

        // The receiver is registered last, after map exists, so its handlers find the map when the
        // first broadcasts arrive.
        registerBroadcastReceivers();
    }

    @Override
    public void registerBroadcastReceivers() {
        // Must match the action strings checked in receiver; an action missing here is never
        // delivered.
        String[] actions = {"ACTION_REFRESH_USER", "ACTION_REFRESH_Active_STATE", "ACTION_REFRESH_BOOKLIST",
            "ACTION_REFRESH_RECENT_READ", "ACTION_REFRESH_BOOKSHELF", "ACTION_REFRESH_STOREBOOKLIST", "ACTION_TO_STOREBOOKLIST"};
        BaseBroadcastReceiver.a(r, receiver, actions);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in registerBroadcastReceivers.
        BaseBroadcastReceiver.b(r, receiver);
    }

    @Override
    public void y() {
        // On a login change, the overlay is updated, user info is refreshed or cleared, and every
        // tab fragment gets onLoginChanged in tab order.
        updateLoginView();
        refreshUserInfo();
        if (map != null && map.size() > 0) {
            for (String str : map.keySet()) {
                map.get(str).onLoginChanged();
            }
        }
    }

    @Override
    public void z(final UserInfoBean mUser) {
        // Stores the user statically, replaces the Cache_user file with a serialized copy, and
        // passes the user to every tab. A write failure is only logged, and the UI is updated
        // anyway.
        currentUser = mUser;
        File mHome = AppContext.getInstance().context.getCacheDir();
        File user = new File(mHome, "Cache_user");//Cache_user为文件名
        if (user.exists()) {  //更新登录用户信息时，删除原来的用户信息文件
            user.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(user);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(mUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //赋值后，更新显示UI
        if (map != null && map.size() > 0) {
            for (String str : map.keySet()) {
                map.get(str).showUserInfo(mUser);
            }
        }
        // The phone is saved only when none is stored yet, so an existing saved phone is never
        // overwritten here.
        if (TextUtils.isEmpty(AppContext.getInstance().getPhone())) {
            AppContext mAppContext = AppContext.getInstance();
            mAppContext.savePhone(mUser.phone);
        }
        // Binding uses the user's phone as the push account; the flag is set before the call, so a
        // failed bind is not retried during this process.
        if (!accountBound) { //推送只绑定一次账号
            accountBound = true;
            if (pushService == null) {
                pushService = PushServiceFactory.getCloudPushService();
            }
            pushService.bindAccount(mUser.phone, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    String phone = mUser.phone;
                }

                @Override
                public void onFailed(String s, String s1) {
                    String baseUrl = ApiEndpoints.baseUrl;
                }
            });
        }

    }

    @Override
    public String getTitleText() {
        // No title text is supplied for this screen.
        return null;
    }

}
