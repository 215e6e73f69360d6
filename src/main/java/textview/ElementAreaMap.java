package textview;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas drawn on one page in reading order, and an entry for each; areas is also the lock.
 */
public class ElementAreaMap {
	public final List<ElementArea> areas = new ArrayList<>();
	public final List<ElementEntry> regions = new ArrayList<>();

	public void clear() {
		synchronized (areas) {
			areas.clear();
			regions.clear();
		}
	}

	public void add(ElementArea area) {
		synchronized (areas) {
			areas.add(area);
			regions.add(new ElementEntry(new ElementEntry.Target(area.ParagraphIndex, area.ElementIndex), area));
		}
	}

	/**
	 * The first area whose paragraph and element are at or after the position's, or null.
	 */
	public ElementArea findArea(TextPosition position) {
		synchronized (areas) {
			for (ElementArea area : areas) {
				if (area.ParagraphIndex > position.getParagraphIndex() || area.ParagraphIndex == position.getParagraphIndex()
						&& area.ElementIndex >= position.getElementIndex()) {
					return area;
				}
			}
		}
		return null;
	}
}
