/*
 * Points to an element within a paragraph of a book object.
 */
package app.reader;

public class PositionCursor
{
    public Object book;
    public int element;
    public int paragraph;
    public PositionCursor(org.geometerplus.fbreader.book.i_2 book, int paragraph, int element)
    {
        super();
        this.book = book;
        this.paragraph = paragraph;
        this.element = element;
    }
    /**
     * Returns a new cursor one element further in the same paragraph and leaves this one
     * unchanged. No code here checks the result against the paragraph's length.
     */
    public PositionCursor next()
    {
        return new PositionCursor(((org.geometerplus.fbreader.book.i_2)this.book), this.paragraph, (this.element + 1));
    }
   
}
