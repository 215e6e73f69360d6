/*
 * Holds one open book on screen. The constructor builds the typesetting engine, puts the reading
 * view in a frame holder, and creates the ReadingCallbacks host that the paginator, overlay, slide
 * show and controller work through. The book is laid out only after the first onStart, once the
 * holder is ready; openDocument then sets initialized, which applySettings and the page-view
 * switch in addPageListener check. Navigation goes through goTo, which keeps one step of back and
 * forward history around currentPosition. The reading position and seconds are kept in
 * ConfigManager and passed to the report listener on close, while subclasses supply the view host,
 * the display config and the close and release steps.
 */
package com.syteria.reader.ui.reading;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.syteria.core.app.AppContext;
import com.syteria.core.ui.GestureRecognizer;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.QzVideoInfo;
import com.syteria.reader.domain.bookshelf.Book;
import com.syteria.reader.ui.general.PagesView;

import app.display.DensityUtil;
import app.marks.GuideCallback;
import app.marks.ImageMark;
import app.marks.PageMark;
import app.nodes.ContextProvider;
import app.pageview.PageIndexer;
import app.pageview.WrapperPage;
import app.prefs.ConfigManager;
import app.prefs.ReaderApi;
import app.reader4.BookPosition2;
import app.reader4.BookSource;
import app.reader4.ImageSource;
import app.reader4.Interval;
import app.reader4.ItemFactory;
import app.reader4.NavNode;
import app.reader4.PageCursor;
import app.reader4.PageSettings;
import app.reader4.PageView;
import app.reader4.PathLocator;
import app.reader4.ViewHost;
import app.reading.DocPresenter;
import app.reading.LayoutEngine;
import app.reading.Paginator;
import app.reading.ReaderState;
import app.reading.ReadingHost;
import app.reading.ReadingListener;
import app.reading.ReadingPageView;
import app.reading.SeekPageMenu;
import app.reading.SlideShowPresenter;
import app.reading.StateFlags;
import app.model.BookDetailResponse.BookDetail;
import position.ListPosition;
import reader.TextPosition;
import reader.TypesetEngine;
import shelf.BookDatabase;
import solver.EnumHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The open book on screen: the document, the reading view with its overlay, the reading settings
 * and the reading position. {@link ReadingCallbacks} is the host the reading views work through.
 */
public abstract class BaseReadingPresenter extends WrapperPage implements ReadingView.ReadingContext, ReadingView.ReadingDocument {

    /**
     * What the app learns about the reading: set by the screen that opens the book.
     */
    public interface ReadingReportListener {
        /**
         * Called last in close, after the progress report.
         */
        void onReadingClosed();

        void onBookmarkAdded(BookDetail book);

        void onBookmarkRemoved(BookDetail book);

        /**
         * progress is a percentage of the book's pages, and is 0 while the page count is unknown;
         * close passes the chapter of currentPosition, the seconds summed by saveReadingSession,
         * and the start chapter URI or "".
         */
        void reportProgress(float progress, long chapterIndex, long readSeconds, String chapterId);

        /** A note was made on the words text at anchor ("chapter,paragraph,atom"), replacing the notes at replacedAnchors ("-"-joined). */
        void reportReadingRecord(long noteId, String chapterTitle, String anchor, String text, String note, String replacedAnchors);

        /** The note at anchor was erased. */
        void reportBookOpened(long chapterIndex, String anchor);

        /** The note at anchor was written or edited. */
        void reportChapterView(long noteId, String note, String anchor);
    }

    /**
     * How long a page turn animates, in ms.
     */
    public static class PageAnimator {
        public int duration = 300;
    }

    /**
     * Static, so one listener serves every presenter; close reports to it only when it is
     * non-null.
     */
    public static ReadingReportListener reportListener = null;
    public static Integer currentBookId = null;
    public static Integer sharedCounter = null;

    public final Book book;
    public final ListPosition startPosition;
    public final String startChapterUri;
    public final Paginator settings;
    public final StateFlags optionFlags = new StateFlags();
    public final PageAnimator pageAnimator = new PageAnimator();
    public final LinkedList<ReadingListener> pageListeners = new LinkedList<>();
    public final HashMap<String, String> fileNamePaths = new HashMap<>();
    public String primaryFileName = "";
    public String secondaryFileName = "";
    public final FrameLayout viewHolder;
    public final ReadingView readingView;
    public final ReadingCallbacks callbacks;
    public final ReadingController controller;
    public TypesetEngine document;
    public ReadingPageView overlay = null;
    public SlideShowPresenter slideShow = null;
    /**
     * The page on screen's position, as goTo, goBackward, goForward, saveReadingSession and
     * getCurrentChapter read it; null until a page is shown.
     */
    public BookPosition2 currentPosition = null;
    public BookPosition2 secondaryPosition = null;
    /**
     * When set, saveReadingSession saves this in place of currentPosition.
     */
    public BookPosition2 savedPosition = null;
    /**
     * Each holds one step of history: goTo fills backPosition and clears forwardPosition, and
     * goBackward and goForward swap the two through currentPosition.
     */
    public BookPosition2 backPosition = null;
    public BookPosition2 forwardPosition = null;
    public Object bookmarkListener = null;
    /**
     * Set once by openDocument; while it is false, applySettings does nothing and addPageListener
     * hands no document to a newly shown page view.
     */
    public boolean initialized = false;
    /**
     * Set first in close, so an openDocument that is still waiting for the view's size does
     * nothing.
     */
    public boolean closing = false;
    public boolean audioEnabled = true;
    /**
     * Start of the timed reading stretch in ms; 0 when no stretch is being timed.
     */
    public long sessionStartTime = 0;
    public long totalReadSeconds = 0;
    public Bitmap snapshotBitmap = null;
    public View buyPrompt = null;
    public Bitmap welcomeBitmap = null;
    /**
     * An 8×8 bitmap that drawBackground fills with the theme's background colour.
     */
    public Bitmap backgroundHolder = null;
    // Kept as reader settings 4 and 5 (SCREEN_BRIGHTNESS_MODE, SCREEN_BRIGHTNESS).
    public AppContext brightnessMode = AppContext.valueOf(ConfigManager.getInstance().getString(1, EnumHelpers.getPrefKeyName(4), AppContext.AUTO.name()));
    /**
     * Starts at 0.5 when nothing is stored; applyBrightness keeps later values within
     * getBrightnessRange.
     */
    public float brightness = ConfigManager.getInstance().getFloat(1, EnumHelpers.getPrefKeyName(5), 0.5f);

    public BaseReadingPresenter(ContextProvider provider, Book book, ListPosition startPosition, String startChapterUri) {
        super(provider);
        this.book = book;
        // Paired with the removeIf in close, which drops only the listener bound to this
        // presenter.
        book.annotationListeners.add(new app.reading.AnnotationsListener(this));
        this.startPosition = startPosition;
        this.startChapterUri = startChapterUri;
        // Made before the Paginator, which is given these callbacks.
        this.callbacks = new ReadingCallbacks();
        context.cache.addFeatureFirst(callbacks);
        this.settings = new Paginator(context, callbacks);
        // The font chosen in the fonts panel (its file name is kept as reader setting 14).
        java.io.File font = new java.io.File(ConfigManager.getInstance().getFontDirectory(),
                app.storage.ReaderConfig.instance == null ? "" : app.storage.ReaderConfig.instance.getStringSetting());
        // With no ReaderConfig the name is "", so the File names the font directory itself and
        // isFile is false; primaryFileName then stays "", as it does when the named file is
        // missing.
        if (font.isFile()) {
            primaryFileName = android.net.Uri.fromFile(font).toString();
        }
        // The engine gets a Saver only when a BookDatabase instance exists; otherwise it gets
        // null.
        this.document = new TypesetEngine(book.bookPath, ConfigManager.getInstance().getCacheDir().getPath(),
                BookDatabase.instance == null ? null : new BookDatabase.Saver(book, BookDatabase.instance));
        this.backgroundHolder = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        this.readingView = new EpubView(context, this);
        // Converts by ordinal, so the Paginator's turn-mode enum and PageTurnMode must list their
        // modes in the same order.
        readingView.pageTurnMode = PageTurnMode.values()[settings.getTurnMode().ordinal()];
        this.viewHolder = new FrameLayout(context);
        viewHolder.addView(readingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentPage.rootView = viewHolder;
        // Index 0 puts the holder beneath the container's other children, so views added later
        // draw over the pages.
        contentPage.container.addView(viewHolder, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.controller = new ReadingController(this, readingView);
        // The flow and fixed page views are used only after initPagesView, by applyTurnMode and by
        // the page-change callbacks below.
        readingView.initPagesView();
        applyTurnMode();
        // One listener serves both page views, so page changes are heard whichever of them is
        // showing.
        PageChangeListener pageChange = new PageChangeListener(this);
        readingView.getFlowPagesView().addPageChangeCallback(pageChange);
        readingView.getFixedPagesView().addPageChangeCallback(pageChange);
        readingView.getShowingPagesView().setVisibility(View.VISIBLE);
        hideOtherPagesView();
    }

    /**
     * Called by openDocument and again by each applySettings; the result becomes the engine's
     * host.
     */
    public abstract ViewHost createDocumentSource();

    /**
     * Read each time the engine's render options are set, in openDocument and in applySettings.
     */
    public abstract PageSettings getDisplayConfig();

    /**
     * Called from close after onStop, with the engine as the source.
     */
    public abstract void onClose(BookSource source);

    /**
     * Reached through releaseResources on the callbacks.
     */
    public abstract void releaseBookResources();

    @Override
    public void onStart(boolean firstStart) {
        super.onStart(firstStart);
        // The overlay and slide show are made only on the first start; the slide show is brought
        // to front after the overlay.
        if (firstStart) {
            overlay = new ReadingPageView(context, callbacks, readingView);
            addChild(overlay);
            bringToFront(overlay);
            slideShow = new SlideShowPresenter(context, callbacks, readingView);
            addChild(slideShow);
            bringToFront(slideShow);
            // openDocument waits until runWhenReady calls back for the holder, because the layout
            // depends on the view's size.
            DensityUtil.runWhenReady(viewHolder, new Runnable() {
                @Override
                public void run() {
                    openDocument();
                }
            });
        }
    }

    /**
     * Lays the book out for the view's size and shows the start page.
     */
    public void openDocument() {
        // Guards against a late callback after close and against a second call.
        if (closing || initialized) {
            return;
        }
        // Host and render options go to the engine before setDocument, so the first pages are laid
        // out with them; applySettings repeats these two steps.
        document.setHost(createDocumentSource());
        document.setRenderOptions(getDisplayConfig());
        initialized = true;
        // Starts the session clock that saveReadingSession adds to totalReadSeconds.
        sessionStartTime = System.currentTimeMillis();
        readingView.getShowingDocPresenter().setDocument(document, firstPosition());
        // Keeps the screen on while reading, and close turns it off again; attachContext applies
        // the stored brightness mode to the window.
        callbacks.setKeepScreenOn(true);
        callbacks.attachContext(brightnessMode);
    }

    /**
     * The intent's anchor, else the start of the intent's chapter, else where the reader left the
     * book last time, else its beginning.
     */
    public ListPosition firstPosition() {
        if (startPosition != null) {
            return startPosition;
        }
        TypesetEngine engine = (TypesetEngine) document;
        // A chapter URI the book doesn't know gives a negative index, and the search falls through
        // to the saved position.
        if (startChapterUri != null && engine.book != null) {
            long chapter = engine.book.getChapterIndexByUri(startChapterUri);
            if (chapter >= 0) {
                return TypesetEngine.newPosition(chapter, 0, 0);
            }
        }
        // Stored by saveReadingPosition as "chapter,para,atom", so "12,3,40" reopens at chapter
        // 12, paragraph 3, atom 40. An empty value splits into one part, and a malformed value
        // fails the parse; both fall through to the beginning.
        String saved = ConfigManager.getInstance().getString(1, positionKey(), "");
        String[] parts = saved.split(",");
        if (parts.length == 3) {
            try {
                return TypesetEngine.newPosition(Long.parseLong(parts[0]), Long.parseLong(parts[1]), Long.parseLong(parts[2]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return TypesetEngine.newPosition(0, 0, 0);
    }

    public String positionKey() {
        // One key per hash of the book path, shared by saveReadingPosition and firstPosition.
        return "READING_POSITION_" + book.bookPath.hashCode();
    }

    /**
     * Remembers the page on screen as the place to reopen the book at.
     */
    public void saveReadingPosition(BookPosition2 position, int pageIndex, Object selectionState) {
        // Only positions that start at a TextPosition are saved; anything else leaves the stored
        // value as it was.
        if (position == null || !(position.getStart() instanceof TextPosition)) {
            return;
        }
        TextPosition start = (TextPosition) position.getStart();
        // Written in the format firstPosition parses, then committed at once.
        ConfigManager.getInstance().putString(1, positionKey(), start.chapter + "," + start.para + "," + start.atom);
        ConfigManager.getInstance().commit();
    }

    public void saveReadingSession() {
        BookPosition2 position = savedPosition != null ? savedPosition : currentPosition;
        saveReadingPosition(position, -1, null);
        // Adds whole elapsed seconds (2500 ms adds 2) and zeroes the start, so a second call does
        // not count the same stretch twice.
        if (sessionStartTime != 0) {
            totalReadSeconds += (System.currentTimeMillis() - sessionStartTime) / 1000;
            sessionStartTime = 0;
        }
    }

    public void close(Runnable done) {
        // Set first, so a pending openDocument returns at once.
        closing = true;
        // Removes only the listener the constructor added for this presenter; listeners of other
        // presenters on the same book stay.
        book.annotationListeners.removeIf(l -> l instanceof app.reading.AnnotationsListener && ((app.reading.AnnotationsListener) l).presenter == this);
        onStop();
        callbacks.setKeepScreenOn(false);
        onClose(document);
        if (reportListener != null) {
            // Where the reader stopped: the share of the pages read, its chapter, and the seconds read.
            int pages = callbacks.getPageCount();
            int page = callbacks.getScrollOffset();
            // Runs before the report, so totalReadSeconds includes the stretch now ending.
            saveReadingSession();
            // Page index 49 of 200 pages reports (49 + 1) × 100 / 200 = 25; with a count of -1 or
            // 0 it reports 0.
            reportListener.reportProgress(pages > 0 ? (page + 1) * 100f / pages : 0, callbacks.getCurrentChapter(), totalReadSeconds,
                    startChapterUri == null ? "" : startChapterUri);
            reportListener.onReadingClosed();
        }
        // done runs last, whether or not a listener was told.
        if (done != null) {
            done.run();
        }
    }

    public ReadingHost getReaderHost() {
        return callbacks;
    }

    public ItemFactory getItemFactory() {
        return document.getOptions();
    }

    @Override
    public ReadingView.ReadingDocument getDocument() {
        return this;
    }

    @Override
    public ReadingHost getPageController() {
        return callbacks;
    }

    @Override
    public int getReadingDirection() {
        return callbacks.getReadingDirection();
    }

    @Override
    public void resolve(ListPosition position) {
        if (position instanceof BookPosition2) {
            document.normalize((BookPosition2) position);
        }
        position.waitUntilLoaded();
    }

    /**
     * Paints the page background for the current theme into backgroundHolder.
     */
    public void drawBackground() {
        backgroundHolder.eraseColor(getBackgroundColor());
    }

    public int getBackgroundColor() {
        // Night mode overrides every theme with a dark grey.
        if (callbacks.isNightMode()) {
            return Color.rgb(0x1e, 0x1e, 0x1e);
        }
        switch (settings.getTheme()) {
            case CUSTOM:
                // The custom theme's colour is a stored setting, and white when none is stored.
                return ConfigManager.getInstance().getInt(1, EnumHelpers.getPrefKeyName(18), Color.WHITE);
            case THEME1:
                return Color.rgb(0xf6, 0xef, 0xdc);
            case THEME2:
                return Color.rgb(0xe4, 0xf1, 0xe4);
            case THEME3:
                return Color.rgb(0xe7, 0xe7, 0xf3);
            case THEME4:
                return Color.rgb(0x3a, 0x3a, 0x3a);
            case THEME5:
                return Color.rgb(0xfa, 0xe6, 0xe6);
            case THEME6:
                return Color.rgb(0xd8, 0xcc, 0xb0);
            case THEME7:
                return Color.rgb(0x20, 0x2a, 0x34);
            case THEME0:
            default:
                return Color.WHITE;
        }
    }

    public boolean isCustomTheme() {
        return settings.getTheme() == ReadingTheme.CUSTOM;
    }

    public boolean isDarkTheme() {
        int c = getBackgroundColor();
        // A luma sum whose weights 299, 587 and 114 add up to 1000, so 128000 is mid grey 128
        // scaled by 1000. THEME7's rgb(32, 42, 52) gives 9568 + 24654 + 5928 = 40150 and counts as
        // dark; white gives 255000 and does not.
        return Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000;
    }

    /**
     * Colour of the page header and footer text.
     */
    public int getStatusColor() {
        return isDarkTheme() ? Color.rgb(0x99, 0x99, 0x99) : Color.rgb(0x66, 0x66, 0x66);
    }

    /**
     * Lays the pages out again for the current settings.
     */
    public void applySettings() {
        // Before openDocument there are no pages to redo, and openDocument itself reads the
        // current settings.
        if (!initialized) {
            return;
        }
        // Same steps as openDocument, so the engine has the new settings before the pages are
        // rebuilt.
        drawBackground();
        document.setHost(createDocumentSource());
        document.setRenderOptions(getDisplayConfig());
        PageCursor page = callbacks.getSelectionRange();
        if (page != null && currentPosition != null && currentPosition.getStart() instanceof TextPosition
                && !page.getViewport().equals(document.getViewHost())) {
            // The text is laid out anew (font, size, spacing): the pages start again at the text
            // the page on screen began with. Posted, so the layout thread takes up the new
            // settings before the pages wait for it.
            TextPosition start = (TextPosition) currentPosition.getStart();
            final ListPosition from = TypesetEngine.newPosition(start.chapter, start.para, start.atom);
            readingView.post(new Runnable() {
                @Override
                public void run() {
                    readingView.getShowingDocPresenter().setPagesSource(from);
                }
            });
        } else {
            // Taken when the viewport matches the engine's host, or when there is no page or text
            // position yet: the pages are refreshed in place with the same call that reflow makes.
            readingView.getShowingDocPresenter().refreshPages(true);
        }
    }

    /**
     * The prompt at the end of a trial: become a member, or buy the book (the report listener opens either).
     */
    public void showBuyPrompt() {
        // Inflated once and kept; later calls only show it again, and turnPageBackward hides it.
        if (buyPrompt == null) {
            buyPrompt = android.view.LayoutInflater.from(context).inflate(com.mibenex.readercore.R.layout.reading_last_buy_view, viewHolder, false);
            buyPrompt.findViewById(com.mibenex.readercore.R.id.toMemberPage).setOnClickListener(new ReadingMenuPrimaryClickListener(this));
            buyPrompt.findViewById(com.mibenex.readercore.R.id.normalBuy).setOnClickListener(new ReadingMenuSecondaryClickListener(this));
            viewHolder.addView(buyPrompt);
        }
        buyPrompt.setVisibility(View.VISIBLE);
    }

    /**
     * The flow pages turn with the effect of the page-turn mode (by PageTurnMode's order).
     */
    public void applyTurnMode() {
        // Indexed by PageTurnMode ordinal, so PageTurnMode may have at most six values; ordinal 4
        // curls out, and ordinals 3 and 5 both translate.
        PagesView.FlipEffect[] effects = {PagesView.FlipEffect.NONE, PagesView.FlipEffect.OVERLAP,
                PagesView.FlipEffect.GRADIENT, PagesView.FlipEffect.TRANSLATE, PagesView.FlipEffect.CURL_OUT,
                PagesView.FlipEffect.TRANSLATE};
        readingView.getFlowPagesView().setFlipEffect(effects[readingView.pageTurnMode.ordinal()]);
    }

    public final void hideOtherPagesView() {
        PagesView showing = readingView.getShowingPagesView();
        PagesView[] all = {readingView.getFlowPagesView(), readingView.getFixedPagesView()};
        for (PagesView view : all) {
            // INVISIBLE rather than GONE, so the hidden view keeps its size and stays laid out.
            view.setVisibility(view == showing ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The reading view's host: page turning, position, selection, highlights, marks, settings and
     * the reading flags (see {@link StateFlags}).
     */
    public class ReadingCallbacks implements SeekPageMenu.Reader, ReadingController.ReaderFeature, LayoutEngine {

        /**
         * The presenter itself, for code that is handed only the callbacks.
         */
        public final BaseReadingPresenter outer = BaseReadingPresenter.this;
        /**
         * Reports the book index of the page on screen, as getScrollOffset counts it.
         */
        public final PageIndexer indexer = new PageIndexer() {
            @Override
            public int getIndex() {
                return getScrollOffset();
            }
        };
        public SelectionMode gestureHelper = SelectionMode.NONE;
        public GuideCallback guideCallback = null;
        public Object selectionState = null;

        public ReadingCallbacks() {
        }

        // ---- the pages on screen

        public DocPresenter pages() {
            return readingView.getShowingDocPresenter();
        }

        public PagesView pagesView() {
            return readingView.getShowingPagesView();
        }

        public DocPageView currentPageView() {
            PagesView.Page page = pagesView().getCurrentPage();
            // null when the page view has no current page; each page's view is taken to be a
            // DocPageView.
            return page == null ? null : (DocPageView) page.getView();
        }

        @Override
        public ReadingController getController() {
            return controller;
        }

        @Override
        public boolean isReady() {
            // Page turns need both a current page view and a page that is ready in it.
            DocPageView view = currentPageView();
            return view != null && view.isPageReady();
        }

        @Override
        public View getCurrentView() {
            return currentPageView();
        }

        @Override
        public PageCursor getCurrentDrawable() {
            DocPageView view = currentPageView();
            return view == null ? null : view.getPageDrawable();
        }

        @Override
        public LayoutEngine getLayoutEngine() {
            return this;
        }

        @Override
        public PageCursor getSelectionRange() {
            return getCurrentDrawable();
        }

        @Override
        public BookSource getDocument() {
            return document;
        }

        @Override
        public Paginator getPaginator() {
            return settings;
        }

        @Override
        public Book getBookshelfRepository() {
            return book;
        }

        @Override
        public ReaderState getReaderState() {
            return slideShow;
        }

        @Override
        public PageIndexer getPageIndexer() {
            return indexer;
        }

        // ---- page turning and position

        @Override
        public void onLoadFinished() {
            turnToNextPage();
        }

        @Override
        public void refreshPage() {
            turnToPrevPage();
        }

        @Override
        public void scrollToNext() {
            turnToNextPage();
        }

        @Override
        public void scrollToPrevious() {
            turnToPrevPage();
        }

        @Override
        public void turnToNextPage() {
            turnPageForward(null, null);
        }

        @Override
        public void turnToPrevPage() {
            turnPageBackward(null, null);
        }

        @Override
        public void turnPageForward(Runnable done, Runnable failed) {
            // When not ready, only failed runs. When the trial limit stops the turn, neither done
            // nor failed runs, and the buy prompt shows instead.
            if (!isReady()) {
                if (failed != null) {
                    failed.run();
                }
                return;
            }
            if (app.model.AppState.isLoggedIn && pagesView().getAdapter().cannotFlipNext(pagesView().getCurrentPage())) {
                showBuyPrompt();   // the end of what a trial may read: the rest stays locked
                return;
            }
            pagesView().gotoNextPage(true, null, done);
        }

        @Override
        public void turnPageBackward(Runnable done, Runnable failed) {
            if (!isReady()) {
                if (failed != null) {
                    failed.run();
                }
                return;
            }
            // A backward turn hides the buy prompt that a blocked forward turn showed.
            if (buyPrompt != null) {
                buyPrompt.setVisibility(View.GONE);
            }
            pagesView().gotoPrevPage(true, null, done);
        }

        public void goTo(ListPosition position) {
            // A null target is ignored and leaves the history untouched.
            if (position == null) {
                return;
            }
            // Reading A and going to B sets backPosition to A and drops any forward target; with
            // no page shown yet, the history stays as it was.
            if (currentPosition != null) {
                backPosition = currentPosition;
                forwardPosition = null;
            }
            pages().setPagesSource(position);
        }

        @Override
        public void gotoPosition(BookPosition2 position) {
            goTo(position);
        }

        @Override
        public void jumpTo(PathLocator position) {
            goTo(position);
        }

        @Override
        public void gotoLocator(PathLocator locator) {
            goTo(locator);
        }

        @Override
        public void applyTheme(PathLocator position) {
            goTo(position);
            hideNavigation();   // the navigation's rows open their place and close it
        }

        @Override
        public void setPageCursor(BookPosition2 position) {
            goTo(position);
        }

        @Override
        public void addSelectionListener(NavNode entry) {
            if (entry != null) {
                goTo(entry.getLocator());
                hideNavigation();
            }
        }

        /**
         * Goes to the page with the given index in the book.
         */
        @Override
        public void setAnimationDuration(long pageIndex) {
            goTo(document.pointAt(pageIndex));
        }

        @Override
        public void goBackward() {
            // One step only: after going back from B to A, forwardPosition is currentPosition (B)
            // and backPosition is null until the next goTo or goForward.
            if (backPosition != null) {
                BookPosition2 target = backPosition;
                forwardPosition = currentPosition;
                backPosition = null;
                pages().setPagesSource(target);
            }
        }

        @Override
        public void goForward() {
            // Mirror of goBackward: the page on screen becomes the back target.
            if (forwardPosition != null) {
                BookPosition2 target = forwardPosition;
                backPosition = currentPosition;
                forwardPosition = null;
                pages().setPagesSource(target);
            }
        }

        @Override
        public boolean isBookOpen() {
            // true exactly when goForward has a target.
            return forwardPosition != null;
        }

        @Override
        public boolean isScrolling() {
            // true exactly when goBackward has a target.
            return backPosition != null;
        }

        @Override
        public BookPosition2 getCurrentPage2() {
            return currentPosition;
        }

        @Override
        public BookPosition2 getCurrentPageRange() {
            return currentPosition;
        }

        @Override
        public void scrollToRange(Interval range) {
            pages().scrollToText(range);
        }

        @Override
        /**
         * The page on screen's index in the book, as its footer counts it (0 before the pages are
         * counted).
         */
        public int getScrollOffset() {
            PageCursor page = getSelectionRange();
            return page == null ? 0 : (int) Math.max(0L, page.getGlobalIndex());
        }

        /**
         * The book's pages once all chapters are laid out (the engine's task count, as the page
         * footer shows it), -1 before.
         */
        @Override
        public int getPageCount() {
            return document.getViewMode();
        }

        @Override
        public int pageNumberOf(PathLocator position) {
            // 1-based number of the page that holds position, so offset 0 is page 1.
            return (int) document.getOffsetOfLocator(position) + 1;
        }

        @Override
        public int getPageIndex(Interval text) {
            return text == null ? -1 : pages().indexOfText(text);
        }

        @Override
        public int findPageIndex(ListPosition position) {
            // 0-based offset, unlike pageNumberOf; -1 for a position that isn't a PathLocator.
            return position instanceof PathLocator ? (int) document.getOffsetOfLocator((PathLocator) position) : -1;
        }

        @Override
        public int getCurrentChapter() {
            // 0 when no text position is known, the same value as the first chapter.
            if (currentPosition != null && currentPosition.getStart() instanceof TextPosition) {
                return (int) ((TextPosition) currentPosition.getStart()).chapter;
            }
            return 0;
        }

        @Override
        public boolean isPageTurning() {
            return ConfigManager.getInstance().getBoolean(1, EnumHelpers.getPrefKeyName(28), true);
        }

        @Override
        public boolean isAnimating() {
            // true in any scroll state but IDLE.
            return pagesView().getScrollState() != com.syteria.core.ui.ScrollableView.ScrollState.IDLE;
        }

        @Override
        public boolean isInForwardSlideZone(int x, int y) {
            return pages().hitsNextArea(x, y);
        }

        @Override
        public boolean isInBackwardSlideZone(int x, int y) {
            return pages().hitsPreviousArea(x, y);
        }

        @Override
        public void addPageListener(PageTurnMode mode) {
            // Changing the turn mode can change which page view is showing, so the view in use
            // before the change is kept for comparison.
            PagesView before = pagesView();
            readingView.pageTurnMode = mode;
            applyTurnMode();
            PagesView after = pagesView();
            // Before openDocument only visibility changes here; openDocument later gives the
            // document to whichever view is showing at that point.
            if (before != after && initialized) {
                after.setVisibility(View.VISIBLE);
                ((DocPresenter) after).setDocument(document, currentPosition != null ? currentPosition : firstPosition());
                // the pages left behind drop their cursors, or a new layout (spacing, font) waits for them
                for (View view : before.getCellsView().getItemViews()) {
                    if (((DocPageView) view).getPageDrawable() != null) ((DocPageView) view).getPageDrawable().dispose();
                }
            }
            hideOtherPagesView();
        }

        @Override
        public PageTurnMode getCurrentPageView() {
            return readingView.getPageFlippingEffect();
        }

        // ---- reading flags

        @Override
        public boolean updateReadingFlags(int set, int clear) {
            // Set is applied before clear, so a bit that is in both ends cleared; the result tells
            // whether the flags changed at all.
            int before = optionFlags.flags;
            optionFlags.applyFlags(set);
            optionFlags.flags &= ~clear;
            return before != optionFlags.flags;
        }

        @Override
        public void updateReadingMode(int set, int clear) {
            updateReadingFlags(set, clear);
        }

        @Override
        public void changeReadingMode(int set, int clear) {
            updateReadingFlags(set, clear);
        }

        @Override
        public boolean hasPendingAction(int flags) {
            return optionFlags.hasFlags(flags);
        }

        @Override
        public boolean hasOptionFlags(int flags) {
            return optionFlags.hasFlags(flags);
        }

        // ---- listeners

        @Override
        public void addReadingListener(ReadingListener listener) {
            // A listener added twice is kept once.
            if (!pageListeners.contains(listener)) {
                pageListeners.add(listener);
            }
        }

        @Override
        public void removeListener(ReadingListener listener) {
            pageListeners.remove(listener);
        }

        public void firePageChanged() {
            // Index and count are read before any listener runs, so every listener hears the same
            // values.
            int index = getScrollOffset();
            int count = getPageCount();
            // The subclass hook runs before the listeners.
            onCursorChanged(document, getSelectionRange());
            // Iterates over a copy, so a listener can add or remove listeners while it is being
            // told.
            for (ReadingListener listener : new ArrayList<>(pageListeners)) {
                listener.onPageChanged(this, index, count);
            }
        }

        /**
         * The page on screen changed; newCursor is the new one (null before a page is laid out).
         * Presenters with a page-bound view of their own follow it here.
         */
        public void onCursorChanged(BookSource source, PageCursor newCursor) {
        }

        /**
         * Whether read-along audio plays along the pages (flag 16, set when the audio is moved to
         * the page on screen).
         */
        public boolean isAudioLocked() {
            return optionFlags.hasFlags(16);
        }

        // ---- selection and highlights

        @Override
        public Interval getSelectionAt(int x, int y) {
            return pages().getTextAt(x, y);
        }

        @Override
        public Interval getTextRange(int startX, int startY, int endX, int endY) {
            return pages().getTextBetween(startX, startY, endX, endY);
        }

        @Override
        public Rect[] getTextBounds(Interval text) {
            return pages().getRectsOf(text);
        }

        @Override
        public Rect[] getRects(Interval text) {
            return pages().getRectsOf(text);
        }

        @Override
        public Rect[] getSelectionRects(Interval text) {
            return pages().getRectsOf(text);
        }

        @Override
        public PageView getPageView(int index) {
            // Only index 0 has a page; any other index gives null.
            return index == 0 ? pages().getPageTextAt(0) : null;
        }

        @Override
        public DocPageView getPageView(int x, int y) {
            // Returns the current page view for any point.
            return currentPageView();
        }

        @Override
        public void setSelection(Interval selection) {
            pages().setSelection(selection);
        }

        @Override
        public void clearSelection() {
            pages().setSelection(null);
            // Clearing the selection also closes the audio controller's menu when there is one.
            if (overlay != null && overlay.audioController != null) {
                overlay.audioController.dismissMenu();
            }
        }

        @Override
        public Drawable getSelectionDrawable() {
            return pages().getSelectionDrawable();
        }

        @Override
        public void setSelectionDrawable(Drawable drawable) {
            pages().setSelectionDrawable(drawable);
        }

        @Override
        public Drawable getHighlightDrawable(ReaderOverlayType type) {
            return pages().getDrawable2(type);
        }

        @Override
        public boolean getShowSelectionIndicators() {
            return pages().isShowSelectionIndicators();
        }

        @Override
        public void setShowSelectionIndicators(boolean show) {
            pages().setShowSelectionIndicators(show);
        }

        @Override
        public Rect getSelectionStartIndicatorBounds() {
            return pages().getSelectionStartIndicatorBounds();
        }

        @Override
        public Rect getSelectionEndIndicatorBounds() {
            return pages().getSelectionEndIndicatorBounds();
        }

        public Object getOrCreateSelectionState() {
            // Made on the first request and returned as the same object after that, until
            // selectionState is set back to null.
            if (selectionState == null) {
                selectionState = new Object();
            }
            return selectionState;
        }

        @Override
        public void addHighlight(Interval range, ReaderOverlayType type) {
            pages().addHighlight(range, type);
        }

        @Override
        public void removeHighlight(Interval range, ReaderOverlayType type) {
            pages().removeHighlight(range, type);
        }

        @Override
        public void highlightRegion(ImageSource source, Rect rect) {
            pages().refreshPages(false);
        }

        // ---- marks

        public PageMark[] allMarks() {
            PageMark[] marks = book.getMarks();
            // Never null, so callers can loop without a check.
            return marks == null ? new PageMark[0] : marks;
        }

        @Override
        public List<PageMark> getBookmarks() {
            // An empty list while no page view is current.
            return currentPageView() == null ? new LinkedList<PageMark>() : currentPageView().getPageMarks();
        }

        @Override
        public LinkedList<PageMark> getPageMarks() {
            LinkedList<PageMark> marks = new LinkedList<>();
            for (PageMark mark : allMarks()) {
                // Keeps only ImageMark marks, in the book's order.
                if (mark instanceof ImageMark) {
                    marks.add(mark);
                }
            }
            return marks;
        }

        @Override
        public int findAnnotationIndex(Interval range) {
            PageMark[] marks = allMarks();
            for (int i = 0; i < marks.length; i++) {
                // Returns the first mark whose start lies in range; marks without a start are
                // skipped, and a null range finds nothing.
                if (marks[i].start != null && range != null && range.contains(marks[i].start)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void clearMarks() {
            // Null clears the annotations drawn on the pages; recycleBitmaps hands the book's
            // annotations back.
            pages().setAnnotations(null);
        }

        @Override
        public void recycleBitmaps() {
            pages().setAnnotations(book.getAnnotations());
        }

        /**
         * The bookmark button: removes the bookmarks on the page on screen, or bookmarks it.
         */
        @Override
        public void recycle2() {
            if (currentPosition == null) {
                return;
            }
            // Uses the list as it is when it is a LinkedList and copies it otherwise; both the
            // empty check and the removal use it.
            LinkedList<PageMark> onPage = getBookmarks() instanceof LinkedList ? (LinkedList<PageMark>) getBookmarks() : new LinkedList<>(getBookmarks());
            if (!onPage.isEmpty()) {
                // Any bookmark on the page makes the button remove all of them at once.
                book.removeMarks(onPage, true);
            } else {
                PageMark mark = PageMark.create(PageMark.BOOKMARK);
                mark.bookId = book.bookUuid;
                mark.start = currentPosition.getStart();
                mark.end = currentPosition.getEnd();
                // the page's text, as the pull-down bookmark (BookmarkHintController) notes it
                String note = getSelectionRange() == null ? null : getSelectionRange().getPageText();
                // Cut to the first 100 characters: a 250-character page keeps 100, and a page with
                // no text keeps "".
                mark.text = note == null ? "" : note.length() > 100 ? note.substring(0, 100) : note;
                book.addMark(mark);
            }
            // The annotations are handed to the pages again so the page shows the change.
            pages().setAnnotations(book.getAnnotations());
        }

        // ---- menu, panels, overlays

        @Override
        public void dismissMenu() {
            if (overlay != null) {
                overlay.readingPanel.dismissIfShowing();
            }
        }

        @Override
        public void closeMenu() {
            dismissMenu();
        }

        /**
         * Closes the menu before a tip or popup shows. A tap in the page centre may have just asked
         * the menu to show, which it does on a posted task, so the close is posted after it.
         */
        @Override
        public void goToPrevious() {
            app.pool2.UiThreadHandler.post(this::dismissMenu);
        }

        /**
         * A tap on a background video opens the reading menu, as a tap on the page centre does.
         */
        @Override
        public void onVideoTapped() {
            if (overlay != null) {
                overlay.readingCallbacks.onCenterTap();
            }
        }

        @Override
        public boolean isPlainBackground() {
            // true for any background that isn't a BitmapDrawable, including null.
            return !(getDocument().getRenderOptions().background instanceof android.graphics.drawable.BitmapDrawable);
        }

        @Override
        public void hideToolbar() {
            dismissMenu();
        }

        @Override
        public void hideOverlays() {
            dismissMenu();
            // The search panel is hidden only if it is showing.
            if (overlay != null && overlay.searchPanel.getVisibility() == View.VISIBLE) {
                overlay.hideSearchPanel();
            }
        }

        @Override
        public void dismissDialogs() {
            if (overlay != null) {
                overlay.dismissMenu();
            }
        }

        /**
         * The navigation panel: table of contents, bookmarks and notes.
         */
        @Override
        public void showNavigation() {
            // Does nothing before the first onStart has made the overlay, or while the navigation
            // is already open.
            if (overlay == null || overlay.selectionHelper.navigationOpen) {
                return;
            }
            // The menu closes before the navigation opens.
            dismissMenu();
            overlay.selectionHelper.openNavigation();
            overlay.selectionHelper.swipeDirection = 1.0f;
            overlay.selectionHelper.settleNavigation();
        }

        @Override
        public void hideNavigation() {
            if (overlay != null && overlay.selectionHelper.navigationOpen) {
                overlay.selectionHelper.closeNavigation();
            }
        }

        /**
         * The search button: opens the search panel.
         */
        @Override
        public void invalidateView() {
            if (overlay != null) {
                overlay.showSearch(null);
            }
        }

        /**
         * The tools button: stops what is moving on the page (page animation, playing clip).
         */
        @Override
        public void stopAnimations() {
            pagesView().clearAnimation();
            if (overlay != null && overlay.eventListener.audioController != null) {
                overlay.eventListener.audioController.stop();
            }
        }

        @Override
        public void saveState() {
            saveReadingSession();
        }

        @Override
        public ReadingHost getNotifier() {
            return this;
        }

        @Override
        public void showMessage(String message) {
            // The service is looked up afresh on each call, and the toast goes through it.
            getHighlighter().showToast(message);
        }

        @Override
        public ReaderApi getHighlighter() {
            return context.findService(ReaderApi.class);
        }

        @Override
        public void refreshLayout() {
            // refreshLayout and reflow differ only in the flag they hand to refreshPages.
            pages().refreshPages(false);
        }

        @Override
        public void reflow() {
            pages().refreshPages(true);
        }

        @Override
        public void restartReading() {
            applySettings();
        }

        @Override
        public void releaseResources() {
            releaseBookResources();
        }

        // ---- settings

        @Override
        public int getFontSize() {
            return settings.getFontSize();
        }

        @Override
        public void setBookName(String fontPath) {
            // Stores the font file's path and lays the pages out again with it.
            primaryFileName = fontPath;
            applySettings();
        }

        @Override
        public void setPageChangeDelegate(ReadingTheme theme) {
            // Stored by enum name, then the pages are laid out again.
            ConfigManager.getInstance().putString(1, EnumHelpers.getPrefKeyName(10), theme.name());
            applySettings();
        }

        @Override
        public void setNightMode(boolean on) {
            ConfigManager.getInstance().putBoolean(1, EnumHelpers.getPrefKeyName(9), on);
            settings.commit();
            applySettings();
        }

        @Override
        public boolean zoomIn() {
            return stepFontSize(1);
        }

        @Override
        public boolean zoomOut() {
            return stepFontSize(-1);
        }

        /**
         * Moves the font size by steps along the settings' size table and lays the pages out
         * again; false, with nothing changed, past either end of the table.
         */
        public boolean stepFontSize(int steps) {
            int[] sizes = settings.fontSizes;
            int at = 0;
            // Finds the first table entry, converted to px, that is at least the current size, or
            // else the last entry. Sizes {14, 16, 18} dp at density 2 give 28, 32 and 36 px, so a
            // current 32 px lands at index 1.
            while (at < sizes.length - 1 && DensityUtil.dipToPx(context, sizes[at]) < settings.getFontSize()) {
                at++;
            }
            // From index 1, +1 gives 36 px; from index 2, +1 would pass the end and returns false.
            // A current size between entries, such as 30 px, starts at the next larger entry, so
            // zoomOut gives 28 px and zoomIn gives 36 px.
            if (at + steps < 0 || at + steps >= sizes.length) {
                return false;
            }
            // Stored in px and committed before the pages are laid out again.
            settings.setFontSize(DensityUtil.dipToPx(context, sizes[at + steps]));
            settings.commit();
            applySettings();
            return true;
        }

        @Override
        public void setGestureHelper(SelectionMode mode) {
            gestureHelper = mode;
        }

        @Override
        public SelectionMode getGestureHelper() {
            return gestureHelper;
        }

        @Override
        public boolean isNightMode() {
            return ConfigManager.getInstance().getBoolean(1, EnumHelpers.getPrefKeyName(9), false);
        }

        @Override
        public boolean isNightReading() {
            return isNightMode();
        }

        /**
         * Whether text is shown in traditional characters.
         */
        @Override
        public boolean isVideoPlaying() {
            return ConfigManager.getInstance().getBoolean(1, EnumHelpers.getPrefKeyName(32), false);
        }

        /**
         * Left-hand mode: the left side of the page turns forward.
         */
        @Override
        public boolean isLeftHandMode() {
            return ConfigManager.getInstance().getBoolean(1, EnumHelpers.getPrefKeyName(29), false);
        }

        @Override
        public void setLeftHandMode(boolean leftHand) {
            ConfigManager.getInstance().putBoolean(1, EnumHelpers.getPrefKeyName(29), leftHand);
            ConfigManager.getInstance().commit();
        }

        /**
         * Vertical text, which pages from right to left.
         */
        @Override
        public boolean isVerticalReading() {
            return settings.isVerticalReading();
        }

        @Override
        public int getReadingDirection() {
            return isVerticalReading() ? 2 : 1;
        }

        @Override
        public boolean isLandscape() {
            return ConfigManager.getInstance().isLandscape();
        }

        @Override
        public boolean isFullscreen() {
            // Inverted: a stored true means not fullscreen.
            return !ConfigManager.getInstance().getBoolean(1, EnumHelpers.getPrefKeyName(24), false);
        }

        @Override
        public boolean isHudVisible() {
            return overlay != null && overlay.readingPanel.isMenuShowing2();
        }

        /**
         * Whether a slide show lies over the pages (flag 2, see SlideShowPresenter): the page's own
         * pull-down bookmark is off then, and the selection keeps its full alpha.
         */
        @Override
        public boolean isSlideShowOpen() {
            return optionFlags.hasFlags(2);
        }

        @Override
        public boolean isTrackingTouch() {
            return readingView.gestures.activeRecognizer != null;
        }

        public boolean isTwoPage() {
            return readingView.isCouplePageMode();
        }

        public boolean isHeaderVisible() {
            return ConfigManager.getInstance().getBoolean(1, EnumHelpers.getPrefKeyName(25), true);
        }

        public boolean isFooterVisible() {
            return ConfigManager.getInstance().getBoolean(1, EnumHelpers.getPrefKeyName(26), true);
        }

        public boolean isAmbientMode() {
            return isNightMode();
        }

        public boolean canPlayAudio() {
            return audioEnabled;
        }

        @Override
        public int getZoomLevel() {
            return 0;
        }

        @Override
        public float[] getMargins() {
            ViewHost host = document.getViewHost();
            // Zero margins when there is no host or the host has none; the array is left, top,
            // right, bottom.
            Rect m = host == null || host.margins == null ? new Rect() : host.margins;
            return new float[]{m.left, m.top, m.right, m.bottom};
        }

        @Override
        public int getPageViewWidth() {
            return readingView.getWidth();
        }

        /**
         * Height of the page view.
         */
        @Override
        public int getPageViewHeight() {
            return readingView.getHeight();
        }

        // ---- screen

        @Override
        public AppContext getAppContext() {
            return brightnessMode;
        }

        @Override
        public void setAppContext(AppContext mode) {
            attachContext(mode);
        }

        @Override
        public void attachContext(AppContext mode) {
            brightnessMode = mode;
            ConfigManager.getInstance().putString(1, EnumHelpers.getPrefKeyName(4), mode.name());
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // MANUAL applies the stored brightness to this window, so a brightness of 0.3 sets the
            // window to 0.3; any other mode hands control back to the system setting through
            // BRIGHTNESS_OVERRIDE_NONE.
            lp.screenBrightness = mode == AppContext.MANUAL ? brightness : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.getWindow().setAttributes(lp);
        }

        @Override
        public float[] getBrightnessRange() {
            return new float[]{0.02f, 1.0f};
        }

        @Override
        public float getScreenBrightness() {
            return brightness;
        }

        @Override
        public void setScreenBrightness(float value) {
            applyBrightness(value);
        }

        @Override
        public void applyBrightness(float value) {
            float[] range = getBrightnessRange();
            // Clamped, so 0 becomes 0.02 and 1.5 becomes 1.0; the value is stored even when the
            // mode isn't MANUAL.
            brightness = Math.max(range[0], Math.min(value, range[1]));
            ConfigManager.getInstance().putFloat(1, EnumHelpers.getPrefKeyName(5), brightness);
            // The window changes only in MANUAL mode; otherwise the new value takes effect when
            // MANUAL is chosen.
            if (brightnessMode == AppContext.MANUAL) {
                attachContext(AppContext.MANUAL);
            }
        }

        @Override
        public void setKeepScreenOn(boolean on) {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void lockOrientation() {
            // The sensor variants let the screen turn over within the locked orientation, while
            // setScreenLandscape fixes a single side.
            activity.setRequestedOrientation(ConfigManager.getInstance().isLandscape()
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        @Override
        public void setScreenLandscape(boolean landscape) {
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public Rect mapToScreen(RectF rect) {
            // Rounds to whole pixels, then offsets by the reading view's place on screen: a view
            // at (0, 80) maps (10, 10, 50, 50) to (10, 90, 50, 130).
            Rect r = new Rect();
            rect.round(r);
            return toScreenRect(r);
        }

        @Override
        public Rect toScreenRect(Rect rect) {
            int[] at = new int[2];
            readingView.getLocationOnScreen(at);
            Rect r = new Rect(rect);
            r.offset(at[0], at[1]);
            return r;
        }

        @Override
        public Rect mapToPage(Rect rect) {
            int[] at = new int[2];
            readingView.getLocationOnScreen(at);
            Rect r = new Rect(rect);
            // Inverse of toScreenRect: subtracts the view's screen origin.
            r.offset(-at[0], -at[1]);
            return r;
        }

        // ---- gestures

        @Override
        public GestureRecognizer[] getViewsByType(Class<?>... types) {
            return readingView.gestures.getRecognizersOfType(types);
        }

        /**
         * Leaves only the given recognizers on (the slide show's) and returns those that were off before.
         */
        @Override
        public GestureRecognizer[] createViews(GestureRecognizer[] recognizers) {
            return readingView.gestures.takeUnselected(recognizers);
        }

        /**
         * Turns every recognizer back on except the given ones, those createViews found off.
         */
        @Override
        public GestureRecognizer[] addChildViews(GestureRecognizer... recognizers) {
            return readingView.gestures.takeSelected(recognizers);
        }

        @Override
        public GestureRecognizer[] removeChildViews(GestureRecognizer... recognizers) {
            // Same call as addChildViews.
            return readingView.gestures.takeSelected(recognizers);
        }

        @Override
        public void setGuideCallback(GuideCallback callback) {
            guideCallback = callback;
        }

        // ---- media

        @Override
        public ResourceReader getResourceReader() {
            // A new reader on each call; each read goes through the page cursor that is current at
            // that moment, and gives null when there is none.
            return new ResourceReader() {
                @Override
                public QzStream openStream(String path) {
                    PageCursor cursor = getCurrentDrawable();
                    return cursor == null ? null : cursor.openBookStream(path);
                }

                @Override
                public byte[] readBytes(String path) {
                    PageCursor cursor = getCurrentDrawable();
                    return cursor == null ? null : cursor.readResource(path);
                }
            };
        }

        @Override
        public Object getReaderController() {
            return controller;
        }

        @Override
        public void playVideo(QzVideoInfo info, Rect rect, int index) {
            if (overlay != null) {
                overlay.readingCallbacks.onVideoTap(info, rect, index);
            }
        }

        @Override
        public void pauseReading() {
            readingView.touchEnabled = false;
        }

        @Override
        public GalleryView getGalleryView(int x, int y) {
            DocPageView page = currentPageView();
            if (page == null) {
                return null;
            }
            // Coordinates are compared with each gallery's bounds within its parent, left and top
            // inclusive, right and bottom exclusive; the first match in pageViews order wins, and
            // null entries are skipped.
            for (GalleryView gallery : page.pageViews) {
                if (gallery != null && x >= gallery.getLeft() && x < gallery.getRight() && y >= gallery.getTop() && y < gallery.getBottom()) {
                    return gallery;
                }
            }
            return null;
        }

        @Override
        public void runOnReader(Runnable task) {
            // Posts to the reading view's queue, so the task runs later on the UI thread, not
            // inline.
            readingView.post(task);
        }

        @Override
        public boolean hasPages() {
            // false while the count is -1 before layout, and when it is 0.
            return getPageCount() > 0;
        }
    }
}
