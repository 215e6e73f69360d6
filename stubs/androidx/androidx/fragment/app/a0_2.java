// Stands in for androidx ListFragment under its shrunk name a0_2: e is its list view, which c (ensureList) sets.
package androidx.fragment.app;

import android.widget.ListView;

public class a0_2 extends ListFragment {
    public ListView e;

    public void c() {
        e = getListView();
    }
}
