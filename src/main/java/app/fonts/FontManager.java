package app.fonts;

import java.util.Arrays;
import java.util.List;

/**
 * The fonts the reader offers: the system's serif, sans-serif and monospace families.
 */
public class FontManager {
	public final List<FontItem> fonts = Arrays.asList(new FontItem("宋体", "serif"), new FontItem("黑体", "sans-serif"),
			new FontItem("等宽", "monospace"));
}
