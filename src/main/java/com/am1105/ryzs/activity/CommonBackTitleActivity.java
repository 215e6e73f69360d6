/*
 * Abstract base for screens with a title bar: initTitleBar, called once the layout holding these
 * ids is set, writes the subclass's getTitleText into the title view and attaches a listener to
 * the close button.
 */
package com.am1105.ryzs.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.am1105.ryzs.R;

import app.ui.CommonBackTitleClickListener;

import zuo.biao.library.base.BaseActivity;

/**
 * 具有标题栏，包含标题栏点击事件监听器的Activity抽象基类
 */
public abstract class CommonBackTitleActivity extends BaseActivity {

    public TextView titleView;
    public ImageView backImageView;

    public void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title);
        backImageView = (ImageView) findViewById(R.id.backImg);
        titleView.setText(getTitleText());
        findViewById(R.id.closeBtn).setOnClickListener(new CommonBackTitleClickListener(this));
    }

    public abstract String getTitleText();
}
