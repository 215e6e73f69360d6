/*
 * Screen for one AR book. newIntent packs a BookDetail under the android.intent.extra.INTENT key.
 * When the book loads, onBookLoaded fills the expandable description and shows either the start or
 * the buy button. The start button and the camera permission result both lead to the same download
 * of resItem's resource, while buy opens the membership screen. Both clicks first pass
 * AppUtils.checkLogin.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.model.BookDetailResponse;
import app.util.AppUtils;
import app.util.PermissionUtils;

import com.am1105.ryzs.R;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public class ARBookActivity extends BookBaseActivity {
    public ExpandableTextView expandTextView;
    public Button startButton, buyButton;

    public static Intent newIntent(Context context, BookDetailResponse.BookDetail resItem) {
        Intent intent = new Intent(context, ARBookActivity.class);
        // ARCatelogActivity reads this same key back.
        intent.putExtra("android.intent.extra.INTENT", resItem);
        return intent;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        expandTextView = (ExpandableTextView) findViewById(R.id.ExpandTextView);
        startButton = B(R.id.arStart, this);
        buyButton = B(R.id.arBuy, this);
        // Buy shows and start stays hidden until onBookLoaded decides from price and VIP status.
        startButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_arbook;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.ar);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void d() {

    }

    @Override
    public void onBookLoaded(BookDetailResponse.BookDetail bd) {
        if (!TextUtils.isEmpty(bd.memo)) {
            // Turns each two-character backslash-n sequence in the memo into a real line break.
            expandTextView.setContent(bd.memo.replace("\\n", "\n"));
        }
        // Buy appears only for a non-VIP user on a priced book; a VIP gets start, and so does
        // anyone when normalPrice is 0. For example, a non-VIP user with price 0 sees start.
        if (!isVip && bd.normalPrice != 0) {
            startButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void y() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.arStart) {
            // The two id checks are separate ifs rather than else-if, and each acts only after
            // checkLogin(r) passes.
            if (AppUtils.checkLogin(r)) {
                AppUtils.startDownload(r, resItem.resourceUrl, resItem.name, resItem.modifyTime, resItem.id);
            }
        }
        if (v.getId() == R.id.arBuy) {
            if (AppUtils.checkLogin(r)) {
                L(BookMemberActivity.createIntent(r, 2));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the start download only for request code 1000 and only while camera permission
        // is held; other codes or a denial do nothing here.
        if (PermissionUtils.hasCameraPermission(r)) {
            switch (requestCode) {
                case 1000:
                    AppUtils.startDownload(r, resItem.resourceUrl, resItem.name, resItem.modifyTime, resItem.id);
                    break;
            }
        }
    }

}
