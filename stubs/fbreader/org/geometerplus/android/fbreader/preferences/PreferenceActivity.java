// Stand-in for FBReader's PreferenceActivity (org.geometerplus.android.fbreader.preferences), which
// no registry serves: the reader's font size, margins and line spacing as numbers to edit; they
// are kept when the screen is left.
package org.geometerplus.android.fbreader.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.prefs.IntSetting;
import app.reader.scroll.ReaderController;
import options.ViewOptions;

public class PreferenceActivity extends Activity {
	public final Map<IntSetting, EditText> fields = new LinkedHashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewOptions options = ((ReaderController) ReaderController.instance).viewOptions;
		// Four number fields in a plain list, where FBReader's own screen is a tree of preference
		// screens with many more settings.
		LinearLayout rows = new LinearLayout(this);
		rows.setOrientation(LinearLayout.VERTICAL);
		String[] labels = {"字号", "左边距", "右边距", "行距"};
		IntSetting[] settings = {options.textSize, options.leftMargin, options.rightMargin, options.lineSpacing};
		for (int i = 0; i < labels.length; i++) {
			TextView label = new TextView(this);
			label.setText(labels[i]);
			EditText value = new EditText(this);
			value.setInputType(InputType.TYPE_CLASS_NUMBER);
			value.setText(String.valueOf(settings[i].getValue()));
			rows.addView(label);
			rows.addView(value);
			fields.put(settings[i], value);
		}
		setContentView(rows);
	}

	@Override
	public void onPause() {
		for (Map.Entry<IntSetting, EditText> field : fields.entrySet()) {
			if (field.getValue().length() > 0) {
				field.getKey().setValue(Integer.parseInt(field.getValue().getText().toString()));
			}
		}
		((ReaderController) ReaderController.instance).clearCaches();
		super.onPause();
	}
}
