// Stand-in for FBReader's BookmarksActivity (org.geometerplus.android.fbreader.bookmark), which no
// registry serves: lists the open book's bookmarks; tapping one shows its page in the reader.
package org.geometerplus.android.fbreader.bookmark;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.fbreader.book.g_2;

import app.reader.scroll.ReaderController;

public class BookmarksActivity extends ListActivity {
	public List<f_2> bookmarks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookmarks = g_2.a.q("1");
		List<String> texts = new ArrayList<>();
		for (f_2 bookmark : bookmarks) {
			texts.add(bookmark.getText());
		}
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		((ReaderController) ReaderController.instance).gotoPosition(bookmarks.get(position));
		finish();
	}
}
