package app.display;

import android.view.View;
import android.view.ViewGroup;

public abstract interface DataAdapter {
    public abstract View getEmptyView(View view, ViewGroup group);

    /**
     * convertView follows the recycling convention: it is a previously returned view to reuse, or
     * null.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract Object getItem(int position);

    /**
     * ObservableDataAdapter passes this value to observers on every data-changed notification.
     */
    public abstract int getCount();

    /**
     * Registers an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer
     *            the object that gets notified when the data set changes.
     */
    public abstract void registerObserver(DataObserver observer);

    /**
     * Unregisters a previously registered observer that is called when changes
     * happen to the data used by this adapter.
     *
     * @param observer
     *            the object to unregister.
     */
    public abstract void unregisterObserver(DataObserver observer);
}
