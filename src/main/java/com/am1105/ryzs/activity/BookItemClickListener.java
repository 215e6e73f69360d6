/*
 * Opens BookNoteItemActivity for the tapped book. It passes that row's BookNoteOfBook as the
 * android.intent.extra.INTENT extra, which BookNoteItemActivity reads back in onCreate.
 */
package com.am1105.ryzs.activity;

import android.content.Intent;
import android.view.View;

import app.font.Utils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class BookItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final BookNoteActivity bookNoteActivity;

    public BookItemClickListener(BookNoteActivity bookNoteActivity) {
        this.bookNoteActivity = bookNoteActivity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (Utils.isFastDoubleClick()) return;
        // position indexes the adapter's current data, so the extra is exactly the book shown in
        // the tapped row.
        bookNoteActivity.L(new Intent(bookNoteActivity.r, BookNoteItemActivity.class).putExtra("android.intent.extra.INTENT", bookNoteActivity.adapter.getData().get(position)));
    }
}
