package textview;

/**
 * A tappable element of the page: what it is (target) and where it is drawn.
 */
public class ElementEntry {
	public final Target target;
	public final ElementArea area;

	public ElementEntry(Target target, ElementArea area) {
		this.target = target;
		this.area = area;
	}

	public ElementArea getShape() {
		return area;
	}

	/**
	 * What an entry stands for; a plain target is a word or another text element.
	 */
	public static class Target {
		public final int paragraphIndex;
		public final int elementIndex;

		public Target(int paragraphIndex, int elementIndex) {
			this.paragraphIndex = paragraphIndex;
			this.elementIndex = elementIndex;
		}

		/**
		 * Compares paragraph and element with the position's.
		 */
		public int compareWith(TextPosition position) {
			if (paragraphIndex != position.getParagraphIndex()) {
				return paragraphIndex < position.getParagraphIndex() ? -1 : 1;
			}
			return Integer.compare(elementIndex, position.getElementIndex());
		}
	}
}
