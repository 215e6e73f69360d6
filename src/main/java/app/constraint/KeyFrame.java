/*
 * Abstract base for keyframes: each holds a tag, a frame position and a target (both -1 until set)
 * and a map of custom constraint attributes. Subclasses load themselves from XML, add their values
 * to a chapter map and report their attribute names.
 */
package app.constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.HashSet;

public abstract class KeyFrame {
  public String tag = null;

  public int framePosition = -1;
  public int target = -1;
  public HashMap<String, androidx.constraintlayout.widget.ConstraintAttribute> constraints;

  public abstract void addValues(HashMap<String, Chapter> chapterMap);

  public abstract void loadFromXml(Context context, AttributeSet attrs);

  /**
   * Empty by default, so a subclass that does not override it ignores custom attributes.
   */
  public void setCustomAttributes(HashMap<String, Integer> attrs) {
  }

  public abstract void getAttributeNames(HashSet<String> attrNames);
}
