package com.velrevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.zlibrary.ui.android.R;

/**
 * Writes a note on a selected text: shows the text and takes the note. Saving returns the note
 * text ("note"), and the record it was opened for ("notebean") with its text changed, if any.
 */
public class LInksNoteActivity extends Activity {
	public static void startWithText(Activity activity, String text, int requestCode) {
		activity.startActivityForResult(new Intent(activity, LInksNoteActivity.class).putExtra("text", text), requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.links_note_readerb);
		final f_2 record = (f_2) getIntent().getSerializableExtra("notebean");
		final EditText note = findViewById(R.id.note_text_readerb);
		((TextView) findViewById(R.id.note_quote_readerb)).setText(record != null ? record.getOriginalText() : getIntent().getStringExtra("text"));
		if (record != null) {
			note.setText(record.getText());
		}
		findViewById(R.id.note_save_readerb).setOnClickListener(v -> {
			Intent result = new Intent().putExtra("note", note.getText().toString());
			if (record != null) {
				record.setText(note.getText().toString());
				result.putExtra("notebean", record);
			}
			setResult(RESULT_OK, result);
			finish();
		});
	}
}
