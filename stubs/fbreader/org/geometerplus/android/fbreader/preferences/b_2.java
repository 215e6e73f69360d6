// Stand-in for FBReader's preference screen ids (org.geometerplus.android.fbreader.preferences,
// shrunk to b_2), which no registry serves.
package org.geometerplus.android.fbreader.preferences;

public class b_2 {
	/** The screen of display settings. */
	public static final int d = 3;
}
