// Stand-in for FBReader's BugReportActivity (org.geometerplus.zlibrary.ui.android.error), which no
// registry serves: shows the stack trace of the crash that opened it.
package org.geometerplus.zlibrary.ui.android.error;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class BugReportActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("fbreader.stacktrace"));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
