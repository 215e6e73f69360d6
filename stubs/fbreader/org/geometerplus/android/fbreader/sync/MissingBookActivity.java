// Stand-in for FBReader's MissingBookActivity (org.geometerplus.android.fbreader.sync), which no
// registry serves: tells that a book read on another device is not on this one.
package org.geometerplus.android.fbreader.sync;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MissingBookActivity extends Activity {
	/** The id of the notification that opens this screen. */
	public static final int g = 0x0FFFFFFE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("fbreader.downloader.book.title"));
		setContentView(text);
	}
}
