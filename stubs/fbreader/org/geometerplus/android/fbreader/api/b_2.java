// Stand-in for FBReader's MenuNode (org.geometerplus.android.fbreader.api, shrunk to b_2), which no
// registry serves: an entry of the reader's menu by action id; a_2 is an item, b_3 a submenu.
package org.geometerplus.android.fbreader.api;

import java.util.ArrayList;
import java.util.List;

public abstract class b_2 {
	public final String Code;

	public b_2(String code) {
		Code = code;
	}

	public static class a_2 extends b_2 {
		public final Integer IconId;

		public a_2(String code) {
			this(code, null);
		}

		public a_2(String code, Integer iconId) {
			super(code);
			IconId = iconId;
		}
	}

	public static class b_3 extends b_2 {
		public final List<b_2> Children = new ArrayList<>();

		public b_3(String code) {
			super(code);
		}
	}
}
