package app.display;

/**
 * An interface that notifies observers when changes happen to the data used by an adapter.
 */
public interface DataObserver {
  /**
   * Notifies the observer that the count of items has changed.
   *
   * @param newCount the new item count
   */
  public void onItemCountChanged(int newCount);

  /**
   * Notifies the observer that items in the specified range have changed.
   *
   * @param visibleStartPosition the starting position
   * @param count the number of items changed
   */
  public void onRangeChanged(int visibleStartPosition, int count);
}
