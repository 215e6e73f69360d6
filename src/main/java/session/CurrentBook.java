package session;

/**
 * The id under which the open book's notes and selections are stored.
 */
public class CurrentBook {
	public static String bookId;
}
