// Stand-in for FBReader's DictionaryUtil (org.geometerplus.android.fbreader.dict, shrunk to c_2),
// which no registry serves: hands a word or text to an installed dictionary app.
package org.geometerplus.android.fbreader.dict;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

public class c_2 {
	/**
	 * Opens the dictionary on the text (between selectionTop and selectionBottom on the screen)
	 * and runs outliner to show the text again; without a dictionary app a toast says so.
	 */
	public static void g(Activity activity, String text, boolean singleWord, int selectionTop, int selectionBottom, Runnable outliner) {
		Intent intent = new Intent(singleWord ? "colordict.intent.action.SEARCH" : Intent.ACTION_PROCESS_TEXT)
				.putExtra("EXTRA_QUERY", text).putExtra(Intent.EXTRA_PROCESS_TEXT, text).setType("text/plain");
		try {
			activity.startActivity(intent);
			outliner.run();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有安装词典", Toast.LENGTH_LONG).show();
		}
	}
}
