// Stand-in for FBReader's Bookmark (org.geometerplus.fbreader.book, shrunk to f_2), which no
// registry serves: a bookmark or note of a book. Its start is the position itself; ModelId "1"
// marks a bookmark and "0" a note; myId links a note to its stored selection.
package org.geometerplus.fbreader.book;

import java.io.Serializable;
import java.util.Date;

import app.snippet.TextSnippet;
import textview.FixedPosition;
import textview.TextPosition;

public class f_2 extends FixedPosition implements Serializable {
	public enum b_2 {
		Creation, Modification, Access
	}

	public long id = -1;
	public long myId = -1;
	public String Uid;
	public String versionUid;
	public String BookTitle;
	public String ModelId;
	public String text;
	public String myOriginalText;
	public long CreationTimestamp;
	public Long ModificationTimestamp;
	public Long AccessTimestamp;
	public FixedPosition end;
	public int styleId = 1;
	public boolean visible;

	public f_2(AbstractBook book, String modelId, TextSnippet snippet, boolean visible) {
		super(snippet.getStartCursor());
		BookTitle = book.getTitle();
		ModelId = modelId;
		text = snippet.getText();
		end = snippet.getEndCursor() == null ? null : new FixedPosition(snippet.getEndCursor());
		this.visible = visible;
		CreationTimestamp = System.currentTimeMillis();
	}

	public f_2(int paragraph, int element, int character) {
		super(paragraph, element, character);
	}

	public long getId() {
		return id;
	}

	public long getMyId() {
		return myId;
	}

	public void setMyId(long myId) {
		this.myId = myId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		ModificationTimestamp = System.currentTimeMillis();
	}

	public String getOriginalText() {
		return myOriginalText;
	}

	public TextPosition getEnd() {
		return end;
	}

	public int getLength() {
		return text == null ? 0 : text.length();
	}

	public int getStyleId() {
		return styleId;
	}

	public String getVersionUid() {
		return versionUid;
	}

	public Date getTimestamp(b_2 kind) {
		Long time = kind == b_2.Creation ? Long.valueOf(CreationTimestamp) : kind == b_2.Modification ? ModificationTimestamp : AccessTimestamp;
		return time == null ? null : new Date(time);
	}

	public void markAsAccessed() {
		AccessTimestamp = System.currentTimeMillis();
	}
}
