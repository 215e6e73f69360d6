// Stand-in for FBReader's reading activity (org.geometerplus.android.fbreader.FBReader), which no
// registry serves. It shows the open book in the reader widget, runs the reader's actions from its
// menu, its menu bar, the tap zones and the selection panel, and holds the side menu (m0) with
// the table of contents, notes and bookmarks. Its shrunk members: r the controller, s the book,
// D the notifier, T the menu bar, q the audio service, L the menu items' action ids, k0 the
// handler (message 10 closes the side menu), B the note list shown, Z stored selections off.
package org.geometerplus.android.fbreader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velrevio.MAudioService;

import java.util.HashMap;

import org.geometerplus.android.fbreader.api.b_2;
import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.fbreader.book.g_2;
import org.geometerplus.zlibrary.ui.android.R;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import app.bookmarks.AppLauncher;
import app.bookmarks.Reloadable;
import app.bookmarks.ScreenBrightness;
import app.bookmarks.TocFragment2;
import app.fonts.FontManager;
import app.intent.BookIntents;
import app.notes.Bookmark;
import app.reader.scroll.ReaderCommand;
import app.reader.scroll.ReaderController;
import app.reader3.BookmarkSaveAction;
import app.reader3.ClearCachesTask;
import app.reader3.CropScreenshotAction;
import app.reader3.CustomFontsPanel;
import app.reader3.DictionaryAction;
import app.reader3.FontSizeAction;
import app.reader3.MenuItems;
import app.reader3.MenuStateUpdater;
import app.reader3.MissingBookNotifier;
import app.reader3.NoteAction;
import app.reader3.PluginAction;
import app.reader3.ReaderMenuAction;
import app.reader3.SelectionAction;
import app.reader3.SelectionPopup;
import app.reader3.SetTitleTask;
import app.reader3.ShareAction;
import app.resources.StyleResources;
import books.BookRecord;
import textmodel.TextModel;

public class FBReader extends FragmentActivity {
	public static SlidingMenu m0;

	public ReaderController r;
	public BookRecord s;
	public ReaderController.NotificationListener D;
	public View T;
	public Intent q;
	public final HashMap<MenuItem, String> L = new HashMap<>();
	public Handler k0;
	public boolean B;
	public boolean Z;
	public ZLAndroidWidget widget;
	public RelativeLayout root;
	public FrameLayout sideMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		r = ReaderController.instance instanceof ReaderController ? (ReaderController) ReaderController.instance : new ReaderController(g_2.a);
		m0 = new SlidingMenu(this);
		m0.addView(getLayoutInflater().inflate(R.layout.fbreader_readerb, m0, false));
		sideMenu = new FrameLayout(this);
		sideMenu.setId(R.id.side_menu_readerb);
		sideMenu.setBackgroundResource(R.color.side_menu_readerb);
		sideMenu.setVisibility(View.GONE);
		m0.addView(sideMenu);
		setContentView(m0);
		root = findViewById(R.id.root_view_readerb);
		widget = findViewById(R.id.main_view_readerb);
		T = findViewById(R.id.menu_links);
		q = new Intent(this, MAudioService.class);
		D = new MissingBookNotifier(this);
		k0 = new Handler(Looper.getMainLooper(), message -> {
			if (message.what == 10 && m0 != null) {
				m0.e();
			}
			return true;
		});
		attach();
		addActions();
		findViewById(R.id.menu_toc_readerb).setOnClickListener(v -> r.runAction("toc"));
		findViewById(R.id.menu_notes_readerb).setOnClickListener(v -> r.runAction("notes"));
		findViewById(R.id.menu_fonts_readerb).setOnClickListener(v -> r.runAction("fonts"));
		findViewById(R.id.menu_bookmark_readerb).setOnClickListener(v -> r.runAction("addBookmark"));
		findViewById(R.id.menu_decrease_font_readerb).setOnClickListener(v -> r.runAction("decreaseFont"));
		findViewById(R.id.menu_increase_font_readerb).setOnClickListener(v -> r.runAction("increaseFont"));
		findViewById(R.id.menu_screenshot_readerb).setOnClickListener(v -> r.runAction("cropScreenshot"));
		((SeekBar) findViewById(R.id.brightness_readerb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				ScreenBrightness.setBrightness(FBReader.this, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		openBook(getIntent());
	}

	/** Makes this screen the one the controller, its text view and its selection panel use. */
	public void attach() {
		r.widget = widget;
		r.textView.activity = this;
		SelectionPopup popup = (SelectionPopup) r.popups.get("SelectionPopup");
		if (popup == null) {
			popup = new SelectionPopup(r);
		}
		popup.reader = this;
		popup.layout = root;
	}

	public void addActions() {
		r.addAction("quit", new ReaderMenuAction(this, r, 0));
		r.addAction("selectionDelete", new ReaderMenuAction(this, r, 1));
		r.addAction("selectionDrawColorLine", new ReaderMenuAction(this, r, 2));
		r.addAction("search", new ReaderMenuAction(this, r, 3));
		r.addAction("bookmarks", new ReaderMenuAction(this, r, 4));
		r.addAction("preferences", new ReaderMenuAction(this, r, 5));
		r.addAction("stopAudio", new ReaderMenuAction(this, r, 6));
		r.addAction("selectionBookmark", new BookmarkSaveAction(this, r));
		r.addAction("selectionNote", new NoteAction(this, r, 0));
		r.addAction("gotoParagraph", new NoteAction(this, r, 1));
		r.addAction("selectionShare", new ShareAction(this, r));
		r.addAction("selectionTranslate", new DictionaryAction(this, r));
		r.addAction("cropScreenshot", new CropScreenshotAction(this, r));
		r.addAction("increaseFont", new FontSizeAction(r, 2, this));
		r.addAction("decreaseFont", new FontSizeAction(r, -2, this));
		r.addAction("displayBookPopup", new SelectionAction(this, r));
		r.addAction("plugins", new PluginAction(this, r, Uri.parse("fbreader-action:plugins")));
		r.addAction("selectionShowPanel", new ReaderCommand(r) {
			@Override
			public void execute(Object... params) {
				SelectionPopup popup = (SelectionPopup) r.popups.get("SelectionPopup");
				r.showPopup("SelectionPopup");
				for (final Integer id : SelectionPopup.actionNames.keySet()) {
					View button = popup.popup.findViewById(id);
					if (button != null) {
						button.setOnClickListener(v -> {
							r.hideActivePopup();
							r.runAction(SelectionPopup.actionNames.get(id));
						});
					}
				}
				popup.positionPanel(r.textView.getSelectionStartY(), r.textView.getSelectionEndY());
				if (params.length > 0 && params[0] instanceof Bookmark) {
					popup.currentSelection = (Bookmark) params[0];
					popup.showFor((Bookmark) params[0]);
				}
			}
		});
		r.addAction("selectionHidePanel", new ReaderCommand(r) {
			@Override
			public void execute(Object... params) {
				r.hideActivePopup();
			}
		});
		r.addAction("selectionClear", new ReaderCommand(r) {
			@Override
			public void execute(Object... params) {
				r.hideActivePopup();
				M();
			}
		});
		r.addAction("selectionCopyToClipboard", new ReaderCommand(r) {
			@Override
			public void execute(Object... params) {
				String text = r.textView.getSelectedText();
				((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
				Toast.makeText(FBReader.this, StyleResources.get("selection").getResource("textInBuffer").getValue(), Toast.LENGTH_SHORT).show();
				M();
			}
		});
		r.addAction("menu", new ReaderCommand(r) {
			@Override
			public void execute(Object... params) {
				T.setVisibility(T.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		r.addAction("toc", new ReaderCommand(r) {
			@Override
			public boolean isAvailable() {
				return r.model != null;
			}

			@Override
			public void execute(Object... params) {
				showSideMenu(false);
			}
		});
		r.addAction("notes", new ReaderCommand(r) {
			@Override
			public boolean isAvailable() {
				return r.model != null;
			}

			@Override
			public void execute(Object... params) {
				showSideMenu(true);
			}
		});
		r.addAction("fonts", new ReaderCommand(r) {
			@Override
			public void execute(Object... params) {
				new CustomFontsPanel(FBReader.this).show(new FontManager());
			}
		});
		r.addAction("addBookmark", new ReaderCommand(r) {
			@Override
			public void execute(Object... params) {
				f_2 bookmark = r.createBookmark(20, true);
				if (bookmark != null) {
					g_2.a.z(bookmark);
					Toast.makeText(FBReader.this, StyleResources.get("bookmarksView").getResource("added").getValue(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Opens the book the intent names, at its bookmark; without one, the book of the share
	 * session.
	 */
	public void openBook(Intent intent) {
		BookRecord book = BookIntents.readBook(intent, BookRecord::new);
		s = book != null ? book : AppLauncher.shareSession;
		final f_2 bookmark = BookIntents.readBookmark(intent);
		new ClearCachesTask(this, bookmark, () -> {
			if (bookmark != null) {
				r.gotoPosition(bookmark);
			}
		}).run();
		if (s != null) {
			runOnUiThread(new SetTitleTask(this, s.getTitle()));
		}
	}

	/**
	 * Shows the side menu, each of its lists filled again: the notes alone, or the contents and
	 * the bookmarks.
	 */
	public void showSideMenu(boolean notes) {
		TocFragment2 menu = (TocFragment2) getSupportFragmentManager().findFragmentById(R.id.side_menu_readerb);
		if (menu == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.side_menu_readerb, menu = new TocFragment2()).commitNow();
		} else {
			for (Fragment list : menu.getChildFragmentManager().getFragments()) {
				if (list instanceof Reloadable && list.getView() != null) {
					((Reloadable) list).reload();
				}
			}
		}
		menu.notesSelected = notes;
		menu.updateTabVisibility();
		sideMenu.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if ("goToSearchItem".equals(intent.getAction())) {
			TextModel model = r.textView.getTextModel();
			int index = intent.getIntExtra("searchResultIndex", -1);
			if (model != null && index >= 0 && index < model.marks.size()) {
				r.textView.jumpTo(model.marks.get(index));
				r.refreshView();
			}
		} else if ("android.fbreader.action.VIEW".equals(intent.getAction())) {
			openBook(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		attach();
		widget.e();
	}

	@Override
	public void onDestroy() {
		if (m0 != null && m0.getContext() == this) {
			m0 = null;
		}
		super.onDestroy();
	}

	/** A note written for the selection (request 4) is saved for it. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
			Object record = data.getSerializableExtra("notebean");
			r.runAction("selectionBookmark", record != null ? record : data.getStringExtra("note"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (b_2 node : MenuItems.getMenuItems()) {
			addMenuItem(menu, node);
		}
		return true;
	}

	public void addMenuItem(Menu menu, b_2 node) {
		String title = StyleResources.get("menu").getResource(node.Code).getValue();
		if (node instanceof b_2.b_3) {
			SubMenu submenu = menu.addSubMenu(title);
			for (b_2 child : ((b_2.b_3) node).Children) {
				addMenuItem(submenu, child);
			}
		} else {
			MenuItem item = menu.add(title);
			if (((b_2.a_2) node).IconId != null) {
				item.setIcon(((b_2.a_2) node).IconId);
			}
			L.put(item, node.Code);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		new MenuStateUpdater(this).run();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String actionId = L.get(item);
		if (actionId != null) {
			r.runAction(actionId);
		}
		return actionId != null;
	}

	/** Quits reading. */
	public void x() {
		finish();
	}

	/** Whether reading can be quit now. */
	public boolean y() {
		return !isFinishing();
	}

	/** Brings the menu items' state up to date. */
	public void L() {
		new MenuStateUpdater(this).run();
	}

	/** Clears the text selection. */
	public void M() {
		r.textView.selection.clear();
		r.refreshView();
	}

	/** Whether the side menu is open. */
	public boolean Q() {
		return sideMenu.getVisibility() == View.VISIBLE;
	}

	/** Back to the text from the side menu; repaints it when asked. */
	public void X(boolean repaint) {
		k0.obtainMessage(10).sendToTarget();
		if (repaint) {
			widget.e();
		}
	}

	/** Lays the text out again after a settings dialog. */
	public void H() {
		r.clearCaches();
		r.refreshView();
	}
}
