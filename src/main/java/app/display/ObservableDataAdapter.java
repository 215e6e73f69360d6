package app.display;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A simple adapter base class that contains all of the fields to support observers when the data
 * inside has been changed.
 */
public abstract class ObservableDataAdapter implements DataAdapter {
  public final LinkedList<DataObserver> observers = new LinkedList<DataObserver>();

  @Override
  public void registerObserver(DataObserver observer) {
    // A second registration of the same observer is ignored, so each observer gets one call per
    // notification.
    if (observers.contains(observer)) {
      return;
    }
    observers.add(observer);
  }

  @Override
  public void unregisterObserver(DataObserver observer) {
    observers.remove(observer);
  }

  public void notifyDataChanged() {
    // The live list is iterated, so observers must not register or unregister from inside this
    // callback.
    for (DataObserver observer : observers) {
      observer.onItemCountChanged(getCount());
    }
  }

  public void notifyRangeChanged(int index, int count) {
    for (DataObserver observer : observers) {
      observer.onRangeChanged(index, count);
    }
  }

  @Override
  public View getEmptyView(View convertView, ViewGroup parent) {
    return null;
  }
}
