/*
 * One command class covering several reader actions, chosen by actionId. Id 0 calls the reader's
 * x, 1 deletes bookmarks ending at the selection, 2 saves a bookmark for the selection, and 3
 * opens TextSearchActivity with the selected text. Id 4 prepares a bookmarks intent, 5 opens
 * preferences, and any other id calls stopService with the reader's q. canRun and isAvailable
 * branch on the same id.
 */
package app.reader3;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.velrevio.TextSearchActivity;

import java.util.ArrayList;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.bookmark.BookmarksActivity;
import org.geometerplus.android.fbreader.preferences.PreferenceActivity;

import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import app.bookmarks.AppLauncher;
import app.intent.BookIntents;
import app.reader4.ActivityUtils;
import app.reader4.ReaderUtils;
import app.notes.Bookmark;
import textview.TextPosition;

public class ReaderMenuAction extends ReaderAction {

	public final int actionId;

	public ReaderMenuAction(FBReader reader, ReaderController controller, int actionId) {
		super(reader, controller);
		this.actionId = actionId;
	}

	@Override
	public boolean canRun() {
		switch (actionId) {
		case 0:
			// Id 0 defers to the reader's y method; every other id falls back to isAvailable.
			return reader.y();
		default:
			return isAvailable();
		}
	}

	@Override
	public boolean isAvailable() {
		switch (actionId) {
		case 4:
			// Only id 4 depends on state: it requires a non-null controller.model.
			return controller.model != null;
		default:
			return true;
		}
	}

	@Override
	public void execute(Object... params) {
		switch (actionId) {
		// quit
		case 0:
			reader.x();
			break;
		
		// delete the bookmarks that end at the selection
		case 1: {
			final ReaderTextView view = (ReaderTextView)controller.currentView;
			view.getSelectedText();

			TextPosition begin = view.getSelectionStart();
			TextPosition end = view.getSelectionEnd();
			if (begin != null) {
				final int paraIndex = begin.getParagraphIndex();
				final int start = begin.getElementIndex();
				final int end2 = end.getElementIndex();
				controller.model.Book.getId();
				// Looks up bookmarks for AppLauncher.sourceId in the start paragraph between the
				// start and end element indexes. Of those, only bookmarks whose end element equals
				// the selection's end element are deleted.
				ArrayList<Bookmark> bookMarks = org.geometerplus.fbreader.book.g_2.a.j(AppLauncher.sourceId, paraIndex, start, end2);
				if (bookMarks.size() != 0){
					for(int i = 0; i < bookMarks.size(); i ++){					
						Bookmark bookMark = bookMarks.get(i);
						int temp = bookMarks.get(i).getMyEndElementIndex();
						if(end.getElementIndex() == temp){
							// Before a matching bookmark is deleted, the f_2 found by its id is
							// passed to g_2.a.h when one exists.
							org.geometerplus.fbreader.book.f_2 book = org.geometerplus.fbreader.book.g_2.a.m(bookMark.getMyId());
							if(book != null){
								org.geometerplus.fbreader.book.g_2.a.h(book);
							}
							bookMark.delete();
						}
					}
				}
				view.clearSelection();
			}
			break;
		}
		// add a bookmark for the selection
		case 2: {
			final ReaderTextView view = (ReaderTextView)controller.currentView;
			String bookmarkText = view.getSelectedText();
			TextPosition end = view.getSelectionEnd();
			final int paraIndex = end.getParagraphIndex();
			final int elementIndex = end.getElementIndex();
			// The bookmark stores the selection start, the end's paragraph and element index, and
			// the selected text. sourceId fills both of the first two arguments.
			Bookmark bookmark = new Bookmark(AppLauncher.sourceId, AppLauncher.sourceId,
					view.getSelectionStart(), paraIndex, 
					elementIndex, bookmarkText, "4");
			bookmark.save();
			view.clearSelection();
			break;
		}
		// search the selected text
		case 3: {
			final ReaderTextView view = (ReaderTextView)controller.currentView;
			String text = view.getSelectedText();
			// The text is read before the selection is cleared.
			view.clearSelection();
			Intent dialogIntent = new Intent(reader.getApplication(), TextSearchActivity.class);
			dialogIntent.putExtra("text", text);
			// NEW_TASK is required because the activity is started from the application context
			// rather than from an activity.
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			reader.getApplication().startActivity(dialogIntent);
			break;
		}
		// show bookmarks, preferring an external bookmarks activity
		case 4: {
			final Intent pluginIntent = new Intent("android.fbreader.action.EXTERNAL_BOOKMARKS");
			final Intent fbReaderIntent =
				new Intent(reader.getApplicationContext(), BookmarksActivity.class);

			// pluginIntent is preferred only when ReaderUtils.canResolveIntent accepts it.
			// Otherwise, or on ActivityNotFoundException, fbReaderIntent goes to startIntent.
			if (ReaderUtils.canResolveIntent(reader, pluginIntent, true)) {
				try {
					startIntent(pluginIntent);
				} catch (ActivityNotFoundException e) {
					startIntent(fbReaderIntent);
				}
			} else {
				startIntent(fbReaderIntent);
			}
			break;
		}
		// show preferences
		case 5: {
			Intent intent = new Intent(reader.getApplicationContext(), PreferenceActivity.class);
			// A single String parameter names the preferences screen and is sent as the screen
			// extra; any other parameters are ignored.
			if ((params.length == 1) && (params[0] instanceof String)) {
				int preferencesScreen = org.geometerplus.android.fbreader.preferences.b_2.d;
				intent.putExtra("screen", (String)params[0]);
			}
			ActivityUtils.startActivityKeepOrientation(reader, intent, 1);
			break;
		}
		default: {
			FBReader activity = this.reader;
			activity.stopService(activity.q);
			break;
		}
		}
	}

	/**
	 * Fills the intent with the current book, a bookmark from controller.createBookmark(80, true)
	 * and the orientation extra from ActivityUtils.
	 */
	public void startIntent(Intent intent) {
		BookIntents.putBook(intent, controller.getCurrentBook());
		BookIntents.putBookmark(intent, controller.createBookmark(80, true));
		ActivityUtils.saveOrientationExtra(reader, intent);
	}

}
