// Stands in for appcompat's SuggestionsAdapter (package-private) under its shrunk name f0_2: its search view (l),
// searchable (m), and convertToString (c), changeCursor (b) and getSearchManagerSuggestions (g).
package androidx.appcompat.widget;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import java.util.WeakHashMap;

public class f0_2 extends SuggestionsAdapter {
    public final SearchView l;
    public final SearchableInfo m;

    public f0_2(Context context, SearchView searchView, SearchableInfo searchable,
            WeakHashMap<String, Drawable.ConstantState> outsideDrawablesCache) {
        super(context, searchView, searchable, outsideDrawablesCache);
        l = searchView;
        m = searchable;
    }

    public CharSequence c(Cursor cursor) {
        return convertToString(cursor);
    }

    public void b(Cursor cursor) {
        changeCursor(cursor);
    }

    public Cursor g(SearchableInfo searchable, String query, int limit) {
        return getSearchManagerSuggestions(searchable, query, limit);
    }
}
