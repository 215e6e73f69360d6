// Stand-in for FBReader's SerializerUtil (org.geometerplus.fbreader.book, shrunk to k_2), which
// no registry serves: the serializer in use (a) and its shorthands.
package org.geometerplus.fbreader.book;

public class k_2 {
	public static final b_2 a = new b_2();

	public static <B extends AbstractBook> B a(String text, b_2.a_2<B> creator) {
		return text == null ? null : a.a(text, creator);
	}

	public static String e(AbstractBook book) {
		return book == null ? null : a.a(book);
	}

	public static String f(f_2 bookmark) {
		return bookmark == null ? null : a.c(bookmark);
	}
}
