package app.reader4;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * Binding helpers for database statements.
 */
public class StatementUtils {
	/** Binds the date as milliseconds, or null. */
	public static void bindTimestamp(SQLiteStatement statement, int index, Date date) {
		if (date != null) {
			statement.bindLong(index, date.getTime());
		} else {
			statement.bindNull(index);
		}
	}
}
