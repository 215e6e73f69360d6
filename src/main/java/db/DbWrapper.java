/*
 * Passes each call unchanged to the wrapped SQLiteDatabase and returns its result.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A SQLite database with the calls the book records make.
 */
public class DbWrapper {
    public final SQLiteDatabase db;

    public DbWrapper(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Follows the SQLiteDatabase rule: begin, mark the transaction successful only after every
     * step worked, and always call endTransaction, which commits if it was marked and rolls back
     * otherwise.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * As with SQLiteDatabase.insert, this returns the new row ID, or -1 on error.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args);
    }

    /**
     * The caller must close the returned cursor.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }
}
