/*
 * Catalogue screen with a fixed title, whose onCreate sets up the layout and the title bar;
 * onClick reads the view id but takes no action.
 */
package com.am1105.ryzs.activity;

import android.os.Bundle;
import android.view.View;

import app.model.BookDetailResponse;

import com.am1105.ryzs.R;

import zuo.biao.library.observer.UserInfoBean;

public class ARCatelogActivity extends CommonBackTitleActivity implements View.OnClickListener {

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        B(R.id.sortBtn, this);
    }

    @Override
    public String getTitleText() {
        return "目录";
    }

    @Override
    public void d() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        // setContentView comes before initTitleBar, which passes ids from this layout such as
        // sortBtn.
        setContentView(R.layout.activity_arcatelog);
        // Reads the book from the same extra key ARBookActivity.newIntent writes; the value stays
        // local to onCreate.
        BookDetailResponse.BookDetail localBook = (BookDetailResponse.BookDetail) getIntent().getSerializableExtra("android.intent.extra.INTENT");
        initTitleBar();
    }

    @Override
    public void z(UserInfoBean userInfo) {

    }

    @Override
    public void y() {

    }
}
