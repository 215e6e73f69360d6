package app.marks;

/**
 * A note on a passage: the passage's text, the note and the highlight colour.
 */
public class CommentMark extends PageMark {
}
