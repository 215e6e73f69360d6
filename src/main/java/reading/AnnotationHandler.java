package reading;

import app.marks.PageMark;

/**
 * Applies what the note editing bar changed on a note.
 */
public interface AnnotationHandler {

    void updateColor(PageMark mark);
}
