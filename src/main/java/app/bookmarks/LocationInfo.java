/*
 * Holds a reading position, a paragraph index and character offset, with its text; index stays 0
 * unless set.
 */
package app.bookmarks;

public class LocationInfo 
{
public int paragraphIndex;
public int charOffset;
public String text;
public int index;

public LocationInfo(int paragraphIndex,int charOffset,
		String text
)
{
this.paragraphIndex = paragraphIndex;
this.charOffset = charOffset;
this.text = text;
}

}
