package app.bookmarks;

/**
 * A list of the reader's side menu that fills itself again from the open book; implement reload
 * or loadBookmarks.
 */
public interface Reloadable {
	default void reload() {
		loadBookmarks();
	}

	default void loadBookmarks() {
	}
}
