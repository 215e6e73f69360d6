/*
 * Builds one column of the book store as a vertical stack of module views, loaded page by page,
 * with pull-to-refresh and load-more driving the paging. onRefresh and onLoadMore both request a
 * page of modules and pass this fragment as the callback. onResult parses each reply, updates the
 * shared paging fields (page, total, loadedCount, rows, refreshing) and appends one inflated view
 * per module to container, choosing the layout by the module's display type. Item taps go through
 * openItem, which either opens a reader screen or sends a further request whose reply comes back
 * to onResult. onCreateView must run before any reply arrives, because it binds the views that
 * onResult writes to.
 */
package app.bookshelf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.BookApi;
import app.api.UserApi;
import app.callback.ResultCallback;
import app.common.Pair;
import app.columns.ColumnPagerAdapter;
import app.dialog.PermissionDialog;
import app.display.DensityUtil;
import app.font.Utils;
import com.bumptech.glide.request.RequestOptions;
import app.model.BookDetailResponse;
import app.refresh.DelayedFinishTask;
import app.refresh.FooterView;
import app.refresh.OnLoadMoreListener;
import app.refresh.OnRefreshListener;
import app.refresh.RefreshLayoutArgs;
import app.refresh.RefreshState;
import app.refresh.SmoothScrollTask;
import app.refresh.SpinnerStyle;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.util.ActivityBannerParser;
import app.util.AppContext;
import app.util.AppUtils;
import app.util.BookPicTransform;
import app.util.CornerTransform;
import app.util.PermissionUtils;
import app.util.SpaceItemDecoration;

import com.alibaba.fastjson.JSON;
import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.ARBookActivity;
import com.am1105.ryzs.activity.AllClassFirstActivity;
import com.am1105.ryzs.activity.AudioBookActivity;
import com.am1105.ryzs.activity.BookMallAcitvity;
import com.am1105.ryzs.activity.BookMemberActivity;
import com.am1105.ryzs.activity.EpubBookActivity;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.ScanTipShowActivity;
import com.am1105.ryzs.activity.SearchActivity;
import com.am1105.ryzs.activity.StoreBookListActivity;
import com.am1105.ryzs.activity.VideoBookActivity;
import com.am1105.ryzs.activity.YaoQingTip2ShowActivity;
import com.am1105.ryzs.bean.ActivityAndBannerBean;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.am1105.ryzs.bean.ColumnBean;
import com.am1105.ryzs.bean.FamilyBean;
import com.am1105.ryzs.bean.MemberBean;
import com.am1105.ryzs.view.ObservableYScrollView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.youth.banner.Banner;
import com.youth.banner.config.BannerConfig;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;
import zuo.biao.library.ui.WebViewActivity;

/**
 * The fragment is its own ResultCallback for every request it starts, so replies from paging,
 * banner lookups and openItem requests all reach the one onResult switch and are told apart by the
 * integer code.
 */
public class ChildColumnFragment extends BaseProfileFragment  implements ResultCallback, View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Read from the fragment arguments under "param1" in onCreate; its id selects which modules
     * are requested and its modular name switches the discover header layout, so it must be set
     * before onCreateView runs.
     */
    public ColumnBean.Column column;
    public LinearLayout container;
    public RelativeLayout emptyLayout;
    public View cateButton;
    public View scanButton;
    public SmartRefreshLayout refreshLayout;
    /**
     * One-based index of the page last requested; onRefresh resets it to 1, onLoadMore increments
     * it before requesting, and a failed load-more steps it back so the next attempt asks for the
     * same page.
     */
    public int page = 1;
    /**
     * Modules per request; with a reported total of 12, loadedCount goes 5, 10, 12 over three
     * pages, after which onLoadMore stops requesting.
     */
    public int pageSize = 5;
    /**
     * Module count reported by the last non-empty page reply; compared with loadedCount to decide
     * whether another page exists.
     */
    public int total;
    /**
     * Size of rows after the last non-empty reply, that is, the modules received so far across all
     * pages.
     */
    public int loadedCount;
    /**
     * Set by onRefresh; a non-empty reply clears it after replacing rows. onResult reads it to
     * choose between replacing and appending rows and to decide whether the empty layout may be
     * shown.
     */
    public boolean refreshing;
    /**
     * Assigned by a refresh reply and extended by each load-more reply; appending relies on a
     * refresh reply having assigned it first.
     */
    public List<ChildColumnBean.DataDTO.ChildColumn> rows;

    public static final int UNSET_TYPE = 0;

    /**
     * Android recreates fragments through a public no-argument constructor, so this fragment takes
     * its input from the arguments bundle read in onCreate, not from constructor parameters.
     */
    public ChildColumnFragment(){

    }

    /**
     * Called at the end of onCreateView, after refreshLayout has been found, since it writes
     * straight into that layout's fields.
     */
    @Override
    public void initListeners() {
        // register this fragment as refresh and load-more listener
        refreshLayout.R_2 = this;
        refreshLayout.S = this;
        refreshLayout.z = refreshLayout.z || !refreshLayout.O;
    }

    /**
     * Stops once every reported module has arrived; otherwise advances page and requests it.
     * Example: total 7 and loadedCount 5 move page from 1 to 2 and send a request; once that reply
     * brings two more modules, loadedCount is 7 and the next call returns early.
     */
    @Override
    public void onLoadMore(RefreshLayoutArgs refreshLayout) {
        if(loadedCount >= total){
            this.refreshLayout.e();
            return;
        }
        page++;
        BookApi.getModularBooks(column.getId(), null, pageSize, page, this);
    }

    /**
     * Removes every module view first, because onResult only ever appends to container; page
     * returns to 1 and refreshing is set so that the reply replaces rows instead of extending
     * them.
     */
    @Override
    public void onRefresh(RefreshLayoutArgs refreshLayout) {
        container.removeAllViews();
        this.refreshLayout.o(false);
        page = 1;
        refreshing = true;
        BookApi.getModularBooks(column.getId(), null, pageSize, page, this);
    }

    /**
     * Requests the family member list only if the static MainActivity.memberList holds a
     * membership of type 3; callers must ensure that list is non-null. If the reply parses with
     * null or empty data, the invite tip screen opens and MainActivity.isUserVvif is set, which
     * showGuideIfNeeded checks before calling here again.
     */
    public final void checkInviteMember(){
        boolean hasVip = false;
        for (MemberBean.Member member : MainActivity.memberList) {
            if (member.getMemberType() == 3) {
                hasVip = true;
            }
        }

        // Without a type 3 membership no request is made and nothing is shown.
        if (hasVip) {
            UserApi.vvifMemberList(new ResultCallback() {
                @Override
                public void onResult(int i, String s, Boolean aBoolean) {
                    if (aBoolean) {
                        // Only the presence of data in the parsed reply is examined; a null data
                        // list is treated the same as an empty one.
                        FamilyBean familyBean = JSON.parseObject(s, FamilyBean.class);
                        if (familyBean.getData() == null || familyBean.getData().size() == 0) {
                            // The reply can arrive after the fragment has been detached, so the
                            // host activity is checked before the screen is started and before the
                            // flag is set.
                            if (getActivity() != null) {
                                toActivity(new Intent(getActivity(), YaoQingTip2ShowActivity.class));
                                MainActivity.isUserVvif = true;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Single callback for every request this fragment starts: i selects how s is parsed and
     * aBoolean reports success. Code 1003 carries a page of column modules, 1041 and 1042 carry a
     * navigation target, and any other code is ignored.
     */
    @Override
    public void onResult(int i, String s, Boolean aBoolean) {
        switch (i) {
            case 1003:
                // The progress dialog is dismissed for success and failure alike, before any
                // parsing happens.
                dismissProgressDialog();
                if (aBoolean) {
                    if (refreshing) {
                        refreshLayout.f();
                    } else {
                        refreshLayout.d();
                    }
                    // A reply counts as a page only when the bean, its data and a non-empty rows
                    // list are all present. Otherwise handling ends here, and the empty layout
                    // appears only if the reply answered a refresh, so an empty load-more leaves
                    // the existing modules on screen.
                    ChildColumnBean childColumnBean = JSON.parseObject(s, ChildColumnBean.class);
                    if (childColumnBean != null && childColumnBean.getData() != null
                            && childColumnBean.getData().getRows() != null && childColumnBean.getData().getRows().size() > 0) {
                        // total is taken from each non-empty reply, so a server count that changes
                        // between pages moves the stopping point of onLoadMore.
                        total = childColumnBean.getData().getTotal();
                        if (refreshing) {
                            rows = childColumnBean.getData().getRows();
                            refreshing = false;
                        } else {
                            rows.addAll(childColumnBean.getData().getRows());
                        }
                        // loadedCount follows the accumulated list, not the page: two pages of 5
                        // give 10.
                        loadedCount = rows.size();
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        if (refreshing) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Only the rows of this reply are rendered; views for earlier pages are
                    // already in container, and rendering the whole accumulated list would add
                    // them a second time.
                    List<ChildColumnBean.DataDTO.ChildColumn> displayDataList = childColumnBean.getData().getRows();
                    for (int i2 = 0; i2 < displayDataList.size(); ++i2) {
                        ChildColumnBean.DataDTO.ChildColumn displayData = displayDataList.get(i2);
                        // getDisplayType yields an Integer, so this test fails only for null, and
                        // such rows are skipped instead of failing when the switch unboxes them.
                        if (!(displayData.getDisplayType() instanceof Integer)) {
                            continue;
                        }
                        // Each case inflates its own module layout and adds it to container in
                        // reply order; types 4, 6, 11 and 12 hand off to addScrollModule or
                        // addMultiRowModule, and unknown types add nothing.
                        switch (displayData.getDisplayType()) {
                            case 1: {
                                // Type 1 is an auto-scrolling 16:9 banner carousel over all of the
                                // module's items.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_display_type_banner_16_9, container, false);
                                container.addView(view);
                                Banner banner = view.findViewById(R.id.banner);
                                RectangleIndicator indicator = view.findViewById(R.id.indicator);
                                // Ties the banner to this fragment's lifecycle.
                                banner.addBannerLifecycleObserver(this);
                                banner.setAdapter(new ColumnBannerAdapter(ChildColumnFragment.this, displayData.getDataList()));
                                banner.setIndicator(indicator, false);
                                // Pages every 5000 ms; indicator dots are 5 dp wide and high,
                                // light blue when selected and white otherwise, with a 5 dp left
                                // margin.
                                banner.setLoopTime(5000);
                                banner.setIndicatorSelectedWidth(BannerUtils.dp2px(5));
                                banner.setIndicatorHeight(BannerUtils.dp2px(5));
                                banner.setIndicatorNormalWidth(BannerUtils.dp2px(5));
                                banner.setIndicatorSelectedColor(0xff53A6FF);
                                banner.setIndicatorNormalColor(0xffffffff);
                                banner.setIndicatorMargins(new IndicatorConfig.Margins(BannerUtils.dp2px(5), 0, BannerConfig.INDICATOR_MARGIN, 0));
                                banner.setOnBannerListener(new ColumnBannerClickListener(ChildColumnFragment.this, displayData));

                            }
                            break;
                            case 2: {
                                // Type 2 is a single banner image with the module name and icon:
                                // only the first item is shown, and an empty item list leaves the
                                // image unloaded and without a click listener.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_display_type_banner_one, container, false);
                                ImageView banner = view.findViewById(R.id.banner);
                                TextView moduleName = view.findViewById(R.id.moduleName);
                                moduleName.setText(displayData.getName());
                                ImageView moduleIcon = view.findViewById(R.id.moduleIcon);
                                com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon);
                                container.addView(view);
                                if(displayData.getDataList() != null && displayData.getDataList().size() != 0) {
                                    ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem = displayData.getDataList().get(0);
                                    com.bumptech.glide.Glide.with(activity).load(dataItem.getDataImgUrl())
                                            .apply(RequestOptions.bitmapTransform(new CornerTransform(7))).into(banner);
                                    banner.setOnClickListener(new DataItemClickListener(ChildColumnFragment.this, displayData, dataItem));
                                }
                            }
                            break;
                            case 3: {
                                // Type 3 shows two banner images side by side, with the module
                                // name and icon above them.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_display_type_banner_two, container, false);
                                ImageView banner1 = view.findViewById(R.id.banner1);
                                ImageView banner2 = view.findViewById(R.id.banner2);
                                TextView moduleName = view.findViewById(R.id.moduleName);
                                moduleName.setText(displayData.getName());
                                ImageView moduleIcon = view.findViewById(R.id.moduleIcon);
                                com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon);
                                container.addView(view);
                                if(displayData.getDataList() != null && displayData.getDataList().size() != 0) {
                                    for(int a =0; a < displayData.getDataList().size(); a ++){
                                        ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem = displayData.getDataList().get(a);
                                        ImageView imageView = null;
                                        if(a == 0){
                                            imageView = banner1;
                                        }else if(a==1){
                                            imageView = banner2;
                                        }
                                        // Items after the second have no ImageView, so a list of
                                        // five still fills only banner1 and banner2 and the rest
                                        // are skipped here.
                                        if(imageView == null){
                                            continue;
                                        }
                                        com.bumptech.glide.Glide.with(this.activity).load(dataItem.getDataImgUrl())
                                                .apply(RequestOptions.bitmapTransform(new CornerTransform(4))).into(imageView);
                                        imageView.setOnClickListener(new DataItemTapListener(ChildColumnFragment.this, displayData, dataItem));

                                    }

                                }
                            }
                            break;
                            case 7: {
                                // Type 7 is a swipeable ViewPager of books with a circle
                                // indicator.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_display_type_book_module_multi, container, false);
                                CircleIndicator indicator = view.findViewById(R.id.indicator);
                                ViewPager viewPager = view.findViewById(R.id.viewpager);
                                container.addView(view);
                                if (displayData.getDataList() != null && displayData.getDataList().size() > 0) {
                                    // Page count is the item count divided by three, rounded up: 7
                                    // items give 7 / 3 = 2 plus 1 for the remainder, so 3 pages,
                                    // while 6 items give exactly 2.
                                    int count = displayData.getDataList().size() / 3;
                                    if (displayData.getDataList().size() % 3 != 0) {
                                        count++;
                                    }
                                    int finalCount = count;
                                    // The offscreen page limit is that count capped at 3; for 2
                                    // pages it is 2, and for 5 pages it is 3.
                                    finalCount = (finalCount >= 3) ? 3 : finalCount;
                                    viewPager.setPageMargin(AppUtils.dpToPx(activity, 3));
                                    viewPager.setOffscreenPageLimit(finalCount);
                                    ColumnPagerAdapter columnPagerAdapter = new ColumnPagerAdapter(activity, displayData, new ViewHolderListener(ChildColumnFragment.this));
                                    // The indicator is hidden when the adapter reports at most one
                                    // page, since there is nothing to swipe between.
                                    if(columnPagerAdapter.getCount() <= 1){
                                        indicator.setVisibility(View.GONE);
                                    }
                                    viewPager.setAdapter(columnPagerAdapter);
                                    indicator.setViewPager(viewPager);
                                    // Registering the indicator's observer on the adapter keeps
                                    // the dots in step if the adapter's data changes later.
                                    DataSetObserver dataSetObserver = indicator.getDataSetObserver();
                                    columnPagerAdapter.registerDataSetObserver(dataSetObserver);
                                }
                            }
                            break;
                            case 4:
                                addScrollModule(displayData, false);
                                break;
                            case 5: {
                                // Type 5 is a fixed row of up to three book slots (layout1 to
                                // layout3) above a shelf image. The "see all" control appears only
                                // when the module has more than three items.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_display_type_book_one_row, container, false);
                                TextView moduleName = view.findViewById(R.id.moduleName);
                                moduleName.setText(displayData.getName());
                                TextView subtext = view.findViewById(R.id.subtext);
                                subtext.setVisibility((TextUtils.isEmpty(displayData.getRemark())) ? View.GONE : View.VISIBLE);
                                subtext.setText("" + displayData.getRemark());
                                ImageView moduleIcon = view.findViewById(R.id.moduleIcon1);
                                ImageView moduleIcon2 = view.findViewById(R.id.moduleIcon2);
                                com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon);
                                com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon2);
                                ImageView bookShelfLayout = view.findViewById(R.id.bookShelfLayout);
                                if (displayData.getDataList() != null && displayData.getDataList().size() > 0) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookShelfLayout.getLayoutParams();
                                    // The shelf image sits at 119 dp when the first item is type
                                    // 1, and at 82 dp otherwise; type 1 items also get the taller
                                    // cover in bindBookItem.
                                    if (displayData.getDataList().get(0).type == 1) {
                                        params.topMargin = AppUtils.dpToPx(activity, 119);
                                    } else {
                                        params.topMargin = AppUtils.dpToPx(activity, 82);
                                    }
                                    bookShelfLayout.setLayoutParams(params);
                                }
                                view.findViewById(R.id.allRes).setOnClickListener(new ColumnOpenAllListener(ChildColumnFragment.this, displayData));
                                ImageView pic = view.findViewById(R.id.pic);
                                ImageView pic1 = view.findViewById(R.id.pic1);
                                ImageView pic2 = view.findViewById(R.id.pic2);
                                ImageView vipFree = view.findViewById(R.id.vipFree);
                                ImageView vipFree1 = view.findViewById(R.id.vipFree1);
                                ImageView vipFree2 = view.findViewById(R.id.vipFree2);
                                TextView bookTypeView = view.findViewById(R.id.book_type);
                                TextView bookTypeView1 = view.findViewById(R.id.book_type1);
                                TextView bookTypeView2 = view.findViewById(R.id.book_type2);
                                TextView text = view.findViewById(R.id.text);
                                TextView text1 = view.findViewById(R.id.text1);
                                TextView text2 = view.findViewById(R.id.text2);
                                List<ChildColumnBean.DataDTO.ChildColumn.DataItem> dataItemList = displayData.getDataList();
                                view.findViewById(R.id.allRes).setVisibility((dataItemList != null && dataItemList.size() > 3) ? View.VISIBLE : View.GONE);
                                // Unused slots become INVISIBLE rather than GONE, so they keep
                                // their space and the filled slots stay in place. With two items
                                // only layout3 is hidden, and with none all three are.
                                if (dataItemList == null || dataItemList.size() == 0) {
                                    view.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
                                    view.findViewById(R.id.layout3).setVisibility(View.INVISIBLE);
                                    view.findViewById(R.id.layout1).setVisibility(View.INVISIBLE);
                                } else {
                                    if (dataItemList.size() == 1) {
                                        view.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
                                        view.findViewById(R.id.layout3).setVisibility(View.INVISIBLE);
                                    } else if (dataItemList.size() == 2) {
                                        view.findViewById(R.id.layout3).setVisibility(View.INVISIBLE);
                                    }
                                }
                                // Items after the third have no slot and are ignored; the loop
                                // condition also guards against a null list.
                                for (int j = 0; dataItemList != null && j < dataItemList.size(); j++) {
                                    if (j == 0) {
                                        bindBookItem(view.findViewById(R.id.layout1),
                                                pic, text, vipFree, bookTypeView, dataItemList.get(j));
                                    } else if (j == 1) {
                                        bindBookItem(view.findViewById(R.id.layout2),
                                                pic1, text1, vipFree1, bookTypeView1, dataItemList.get(j));
                                    } else if (j == 2) {
                                        bindBookItem(view.findViewById(R.id.layout3),
                                                pic2, text2, vipFree2, bookTypeView2, dataItemList.get(j));
                                    }
                                }
                                container.addView(view);
                            }
                            break;
                            case 6:
                                addMultiRowModule(displayData, true);
                                break;
                            case 8: {
                                // Type 8 shows two larger entries with author and recommendation
                                // text, each filled by bindAuthorItem; when only one item exists,
                                // layout2 stays invisible.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_book_module, container, false);
                                view.findViewById(R.id.allRes).setOnClickListener(new ColumnOpenAllListener(ChildColumnFragment.this, displayData));
                                ImageView moduleIcon = view.findViewById(R.id.moduleIcon1);
                                ImageView moduleIcon2 = view.findViewById(R.id.moduleIcon2);
                                com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon);
                                com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon2);
                                TextView moduleName = view.findViewById(R.id.moduleName);
                                moduleName.setText(displayData.getName());

                                ImageView pic1 = view.findViewById(R.id.pic1);
                                ImageView pic2 = view.findViewById(R.id.pic2);
                                ImageView vipFree1 = view.findViewById(R.id.vipFree1);
                                ImageView vipFree2 = view.findViewById(R.id.vipFree2);
                                TextView text1 = view.findViewById(R.id.text1);
                                TextView text2 = view.findViewById(R.id.text2);
                                TextView textSub1 = view.findViewById(R.id.textSub1);
                                TextView textSub2 = view.findViewById(R.id.textSub2);
                                TextView text3 = view.findViewById(R.id.authorText1);
                                TextView text4 = view.findViewById(R.id.authorText2);
                                TextView text5 = view.findViewById(R.id.book_type1);
                                TextView text6 = view.findViewById(R.id.book_type2);
                                TextView subTitle = view.findViewById(R.id.subTitle);
                                List<ChildColumnBean.DataDTO.ChildColumn.DataItem> dataItemList = displayData.getDataList();
                                subTitle.setVisibility(TextUtils.isEmpty(displayData.getRemark()) ? View.GONE : View.VISIBLE);
                                subTitle.setText(displayData.getRemark());
                                if (dataItemList == null || dataItemList.size() == 0) {
                                    view.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
                                    view.findViewById(R.id.layout1).setVisibility(View.INVISIBLE);
                                } else {
                                    if (dataItemList.size() == 1) {
                                        view.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
                                    }
                                }
                                for (int j = 0; dataItemList != null && j < dataItemList.size(); j++) {
                                    if (j == 0) {
                                        bindAuthorItem(pic1, vipFree1, text1, text3, textSub1, text5, view.findViewById(R.id.layout1), dataItemList.get(j));
                                    } else if (j == 1) {
                                        bindAuthorItem(pic2, vipFree2, text2, text4, textSub2, text6, view.findViewById(R.id.layout2), dataItemList.get(j));
                                    }
                                }
                                container.addView(view);
                            }
                            break;
                            case 11:
                                addScrollModule(displayData, true);
                                break;
                            case 12:
                                addMultiRowModule(displayData, false);
                                break;
                            case 13: {
                                // Type 13 is a two-column grid of at most four tiles; "see all"
                                // appears only when the module has more than four items.
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_display_type_book_multi_row, container, false);
                                TextView subTitle = view.findViewById(R.id.subtext);
                                subTitle.setVisibility(TextUtils.isEmpty(displayData.getRemark()) ? View.GONE : View.VISIBLE);
                                subTitle.setText("" + displayData.getRemark());
                                TextView moduleName = view.findViewById(R.id.moduleName);
                                ImageView moduleIcon = view.findViewById(R.id.moduleIcon1);
                                ImageView moduleIcon2 = view.findViewById(R.id.moduleIcon2);
                                com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon);
                                com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon2);
                                view.findViewById(R.id.allRes).setOnClickListener(new ColumnOpenAllListener(ChildColumnFragment.this, displayData));
                                RecyclerView recyclerView = view.findViewById(R.id.recycleView);
                                List<ChildColumnBean.DataDTO.ChildColumn.DataItem> dataItemList = displayData.getDataList();
                                int limitCount = 4;
                                view.findViewById(R.id.allRes).setVisibility((dataItemList != null && dataItemList.size() > limitCount) ? View.VISIBLE : View.GONE);
                                if (dataItemList != null && dataItemList.size() > limitCount) {
                                    // subList(0, 4) is a view onto the first four entries, and
                                    // this shorter list is what the adapter binds.
                                    dataItemList = dataItemList.subList(0, limitCount);
                                }
                                // Tile width is half of the screen minus 41 dp on each side, and
                                // height is 0.63 of the width. Example: on a 1080 px screen where
                                // 41 dp is 123 px, a tile is (1080 − 246) / 2 = 417 px wide and
                                // (int)(417 × 0.63) = 262 px high.
                                int width = (DensityUtil.getScreenWidth(activity) - AppUtils.dpToPx(activity, 41) * 2) / 2;
                                int height = (int) (width * 0.63f);
                                BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem, BaseViewHolder> adapter = new ChildColumnAdapter(ChildColumnFragment.this, R.layout.item_view_book_multi_row_video, dataItemList, height, width);
                                adapter.setOnItemClickListener(new ColumnItemClickListener(ChildColumnFragment.this, displayData));
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addItemDecoration(new SpaceItemDecoration(14, 15, 0));
                                recyclerView.setAdapter(adapter);
                                moduleName.setText(displayData.getName());
                                container.addView(view);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                } else {
                    // A failed reply ends the refresh or the load-more. For load-more the page
                    // counter is stepped back, so the next onLoadMore asks for the same page
                    // again.
                    if (refreshing) {
                        refreshLayout.f();
                    } else {
                        // finish loading more as failed
                        refreshLayout.postDelayed(new DelayedFinishTask(refreshLayout, false, false), 1L);
                        page--;
                    }
                    // After a failed refresh the container is already empty, because onRefresh
                    // cleared it, so the empty layout is shown; the error message is posted only
                    // while the fragment is active.
                    if (refreshing) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (isActive()) {
                        activity.J(R.string.get_data_error);
                    }
                }
                break;
            case 1041:
            case 1042:
                dismissProgressDialog();
                if (aBoolean) {
                    // Codes 1041 and 1042 are handled alike: the parsed target decides where to
                    // go, and a path starting with "http" opens in the web view whatever its
                    // targetType.
                    ActivityAndBannerBean activityAndBannerBean = ActivityBannerParser.parse(s);
                    if (activityAndBannerBean != null) {
                        if (activityAndBannerBean.targetPath.startsWith("http")) {
                            toActivity(WebViewActivity.N(activity, "", activityAndBannerBean.targetPath));
                        } else if (activityAndBannerBean.targetType == 0) {
                            // For targetType 0 the query string after '?' is split on '&', and
                            // only the values of the first two key=value pairs are used, as a type
                            // and an id. Example: "x?kind=res&id=42" gives targetType "res" and
                            // targetId "42", which requests details for book 42 with
                            // BookTypeRouter handling the reply.
                            String[] res = activityAndBannerBean.targetPath.split("\\?");
                            // Paths with no '?' or with fewer than two parameters are not acted
                            // on, so nothing opens.
                            if (res != null && res.length > 1) {
                                String[] res2 = res[1].split("&");
                                if(res2.length > 1){
                                    String targetType = res2[0].split("=")[1];
                                    String targetId = res2[1].split("=")[1];
                                    if(targetType.equals("res")){
                                        BookApi.getBookDetail(Integer.parseInt(targetId), new BookTypeRouter(ChildColumnFragment.this));
                                    } else if(targetType.equals("member")) {
                                        // A member target needs a numeric id that has a level
                                        // name: an id with no name shows a toast and returns, and
                                        // a non-numeric id is caught here, so nothing opens.
                                        try{
                                            int memberType = Integer.parseInt(targetId);
                                            if (TextUtils.isEmpty(AppUtils.getMemberLevelName(memberType))) {
                                                showShortToast("会员类型错误：" + memberType);
                                                return;
                                            }
                                            toActivity(BookMemberActivity.createIntent(activity, memberType));
                                        }catch (Exception e){

                                        }

                                    }else {
                                        // Any other target opens a store book list for the numeric
                                        // id, with single spaces as placeholder name and label; a
                                        // non-numeric id is caught and nothing opens.
                                        ChildColumnBean.DataDTO.ChildColumn.DataItem resItem = new ChildColumnBean.DataDTO.ChildColumn.DataItem();
                                        try{
                                            resItem.setDataId(Integer.parseInt(targetId));
                                            resItem.setDataName(" ");
                                            resItem.setLabel(" ");
                                            toActivity(StoreBookListActivity.createIntent(activity, resItem));
                                        }catch (NumberFormatException e){

                                        }
                                    }
                                }

                            }

                        } else if (activityAndBannerBean.targetType == 1) {
                            // targetType 1 opens the path in the web view even without an http
                            // prefix.
                            toActivity(WebViewActivity.N(activity, "", activityAndBannerBean.targetPath));
                        }

                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Re-runs the tip check, since its invite branch applies only once a user is logged in.
     */
    @Override
    public void onLoginChanged() {
        showGuideIfNeeded();
    }

    /**
     * This callback and onLogout are left empty; account changes reach this fragment only through
     * onLoginChanged.
     */
    @Override
    public void showUserInfo(UserInfoBean bean) {

    }

    @Override
    public void onLogout() {

    }

    /**
     * Reads the column before any view exists. Without arguments, column stays null, while
     * onCreateView reads its modular name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            column = (ColumnBean.Column) getArguments().getSerializable("param1");
        }
    }

    /**
     * Sets up in order: the empty layout, module container and header buttons, then a new footer
     * on refreshLayout, then the spinner scroll, then the discover-specific header, then tips and
     * listeners. It returns the base class's view field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_child_column);
        emptyLayout = findView(R.id.nodataLayout);
        // Starts hidden; onResult shows it only after a refresh ends with no modules or with an
        // error.
        emptyLayout.setVisibility(View.GONE);
        this.container = findView(R.id.container);
        ObservableYScrollView scrollView = findView(R.id.scrollView);
        // Header controls send their clicks to onClick; the category and scan buttons are kept in
        // fields for the discover check below.
        cateButton = findClickableView(R.id.cateBtn, this);
        scanButton = findClickableView(R.id.scanBtn, this);
        findClickableView(R.id.epubModule, this);
        findClickableView(R.id.ARModule, this);
        findClickableView(R.id.audioModule, this);
        findClickableView(R.id.videoModule, this);
        findClickableView(R.id.search_bar, this);
        refreshLayout = findView(R.id.refreshLayout);
        RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(activity, 6)));
        // replace the footer with a classic one
        SmartRefreshLayout refreshLayout = this.refreshLayout;
        ClassicsFooter footer = new ClassicsFooter(activity);
        // Any footer already in the layout has its view removed before the new one is stored, so
        // the old and new footer views are not both children.
        FooterView oldFooter = refreshLayout.o0;
        if (oldFooter != null) {
            refreshLayout.removeView(oldFooter.getView());
        }
        refreshLayout.o0 = footer;
        refreshLayout.g0 = refreshLayout.g0.unNotify();
        refreshLayout.z = !refreshLayout.O || refreshLayout.z;
        // A FixedBehind footer is inserted at child index 0, beneath the content; other styles are
        // appended at the end with match-parent width and wrap-content height (-1, -2).
        if (refreshLayout.o0.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
            refreshLayout.addView(refreshLayout.o0.getView(), 0, new SmartRefreshLayout.k_2(-1, -2));
        } else {
            refreshLayout.addView(refreshLayout.o0.getView(), -1, -2);
        }
        // start the automatic spinner animation, delayed while no handler is attached yet
        int delay;
        if (refreshLayout.r0 == null) {
            delay = 400;
        } else {
            delay = 0;
        }
        int duration = refreshLayout.f;
        int spinnerHeight = refreshLayout.d0;
        float dragRate = (refreshLayout.h0 / 2 + spinnerHeight) * 1.0F / spinnerHeight;
        // The spinner scroll starts only from RefreshState.None, and any animator already stored
        // on the layout is cancelled first.
        if (refreshLayout.u0 == RefreshState.None && refreshLayout.i()) {
            ValueAnimator animator = refreshLayout.D0;
            if (animator != null) {
                animator.cancel();
            }
            SmoothScrollTask scrollTask = new SmoothScrollTask(refreshLayout, dragRate, duration);
            // With a delay, a new ValueAnimator is stored before the task is posted and the task
            // runs 400 ms later; with no delay it runs at once on this thread.
            if (delay > 0) {
                refreshLayout.D0 = new ValueAnimator();
                refreshLayout.postDelayed(scrollTask, delay);
            } else {
                scrollTask.run();
            }
        }
        (cateButton).setVisibility(column.getModularName().equals(getString(R.string.discover))?View.GONE: View.VISIBLE);
        (scanButton).setVisibility(column.getModularName().equals(getString(R.string.discover))?View.GONE:View.VISIBLE);
        // For the column whose name equals the discover string, the category and scan buttons are
        // hidden, the search box gets a 12 dp right margin and the discover module row is shown;
        // other columns keep the layout's margin and hide that row.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)findView(R.id.search).getLayoutParams());
        layoutParams.rightMargin = column.getModularName().equals(getString(R.string.discover))? AppUtils.dpToPx(activity,12):layoutParams.rightMargin;
        (findView(R.id.discoverModule)).setVisibility(column.getModularName().equals(getString(R.string.discover))?View.VISIBLE:View.GONE);
        // Tips are checked before listeners are registered; initListeners has to come after
        // refreshLayout is bound above.
        showGuideIfNeeded();
        initListeners();
        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Works in two stages keyed on SharedPreferences. While the "yindao" value is 0 the scan tip
     * screen opens; once it is non-zero the invite check runs instead. That check needs a
     * logged-in user, an attached MainActivity with a non-discover tab selected,
     * MainActivity.isUserVvif still false and a "yaoqing1" count of at most 1.
     */
    public void showGuideIfNeeded(){
        SharedPreferences sharedPreferences = AppContext.getInstance().context.getSharedPreferences("yindao", Context.MODE_PRIVATE);
        int isYindao =  sharedPreferences.getInt("yindao",0);
        if (isYindao == 0) {
            // The host activity is cast to MainActivity, so this fragment must be hosted there.
            if (getActivity() != null && ((MainActivity) getActivity()).isSelectedNotDiscover()) {
                // The value is read again from the same file just before launching, and the tip
                // opens only if it is still 0.
                SharedPreferences sharedPreferences2 = AppContext.getInstance().context.getSharedPreferences("yindao", Context.MODE_PRIVATE);
                isYindao = sharedPreferences2.getInt("yindao", 0);
                if (isYindao == 0) {
                    toActivity(new Intent(getActivity(), ScanTipShowActivity.class));
                }
            }
        } else {
            if (MainApplication.instance.isLoggedIn()) {
                if (getActivity() != null && !MainActivity.isUserVvif) {
                    if (((MainActivity) getActivity()).isSelectedNotDiscover()) {
                        SharedPreferences sharedPreferences3 = AppContext.getInstance().context.getSharedPreferences("yaoqing1", Context.MODE_PRIVATE);
                        int isShowYaoqing = sharedPreferences3.getInt("yaoqing1", 0);
                        if (isShowYaoqing <= 1) {
                            // If member data is already cached on MainActivity the check runs now;
                            // otherwise user info is fetched first, with PermissionResultListener
                            // handling that reply.
                            if (MainActivity.memberList != null) {
                                checkInviteMember();
                            } else {
                                UserApi.getUserInfo(new PermissionResultListener(ChildColumnFragment.this));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Ignores taps that Utils.isFastDoubleClick reports as repeats, then routes by view id; the
     * four module buttons open the category screen with the matching localized name.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cateBtn:
                toActivity(new Intent(activity, BookMallAcitvity.class));
                break;
            case R.id.scanBtn:
                // Scanning needs a logged-in user and camera permission. Without permission, a
                // dialog explains the need and CameraPermissionCallback handles the answer instead
                // of the scanner starting.
                if (AppUtils.checkLogin(activity)) {
                    if(!PermissionUtils.hasCameraPermission(activity)) {
                        PermissionDialog permissionDialog = new PermissionDialog(activity, "", "扫码需要相机权限,如果您已禁止，可在设置中打开相机权限", "好的", "不申请", 0, new CameraPermissionCallback(ChildColumnFragment.this));
                        permissionDialog.show();
                    }else {
                        // Limited to QR codes; the scan is started on the activity with request
                        // code 1028, so its result goes to the activity rather than to this
                        // fragment.
                        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                                .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE)
                                .setViewType(1).create();
                        ScanUtil.startScan(activity, 1028, options);
                    }
                }
                break;
            case R.id.epubModule:
                toActivity(AllClassFirstActivity.createIntent(activity,getString(R.string.epub)));
                break;
            case R.id.audioModule:
                toActivity(AllClassFirstActivity.createIntent(activity,getString(R.string.audio_class)));
                break;
            case R.id.videoModule:
                toActivity(AllClassFirstActivity.createIntent(activity,getString(R.string.video_class)));
                break;
            case R.id.ARModule:
                toActivity(AllClassFirstActivity.createIntent(activity,getString(R.string.ar)));
                break;
            case R.id.search_bar: {
                // The cast requires the host to be MainActivity.
                BaseActivity activity = (MainActivity) getActivity();
                activity.M(new Intent(activity.r, SearchActivity.class), -1, true);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Adds a grid module for display types 6 (isAll true) and 12 (isAll false). With isAll, it is
     * a three-column vertical grid capped at six items, with "see all" when more exist. Without
     * it, it is a two-row horizontal grid of every item, with no "see all", no bottom margin and
     * no right margin.
     */
    public final void addMultiRowModule(ChildColumnBean.DataDTO.ChildColumn displayData, boolean isAll) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_display_type_book_multi_row, container, false);
        TextView subTitle = view.findViewById(R.id.subtext);
        subTitle.setVisibility(TextUtils.isEmpty(displayData.getRemark()) ? View.GONE : View.VISIBLE);
        subTitle.setText("" + displayData.getRemark());
        TextView moduleName = view.findViewById(R.id.moduleName);
        ImageView moduleIcon = view.findViewById(R.id.moduleIcon1);
        ImageView moduleIcon2 = view.findViewById(R.id.moduleIcon2);
        com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon);
        com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon2);
        view.findViewById(R.id.allRes).setOnClickListener(new ColumnOpenAllListener(ChildColumnFragment.this, displayData));
        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        List<ChildColumnBean.DataDTO.ChildColumn.DataItem> dataItemList = displayData.getDataList();
        if (!isAll) {
            view.findViewById(R.id.allRes).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.allRes).setVisibility((dataItemList != null && dataItemList.size() > 6) ? View.VISIBLE : View.GONE);
        }
        int limitCount = 6;
        // The cap is subList(0, 6), a view of the first six entries; the non-isAll case binds the
        // full list.
        if (isAll && (dataItemList != null) && (dataItemList.size() > limitCount)) {
            dataItemList = dataItemList.subList(0, limitCount);
        }
        // Cover width is a third of the screen minus 56 dp on each side; type 1 covers are width /
        // 0.71 tall and others are square. Example: on a 1080 px screen where 56 dp is 168 px, a
        // cover is (1080 − 336) / 3 = 248 px wide and (int)(248 / 0.71) = 349 px high.
        int width = (DensityUtil.getScreenWidth(activity) - AppUtils.dpToPx(activity, 56) * 2) / 3;
        int height = (int) (width / 0.71f);
        BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem, BaseViewHolder> adapter = new BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem, BaseViewHolder>(isAll ? R.layout.item_view_book_multi_row : R.layout.item_view_book_multi_row_horizontal, dataItemList) {

            // Binds one tile: type name, title, list and VIP prices, unit suffix, badge and cover.
            // The list price and its unit are drawn with the strike-through flag.
            @Override
            public void convert(BaseViewHolder helper, ChildColumnBean.DataDTO.ChildColumn.DataItem item) {
                helper.setGone(R.id.statePic, false);
                helper.setText(R.id.book_type, AppUtils.getResourceTypeName(item.type, activity));
                helper.setGone(R.id.text, isAll);
                helper.setText(R.id.text, item.shortName);
                helper.setText(R.id.salePrice, "" + item.normalPrice);
                helper.setText(R.id.nowPrice, "" + item.vipPrice);
                TextView salePriceTextView = helper.getView(R.id.salePrice);
                salePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                TextView salePriceunitTextView = helper.getView(R.id.salePriceunit);
                salePriceunitTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The unit suffix depends on type: 2 gets the per-album suffix, 3 and 4 share the
                // per-course suffix, and every other type gets the per-book one.
                if (item.type == 2) {
                    helper.setText(R.id.vipUnit, "/专辑");
                    helper.setText(R.id.salePriceunit, "/专辑");
                } else if (item.type == 4 || item.type == 3) {
                    helper.setText(R.id.vipUnit, "/课程");
                    helper.setText(R.id.salePriceunit, "/课程");

                } else {
                    helper.setText(R.id.vipUnit, "/本");
                    helper.setText(R.id.salePriceunit, "/本");
                }
                // Badge visibility depends on bookVip being non-null and not -1. Values 1, 2 and 3
                // pick the vip, vvip and vvif drawables; any other value leaves the background as
                // it was.
                helper.setGone(R.id.vipFree, item.bookVip instanceof Integer && (item.bookVip != -1));
                if (item.bookVip instanceof Integer) {
                    if (item.bookVip == 1) {
                        helper.setBackgroundRes(R.id.vipFree, R.drawable.vip);
                    } else if (item.bookVip == 2) {
                        helper.setBackgroundRes(R.id.vipFree, R.drawable.vvip);
                    } else if (item.bookVip == 3) {
                        helper.setBackgroundRes(R.id.vipFree, R.drawable.vvif);
                    }
                }
                com.bumptech.glide.Glide.with(activity).load(item.getDataImgUrl())
                        .placeholder(R.drawable.default_bigpic_res_bg).transform(new CenterCrop(),new BookPicTransform(6, "#0D000000", 1))
                                .into((ImageView) helper.getView(R.id.pic));
                // Width and height are set on every bind, because a recycled holder may have been
                // sized for an item of another type.
                ViewGroup.LayoutParams params = helper.getView(R.id.pic).getLayoutParams();
                params.height = (item.type == 1) ? height : width;
                params.width = width;
                (helper.getView(R.id.pic)).setLayoutParams(params);
            }
        };
        // The click looks up the position in displayData's full list; in the capped grid,
        // positions 0 to 5 hit the same entries, since the adapter list is a prefix of it.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openItem(ChildColumnFragment.this, displayData.getContentType(),displayData.getDataList().get(position), new Pair[]{});
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, isAll ? 3 : 2);
        if (!isAll) {
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            view.findViewById(R.id.marginBottom).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.rightMargin = 0;
            recyclerView.setLayoutParams(layoutParams);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        if (isAll) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(20, 26, 0));
        }
        recyclerView.setAdapter(adapter);
        moduleName.setText(displayData.getName());
        container.addView(view);
    }

    /**
     * Adds one horizontally scrolling row for display types 4 (isAll false) and 11 (isAll true).
     * isAll changes only the item layout and the title's visibility, every item is bound with no
     * cap, and the "see all" control is always hidden.
     */
    public final void addScrollModule(ChildColumnBean.DataDTO.ChildColumn displayData, boolean isAll) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_display_type_book_one_scroll, container, false);
        TextView moduleName = view.findViewById(R.id.moduleName);
        ImageView moduleIcon = view.findViewById(R.id.moduleIcon1);
        ImageView moduleIcon2 = view.findViewById(R.id.moduleIcon2);
        com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon);
        com.bumptech.glide.Glide.with(activity).load(displayData.getIconImageUrl()).into(moduleIcon2);
        view.findViewById(R.id.allRes).setOnClickListener(new ColumnOpenAllListener(ChildColumnFragment.this, displayData));
        view.findViewById(R.id.allRes).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem, BaseViewHolder> adapter = new BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem, BaseViewHolder>(isAll ? R.layout.item_view_book_one_scroll_3 : R.layout.item_view_book_one_scroll, displayData.getDataList()) {

            @Override
            public void convert(BaseViewHolder helper, ChildColumnBean.DataDTO.ChildColumn.DataItem item) {
                helper.setGone(R.id.statePic, false);
                helper.setText(R.id.book_type, AppUtils.getResourceTypeName(item.type, activity));
                helper.setGone(R.id.text, isAll);
                helper.setText(R.id.text, item.getDataName());
                helper.setText(R.id.salePrice, "" + item.normalPrice);
                helper.setText(R.id.nowPrice, "" + item.vipPrice);
                if (item.type == 2) {
                    helper.setText(R.id.vipUnit, "/专辑");
                    helper.setText(R.id.salePriceunit, "/专辑");
                } else if (item.type == 4 || item.type == 3) {
                    helper.setText(R.id.vipUnit, "/课程");
                    helper.setText(R.id.salePriceunit, "/课程");

                } else {
                    helper.setText(R.id.vipUnit, "/本");
                    helper.setText(R.id.salePriceunit, "/本");
                }
                // Same badge rule as the grid: shown for a non-null bookVip other than -1, with 1,
                // 2 and 3 choosing the drawable.
                helper.setGone(R.id.vipFree, (item.bookVip instanceof Integer && item.bookVip != -1));
                if (item.bookVip instanceof Integer) {
                    if (item.bookVip == 1) {
                        helper.setBackgroundRes(R.id.vipFree, R.drawable.vip);
                    } else if (item.bookVip == 2) {
                        helper.setBackgroundRes(R.id.vipFree, R.drawable.vvip);
                    } else if (item.bookVip == 3) {
                        helper.setBackgroundRes(R.id.vipFree, R.drawable.vvif);
                    }
                }
                TextView salePriceTextView = helper.getView(R.id.salePrice);
                salePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                TextView salePriceunitTextView = helper.getView(R.id.salePriceunit);
                salePriceunitTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Type 1 items use the rectangular picture and hide the square one, and every
                // other type does the reverse; the cover loads into whichever view stays visible.
                helper.setGone(R.id.picCube, (item.type != 1));
                helper.setGone(R.id.picRect, (item.type == 1));
                ImageView imageView;
                if (item.type == 1) {
                    imageView = helper.getView(R.id.picRect);
                } else {
                    imageView = helper.getView(R.id.picCube);
                }
                com.bumptech.glide.Glide.with(activity).load(item.getDataImgUrl())
                        .placeholder(R.drawable.default_bigpic_res_bg).transform(new CenterCrop(),new BookPicTransform(6, "#0D000000", 1)).into(imageView);
            }
        };
        // Positions index displayData's list directly, which is the same list the adapter holds.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openItem(ChildColumnFragment.this, displayData.getContentType(),displayData.getDataList().get(position), new Pair[]{});
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        moduleName.setText(displayData.getName());
        container.addView(view);

    }

    /**
     * Fills one fixed slot of the type 5 row: title, type name, VIP badge and cover, with a tap on
     * the cover going through openItem. Sizes follow the multi-row grid: on a 1080 px screen the
     * cover is 248 px wide, 349 px tall for type 1 and square otherwise.
     */
    public final void bindBookItem(RelativeLayout layout, ImageView imageView, TextView textView, ImageView vipFree, TextView bookType, ChildColumnBean.DataDTO.ChildColumn.DataItem item) {
        textView.setText(item.shortName);
        bookType.setText(AppUtils.getResourceTypeName(item.type, activity));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(ChildColumnFragment.this, item.type,item,new Pair[]{});
            }
        });
        if (item.bookVip instanceof Integer) {
            if (item.bookVip == 1) {
                vipFree.setBackgroundResource(R.drawable.vip);
            } else if (item.bookVip == 2) {
                vipFree.setBackgroundResource(R.drawable.vvip);
            } else if (item.bookVip == 3) {
                vipFree.setBackgroundResource(R.drawable.vvif);
            }
        }
        vipFree.setVisibility((item.bookVip instanceof Integer && item.bookVip != -1) ? View.VISIBLE : View.GONE);
        int width = (DensityUtil.getScreenWidth(activity) - AppUtils.dpToPx(activity, 56) * 2) / 3;
        int height = (item.type == 1) ? (int) (width / 0.71f) : width;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        // The slot layout takes the same width as its cover, so all three slots are equally wide.
        ViewGroup.LayoutParams layoutParams2 = layout.getLayoutParams();
        layoutParams2.width = width;
        layout.setLayoutParams(layoutParams2);
        com.bumptech.glide.Glide.with(activity).load(item.getDataImgUrl())
                .placeholder(R.drawable.default_bigpic_res_bg).transform(new CenterCrop(),new BookPicTransform(6, "#0D000000", 1)).into(imageView);
    }

    /**
     * Fills one entry of the type 8 module: name, type name, authors, a recommendation line, badge
     * and cover; a tap anywhere on the title layout opens the item. Cover height is 90 dp for type
     * 1 and 64 dp otherwise, and the width is left to the layout.
     */
    public final void bindAuthorItem(ImageView imageView, ImageView vipFree, TextView textView, TextView textView2, TextView textView3, TextView textView4, View titleLayout, ChildColumnBean.DataDTO.ChildColumn.DataItem item) {
        textView.setText(item.getDataName());
        textView4.setText(AppUtils.getResourceTypeName(item.type, activity));
        // Only author strings ending in a comma are rewritten, and the result is stored back on
        // the item, so later binds of the same item see the rewritten text.
        if(!TextUtils.isEmpty(item.authorNames) && item.authorNames.endsWith(",")){
            item.authorNames = cn.sharesdk.tencent.qq.utils.b_2.a(item.authorNames, 1, 0);
        }
        textView2.setText(item.authorNames);
        // The recommendation sentence takes precedence over memo, and if both are empty textView3
        // keeps its previous text. Escaped backslash-n sequences in the data become real line
        // breaks.
        if (TextUtils.isEmpty(item.recommendationSentence)) {
            if (!TextUtils.isEmpty(item.memo)) {
                textView3.setText(item.memo.replace("\\n", "\n"));
            }
        } else {
            String sentence = item.recommendationSentence.replace("\\n", "\n");
            textView3.setText(sentence);
        }
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(ChildColumnFragment.this, item.type,item,new Pair[]{});
            }
        });
        if (item.bookVip instanceof Integer) {
            if (item.bookVip == 1) {
                vipFree.setBackgroundResource(R.drawable.vip);
            } else if (item.bookVip == 2) {
                vipFree.setBackgroundResource(R.drawable.vvip);
            } else if (item.bookVip == 3) {
                vipFree.setBackgroundResource(R.drawable.vvif);
            }
        }
        vipFree.setVisibility((item.bookVip instanceof Integer && item.bookVip != -1) ? View.VISIBLE : View.GONE);
        int height = (item.type == 1) ? DensityUtil.dpToPx(activity, 90) : DensityUtil.dpToPx(activity, 64);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        com.bumptech.glide.Glide.with(activity).load(item.getDataImgUrl())
                .placeholder(R.drawable.default_bigpic_res_bg).transform(new CenterCrop(),new BookPicTransform(6, "#0D000000", 1)).into(imageView);
    }

    /**
     * Opens an item from any module. The item's own type field picks a reader screen: 1 for EPUB,
     * 2 for audio, 3 for video and 4 for AR. Failing that, getDataType picks a content request
     * (2), an activity request (1) or the store list (3). Requests pass the fragment as callback,
     * so their replies reach onResult; other items show a message while the fragment is active.
     */
    public static void openItem(ChildColumnFragment fragment, int type, ChildColumnBean.DataDTO.ChildColumn.DataItem dataItem, Pair... pairs){
        // Shares the fast-click guard with onClick, so a tap right after another one is dropped
        // here too.
        if(Utils.isFastDoubleClick()){
            return;
        }
        BookDetailResponse.BookDetail bookDetail;
        // Only the id is filled in on the detail handed to the reader screens.
        bookDetail = new BookDetailResponse.BookDetail();
        bookDetail.id = dataItem.getDataId();
        if(dataItem.type == 1){
            fragment.toActivity(EpubBookActivity.createIntent(fragment.activity,bookDetail));
        }else if(dataItem.type == 2){
            fragment.toActivity(AudioBookActivity.createIntent(fragment.activity,bookDetail));
        }else if(dataItem.type == 3){
            fragment.toActivity(VideoBookActivity.createIntent(fragment.activity,bookDetail));
        }else if(dataItem.type == 4){
            fragment.toActivity(ARBookActivity.newIntent(fragment.activity,bookDetail));
        }else if(dataItem.getDataType() == 2){
            // The host activity is called only while the fragment is active; the request itself is
            // sent either way.
            if(fragment.isActive()){
                fragment.activity.I("");
            }
            BookApi.getBookContent(dataItem.getDataId(),fragment);
        }else if(dataItem.getDataType() == 1){
            if(fragment.isActive()){
                fragment.activity.I("");
            }
            BookApi.getActivityDetail(dataItem.getDataId(),fragment);
        }else if(dataItem.getDataType() == 3){
            // Data type 3 opens the store list with the item itself, so its real name and label
            // are passed along, unlike the placeholder item built in onResult.
            fragment.toActivity(StoreBookListActivity.createIntent(fragment.activity, dataItem));
        }else{
            if(fragment.isActive()){
                fragment.activity.K("不支持的类型");
            }
        }

    }
}
