/*
 * Book detail screen for EPUB books, built on BookBaseActivity, which calls onBookLoaded with the
 * loaded detail. It shows the memo with escaped line breaks expanded and the number of trial
 * chapters. It shows a membership bar only to logged-in users whose member list holds no type-3
 * membership. The bar's button opens BookMemberActivity for type 3.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.model.BookDetailResponse;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.MemberBean;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public class EpubBookActivity extends BookBaseActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * The detail is put under the EXTRA_INTENT key, so BookDetail must be Parcelable or
     * Serializable for putExtra to accept it.
     */
    public static Intent createIntent(Context context, BookDetailResponse.BookDetail data) {
        return new Intent(context, EpubBookActivity.class)
                .putExtra(Intent.EXTRA_INTENT, data);
    }

    public ExpandableTextView memoView;
    public TextView shiduText;
    public View vipLayout;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        memoView = findViewById(R.id.ExpandTextView);
        shiduText = findViewById(R.id.shidu);
        vipLayout = findViewById(R.id.kaitong_vvif_layout);
        // The bar starts hidden and is shown only if the membership check in onBookLoaded finds no
        // type-3 entry.
        vipLayout.setVisibility(View.GONE);

        B(R.id.top_kaitong_vvif_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L(BookMemberActivity.createIntent(r, 3));
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onBookLoaded(BookDetailResponse.BookDetail data) {
        if (!TextUtils.isEmpty(data.memo)) {
            // The memo holds literal backslash-n pairs, which are turned into real line breaks;
            // "a\nb" becomes two lines.
            String memo = data.memo.replace("\\n", "\n");
            memoView.setContent(memo);
        }
        // For example, a tryreadingCount of 5 gives "可试读5章".
        shiduText.setText("可试读" + data.tryreadingCount + "章");

        // If the user is logged out or the member list is not loaded, the bar stays hidden.
        if (!MainApplication.instance.isLoggedIn()) {
            return;
        }
        if (MainActivity.memberList == null) {
            return;
        }
        boolean hasVvif = false;
        // The loop does not stop early; any type-3 entry in the list sets the flag.
        for (MemberBean.Member member : MainActivity.memberList) {
            if (member.getMemberType() == 3) {
                hasVvif = true;
            }
        }
        // The bar shows only when no type-3 membership was found.
        vipLayout.setVisibility(hasVvif ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_epub_book;
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public void d() {

    }

    @Override
    public void y() {

    }
}
