// Stand-in for FBReader's AbstractSerializer (org.geometerplus.fbreader.book, shrunk to b_2),
// which no registry serves: writes books and bookmarks as JSON texts and reads them back.
package org.geometerplus.fbreader.book;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
	/** Makes a book of the caller's class from what was written. */
	public interface a_2<B extends AbstractBook> {
		B a(long id, String path, String title, String encoding, String language);
	}

	/**
	 * A book is written as JSON with only these five fields, where FBReader's serializer writes
	 * XML that also carries authors, tags and more.
	 */
	public String a(AbstractBook book) {
		try {
			return new JSONObject().put("id", book.id).put("path", book.path).put("title", book.title)
					.put("encoding", book.encoding).put("language", book.language).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	public <B extends AbstractBook> B a(String text, a_2<B> creator) {
		try {
			JSONObject o = new JSONObject(text);
			return creator.a(o.getLong("id"), o.getString("path"), o.optString("title"), o.optString("encoding"), o.optString("language"));
		} catch (JSONException e) {
			return null;
		}
	}

	public String c(f_2 b) {
		try {
			JSONObject o = new JSONObject().put("id", b.id).put("myId", b.myId).put("uid", b.Uid).put("bookTitle", b.BookTitle)
					.put("modelId", b.ModelId).put("text", b.text).put("original", b.myOriginalText).put("created", b.CreationTimestamp)
					.put("p", b.ParagraphIndex).put("e", b.ElementIndex).put("c", b.CharIndex).put("style", b.styleId).put("visible", b.visible);
			if (b.end != null) {
				o.put("endP", b.end.ParagraphIndex).put("endE", b.end.ElementIndex).put("endC", b.end.CharIndex);
			}
			return o.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	public f_2 b(String text) {
		try {
			JSONObject o = new JSONObject(text);
			f_2 b = new f_2(o.getInt("p"), o.getInt("e"), o.getInt("c"));
			b.id = o.getLong("id");
			b.myId = o.getLong("myId");
			b.Uid = o.optString("uid", null);
			b.BookTitle = o.optString("bookTitle", null);
			b.ModelId = o.optString("modelId", null);
			b.text = o.optString("text", null);
			b.myOriginalText = o.optString("original", null);
			b.CreationTimestamp = o.getLong("created");
			b.styleId = o.getInt("style");
			b.visible = o.getBoolean("visible");
			if (o.has("endP")) {
				b.end = new textview.FixedPosition(o.getInt("endP"), o.getInt("endE"), o.getInt("endC"));
			}
			return b;
		} catch (JSONException e) {
			return null;
		}
	}
}
