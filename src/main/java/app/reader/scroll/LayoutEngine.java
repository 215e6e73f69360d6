package app.reader.scroll;

import java.util.HashMap;
import java.util.Map;

/**
 * A tap-zone scheme: the page is a 3 x 3 grid and the cell tapped picks the action. In
 * "right_to_left" the left column turns back and the right column forward; in "up" the top row
 * turns back and the bottom row forward; the rest opens the menu.
 */
public class LayoutEngine {
	public enum TapType {
		singleTap, singleNotDoubleTap
	}

	public static final Map<String, LayoutEngine> schemes = new HashMap<>();
	public final String name;

	public LayoutEngine(String name) {
		this.name = name;
	}

	public String getActionByCoordinates(int x, int y, int width, int height, TapType tapType) {
		int column = width <= 0 ? 1 : Math.min(2, 3 * x / width);
		int row = height <= 0 ? 1 : Math.min(2, 3 * y / height);
		int cell = "up".equals(name) ? row : column;
		return cell == 0 ? "previousPage" : cell == 2 ? "nextPage" : "menu";
	}
}
