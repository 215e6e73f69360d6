/*
 * Static fields share the login token, login flag and open book across the app.
 */
package app.model;

public class AppState
{
    public static String token;
	public static boolean isLoggedIn;
    public static BookDetailResponse.BookDetail currentBook;
}
