package textview;

import app.reader.scroll.ContentBuilder;
import caching.BoundedCache;
import textmodel.TextModel;

/**
 * Paragraph cursors of one model by paragraph number; the content builder splits each paragraph
 * when it is first needed.
 */
public class ParagraphCursorCache extends BoundedCache<Integer, ParagraphCursor> {
	public final TextModel model;
	public final ContentBuilder builder;

	public ParagraphCursorCache(TextModel model, ContentBuilder builder) {
		super(200);
		this.model = model;
		this.builder = builder;
	}

	@Override
	public ParagraphCursor create(Integer index) {
		return index >= 0 && index < model.getParagraphCount()
				? new ParagraphCursor(this, index, builder.build(model, index)) : null;
	}
}
