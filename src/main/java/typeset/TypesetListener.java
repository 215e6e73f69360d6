package typeset;

import reader.TypesetCallback;
import reader.TypesetEngine;

/**
 * Hears from the engine as chapters, and ranges of pages, are typeset.
 */
public interface TypesetListener extends TypesetCallback {
    void onRangeTypeset(TypesetEngine engine, long from, long to);
}
