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

    // ---- needed by h-reading
    // Needed by the reader (h-reading): the book's marks (bookmarks and notes) and reading record.
    // Marks live in the "marks" table (see shelf/BookDatabase.java.members); positions are stored
    // as "chapter,para,atom".

    /** Told when the book's notes change (a note added, erased or edited). */
    public interface OnAnnotationsChangedListener {
        void onAnnotationsChanged(app.marks.PageMark[] annotations);
    }

    public final java.util.ArrayList<app.marks.PageMark> marks = new java.util.ArrayList<app.marks.PageMark>();
    public final java.util.LinkedList<OnAnnotationsChangedListener> annotationListeners = new java.util.LinkedList<OnAnnotationsChangedListener>();
    public boolean marksLoaded = false;
    /** When the book's marks last changed, and the id of that change. */
    public long changeTime = 0L;
    public String changeRevision = "";
    /** Time the current reading session started (ms). */
    public long openedAt = 0L;
    public int sessionCount = 0;
    /** Pages read, by chapter. */
    public final java.util.HashMap<Integer, java.util.TreeSet<Integer>> pagesRead = new java.util.HashMap<Integer, java.util.TreeSet<Integer>>();

    /** Minutes read, shared with the caller that adds to it. */
    public static class ReadTime {
        public long minutes = 0L;
    }

    public final ReadTime readMinutes = new ReadTime();

    public ReadTime getReadTime() {
        return readMinutes;
    }

    /** A book row that names a file. */
    public boolean isValid() {
        loadInfo();
        return !TextUtils.isEmpty(bookPath);
    }

    /** Starts a reading session: the stored record is read and the session counted. */
    public void load() {
        loadInfo();
        loadProgress(bookUuid);
        if (openedAt == 0L) {
            sessionCount++;
            openedAt = System.currentTimeMillis();
        }
    }

    /** Reads the stored progress again, so changes made elsewhere are seen. */
    public void reload() {
        progressLoaded = false;
        loadProgress(bookUuid);
    }

    public int getSessionCount() {
        return sessionCount;
    }

    /** 4 while the book has read-along audio. */
    public int getState() {
        return hasFlag(4) ? 4 : 0;
    }

    public void markPagesRead(int chapter, Integer[] pages) {
        java.util.TreeSet<Integer> set = pagesRead.get(chapter);
        if (set == null) {
            pagesRead.put(chapter, set = new java.util.TreeSet<Integer>());
        }
        for (Integer page : pages) {
            if (page != null) set.add(page);
        }
    }

    public long getChangeTime() {
        return changeTime;
    }

    /** Records a change of the marks made on top of the one at previous. */
    public void markChanged(long previous, String revision) {
        changeTime = Math.max(previous + 1, System.currentTimeMillis());
        changeRevision = revision;
    }

    /** All marks, bookmarks and notes. */
    public app.marks.PageMark[] getMarks() {
        loadMarks();
        synchronized (getLock()) {
            return marks.toArray(new app.marks.PageMark[0]);
        }
    }

    /** What the pages draw and hit-test: the bookmarks and the notes. */
    public app.marks.PageMark[] getAnnotations() {
        return getMarks();
    }

    public void addMark(app.marks.PageMark mark) {
        loadMarks();
        synchronized (getLock()) {
            android.content.ContentValues values = markValues(mark);
            mark.id = getDb().insert("marks", null, values);
            marks.add(mark);
        }
        notifyAnnotationsChanged();
    }

    /** Stores the changed note or bookmark; a mark not stored yet is added. */
    public void saveBook(app.marks.PageMark mark) {
        loadMarks();
        synchronized (getLock()) {
            if (!marks.contains(mark)) {
                addMark(mark);
                return;
            }
            getDb().update("marks", markValues(mark), "_id = ?", new String[]{Long.toString(mark.id)});
        }
        notifyAnnotationsChanged();
    }

    public void removeAnnotation(app.marks.PageMark mark) {
        removeMarks(java.util.Collections.singletonList(mark), true);
    }

    public void removeMarks(java.util.List<app.marks.PageMark> list, boolean notify) {
        loadMarks();
        synchronized (getLock()) {
            for (app.marks.PageMark mark : list) {
                marks.remove(mark);
                getDb().db.delete("marks", "_id = ?", new String[]{Long.toString(mark.id)});
            }
        }
        if (notify) notifyAnnotationsChanged();
    }

    public void notifyAnnotationsChanged() {
        app.marks.PageMark[] notes = getAnnotations();
        for (OnAnnotationsChangedListener l : annotationListeners) l.onAnnotationsChanged(notes);
    }

    public void loadMarks() {
        synchronized (getLock()) {
            if (marksLoaded) return;
            marksLoaded = true;
            Cursor c = getDb().rawQuery("SELECT _id, kind, start_pos, end_pos, text, note, color, created FROM marks WHERE book_id = ?",
                    new String[]{Long.toString(id)});
            try {
                while (c.moveToNext()) {
                    app.marks.PageMark m = app.marks.PageMark.create(c.getString(1));
                    m.id = c.getLong(0);
                    m.bookId = bookUuid;
                    m.start = positionOf(c.getString(2));
                    m.end = positionOf(c.getString(3));
                    m.text = c.getString(4);
                    m.note = c.getString(5);
                    m.color = c.getInt(6);
                    m.timestamp = c.getLong(7);
                    marks.add(m);
                }
            } finally {
                c.close();
            }
        }
    }

    public ContentValues markValues(app.marks.PageMark m) {
        ContentValues v = new ContentValues();
        v.put("book_id", id);
        v.put("kind", m instanceof app.marks.ImageMark ? app.marks.PageMark.BOOKMARK : app.marks.PageMark.COMMENT);
        v.put("start_pos", textOf(m.start));
        v.put("end_pos", textOf(m.end));
        v.put("text", m.text);
        v.put("note", m.note);
        v.put("color", m.color);
        v.put("created", m.timestamp);
        return v;
    }

    public static String textOf(app.reader4.PathLocator p) {
        if (!(p instanceof reader.TextPosition)) return "";
        reader.TextPosition t = (reader.TextPosition) p;
        return t.chapter + "," + t.para + "," + t.atom;
    }

    public static app.reader4.PathLocator positionOf(String s) {
        String[] a = s == null ? new String[0] : s.split(",");
        if (a.length != 3) return null;
        return new reader.TextPosition(Long.parseLong(a[0]), Long.parseLong(a[1]), Long.parseLong(a[2]));
    }

}
