package app.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pictures of pages the reader widget has drawn: current is the page on screen, entries and
 * entryMap hold pages kept for reuse.
 */
public class ReaderCache {
	public static final List<Bitmap> entries = new ArrayList<>();
	public static Bitmap current;
	public static final Map<Object, Bitmap> entryMap = new HashMap<>();
}
