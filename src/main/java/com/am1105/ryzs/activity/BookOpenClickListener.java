package com.am1105.ryzs.activity;

import android.view.View;

import java.io.File;

import app.model.BookDetailResponse;
import app.util.CacheDirs;

public class BookOpenClickListener implements View.OnClickListener {
    public final WIFITransferActivity.BookAdapter adapter;
    public final String bookName;

    public BookOpenClickListener(WIFITransferActivity.BookAdapter adapter, String bookName) {
        this.adapter = adapter;
        this.bookName = bookName;

    }

    @Override
    public void onClick(View v) {
        // The book is looked up by name in CacheDirs.transferDir. Only epubUrl, holding the local
        // absolute path, and id are set.
        File file = new File(CacheDirs.transferDir, bookName);
        final BookDetailResponse.BookDetail data = new BookDetailResponse.BookDetail();
        data.epubUrl = file.getAbsolutePath();
        data.id = -11;
        LocalBookOpenActivity.openBook(adapter.activity.r, data);
    }
}
