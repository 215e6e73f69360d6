/*
 * Downloads an image from a URL into a Drawable, returning null if the URL is malformed or the
 * read fails.
 */
package app.util;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DrawableLoader{
  /**
   * 根据图片的网络URL 加载相关的图片信息。
   */
  public static Drawable loadDrawable(Class contextClass, String netUrl){
    Drawable d = null;
    try {
      // Blocks on the network; SelectorDrawableTask calls it from doInBackground, off the UI
      // thread.
      URL url = new URL(netUrl);
      try (InputStream in = url.openStream()) {
        d = Drawable.createFromStream(in, "netUrl.jpg");
      }
    } catch (IOException e) {
      contextClass.getName();
      String msg = e.getMessage();

    }
    return d;
  }

}
