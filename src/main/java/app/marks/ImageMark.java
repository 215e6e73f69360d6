package app.marks;

/**
 * A bookmark on a page.
 */
public class ImageMark extends PageMark {
}
