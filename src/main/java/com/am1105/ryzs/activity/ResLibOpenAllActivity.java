/*
 * Lists every DataItem of one ChildColumn passed in the intent, in a vertical RecyclerView titled
 * with the column's name. onCreate reads the column from the android.intent.extra.INTENT extra,
 * hands its data list to a ResLibOpenAllAdapter and routes item taps to ResLibItemClickListener;
 * the d, z and y callbacks do nothing here.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.AppHelper;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.ui.ResLibItemClickListener;
import app.ui.ResLibOpenAllAdapter;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import zuo.biao.library.observer.UserInfoBean;

public class ResLibOpenAllActivity extends CommonBackTitleActivity {
    public static final int defaultValue = 0;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<ChildColumnBean.DataDTO.ChildColumn.DataItem, BaseViewHolder> adapter;
    public ChildColumnBean.DataDTO.ChildColumn childColumn;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The list view is looked up together with the title bar.
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_res_lib_open_all);
        var extensions = new AppHelper();
        RoundedCorners marginTransform = new RoundedCorners(AppUtils.dpToPx(r, 6));
        var requestOptions = RequestOptions.bitmapTransform(marginTransform);
        super.initTitleBar();
        recyclerView = findViewById(R.id.recycleView);
  
        // The extra must hold a serialized ChildColumn; its getName is written straight into
        // titleView.
        childColumn = (ChildColumnBean.DataDTO.ChildColumn) getIntent().getSerializableExtra("android.intent.extra.INTENT");
        var title = childColumn.getName();
        titleView.setText(title);
        adapter = new ResLibOpenAllAdapter(this, R.layout.layout_all_book_common_item, childColumn.getDataList());
        adapter.setOnItemClickListener(new ResLibItemClickListener(this));
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        recyclerView.setLayoutManager(new LinearLayoutManager(r, 1, false));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void d() {

    }

    @Override
    public void z(UserInfoBean user) {

    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public void y() {

    }
}
