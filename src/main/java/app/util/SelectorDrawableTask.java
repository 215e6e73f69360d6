/*
 * Downloads two images in the background and combines them into one StateListDrawable that shows
 * selectedUrl's image when the view is selected and normalUrl's otherwise. doInBackground fetches
 * both one after the other through DrawableLoader. onPostExecute runs on the UI thread and only
 * sets the result as the ImageView's background.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

public class SelectorDrawableTask extends AsyncTask<Void, Void, Drawable>{
  public final Class contextClass;
  public final String normalUrl;
  public final String selectedUrl;
  public final ImageView imageView;

  public SelectorDrawableTask(Class contextClass, String normalUrl, String selectedUrl, ImageView imageView) {
    this.contextClass = contextClass;
    this.normalUrl = normalUrl;
    this.selectedUrl = selectedUrl;
    this.imageView = imageView;
  }

  @Override
  public Drawable doInBackground(Void... voids) {
    StateListDrawable drawable = new StateListDrawable();
    Drawable normalDrawable = DrawableLoader.loadDrawable(contextClass, normalUrl);
    Drawable selectedDrawable = DrawableLoader.loadDrawable(contextClass, selectedUrl);

    // States are matched in the order added, so the selected entry must come first; the empty set
    // last catches any state not matched above.
    drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
    drawable.addState(new int[]{-android.R.attr.state_selected}, normalDrawable);
    drawable.addState(new int[]{}, normalDrawable);

    return drawable;
  }

  @Override
  public void onPostExecute(Drawable stateListDrawable) {
    super.onPostExecute(stateListDrawable);

    imageView.setBackgroundDrawable(stateListDrawable);
  }
}
