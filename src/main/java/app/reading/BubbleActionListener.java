package app.reading;

import app.marks.PageMark;

/**
 * Handles a tap on a note's tip bubble: the note is opened for editing.
 */
public interface BubbleActionListener {

    void editAnnotation(PageMark mark);
}
