/*
 * Opens the detail screen that matches the type of a book tapped in AllClassFirstActivity's list,
 * handing the intent to the owner's L together with its r field.
 */
package com.am1105.ryzs.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.font.Utils;
import app.model.BookDetailResponse;

public class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final AllClassFirstActivity owner;

    public ItemClickListener(AllClassFirstActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        BookDetailResponse.BookDetail bookDetail = (BookDetailResponse.BookDetail) adapter.getData().get(position);
        // Types 1 to 4 choose the EPUB, audio, video or AR screen, and any other type does
        // nothing; fast repeated taps return early above.
        switch (bookDetail.type) {
            case 1:
                owner.L(EpubBookActivity.createIntent(owner.r, bookDetail));
                break;
            case 2:
                owner.L(AudioBookActivity.createIntent(owner.r, bookDetail));
                break;
            case 3:
                owner.L(VideoBookActivity.createIntent(owner.r, bookDetail));
                break;
            case 4:
                owner.L(ARBookActivity.newIntent(owner.r, bookDetail));
                break;
        }
    }
}
