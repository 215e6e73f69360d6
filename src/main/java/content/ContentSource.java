package content;

/**
 * Where the items of a list come from.
 */
public class ContentSource {
}
