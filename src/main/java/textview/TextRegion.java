package textview;

/**
 * One page: where it starts and ends, and the areas laid out on it. An end cursor that is null
 * means the page is not laid out yet.
 */
public class TextRegion {
	public final TextCursor StartCursor = new TextCursor();
	public final TextCursor EndCursor = new TextCursor();
	public final ElementAreaMap TextElementMap = new ElementAreaMap();

	public void reset() {
		StartCursor.reset();
		EndCursor.reset();
		TextElementMap.clear();
	}

	public void moveStartCursor(ParagraphCursor cursor) {
		StartCursor.setCursor(cursor);
		EndCursor.reset();
		TextElementMap.clear();
	}

	public void moveStartCursor(TextCursor cursor) {
		StartCursor.setCursor(cursor);
		EndCursor.reset();
		TextElementMap.clear();
	}
}
