package textview;

/**
 * Where one element, or the part of a word from CharIndex on for Length characters, is drawn on
 * the page; kind is the paragraph's kind, which picks the font.
 */
public class ElementArea extends FixedPosition {
	public final int Length;
	public final int XStart;
	public final int XEnd;
	public final int YStart;
	public final int YEnd;
	public final TextElement Element;
	public final byte kind;

	public ElementArea(int paragraphIndex, int elementIndex, int charIndex, int length,
			int xStart, int xEnd, int yStart, int yEnd, TextElement element, byte kind) {
		super(paragraphIndex, elementIndex, charIndex);
		Length = length;
		XStart = xStart;
		XEnd = xEnd;
		YStart = yStart;
		YEnd = yEnd;
		Element = element;
		this.kind = kind;
	}

	/**
	 * 0 inside the area, else how far the point lies outside it along the farther axis. XEnd is
	 * where the next element may start; YEnd is the area's last row.
	 */
	public int distanceTo(int x, int y) {
		int dx = x < XStart ? XStart - x : x >= XEnd ? x - XEnd + 1 : 0;
		int dy = y < YStart ? YStart - y : y > YEnd ? y - YEnd : 0;
		return Math.max(dx, dy);
	}
}
