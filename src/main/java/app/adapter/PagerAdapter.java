/*
 * Base class for page adapters. A subclass reports the page count, creates a page object per
 * position in instantiateItem, matches views back to those objects and removes them in
 * destroyItem; dataSetObservable holds registered change observers.
 */
package app.adapter;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object obj);

    public int getItemPosition(Object object) {
        return -1;
    }

    public float getPageWidth(int position) {
        return 1.0f;
    }

    /**
     * Throws unless overridden, as does destroyItem, so any subclass that builds pages must supply
     * both.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }
}
