/*
 * Shows the top-level book categories as a two-column grid of cards, each with a name, a book
 * count and a rounded cover image. onCreate inflates the layout, then initTitleBar finds the
 * RecyclerView and builds its adapter, so the layout must be set first. The category request is
 * then started with a BookMallCallback bound to this activity, and item clicks go to a
 * BookMallItemClickListener that also receives this activity.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ClassifyBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.api.BookApi;
import app.ui.BookMallCallback;
import app.util.AppUtils;
import app.util.SpaceItemDecoration;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import zuo.biao.library.observer.UserInfoBean;

public class BookMallAcitvity extends CommonBackTitleActivity {


    public RecyclerView recyclerView;
    public BaseQuickAdapter<ClassifyBean.ClassifyTopLevel, BaseViewHolder> adapter;
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        recyclerView = findViewById(R.id.recycleView);
        // The adapter starts with null data, so the grid stays empty until a list is given to it;
        // convert binds each ClassifyTopLevel to one item_view_bookmall card.
        adapter = new BaseQuickAdapter<ClassifyBean.ClassifyTopLevel, BaseViewHolder>(R.layout.item_view_bookmall, null) {


            @Override
            public void convert(BaseViewHolder holder, ClassifyBean.ClassifyTopLevel bean) {
                holder.setText(R.id.title, bean.getName());
                holder.setText(R.id.subtext, bean.getBookCount() + "本书籍");

                // The cover is center-cropped first and then rounded with a 2 dp radius converted
                // to pixels for the screen density; the placeholder shows until the load finishes.
                Glide
                        .with(r)
                        .load(bean.imageUrl)
                        .placeholder(R.drawable.default_bigpic_res_bg)
                        .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(r, 2.0F)))
                        .into((ImageView) holder.getView(R.id.pic));



            }
        };

        recyclerView.setLayoutManager(new GridLayoutManager(r,2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(13.0F, 14.0F, 0.0F));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void d() {
        adapter.setOnItemClickListener(new BookMallItemClickListener(this));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_book_mall_acitvity);

        initTitleBar();

        I("正在进入，请稍候...");
        // The adapter was created in initTitleBar above, so the listener set on the next line
        // attaches to a non-null adapter.
        BookApi.classifyDetail(new BookMallCallback(this));


        adapter.setOnItemClickListener(new BookMallItemClickListener(this));
    }

    @Override
    public String getTitleText() {
        return  "分类";
    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

    @Override
    public void initData() {

    }
}
