package textview;

import palette.RgbColor;

/**
 * A stretch of text drawn on a coloured background.
 */
public abstract class Highlighting {
	public abstract RgbColor getColor();

	public abstract TextPosition getStartPosition();

	public abstract TextPosition getEndPosition();

	public boolean isEmpty() {
		return getStartPosition() == null || getEndPosition() == null;
	}

	/**
	 * True when the area's element lies between the start and end elements, both included.
	 */
	public boolean covers(ElementArea area) {
		if (isEmpty()) {
			return false;
		}
		ElementEntry.Target target = new ElementEntry.Target(area.ParagraphIndex, area.ElementIndex);
		return target.compareWith(getStartPosition()) >= 0 && target.compareWith(getEndPosition()) <= 0;
	}
}
