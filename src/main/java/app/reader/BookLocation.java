/*
 * Marks a position by paragraph, word, character and element index, each starting at -1 as unset.
 */
package app.reader;

public class BookLocation {
    public long paragraphIndex;
    public long wordIndex;
    public long charIndex;
    public int elementIndex;
    
    public BookLocation() {
        this.paragraphIndex = -1L;
        this.wordIndex = -1L;
        this.charIndex = -1L;
        this.elementIndex = -1;
    }
}
