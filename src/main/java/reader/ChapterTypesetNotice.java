package reader;

/**
 * Posted to the main thread when a chapter is typeset: tells the engine's callback.
 */
public class ChapterTypesetNotice implements Runnable {
    public final TypesetEngine engine;
    public final long chapter;
    public final long pageCount;

    public ChapterTypesetNotice(TypesetEngine engine, long chapter, long pageCount) {
        this.engine = engine;
        this.chapter = chapter;
        this.pageCount = pageCount;
    }

    @Override
    public void run() {
        if (engine.callback != null) {
            engine.callback.onChapterTypeset(engine, chapter);
        }
    }
}
