/*
 * Keeps one book's row in a table named by the subclass and its row in booksreadprogress. Four
 * booleans track whether each row already exists and whether it has been read back. Subclasses map
 * columns through readInfo/writeInfo and readProgress/writeProgress. save and saveProgress choose
 * insert or update from the inserted flags, while loadInfo and loadProgress each run at most once.
 * The owner supplies the database wrapper and a shared lock, which findById also expects to be the
 * BookDatabase itself.
 */
package com.syteria.reader.domain.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.ArrayList;

import db.DbWrapper;
import shelf.BookDatabase;
import shelf.DatabaseOwner;

public abstract class BookRecord {

    /**
     * 表示数据库中已经插入过
     */
    public boolean inserted = false;

    /**
     * 表示阅读进度已经插入数据库
     */
    public boolean progressInserted = false;

    /**
     * 表示本记录已经从数据库中加载过info内容
     */
    public boolean infoLoaded = false;

    /**
     * 表示本记录已经从数据库中加载过progress内容
     */
    public boolean progressLoaded = false;

    public final DatabaseOwner owner;
    public final long id;
    /**
     * Bit set of pending changes. A value of -1 sets every bit, so a fresh record answers true to
     * any hasFlag call, and save() clears it to 0.
     */
    public long flags = 0;
    /**
     * 构造一个书本记录
     * 
     * @param owner
     * @param id
     * @param loadFully 为 true 时表示记录已存在于数据库中
     */
    public BookRecord(DatabaseOwner owner, long id, boolean loadFully) {
        // With loadFully true the rows exist, so both inserted flags start set and info and
        // progress are left unloaded. With false nothing is stored yet, so both loads count as
        // done and every flag bit is set.
        this.owner = owner;
        this.id = id;
        this.inserted = loadFully;
        this.progressInserted = loadFully;
        this.infoLoaded = !loadFully;
        this.progressLoaded = !loadFully;
        this.flags = loadFully ? 0 : -1;
    }

    /**
     * A flag made of several bits counts as present if any one of them is set: with flags 0b0100,
     * hasFlag(0b0110) gives true.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * 保存到数据库中，忽略出现的异常。
     */
    public final void saveQuietly() {
        // save() takes the same lock again; Java monitors are reentrant, so the nested
        // synchronized does not block. Any exception is printed and swallowed.
        synchronized (getLock()) {
            try {
                this.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs writeInfo inside one transaction. The first call inserts with _ID added and sets
     * inserted, and later calls update the row whose _ID equals id.
     */
    public final void save() throws Exception {
        synchronized (getLock()) {
            getDb().beginTransaction();
            try {
                ContentValues values = new ContentValues();
                writeInfo(values);
                if (!this.inserted) {
                    values.put(BaseColumns._ID, id);
                    getDb().insert(getTableName(), null, values);
                    this.inserted = true;
                } else {
                    getDb().update(getTableName(), values, BaseColumns._ID + " = ?",
                            new String[] { Long.toString(id) });
                }
                getDb().setTransactionSuccessful();
            } finally {
                getDb().endTransaction();
                // This runs in finally, so pending flags are cleared even when the write threw or
                // the transaction rolled back.
                flags = 0;
            }
        }
    }

    /**
     * Uses the same insert-then-update scheme as save(), on the fixed booksreadprogress table
     * keyed by _ID, but leaves flags untouched.
     */
    public final void saveProgress() throws Exception {
        synchronized (getLock()) {
            getDb().beginTransaction();
            try {
                ContentValues values = new ContentValues();
                this.writeProgress(values);
                if (!this.progressInserted) {
                    values.put(BaseColumns._ID, id);
                    getDb().insert("booksreadprogress", null, values);
                    this.progressInserted = true;
                } else {
                    getDb().update("booksreadprogress", values,
                            BaseColumns._ID + " = ?",
                            new String[] { Long.toString(id) });
                }
                getDb().setTransactionSuccessful();
            } finally {
                getDb().endTransaction();
            }
        }
    }

    public abstract String getTableName();

    public abstract void readInfo(Cursor cursor) throws Exception;

    public abstract void readProgress(Cursor cursor) throws Exception;

    public abstract void writeInfo(ContentValues values) throws Exception;

    public abstract void writeProgress(ContentValues values)
            throws Exception;

    /**
     * getLock() must return a BookDatabase, or the cast throws ClassCastException. A non-negative
     * id is looked up by _id in books under that lock and gives the first row or null; a negative
     * id is handed to getBook.
     */
    public BookRecord findById(long bookUuId) {
        if (bookUuId >= 0) {
            // 锁对象即书库数据库本身
            BookDatabase database = (BookDatabase) getLock();
            synchronized (database) {
                String sql = String.format("SELECT _id FROM books WHERE _id == \"%s\"", bookUuId);
                ArrayList<Book> list = database.queryBooks(sql, null);
                if (list.size() > 0) {
                    return list.get(0);
                }
                return null;
            }
        }
        return ((BookDatabase) getLock()).getBook(bookUuId);
    }

    public DbWrapper getProgressDb() {
        return this.owner.getProgressDatabase();
    }

    public DbWrapper getDb() {
        return this.owner.getDatabase();
    }

    public final long getId() {
        synchronized (getLock()) {
            return id;
        }
    }

    public Object getLock() {
        return this.owner.getLock();
    }

    /**
     * 从数据库中加载此书的详细信息
     */
    public final void loadInfo() {
        // infoLoaded is set in finally even when reading fails, so a failed load is not retried.
        // Records built with loadFully false start with infoLoaded true, so this returns at once
        // for them.
        if (infoLoaded) {
            return;
        }
        Cursor cursor = this.getDb().rawQuery(
                String.format("SELECT * FROM %1$s WHERE _id IS '%2$s'",
                        this.getTableName(), this.id), null);
        try {
            cursor.moveToFirst();
            // When no row matches, any exception from readInfo is printed and swallowed by the
            // catch below.
            readInfo(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            infoLoaded = true;
        }
    }

    /**
     * 加载当前书本的阅读信息
     * @param bookUdId { String }
     */
    public final void loadProgress(String bookUdId) {
        if (progressLoaded) {
            return;
        }
        // Unlike loadInfo, this matches the book_uuid column against the argument, which is bound
        // as a parameter.
        Cursor cursor = this.getDb().rawQuery(
                String.format("SELECT * FROM %1$s WHERE book_uuid IS ? ", "booksreadprogress"),
                new String[] { String.valueOf(bookUdId) });
        try {
            // readProgress runs only if a row exists; either way progressLoaded ends up true.
            if (cursor.moveToFirst()) readProgress(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            progressLoaded = true;
        }
    }

    /**
     * ORs the bits in; they stay set until the next save() clears them.
     */
    public void addFlag(int flag) {
        this.flags = this.flags | flag;
    }
}
