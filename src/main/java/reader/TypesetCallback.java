package reader;

/**
 * Hears from the engine as chapters are typeset. The engine stores a finished layout through it when
 * it is a BookDatabase.Saver.
 */
public interface TypesetCallback {
    void onChapterTypeset(TypesetEngine engine, long chapter);
}
