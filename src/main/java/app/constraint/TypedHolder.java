/*
 * A single holder type whose constructors set a numeric type code and store one untyped value.
 * Every method casts that value to what it needs, so each method works only on a holder built by
 * the matching constructor. writeStreamToFile needs an ArrayPool (type 5) and getTaggedLogger
 * needs the ConcurrentHashMap from type 16. The feature methods need the LinkedList from type 8,
 * removeListener the LinkedHashSet from type 12, and getFloatValue the default HashMap. The
 * synchronized methods share the holder's own monitor, so feature-list and listener-set changes
 * from different threads do not interleave.
 */
package app.constraint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import app.cursor.Cursor;
import app.cursor.CursorNode;
import app.drawable.BitmapDrawableResource;
import app.entries.Entry;
import app.load.LoadOptions;
import app.load.TextProvider;
import app.loggers.TagLogger;
import app.logging.Logger;
import app.logging.LoggerProvider;
import app.manager.Manager;
import app.nodes.PageListener;
import app.pool.ArrayPool;
import app.resource.Resource;
import app.snippet.TextSnippet;
import app.transcode.CursorProvider;
import app.viewport.ViewportInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TypedHolder implements TextProvider, CursorProvider, TextSnippet, LoggerProvider {

  /**
   * The payload; its runtime class depends on which constructor ran, as listed in the overview.
   */
  public Object value;
  public final int type;

  public TypedHolder(Object value) {
    this.type = 9;
    this.value = null;
  }

  public boolean hasValue() {
    return value != null;
  }

  public TypedHolder(Manager manager) {
    type = 1;
    value = manager;
  }

  public TypedHolder(int loadSize) {
    this.type = 14;
    value = new boolean[loadSize - 1];
  }

  public TypedHolder(ArrayPool pool) {
    this.type = 5;
    value = pool;
  }

  public TypedHolder(Entry value) {
    this.type = 10;
    this.value = value;
  }

  // Keeps the part after the last period if it fits into 23 characters, else the last 22 characters behind a '*'.
  public static String truncateTag(String tag) {
    int tagLength = tag.length();
    int lastPeriodIndex = tag.lastIndexOf('.');
    if (lastPeriodIndex != -1 && tagLength - (lastPeriodIndex + 1) <= 23) {
      return tag.substring(lastPeriodIndex + 1);
    }
    return "*" + tag.substring(tagLength - 23 + 1);
  }

  @Override
  public boolean writeStreamToFile(Object obj, File file, LoadOptions options) {
    InputStream data = (InputStream) obj;
    ArrayPool pool = (ArrayPool) this.value;
    byte[] buffer = pool.get(65536, byte[].class);
    boolean write = false;
    OutputStream os = null;
    try {
      os = new FileOutputStream(file);
      int read;
      while ((read = data.read(buffer)) != -1) {
        os.write(buffer, 0, read);
      }
      os.close();
      write = true;
    } catch (IOException e) {
      Log.isLoggable("StreamEncoder", 3);
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException fileSystemEx) {
        }
      }
      pool.put(buffer);
    }
    return write;
  }

  @Override
  public Cursor getStartCursor() {
    return (Cursor) value;
  }

  @Override
  public Cursor getEndCursor() {
    return (Cursor) value;
  }

  @Override
  public Logger getTaggedLogger(String tag) {
    if(tag == null){
      tag = "null";
    } else {
      int length = tag.length();
      if(length > 23){
        // Shortens package parts to their first letter, '*' marking a cut part.
        StringBuilder tagBuilder = new StringBuilder(26);
        int lastPeriodIndex = 0;
        int nPosition = 0;
        do{
          int thisPeriodIndex = tag.indexOf('.', lastPeriodIndex);
          if(thisPeriodIndex == -1){
            // Compares the prefix length plus the remaining class name against 23; if the sum is
            // larger, the plain truncated tag is used.
            boolean isSingleChar = nPosition != 0 && (nPosition + (length - lastPeriodIndex)) <= 23;
            tag =  isSingleChar
                    ? tagBuilder.append(tag, lastPeriodIndex, length).toString() : truncateTag(tag);
            break;
          }
          tagBuilder.append(tag.charAt(lastPeriodIndex));
          if(thisPeriodIndex - lastPeriodIndex > 1) {
            tagBuilder.append('*');
          }
          tagBuilder.append('.');
          nPosition = tagBuilder.length();
          lastPeriodIndex = thisPeriodIndex + 1;
        } while (nPosition <= 23);
        // The shortened prefix alone grew too long
        if (nPosition > 23) {
          tag = truncateTag(tag);
        }
      }
    }
    // The get-then-putIfAbsent order makes concurrent callers with the same tag end up sharing one
    // logger instance, since the losing caller adopts the one already stored.
    Logger log = ((ConcurrentMap<String, Logger>) value).get(tag);
    if(log == null ){
      log = new TagLogger(tag);
      Logger existing = ((ConcurrentMap<String, Logger>) value).putIfAbsent(tag, log);
      if(existing != null){
        log = existing;
      }
    }
    return log;
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public Resource<BitmapDrawable> toBitmapDrawable(Resource<Bitmap> bitmap, LoadOptions f) {
    // The value must be the Resources stored by the type 6 constructor.
    return BitmapDrawableResource.obtain((Resources) value, bitmap);
  }

  public synchronized void removeListener(ViewportInfo viewportStateListener) {
    ((Set<ViewportInfo>) value).remove(viewportStateListener);
  }

  /**
   * Looks up the value as keyframe, then attribute name, then index. It returns NaN when the
   * keyframe or attribute is absent or the index is past the end of the row.
   */
  public float getFloatValue(Object keyframe, String string, int i) {
    if (!((HashMap) value).containsKey(keyframe)) {
      return Float.NaN;
    }
    HashMap<String, float[]> lastCheck = (HashMap<String, float[]>) ((HashMap) value).get(keyframe);
    if (!lastCheck.containsKey(string)) {
      return Float.NaN;
    }
    float[] row = lastCheck.get(string);
    if (i < row.length) {
      return row[i];
    }
    return Float.NaN;
  }

  /**
   * Valid only for holders built with the FragmentHostCallback constructor.
   */
  public void executePendingTransactions() {
    androidx.fragment.app.FragmentController.createController((androidx.fragment.app.FragmentHostCallback<?>) value).getSupportFragmentManager().executePendingTransactions();
  }

  public TypedHolder(androidx.fragment.app.FragmentHostCallback<?> fragmentManager) {
    this.type = 2;
    value = fragmentManager;
  }

  /**
   * Returns the first listed feature whose class is the given type or a subtype of it, in list
   * order.
   */
  public synchronized PageListener findFeature(Class<? extends PageListener> type) {
    if (type == null) {
      return null;
    }
    for (PageListener feature : (LinkedList<PageListener>) this.value) {
      if (type.isAssignableFrom(feature.getClass())) {
        return feature;
      }
    }
    return null;
  }

  /**
   * The feature is removed from the list first, so re-adding it moves it to the front. Another
   * feature of the exact same class blocks the add and returns false; at that point this feature
   * has already been taken out.
   */
  public synchronized boolean addFeatureFirst(PageListener feature) {
    if (feature == null)
      return false;
    ((LinkedList) this.value).remove(feature);
    for (PageListener cachedFeature : (LinkedList<PageListener>) this.value) {
      if (cachedFeature.getClass() == feature.getClass()) {
        return false;
      }
    }
    ((LinkedList) this.value).addFirst(feature);
    return true;
  }

  /**
   * The second parameter only selects this overload. Any type code not listed gets a HashMap, and
   * type 11 leaves the value null.
   */
  public TypedHolder(int taskCounter, Void threadGroup) {
    type = taskCounter;
    // The type picks the container; type 11 keeps no value
    switch (type) {
      case 7:
        value = new ArrayList();
        break;
      case 8:
        value = new LinkedList();
        break;
      case 11:
        break;
      case 12:
        value = new LinkedHashSet();
        break;
      case 16:
        value = new ConcurrentHashMap();
        break;
      default:
        value = new HashMap();
        break;
    }
  }

  public TypedHolder(Resources value) {
    this.type = 6;
    this.value = value;
  }

  public TypedHolder(Cursor value) {
    this.type = 13;
    // The cursor is wrapped in a CursorNode rather than stored directly.
    this.value = new CursorNode(value);
  }

    // ---- needed by h-reading
  /**
   * Takes a feature out again (the counterpart of addFeatureFirst); false when it was not there.
   * (needed by ReaderScreen2.unbindSystemUi)
   */
  public synchronized boolean removeFeature(PageListener feature) {
    return ((LinkedList) this.value).remove(feature);
  }

}
