/*
 * Extends DataAdapter with a header view per position, a count of view types and the view type of
 * each position.
 */
package app.display;

import android.view.View;
import android.view.ViewGroup;

public interface ExtendedDataAdapter extends DataAdapter
{
    public View getHeaderView(int position, View view, ViewGroup parent);

    public int getViewTypeCount();

    public int getItemViewType(int position);
}
