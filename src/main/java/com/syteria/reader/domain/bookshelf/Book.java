package com.syteria.reader.domain.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import shelf.DatabaseOwner;

/**
 * A book of the shelf: a row of the books table (its file and title, and the ids of the chapters it
 * holds when it is sold by chapter) with its reading progress.
 */
public class Book extends BookRecord {
    public String bookPath = "";
    public String bookName = "";
    public String bookUuid = "";
    /** Ids of the chapters the book holds. */
    public final Set<String> chapterIds = new HashSet<String>();
    public String readingPosition = "";
    public long readTime = 0L;

    public Book(DatabaseOwner owner, long id, boolean loadFully) {
        super(owner, id, loadFully);
    }

    public BookType getBookType() {
        return BookType.of(bookPath);
    }

    public boolean containsChapter(String chapterId) {
        return chapterIds.contains(chapterId);
    }

    @Override
    public String getTableName() {
        return "books";
    }

    @Override
    public void readInfo(Cursor cursor) throws Exception {
        bookPath = cursor.getString(cursor.getColumnIndexOrThrow("book_path"));
        bookName = cursor.getString(cursor.getColumnIndexOrThrow("book_name"));
        bookUuid = cursor.getString(cursor.getColumnIndexOrThrow("book_uuid"));
        String ids = cursor.getString(cursor.getColumnIndexOrThrow("chapter_ids"));
        chapterIds.clear();
        if (!TextUtils.isEmpty(ids)) {
            chapterIds.addAll(Arrays.asList(ids.split(",")));
        }
    }

    @Override
    public void writeInfo(ContentValues values) throws Exception {
        values.put("book_path", bookPath);
        values.put("book_name", bookName);
        values.put("book_uuid", bookUuid);
        values.put("chapter_ids", TextUtils.join(",", chapterIds));
    }

    @Override
    public void readProgress(Cursor cursor) throws Exception {
        readingPosition = cursor.getString(cursor.getColumnIndexOrThrow("reading_position"));
        readTime = cursor.getLong(cursor.getColumnIndexOrThrow("read_time"));
    }

    @Override
    public void writeProgress(ContentValues values) throws Exception {
        values.put("book_uuid", bookUuid);
        values.put("reading_position", readingPosition);
        values.put("read_time", readTime);
    }
}
