package textview;

import palette.RgbColor;
import views.SelectionHandle;

/**
 * The words the reader has selected on the page, as whole words from start to end. dragCursor is
 * the end being moved by the finger; highlightId is the stored selection it came from, or -1.
 */
public class SelectionState extends Highlighting {
	public static final RgbColor COLOR = new RgbColor(170, 210, 255);

	public final BaseTextView view;
	public FixedPosition start;
	public FixedPosition end;
	public SelectionHandle dragCursor;
	public ScrollTask scrollTask;
	public long highlightId = -1;

	public SelectionState(BaseTextView view) {
		this.view = view;
	}

	/**
	 * Selects the word under (or nearest to) the point; false when no word is close enough.
	 */
	public boolean start(int x, int y) {
		ElementArea area = view.findAreaNear(x, y);
		if (area == null) {
			return false;
		}
		start = new FixedPosition(area.ParagraphIndex, area.ElementIndex, 0);
		end = new FixedPosition(area.ParagraphIndex, area.ElementIndex, ((TextWord) area.Element).length);
		dragCursor = SelectionHandle.Right;
		return true;
	}

	/**
	 * Moves one end of the selection to the word at the point; an end dragged past the other one
	 * moves that one instead.
	 */
	public void expandTo(SelectionHandle handle, int x, int y) {
		ElementArea area = view.findAreaNear(x, y);
		if (area == null || isEmpty()) {
			return;
		}
		FixedPosition wordStart = new FixedPosition(area.ParagraphIndex, area.ElementIndex, 0);
		FixedPosition wordEnd = new FixedPosition(area.ParagraphIndex, area.ElementIndex, ((TextWord) area.Element).length);
		if (handle == SelectionHandle.Right ? wordEnd.compareTo(start) >= 0 : wordStart.compareTo(end) > 0) {
			end = wordEnd;
		} else {
			start = wordStart;
		}
	}

	public boolean clear() {
		boolean had = !isEmpty();
		start = null;
		end = null;
		dragCursor = null;
		highlightId = -1;
		return had;
	}

	@Override
	public RgbColor getColor() {
		return COLOR;
	}

	@Override
	public TextPosition getStartPosition() {
		return start;
	}

	@Override
	public TextPosition getEndPosition() {
		return end;
	}

	/**
	 * Turns pages while a selection end is dragged past the page edge.
	 */
	public static class ScrollTask {
		public boolean cancelled;

		public static void cancel(ScrollTask task) {
			task.cancelled = true;
		}
	}
}
