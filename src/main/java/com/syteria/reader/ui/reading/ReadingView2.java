/*
 * Reading presenter for a book view that can host read-aloud audio and video. It builds the
 * typesetting source (spacing, font size, page size, margins, padding and fonts) from the reading
 * settings and the shared config. It also builds the display style: colors, theme accent,
 * background, shadow and pages-left label. On stop it saves position state and adds the elapsed
 * session minutes to the book's read time inside a database transaction. On close it tidies the
 * audio listener list and shuts down playback services. getPageSentences gathers one chapter's
 * sentence positions for AudioSwitchTask, and PlayerCallback adapts the reading callbacks while a
 * player is attached.
 */
package com.syteria.reader.ui.reading;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;

import com.mibenex.readercore.R;
import com.syteria.kernel.QzVideoInfo;
import com.syteria.reader.domain.audio.AudioManager;
import com.syteria.reader.domain.audio.AudioPlayerService;
import com.syteria.reader.domain.bookshelf.Book;

import shelf.BookDatabase;
import app.display.DensityUtil;
import app.media2.PlayerService;
import app.reader4.BookPosition;
import app.reader4.BookSource;
import app.reader4.PageCursor;
import app.reader4.PageSettings;
import app.reader4.ViewHost;
import app.nodes.ContextProvider;
import position.ListPosition;
import app.prefs.ConfigManager;
import app.reading.ReadingSettings;
import app.reading.StateFlags;
import db.DbWrapper;
import reader.NamedStyle;
import reader.StuffingsMapItem;
import reader.TocNode;
import reader.TypesetEngine;
import typeset.TypesetListener;
import solver.EnumHelpers;

import java.util.ArrayList;
import java.util.Calendar;

public class ReadingView2 extends BaseReadingPresenter implements TypesetListener {

	/**
	 * Toggled by PlayerCallback.scrollToNext and used to forward video playback, so it must be set
	 * before those callbacks run.
	 */
	public VideoController videoController;

	/**
	 * Latest posted AudioSwitchTask. A task runs only while it is still this value, and it clears
	 * the field when it runs.
	 */
	public Runnable pendingTask = null;

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    @Override
    public void onStop() {
        // Keep-screen-on is released only when closing. The remaining work is skipped if the
        // presenter never initialized or the document is already closed.
        if (closing) {
            getReaderHost().setKeepScreenOn(false);
        }
        if (!initialized || document.closed) {
            return;
        }

        // Position and orientation are saved here only when the view is not closing.
        if (!closing) {
            releaseBookResources();
        }
        final BookDatabase bookDatabase = BookDatabase.instance;
        final Book currentBook = book;
        // Locking the shared database object keeps the book lookup and the transaction from
        // interleaving with other holders of that lock. The book's own lock guards reloading it
        // and reading openedAt.
        synchronized(bookDatabase) {
            final Book source = bookDatabase.books.get(currentBook.getId());
            final DbWrapper db = bookDatabase.db;
            if (db != null) {
                try {
                    db.beginTransaction();
                    // Read time grows only if the database's book map holds this book id, but the
                    // book is saved either way.
                    if (source != null) {
                        final long now = Calendar.getInstance().getTime().getTime();
                        long openedAt;
                        synchronized(currentBook.getLock()) {
                            currentBook.load();
                            openedAt = currentBook.openedAt;
                        }
                        // Whole minutes since opening, because integer division drops the
                        // remainder. Opened 150 000 ms ago gives 2 minutes, and 59 999 ms ago
                        // gives 0.
                        final long interval = (now - openedAt)/(60*1000);
                        currentBook.getReadTime().minutes += interval;
                    }
                    currentBook.save();
                    db.setTransactionSuccessful();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }

    }

    @Override
    public ViewHost createDocumentSource() {
        ViewHost csio = new StuffingsMapItem();

        // Each preset sets paragraph spacing, margin scale and line gap. CUSTOM takes all three
        // from settings, and NORMAL doubles as the fallback for any other value.
        final LineSpacingMode mode = settings.getPageMode();
        ConfigManager.getInstance().reload();
        switch (mode) {
            case TIGHT:
                csio.paraSpacing = 0.8f;
                csio.marginScale = 1.0;
                csio.lineGap = 2.0f;
                break;

            case LOOSE:
                csio.paraSpacing = 1.2f;
                csio.marginScale = 1.0;
                csio.lineGap = 0.0f;
                break;

            case ORIGINAL:
                csio.paraSpacing = 0.9f;
                csio.marginScale = 1.0;
                csio.lineGap = 2.0f;
                break;

            case CUSTOM:
                csio.paraSpacing = settings.getParagraphSpacing();
                csio.marginScale = settings.getMarginScale();
                csio.lineGap = settings.getLineSpacing();
                break;

            case NORMAL:
            default:
                csio.paraSpacing = 1.0f;
                csio.marginScale = 0.5;
                csio.lineGap = 2.0f;
                break;
        }

        csio.fontSize = settings.getFontSize();
        // In two-page mode each page gets half the view width; for example, 1600 px becomes 800 px
        // per page.
        csio.width = callbacks.isTwoPage() ? readingView.getPageWidth() / 2 : readingView.getPageWidth();
        csio.height = readingView.getPageHeight();

        // -- @@Margins
        final Rect margins = new Rect(0, 0, 0, 0);
        ConfigManager.getInstance().reload();
        // Side margins are 18 dp normally, and in compact layout 20 dp, or 24 dp when two pages
        // are shown. Top and bottom are 24 dp only while the header or footer is visible,
        // otherwise 0.
        final boolean compact = ConfigManager.getInstance().isCompactLayout();
        if (compact) {
            if (callbacks.isTwoPage()) {
                margins.left = margins.right = DensityUtil.dpToPx(activity, 24.0f);
                margins.top = DensityUtil.dpToPx(activity, callbacks.isHeaderVisible() ? 24.0f : 0.0f);
                margins.bottom = DensityUtil.dpToPx(activity, callbacks.isFooterVisible() ? 24.0f : 0.0f);
            } else {
                margins.left = margins.right = DensityUtil.dpToPx(activity, 20.0f);
                margins.top = DensityUtil.dpToPx(activity, callbacks.isHeaderVisible() ? 24.0f : 0.0f);
                margins.bottom = DensityUtil.dpToPx(activity, callbacks.isFooterVisible() ? 24.0f : 0.0f);
            }
        } else {
            margins.left = margins.right = DensityUtil.dpToPx(activity, 18.0f);
            margins.top = DensityUtil.dpToPx(activity, callbacks.isHeaderVisible() ? 24.0f : 0.0f);
            margins.bottom = DensityUtil.dpToPx(activity, callbacks.isFooterVisible() ? 24.0f : 0.0f);
        }
        csio.margins = margins;
        // -- @@Padding
        final Rect padding = new Rect(0, 0, 0, 0);
        ConfigManager.getInstance().reload();
        // CUSTOM mode reads horizontal and vertical padding under the preference names for 16 and
        // 17, defaulting to 36 dp and 8 dp. Each is clamped into the settings' min/max range, so
        // with min 10, max 60 and a stored 80 the padding becomes 60.
        if (settings.getPageMode() == LineSpacingMode.CUSTOM) {
            final int horizontal = ConfigManager.getInstance().getInt(1, EnumHelpers.getPrefKeyName(16), DensityUtil.dpToPx(settings.context, 36.0f));
            padding.left = padding.right = Math.max(settings.getMinPadding(), Math.min(horizontal, settings.getMaxPadding()));
            final int vertical = ConfigManager.getInstance().getInt(1, EnumHelpers.getPrefKeyName(17), DensityUtil.dpToPx(settings.context, 8.0f));
            padding.top = padding.bottom = Math.max(settings.getMinPadding(), Math.min(vertical, settings.getMaxPadding()));
        } else if (ConfigManager.getInstance().isCompactLayout()) {
            if (callbacks.isTwoPage()) {
                padding.left = padding.right = DensityUtil.dpToPx(activity, 24.0f);
                padding.top = DensityUtil.dpToPx(activity, 16.0f);
                padding.bottom = DensityUtil.dpToPx(activity, 16.0f);
            } else {
                padding.left = padding.right = DensityUtil.dpToPx(activity, 20.0f);
                padding.top = DensityUtil.dpToPx(activity, 20.0f);
                padding.bottom = DensityUtil.dpToPx(activity, 20.0f);
            }
        } else {
            padding.left = padding.right = DensityUtil.dpToPx(activity, 18.0f);
            padding.top = DensityUtil.dpToPx(activity, 8.0f);
            padding.bottom = DensityUtil.dpToPx(activity, 8.0f);
        }
        csio.padding = padding;
        // Extra style paths and the primary and secondary font names are passed straight to the
        // typesetting source.
        csio.extraStyles.putAll(fileNamePaths);
        csio.fontPath = primaryFileName;
        csio.secondaryName = secondaryFileName;
        return csio;
    }


    @Override
    public PageSettings getDisplayConfig() {
        final NamedStyle stg = new NamedStyle();
        drawBackground();
        // A text color of 0 means no explicit color, and only custom themes supply one. nightMode
        // comes from the dark theme only in that 0 case.
        stg.textColor = isCustomTheme() ? settings.getTextColor() : 0;
        stg.statusColor = getStatusColor();

        int themeColor;
        // The accent color is fixed in ambient mode. Otherwise it is the inverted text RGB for
        // custom themes, a per-theme constant for listed themes, and black for any other theme.
        if (callbacks.isAmbientMode()){
            themeColor = Color.rgb(156, 103, 27);
        } else {
            switch (settings.getTheme()) {
                case CUSTOM:
                    // Inverted text color
                    int color = settings.getTextColor();
                    // Example: text color 0xFF203040 gives r=0x20, g=0x30, b=0x40, and XOR with
                    // 0xff yields rgb(0xdf, 0xcf, 0xbf). Alpha is dropped, and Color.rgb makes the
                    // result opaque.
                    int r = (color & 0xff0000) >> 16;
                    int g = (color & 0xff00) >> 8;
                    int b = color & 0xff;
                    themeColor = Color.rgb(r ^ 0xff, g ^ 0xff, b ^ 0xff);
                    break;

                case THEME0:
                    themeColor = Color.rgb(0xd1, 0x7b, 0x1f);
                    break;

                case THEME1:
                    themeColor = Color.rgb(0xaa, 0x67, 0x0e);
                    break;

                case THEME2:
                    themeColor = Color.rgb(0xe7, 0x8f, 0x40);
                    break;

                case THEME3:
                    themeColor = Color.rgb(0xe3, 0xbc, 0x44);
                    break;

                case THEME4:
                    themeColor = Color.rgb(0xd8, 0x8f, 0x28);
                    break;

                case THEME5:
                    themeColor = Color.rgb(0xb7, 0x5f, 0x09);
                    break;

                case THEME6:
                    themeColor = Color.rgb(0xf9, 0xb7, 0x07);
                    break;

                case THEME7:
                    themeColor = Color.rgb(0xc2, 0x5e, 0x0e);
                    break;

                default:
                    themeColor = Color.BLACK;
                    break;
            }
        }
        stg.themeColor = themeColor;
        stg.marginPx = DensityUtil.dpToPx(activity, 14.0f);
        stg.text = loadString(R.string.reading__shared__loading_page);
        stg.background = new TiledBitmapDrawable(backgroundHolder);
        stg.shadowDrawable =
            resources().getDrawable(R.drawable.reading__shared__pic_shadow_normal);

        stg.vertical = settings.isVerticalReading();
        // Ambient mode draws the page at 20% alpha; otherwise it is fully opaque.
        stg.alpha = callbacks.isAmbientMode() ?  0.2f : 1.0f;
        stg.nightMode = stg.textColor == 0 ? isDarkTheme(): false;
        stg.showShadow = true;

        if (ConfigManager.getInstance().isCompactLayout()) {
            stg.hasBorder = true;
        }
        // The pages-left label appears in compact layout or in landscape.
        if (ConfigManager.getInstance().isCompactLayout() || callbacks.isLandscape()) {
            stg.remainingFormat = resources().getString(R.string.reading__shared__pages_left);
            stg.showRemaining = true;
        }
        return stg;
    }

    @Override
    public void onClose(BookSource source) {
        // Only when a bookmark listener exists, the first null entry in the audio listener list is
        // removed under the manager's lock. The loop breaks right after removing so iteration
        // never continues over the changed list.
        if (bookmarkListener != null) {
            AudioManager audio = AudioManager.getInstance();
            synchronized (audio) {
                for (AudioManager.Listener listener : audio.listeners) {
                    if (listener == null) {
                        audio.listeners.remove(null);
                        break;
                    }
                }
            }
        }
        // For books in state 4 the audio manager is released and the audio player service stopped.
        // The shared PlayerService is reset for every book.
        if (book.getState() == 4) {
            AudioManager.getInstance().release();
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.stopService(intent);
        }
        PlayerService.getInstance().reset();
    }

    @Override
	public void releaseBookResources() {
		// Nothing is saved without a saved position. With option flag 2, the document's options
		// mode is first set from the page animator's duration, and both branches then save the
		// position with -1 and the current selection state.
		if (savedPosition != null) {
            final StateFlags flags = optionFlags;
            if (flags.hasFlags(2)) {
	            final int t = pageAnimator.duration;
	            document.getOptions().setMode(t);
	            saveReadingPosition(savedPosition, -1, callbacks.getOrCreateSelectionState());
            } else {
	            saveReadingPosition(savedPosition, -1, callbacks.getOrCreateSelectionState());
            }
	        ConfigManager.getInstance().reload();
	        ReadingSettings readingSettings = settings;
	        // Orientation is written under preference name 27 as the name for 1 when not
	        // landscape, or 2 when landscape, before the settings commit.
	        final int orientation = !callbacks.isLandscape() ? 1 : 2;
	        ConfigManager.getInstance().put(1, EnumHelpers.getPrefKeyName(27), EnumHelpers.getOrientationName(orientation));
	        readingSettings.commit();
		}
	}

    /**
     * Typeset progress callbacks are not used by this presenter.
     */
    @Override
    public void onRangeTypeset(TypesetEngine typeset, long from, long to) {
       // Ignore
    }

    @Override
    public void onChapterTypeset(TypesetEngine typeset, long chapterIndex) {
       // Ignore
    }

	/**
	 * Callbacks used while the player is attached. It reports no slide show over the pages.
	 */
	public class PlayerCallback extends ReadingCallbacks {

		public PlayerCallback() {
			super();
		}

		@Override
		public void onCursorChanged(BookSource source, PageCursor newCursor) {

		}


		@Override
		public boolean isSlideShowOpen() {
			return false;
		}

		@Override
		public void pauseReading() {
			// Pausing only disables touch on the reading view; audio and page state are untouched.
			readingView.touchEnabled = false;
		}

		@Override
		public void scrollToNext(){
			// Toggles the video controller's visibility instead of scrolling, so videoController
			// must be non-null.
			VideoController controller = videoController;
			if (controller.isShowing()){
				controller.hide();
			} else {
				controller.show();
			}
		}

		@Override
		public void playVideo(QzVideoInfo info,Rect rect, int index) {
			// Video playback is delegated to the controller's own reading callbacks.
			videoController.readingCallbacks.playVideo(info,rect, index);

		}

		@Override
		public void dismissMenu() {
			// Pauses the shared player service's media player when one exists, setting the service
			// state to 4 first.
			PlayerService service = PlayerService.getInstance();
			if (service.mediaPlayer != null) {
				service.setState(4);
				service.mediaPlayer.pause();
			}
		}
	}

	public ReadingView2(ContextProvider context,Book book, ListPosition startPosition, String startFlag) {
		super(context,book, startPosition, startFlag);
	}

    /**
     * Collects, in offset order, every sentence position from the start of chapter index up to the
     * start of the next chapter. Chapter 0 starts at offset 0. The end is the next node's start
     * when that node's content is valid, otherwise, or for the last chapter, the document's
     * paraCount. An index past the end gives start -1 and an empty array. Example: nodes starting
     * at 0, 40 and 90 with index 1 scan offsets 40 to 89.
     */
    public static BookPosition[] getPageSentences(ReadingView2 view, int index){
        ArrayList<BookPosition> positions = new ArrayList<>();
        BookPosition curPositions[] ;
        TocNode[] nodes = ((TypesetEngine.TocIndex) view.document.getNodeFinder()).nodes;
        long start, end;

        if (index >= 0 && index < nodes.length) {
            start = nodes[index].startPosition.offset;
            if (index == 0) {
                start = 0;
            }
        } else {
            start = -1;
        }

		if (index + 1 >= 0 && index + 1 < nodes.length) {
			TocNode node = nodes[index + 1];
			end = node.contentValid ? node.startPosition.offset :((TypesetEngine) view.document).paraCount;
		} else {
			end = ((TypesetEngine) view.document).paraCount;
		}

        if (start >= 0 && end >= 0) {
            for (long i = start; i < end; i++) {
                curPositions = ((TypesetEngine) view.document).getPositionsAt(i);

                // Offsets with no positions, null or empty, add nothing.
                if (curPositions != null && curPositions.length > 0) {
                    for (BookPosition curPosition : curPositions) {
                        positions.add(curPosition);
                    }
                }
            }
        }
        return positions.toArray(new BookPosition[0]);
    }
}
