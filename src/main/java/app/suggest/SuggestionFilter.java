/*
 * Runs suggestion lookups for an owner that must be both an f0_2 and a CursorHolder.
 * performFiltering, which Filter runs off the UI thread, fetches a Cursor through the owner, and
 * publishResults hands a new cursor back to it.
 */
package app.suggest;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.f0_2;

import java.util.Objects;

public class SuggestionFilter extends Filter {
	public SuggestionOwner owner;
	public interface SuggestionOwner {}

	public SuggestionFilter(SuggestionOwner owner) {
		this.owner = owner;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		SuggestionOwner current = owner;
		return ((f0_2)current).c((Cursor)resultValue);
	}

	@Override
	public FilterResults performFiltering(CharSequence constraint) {
		f0_2 suggestView = (f0_2) owner;
	    Objects.requireNonNull(suggestView);
		String query = (constraint == null) ? "" : constraint.toString();

		Cursor cursor = null;

		// Queries only while l is visible and attached to a visible window; otherwise, or when the
		// query throws a RuntimeException, the result is empty with count 0.
		if (suggestView.l.getVisibility() == View.VISIBLE
				&& suggestView.l.getWindowVisibility() 
				== View.VISIBLE) {
			try {
				cursor = suggestView.g(suggestView.m, query,
						50);
				if (cursor != null) {
					// forces the query to run on this background thread
					cursor.getCount();
				}
			} catch (RuntimeException e) {
				cursor = null;
			}
		}

		FilterResults results = new FilterResults();
		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	public void publishResults(CharSequence constraint,FilterResults results) {
		SuggestionOwner ownerRef = owner;
		SuggestionOwner current = owner;
		Cursor oldCursor = ((CursorHolder) current).cursor;

		Cursor newCursor = (Cursor) results.values;
		// Skips a null result and one identical to the holder's current cursor, so b is not called
		// again for the same cursor.
		if (newCursor != null && newCursor != oldCursor) {
				((f0_2)ownerRef).b(newCursor);
		}
	}
}
