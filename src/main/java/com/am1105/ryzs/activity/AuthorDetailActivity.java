/*
 * Shows an author page. onCreate reads the author id extra, sets up the title bar views and a
 * horizontal book list, then requests the author details with an AuthorDetailCallback built on
 * this activity. Each book tile is sized by its resource type. Tapping a tile fetches that book's
 * detail and opens the screen for its type: 1 text, 2 audio, 3 video, 4 AR.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.BookApi;
import app.callback.ResultCallback;
import app.font.Utils;
import app.display.DensityUtil;
import app.model.BookDetailResponse;
import app.ui.AuthorDetailCallback;
import app.util.ApiEndpoints;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.AuthorDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;

import zuo.biao.library.observer.UserInfoBean;

public class AuthorDetailActivity extends CommonBackTitleActivity {

    @Override
    public void z(UserInfoBean userInfoBean) {

    }

    @Override
    public void y() {

    }

    /**
     * create an intent to open the detail page of the given author
     */
    public static Intent createIntent(Context context, int authorId) {
        // onCreate reads this key back with a default of 0.
        return new Intent(context, AuthorDetailActivity.class)
                .putExtra("android.intent.extra.INTENT", authorId);
    }

    @Override
    public String getTitleText() {
        return "作者简介";
    }

    public TextView authorText;
    public TextView memoText;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<AuthorDetailBean.AuthorDetail.AuthorBookItem, BaseViewHolder> bookAdapter;

    /**
     * Called from onCreate after setContentView, because it looks up views from that layout. The
     * adapter starts with no data.
     */
    public void initTitleBar(){
        super.initTitleBar();
        authorText = findViewById(R.id.authorText);
        memoText = findViewById(R.id.memoText);
        recyclerView = findViewById(R.id.recycleView);
        bookAdapter = new BaseQuickAdapter<AuthorDetailBean.AuthorDetail.AuthorBookItem, BaseViewHolder>(R.layout.item_view_recommend, null){
            @Override
            public void convert(BaseViewHolder holder, AuthorDetailBean.AuthorDetail.AuthorBookItem item) {
                holder.setText(R.id.text, item.getName());
                // A null type is treated as 0 when looking up the type name.
                int resourceType = item.type != null ? item.type : 0;
                String resourceTypeName = AppUtils.getResourceTypeName(resourceType, AuthorDetailActivity.this.r);
                holder.setText(R.id.book_type, resourceTypeName);
                // 动态调整ImageView的大小
                ImageView imageView = holder.getView(R.id.pic);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int maxWidth = DensityUtil.dpToPx(AuthorDetailActivity.this.r, 107);
                // Both widths are converted from dp to pixels for the current context.
                int minWidth = DensityUtil.dpToPx(AuthorDetailActivity.this.r, 76);
                // 根据资源类型调整ImageView的大小
                if (item.type != null && item.type != 1) {
                    // 方形图片
                    params.width = maxWidth;
                    params.height = maxWidth;
                } else {
                    // 窄图片
                    params.width  = minWidth;
                    params.height = maxWidth;
                }
                // 动态设置ImageView的大小
                imageView.setLayoutParams(params);
                // 加载图片
                com.bumptech.glide.Glide.with(AuthorDetailActivity.this.r)
                        .load(item.getCover())
                        .placeholder(R.drawable.default_bigpic_res_bg)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                new com.bumptech.glide.load.resource.bitmap.RoundedCorners(AppUtils.dpToPx(AuthorDetailActivity.this.r, 6)))
                        .into(imageView);
            }
        };
        recyclerView.setAdapter(bookAdapter);
        // The list scrolls horizontally and is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(r, LinearLayoutManager.HORIZONTAL, false));
    }
    @Override
    public void d() {
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // isFastDoubleClick drops a repeated tap, so one tap leads to only one detail
                // request.
                if (Utils.isFastDoubleClick()) return;
                // The tapped book is taken from the adapter's data by its position.
                AuthorDetailBean.AuthorDetail.AuthorBookItem res = (AuthorDetailBean.AuthorDetail.AuthorBookItem) bookAdapter.getData().get(position);
                BookApi.getBookDetail(res.getId(), new ResultCallback() {
                    @Override
                    public void onResult(int code, String msg, Boolean data) {
                        // A true data flag means msg holds the JSON body. It is parsed into
                        // BookDetailResponse, and a missing data section ends the handler with
                        // nothing opened.
                        if(data){
                            BookDetailResponse read = Utils.parseJson(msg, BookDetailResponse.class);
                            if(read.getData()==null)return;
                            BookDetailResponse.BookDetail resItem = read.getData();
                            // A type outside 1 to 4 opens nothing.
                            if(resItem.type == 1){
                                // 文本
                                L(EpubBookActivity.createIntent(AuthorDetailActivity.this.r, resItem));
                            } else if(resItem.type == 2){
                                // 音频
                                L(AudioBookActivity.createIntent(AuthorDetailActivity.this.r, resItem));
                            } else if(resItem.type == 3){
                                // 视频
                                L(VideoBookActivity.createIntent(AuthorDetailActivity.this.r, resItem));
                            } else if(resItem.type == 4){
                                // AR
                                L(ARBookActivity.newIntent(AuthorDetailActivity.this.r, resItem));
                            }
                        } else{
                            // A failed request passes a fixed message to K.
                            K("打开失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);//必须调用
        F();
        setContentView(R.layout.activity_author_detail);
        initTitleBar();

        // The id is 0 when the extra is missing, and 0 is still sent in the request.
        int authorId = getIntent().getIntExtra("android.intent.extra.INTENT", 0);

        // The callback receives this activity and handles the author detail reply.
        AuthorDetailCallback callback = new AuthorDetailCallback(this);

        int flag = BookApi.DEFAULT_CODE;
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", authorId);
        // Sends the author id as "id" to the author detail endpoint.
        ApiClient.request(params, ApiEndpoints.authorDetailPath, 1065, callback);

        // This tap handling matches the handling in d(): a type-dispatched open after a detail
        // request.
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (Utils.isFastDoubleClick()) return;
                AuthorDetailBean.AuthorDetail.AuthorBookItem res = (AuthorDetailBean.AuthorDetail.AuthorBookItem) bookAdapter.getData().get(position);
                BookApi.getBookDetail(res.getId(), new ResultCallback() {
                    @Override
                    public void onResult(int code, String msg, Boolean data) {
                        // Same handling as in d(): parse msg, return when the data section is
                        // null, then open the screen for type 1 to 4.
                        if(data){
                            BookDetailResponse read = Utils.parseJson(msg, BookDetailResponse.class);
                            if(read.getData()==null)return;
                            BookDetailResponse.BookDetail resItem = read.getData();
                            if(resItem.type == 1){
                                // 文本
                                L(EpubBookActivity.createIntent(AuthorDetailActivity.this.r, resItem));
                            } else if(resItem.type == 2){
                                // 音频
                                L(AudioBookActivity.createIntent(AuthorDetailActivity.this.r, resItem));
                            } else if(resItem.type == 3){
                                // 视频
                                L(VideoBookActivity.createIntent(AuthorDetailActivity.this.r, resItem));
                            } else if(resItem.type == 4){
                                // AR
                                L(ARBookActivity.newIntent(AuthorDetailActivity.this.r, resItem));
                            }
                        } else{
                            K("打开失败");
                        }
                    }
                });
            }
        });
    }


}
