/*
 * Shows the user's learning history in four tabs (e-book, audio, video and AR) that share one
 * list. onCreate builds the views and adapter through initTitleBar, then fires four collection
 * requests whose responses all arrive in onResult. Each response is filed into the per-type list
 * chosen by its first item's data type, and it is displayed only if that type's tab is selected.
 * Tapping a tab button swaps the adapter to that tab's cached list, and tapping a row goes through
 * HistoryItemClickListener.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.UserApi;
import app.callback.ResultCallback;
import app.display.DensityUtil;
import app.util.BookPicTransform;
import app.font.Utils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.CollectionBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lihang.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.observer.UserInfoBean;

public class LeanHistoryActivity extends CommonBackTitleActivity implements ResultCallback, View.OnClickListener {

    /**
     * Per-type caches, one per tab. Each starts empty and is replaced whole by the matching
     * response in onResult, so a tab opened before its response arrives shows an empty list.
     */
    public List<CollectionBean.CollectionItem> epubItems = new ArrayList<>();
    public List<CollectionBean.CollectionItem> audioItems = new ArrayList<>();
    public List<CollectionBean.CollectionItem> videoItems = new ArrayList<>();
    public List<CollectionBean.CollectionItem> arItems = new ArrayList<>();

    public RecyclerView resultList;

    /**
     * One adapter serves all four tabs, and switching tabs replaces its data via setNewData.
     * HistoryItemClickListener reads the tapped row from here.
     */
    public BaseQuickAdapter<CollectionBean.CollectionItem, BaseViewHolder> adapter;
    /**
     * The selected state of these buttons is the only record in this class of which tab is active;
     * onResult and onClick both read it.
     */
    public ShadowLayout epubButton, audioButton, arButton, videoButton;


    @Override
    public String getTitleText() {
        return "学习记录";
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        RelativeLayout relayoutContain = (RelativeLayout) B(R.id.searchResult, this);
        epubButton = (ShadowLayout) B(R.id.epubBtn, this);
        audioButton = (ShadowLayout) B(R.id.audioBtn, this);
        arButton = (ShadowLayout) B(R.id.arBtn, this);
        videoButton = (ShadowLayout) B(R.id.videoBtn, this);
        resultList = findViewById(R.id.searchResultRecycle);

        // E-book is the initial tab, so the e-book response is the one displayed on first load.
        epubButton.setSelected(true);
        resultList.setLayoutManager(new LinearLayoutManager(r, RecyclerView.VERTICAL, false));
        adapter = new BaseQuickAdapter<CollectionBean.CollectionItem, BaseViewHolder>(R.layout.itemview_search_result, null) {
            @Override
            public void convert(BaseViewHolder helper, CollectionBean.CollectionItem item) {
                helper.setText(R.id.name, item.getDataName());
                String subText = item.getLabelNames();
                // A trailing comma in the label names is dropped, e.g. "history,science," becomes
                // "history,science".
                if (!TextUtils.isEmpty(subText) && subText.endsWith(",")) {
                    subText = subText.substring(0, subText.length() - 1);
                }
                helper.setText(R.id.subtext, subText);
                helper.setImageResource(R.id.pic, R.drawable.default_bigpic_res_bg);
                int picHeight;
                // E-book rows (type 1) and rows with no type get a 107dp picture, and every other
                // type gets 76dp. The height is set on every bind because rows are recycled across
                // types.
                if (item.getDataType() != null && item.getDataType() != 1) {
                    picHeight = DensityUtil.dpToPx(r, 76);
                } else {
                    picHeight = DensityUtil.dpToPx(r, 107);
                }
                ViewGroup.LayoutParams params = helper.getView(R.id.pic).getLayoutParams();
                params.height = picHeight;
                ((ImageView) (helper.getView(R.id.pic))).setLayoutParams(params);
                Glide.with(r).load(item.getImageUrl()).placeholder(R.drawable.default_bigpic_res_bg).
                        transform(new CenterCrop(),
                                new BookPicTransform(6, "#0D000000", 1)).
                        into((ImageView) helper.getView(R.id.pic));
            }
        };
        resultList.setAdapter(adapter);
        View footView = LayoutInflater.from(r).inflate(R.layout.view_foot_view, null);
        adapter.setFooterView(footView);
    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean bean) {

    }

    @Override
    public void d() {
        adapter.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    @Override
    public void onResult(int requestId, String result, Boolean success) {
        // Failed requests are ignored, so a tab whose request fails keeps its empty list.
        if (success) {
            CollectionBean collectionBean = Utils.parseJson(result, CollectionBean.class);
            if (collectionBean != null && collectionBean.getData() != null) {
                List<CollectionBean.CollectionItem> data = collectionBean.getData();
                // An empty response changes nothing and does not install the empty view.
                if (data != null && data.size() > 0) {
                    //item type 1:epub 2:audio 3:video 4:ar
                    int type = data.get(0).getDataType() != null ? data.get(0).getDataType() : 0;
                    // The whole response is filed by its first item's type, and a null type maps
                    // to 0, matches no case and is dropped. For example, a response whose first
                    // item has type 3 replaces videoItems and is shown only if the video tab is
                    // selected.
                    switch (type) {
                        case 1:
                            epubItems = data;
                            if (epubButton.isSelected())
                                adapter.setNewData(epubItems);
                            break;
                        case 2:
                            audioItems = data;
                            if (audioButton.isSelected())
                                adapter.setNewData(audioItems);
                            break;
                        case 3:
                            videoItems = data;
                            if (videoButton.isSelected())
                                adapter.setNewData(videoItems);
                            break;
                        case 4:
                            arItems = data;
                            if (arButton.isSelected())
                                adapter.setNewData(arItems);
                            break;
                    }
                    // Installed once any response has data, so the no-data view appears for tabs
                    // whose list is still empty.
                    adapter.setEmptyView(R.layout.view_no_data, (ViewGroup) resultList.getParent());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button selects itself, deselects the other three so that exactly one tab stays
        // selected, and shows that tab's cached list. Tapping the tab that is already selected
        // returns without reloading.
        switch (v.getId()) {
            case R.id.epubBtn:
                if (epubButton.isSelected()) return;
                epubButton.setSelected(true);
                audioButton.setSelected(false);
                arButton.setSelected(false);
                videoButton.setSelected(false);
                adapter.setNewData(epubItems);
                break;
            case R.id.audioBtn:
                if (audioButton.isSelected()) return;
                epubButton.setSelected(false);
                audioButton.setSelected(true);
                arButton.setSelected(false);
                videoButton.setSelected(false);
                adapter.setNewData(audioItems);
                break;
            case R.id.arBtn:
                if (arButton.isSelected()) return;
                epubButton.setSelected(false);
                audioButton.setSelected(false);
                arButton.setSelected(true);
                videoButton.setSelected(false);
                adapter.setNewData(arItems);
                break;
            case R.id.videoBtn:
                if (videoButton.isSelected()) return;
                epubButton.setSelected(false);
                audioButton.setSelected(false);
                arButton.setSelected(false);
                videoButton.setSelected(true);
                adapter.setNewData(videoItems);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_lean_history);

        initTitleBar();

        // Four separate requests whose responses may return in any order, since onResult files
        // each one by its content rather than by arrival.
        UserApi.getCollectionList(1, this);
        UserApi.getCollectionList(4, this);
        UserApi.getCollectionList(3, this);
        UserApi.getCollectionList(2, this);

        // Must follow initTitleBar, which creates the adapter.
        adapter.setOnItemClickListener(new HistoryItemClickListener(this));
    }

}
