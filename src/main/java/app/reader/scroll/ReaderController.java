package app.reader.scroll;

import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.fbreader.book.g_2;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import app.bookmarks.AppLauncher;
import app.core.CoreApplication;
import app.model2.ReferencedText;
import app.snippet.AutoTextSnippet;
import app.sync.SyncSettings;
import books.BookRecord;
import options.MiscOptions;
import options.PageTurningOptions;
import options.ViewOptions;
import session.CurrentBook;
import textmodel.BookModel;
import textview.TextCursor;
import textview.TextPosition;
import views.PageIndex;

/**
 * The reader of one book at a time: reads it, shows it in its text view, keeps its options, and
 * turns pages and finds search marks itself; the reader screen adds the other actions.
 */
public class ReaderController extends CoreApplication {
	/**
	 * Told about books that another device reads and this one doesn't have.
	 */
	public interface NotificationListener {
		void showMissingBookNotification(SyncSettings.ServerBook book);
	}

	public final ViewOptions viewOptions = new ViewOptions();
	public final PageTurningOptions pageTurningOptions = new PageTurningOptions();
	public final MiscOptions miscOptions = new MiscOptions();
	public final g_2 bookCollection;
	public final ReaderTextView textView;
	public BookModel model;
	public BookRecord book;
	public NotificationListener notifier;

	public ReaderController(g_2 bookCollection) {
		this.bookCollection = bookCollection;
		textView = new ReaderTextView(this);
		setView(textView);
		addAction("nextPage", new ReaderCommand(this) {
			@Override
			public void execute(Object... params) {
				textView.onSettingsChanged(PageIndex.next);
			}
		});
		addAction("previousPage", new ReaderCommand(this) {
			@Override
			public void execute(Object... params) {
				textView.onSettingsChanged(PageIndex.previous);
			}
		});
		addAction("findNext", new SelectAtCursorAction(this));
	}

	/**
	 * Reads the book and shows it at the bookmark, or at its start; a book that can't be read
	 * leaves the view empty. Then runs postAction.
	 */
	public void openBook(BookRecord book, f_2 bookmark, Runnable postAction, NotificationListener notifier) {
		this.notifier = notifier;
		if (book != null) {
			this.book = book;
			CurrentBook.bookId = AppLauncher.sourceId;
			model = BookModel.read(book);
			textView.setTextModel(model == null ? null : model.getTextModel());
			synchronized (textView.marks) {
				for (f_2 note : bookCollection.q("0")) {
					textView.marks.add(new BookmarkHighlighting(note));
				}
			}
			if (bookmark != null) {
				gotoPosition(bookmark);
			}
			textView.pageInfo.refresh();
			refreshView();
		}
		if (postAction != null) {
			postAction.run();
		}
	}

	public BookRecord getCurrentBook() {
		return book;
	}

	/**
	 * A bookmark at the start of the page shown, titled with the text there (at most maxLength
	 * characters); null without a book.
	 */
	public f_2 createBookmark(int maxLength, boolean visible) {
		TextCursor start = textView.getStartCursor();
		if (book == null || start.isNull()) {
			return null;
		}
		return new f_2(book, "1", new AutoTextSnippet(start, maxLength), visible);
	}

	/** Saves the note and draws it over its text. */
	public void addBookmark(f_2 bookmark) {
		bookCollection.z(bookmark);
		synchronized (textView.marks) {
			textView.marks.add(new BookmarkHighlighting(bookmark));
		}
		refreshView();
	}

	public void gotoPosition(TextPosition position) {
		textView.gotoPosition(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
	}

	/** The last table-of-contents entry that starts at or before the page shown. */
	public ReferencedText getCurrentChapter() {
		if (model == null) {
			return null;
		}
		int paragraph = textView.getStartCursor().getParagraphIndex();
		ReferencedText chapter = null;
		for (ReferencedText entry : model.TOCTree) {
			ReferencedText.Reference reference = entry.getReference();
			if (reference != null && reference.count <= paragraph) {
				chapter = entry;
			} else if (reference != null) {
				break;
			}
		}
		return chapter;
	}

	/** Lays the text out again with the current options. */
	public void clearCaches() {
		textView.contentBuilder();
	}

	public void refreshView() {
		ZLAndroidWidget widget = (ZLAndroidWidget) getViewWidget();
		if (widget != null) {
			widget.g();
			widget.postInvalidate();
		}
	}

	public void updateView() {
		textView.pageInfo.refresh();
		refreshView();
	}
}
