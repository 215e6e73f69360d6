package items;

/**
 * An entry of a book's item list.
 */
public class ListItem {
}
