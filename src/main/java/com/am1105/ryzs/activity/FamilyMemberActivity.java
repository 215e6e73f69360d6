/*
 * Lists the family members who share a membership, in one of two views chosen by a boolean in the
 * intent: type 3 when true, type 2 when false. Validity dates come from the matching entry in
 * MainActivity.memberList and are shared by every row. The adapter marks row 0 as level 3 and
 * every later row as level 2. In the type-3 view, the current user's row is shown first and
 * UserApi.vvifMemberList fetches the rest through FamilyMemberCallback. Otherwise a fixed list is
 * shown: the family owner first, then the current user.
 */
package com.am1105.ryzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.UserApi;
import app.ui.FamilyMemberCallback;
import app.util.AppUtils;

import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.FamilyBean;
import com.am1105.ryzs.bean.MemberBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.observer.UserInfoBean;

public class FamilyMemberActivity extends CommonBackTitleActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;
    public RecyclerView recyclerView;
    /**
     * True for the type-3 view, which also shows the add-member button; taken from the intent in
     * onCreate.
     */
    public boolean isVvif;
    /**
     * Date parts of the chosen membership's period, set in onCreate and read by convert each time
     * a row is drawn.
     */
    public String startDate;
    public String endDate;
    public View addMemberView;
    public TextView countText;

    public static Intent createIntent(Context context, boolean isVvif) {
        return new Intent(context, FamilyMemberActivity.class)
                .putExtra(Intent.EXTRA_INTENT, isVvif);
    }

    public BaseQuickAdapter<FamilyBean.FamilyItem, com.chad.library.adapter.base.BaseViewHolder> adapter;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Opens FamilyShareWindow; -1 is passed and no result is handled here.
        addMemberView = B(R.id.add_mem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M(new Intent(r, FamilyShareWindow.class), -1, true);
            }
        });
        countText = findViewById(R.id.added_mem_count);
        recyclerView = findViewById(R.id.recycleView);

        recyclerView.setLayoutManager(new LinearLayoutManager(r,
                LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<FamilyBean.FamilyItem, com.chad.library.adapter.base.BaseViewHolder>(
                R.layout.item_view_family_item, null) {
            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, FamilyBean.FamilyItem item) {
                holder.setText(R.id.name, item.getVvipUserName());
                // Every row shows the same period from the activity fields, not the item's own
                // validity value.
                holder.setText(R.id.time, "有效期：" + startDate + "~" + endDate);
                // Row position decides the badge: position 0 gets level 3 with the vvif image, and
                // every later row gets level 2 with vvip. The owner must therefore come first in
                // the list.
                holder.setText(R.id.memName, AppUtils.getMemberLevelName(holder.getAdapterPosition() == 0 ? 3 : 2));
                holder.setBackgroundRes(R.id.vipImg, holder.getAdapterPosition() == 0 ? R.drawable.vvif : R.drawable.vvip);
                Glide.with(r).load(item.getVvipUserHeadImage())
                        .placeholder(R.drawable.default_head_img).into((ImageView) holder.getView(R.id.headImg));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns a mutable one-item list so callers can append to it. The end time goes through the
     * setter, while the start time is written to the field directly.
     */
    public final List<FamilyBean.FamilyItem> familyItems(String headImg, String name, String startTime, String endTime) {
        List<FamilyBean.FamilyItem> items = new ArrayList<>();
        FamilyBean.FamilyItem item = new FamilyBean.FamilyItem();
        item.setValidtoDatetime(endTime);
        item.startTime = startTime;
        item.setVvipUserHeadImage(headImg);
        item.setVvipUserName(name);
        items.add(item);
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G(this);
        F();
        setContentView(R.layout.activity_family_member);
        initTitleBar();

        isVvif = getIntent().getBooleanExtra(Intent.EXTRA_INTENT, false);
        // 是否显示添加成员VIEW
        addMemberView.setVisibility(isVvif ? View.VISIBLE : View.GONE);
        // 权益日期
        List<MemberBean.Member> memberList = MainActivity.memberList;
        // Without the member list there are no dates to show, so the screen closes.
        if (memberList == null) {
            finish();
            return;
        }
        // The last entry of the matching type wins. Splitting on a space keeps the text before the
        // first space, dropping any time of day.
        for (MemberBean.Member member : memberList) {
            if (isVvif) {
                if (member.getMemberType() == 3) {
                    startDate = member.getBeginTime().split(" ")[0];
                    endDate = member.getEndTime().split(" ")[0];
                }
            } else {
                if (member.getMemberType() == 2) {
                    startDate = member.getBeginTime().split(" ")[0];
                    endDate = member.getEndTime().split(" ")[0];
                }
            }
        }

        if (isVvif) {
            List<FamilyBean.FamilyItem> items = familyItems(MainActivity.currentUser.headImage,
                    MainActivity.currentUser.nickName, startDate, endDate);
            // The current user's row is shown before the request; the same list is handed to
            // FamilyMemberCallback.
            adapter.setNewData(items);
            I("");
            UserApi.vvifMemberList(new FamilyMemberCallback(this, items));
        } else {
            // The owner's head image and family name come first and the current user second,
            // matching the position-0 rule in convert.
            List<FamilyBean.FamilyItem> items = familyItems(MainActivity.currentUser.vvifUserHeadImage,
                    MainActivity.currentUser.familyName, startDate, endDate);
            List<FamilyBean.FamilyItem> vvipItems = familyItems(MainActivity.currentUser.headImage,
                    MainActivity.currentUser.nickName, startDate, endDate);
            items.addAll(vvipItems);
            adapter.setNewData(items);
        }
    }

    @Override
    public String getTitleText() {
        return "家庭成员";
    }

    @Override
    public void d() {

    }

    @Override
    public void y() {

    }

    @Override
    public void z(UserInfoBean data) {

    }
}
