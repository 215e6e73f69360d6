package db;

import android.database.Cursor;

import java.util.Date;

/**
 * Reading helpers for database rows.
 */
public class SqlUtil {
	/** A column of milliseconds as a date; null for a null column. */
	public static Date getDate(Cursor cursor, int index) {
		return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
	}
}
