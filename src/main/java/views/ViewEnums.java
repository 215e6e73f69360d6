package views;

/**
 * Display settings of the text view.
 */
public abstract class ViewEnums {
	/**
	 * How a wallpaper fills the page.
	 */
	public enum FillMode {
		fullscreen
	}
}
