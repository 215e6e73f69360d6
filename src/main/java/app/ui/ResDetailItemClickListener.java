/*
 * On a row click, opens a new ResDetailActivity for the clicked book and finishes the current one,
 * so detail screens replace each other instead of stacking. The book's id is put into a new
 * DataItem with setDataId and sent as the "INTENT_TITLE" extra.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.model.BookDetailResponse;

import com.am1105.ryzs.activity.ResDetailActivity;
import com.am1105.ryzs.bean.ChildColumnBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ResDetailItemClickListener implements BaseQuickAdapter.OnItemClickListener{
    private final ResDetailActivity activity;
    
    public ResDetailItemClickListener(ResDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BookDetailResponse.BookDetail bookDetail = (BookDetailResponse.BookDetail) adapter.getData().get(position);
       ChildColumnBean.DataDTO.ChildColumn.DataItem childColumn = new ChildColumnBean.DataDTO.ChildColumn.DataItem();
       childColumn.setDataId(bookDetail.getId());
        activity.L(new Intent(activity.r, ResDetailActivity.class).putExtra(
                "INTENT_TITLE", childColumn
        ));
        activity.finish();
    }
}
