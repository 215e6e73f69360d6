/*
 * Builds the reading screen's overlay layer on top of a BalloonStack. The constructor creates the
 * reading menu panel, the search view and several controllers, registers a set of gesture handlers
 * on the reading view, and wires the search panel buttons, which walk matches through
 * searchResults and searchMatchIndex. A nesting counter, suspendCount, switches the page scroll
 * detector off and on. While that counter is above zero, key handling and most menu handling do
 * nothing. The inner ReadingCallbacks object receives gesture events and opens tips, popups,
 * dialogs and media overlays, and it keeps its lazily built views in the outer fields. Two static
 * helpers cache decoded audio covers and fade views out.
 */
package com.syteria.reader.ui.reading;

import annotation.ColorStyles;
import app.marks.CommentMark;
import app.marks.PageMark;
import app.balloon.BalloonDialog;
import app.balloon.BalloonStack;
import bitmap.BitmapUtils;
import bitmap.DecodeOptions;
import app.bitmapcache.BitmapCache;
import app.display.DensityUtil;
import app.reader4.AudioRegion;
import app.reader4.BrowserView;
import app.reader4.Highlight;
import app.reader4.ImageSource;
import app.reader4.Interval;
import app.reader4.BaseNode;
import app.reader4.LocatorHolder;
import app.reader4.PageView;
import gesture.ActivityTapHandler;
import app.reader.gesture.BitmapSelectGesture;
import app.reader.gesture.CellSelectGesture;
import app.reader.gesture.CenterTapHandler;
import app.reader.gesture.ElementTapHandler;
import app.reader.gesture.FootnoteGesture;
import gesture.FootnoteItem;
import app.reader.gesture.NoteSelectGesture;
import app.reader.gesture.PageSwipeHandler;
import app.reader.gesture.PageTurnGesture;
import app.reader.gesture.PinchZoomHandler;
import app.reader.gesture.GalleryScrollGesture;
import app.reader.gesture.TextCommentTapHandler;
import app.reader.gesture.VideoTapHandler;
import app.reader.gesture.WordSelectGesture;
import app.reader.gesture.ZoomGesture;
import reader.TextPosition;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.nodes.ProviderContextWrapper;
import position.ListPosition;
import app.prefs.BaseReaderApplication;
import app.prefs.ConfigManager;
import app.prefs.ReaderApi;
import app.reading.AudioParaController;
import app.reading.BookmarkHintController;
import app.reading.BubbleActionListener;
import app.reading.EnableViewsOnAnimationEnd;
import reader.PageDrawable;
import app.reading.ReaderContext;
import app.reading.ReadingHost;
import app.reading.ReadingMenuBase;
import app.reading.ReadingPanel;
import app.reading.RemoveViewOnAnimationEnd;
import reading.SearchInitTask;
import app.reading.SelectionController;
import app.reading.SlideShowPresenter;
import app.reading.StyleHost;
import reading.TipDismissAction;
import app.reading.TipPopup;
import tasks.TaskExecutor;
import com.syteria.core.app.AppContext;
import com.syteria.core.app.CoreApp;
import com.syteria.core.ui.GestureRecognizer;
import com.syteria.reader.domain.bookshelf.Book;

import com.mibenex.readercore.R;
import com.syteria.kernel.QzAudioInfo;
import com.syteria.kernel.QzVideoInfo;
import com.syteria.reader.ui.general.BubbleFloatingView;

import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public abstract class ReadingOverlay extends BalloonStack {
    public final ReadingHost readingHost;
    public final ReadingView readingView;
    public final View searchPanel;
    public final ReadingMenuBase readingPanel;
    public final SearchTextView searchResults;
    public final ReadingCallbacks readingCallbacks;
    public final ReadingVideoOverlay videoController;
    public ReadingEventListener eventListener;
    /**
     * Index of the search match that is currently highlighted. It starts at -1, so the first
     * "next" tap asks for getResult(0), highlights that match and moves the index to 0.
     */
    public int searchMatchIndex = -1;
    /**
     * Nesting depth of lockScrolling calls. isSuspended is true while this is above zero, and
     * onKeyDown, onKeyUp, dismissMenu and openSelfMenu then return early. The constructor leaves
     * it at 1, and the first onStart brings it to 0.
     */
    public int suspendCount = 0;
    /**
     * Built on the first onFootnote and reused afterwards, so later footnote taps can check
     * whether its footnoteTip is still showing.
     */
    public ReaderContext footnoteHelper = null;
    /**
     * Set while dismissSelfMenu closes the reading menu. It is cleared only when the fade-out in
     * handleChildBack finishes, so the menu is not dismissed twice.
     */
    public boolean dismissingMenu = false;
    /**
     * These three are built in the constructor and added as children, with the video controller
     * and event listener, on the first onStart.
     */
    public ReadingNavigationController selectionHelper = null;
    public SelectionController audioController = null;
    public AudioParaController imageController = null;
    /**
     * The media container, its image and its progress bar are built together on the first onCell
     * and reused for later cells.
     */
    public FrameLayout mediaContainer;
    public ImageView mediaImageView;
    public ProgressBar mediaProgressBar;
    /**
     * Inflated on the first onBitmap and reused; the same view is added to readingView again on
     * each call.
     */
    public View codeBlockView;
    public ImageView codeBlockImage;

    /**
     * readingCallbacks is built before the SelectionController because it is passed to it. The
     * menu panel's view joins readingView hidden and stays so until openSelfMenu starts it. The
     * constructor ends with one lockScrolling, so scrolling stays off until onStart.
     */
    public ReadingOverlay(ContextProvider provider, ReadingHost readingHost_, ReadingView readingView_) {
        super(provider);
        readingHost = readingHost_;
        readingView = readingView_;
        searchPanel = readingView.findViewById(R.id.reading__reading_view__search_panel);
        readingPanel = new ReadingPanel(context);
        readingPanel.contentView.setVisibility(View.INVISIBLE);
        readingView.addView(readingPanel.contentView);
        searchResults = new ThemedReadingView(context, new SearchOwnerRef(this));
        readingCallbacks = new ReadingCallbacks();
        audioController = new SelectionController(provider, readingHost_, readingView_, readingCallbacks);
        videoController = new ReadingVideoOverlay(context, readingHost, readingView);
        eventListener = new ReadingEventListener(context, readingHost, readingView);
        selectionHelper = new ReadingNavigationController(context, readingView);
        imageController = new AudioParaController(provider, readingHost_, readingView_);
        // Each handler is attached to readingView in turn. Most take readingHost; the pinch
        // handler gets selectionHelper, and the video controller supplies its own handler, which
        // is added last.
        readingView.addGestureHandler(new PageTurnGesture(readingHost));
        readingView.addGestureHandler(new ZoomGesture());
        readingView.addGestureHandler(new PinchZoomHandler(selectionHelper));
        readingView.addGestureHandler(new PageSwipeHandler(readingHost, new BookmarkHintController(context, readingHost, readingView)));
        readingView.addGestureHandler(new CenterTapHandler());
        readingView.addGestureHandler(new NoteSelectGesture(readingHost));
        readingView.addGestureHandler(new ActivityTapHandler(activity, readingHost));
        readingView.addGestureHandler(new TextCommentTapHandler(readingHost));
        readingView.addGestureHandler(new WordSelectGesture(readingHost));
        readingView.addGestureHandler(new VideoTapHandler(readingHost));
        readingView.addGestureHandler(new FootnoteGesture(readingHost));
        readingView.addGestureHandler(new BitmapSelectGesture(readingHost));
        readingView.addGestureHandler(new CellSelectGesture(readingHost));
        readingView.addGestureHandler(new ElementTapHandler(readingHost));
        readingView.addGestureHandler(new GalleryScrollGesture(readingHost));
        readingView.addGestureHandler(videoController.gestureHandler);
        // ReadingCallbacks implements the listener interfaces of the handlers above, so this one
        // object receives their events.
        readingView.setReadingGestureListener(this.readingCallbacks);
        this.lockScrolling();
        // A tap on the panel's own background also closes it.
        this.searchPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadingOverlay.this.hideSearchPanel();
            }
        });
        this.searchPanel.findViewById(R.id.reading__reading_view__show_search_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadingOverlay.this.hideSearchPanel();
                ReadingOverlay.this.readingHost.invalidateView();
            }
        });
        this.searchPanel.findViewById(R.id.reading__reading_view__search_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one match. When getResult gives null, only a toast is shown and
                // searchMatchIndex stays where it was.
                Highlight r = ReadingOverlay.this.searchResults.getResult(ReadingOverlay.this.searchMatchIndex - 1);
                if (r == null) {
                    ReadingOverlay.this.context.findService(ReaderApi.class).showToast(ReadingOverlay.this.loadString(R.string.reading__search_next_view__search_reach_first_match));
                } else {
                    Highlight oldHlt = ReadingOverlay.this.searchResults.getResult(ReadingOverlay.this.searchMatchIndex);
                    // The old match's range goes to removeHighlight and the new one to addHighlight,
                    // then the view scrolls. The index moves only after these calls.
                    ReadingOverlay.this.readingHost.removeHighlight(oldHlt.range, ReaderOverlayType.SELECTION_HIGHLIGHT_RECT);
                    ReadingOverlay.this.readingHost.addHighlight(r.range, ReaderOverlayType.SELECTION_HIGHLIGHT_RECT);
                    ReadingOverlay.this.readingHost.scrollToRange(r.range);
                    ReadingOverlay.this.searchMatchIndex--;
                }
            }
        });
        this.searchPanel.findViewById(R.id.reading__reading_view__search_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one match. When no result exists yet, loadMoreResults is tried;
                // the index does not move in either case, so the next tap asks for the same index
                // + 1 against the larger result set.
                Highlight r = ReadingOverlay.this.searchResults.getResult(ReadingOverlay.this.searchMatchIndex + 1);
                if (r == null) {
                    boolean gotMore = ReadingOverlay.this.searchResults.loadMoreResults();
                    if (!gotMore) {
                        ReadingOverlay.this.context.findService(ReaderApi.class).showToast(ReadingOverlay.this.loadString(R.string.reading__search_next_view__search_reach_last_match));
                    }
                } else {
                    Highlight oldHlt = ReadingOverlay.this.searchResults.getResult(ReadingOverlay.this.searchMatchIndex);
                    // The null check lets a step proceed when nothing is highlighted for the
                    // current index, as before the first match.
                    if (oldHlt != null) {
                        ReadingOverlay.this.readingHost.removeHighlight(oldHlt.range, ReaderOverlayType.SELECTION_HIGHLIGHT_RECT);
                    }
                    ReadingOverlay.this.readingHost.addHighlight(r.range, ReaderOverlayType.SELECTION_HIGHLIGHT_RECT);
                    ReadingOverlay.this.readingHost.scrollToRange(r.range);
                    ReadingOverlay.this.searchMatchIndex++;
                }
            }
        });
    }

    /**
     * Only the step from 0 to 1 turns the scroll detector off; deeper calls just count. Each call
     * needs a matching unlockScrolling.
     */
    public void lockScrolling() {
        this.suspendCount++;
        if (this.suspendCount == 1) {
            this.readingView.getShowingPagesView().getScrollDetector().enabled = false;
        }
    }

    /**
     * The five controllers are added once, on the first start, and each is brought to front right
     * after it is added. Every start then calls unlockScrolling, which balances the lock from the
     * constructor or from the last onStop.
     */
    @Override
    public void onStart(boolean firstTime) {
        if (firstTime) {
            this.addChild(this.audioController);
            this.bringToFront(this.audioController);
            this.addChild(this.selectionHelper);
            this.bringToFront(this.selectionHelper);
            this.addChild(this.imageController);
            this.bringToFront(this.imageController);
            this.addChild(this.videoController);
            this.bringToFront(this.videoController);
            this.addChild(this.eventListener);
            this.bringToFront(this.eventListener);
        }
        this.unlockScrolling();
    }

    /**
     * The checks run in a fixed order, and the first that applies ends the call with true. A
     * pending action 32 is cleared by passing 0 and 32 to updateReadingFlags. A suspended overlay
     * swallows the request. A visible search panel is hidden. A showing reading menu is dismissed.
     * Only when none of these apply does the superclass decide.
     */
    @Override
    public boolean dismissMenu() {
        if (this.readingHost.hasPendingAction(32)) {
            this.readingHost.updateReadingFlags(0, 32);
            return true;
        }
        if (isSuspended()) return true;
        boolean searching = this.searchPanel.getVisibility() == View.VISIBLE;
        if (searching) {
            this.hideSearchPanel();
            return true;
        }

        if (this.readingPanel.isMenuShowing2()) {
            this.readingPanel.dismissIfShowing();
            return true;
        } else {
            return super.dismissMenu();
        }
    }

    @Override
    public boolean isSelfMenuShowing() {
        return this.readingPanel.isMenuShowing2();
    }

    /**
     * Locks scrolling, which also makes isSuspended true until the matching unlock in onStart, and
     * stops the event listener's audio player if one exists.
     */
    @Override
    public void onStop() {
        this.lockScrolling();
        if (this.eventListener != null) {
            if (this.eventListener.audioController != null) {
                this.eventListener.audioController.stop();
            }
        }
    }

    @Override
    public boolean dismissSelfMenu() {
        // This always returns true. A showing reading menu is dismissed at most once, until its
        // fade-out in handleChildBack resets dismissingMenu.
        if (this.readingPanel.isMenuShowing()) {
            if (!this.dismissingMenu) {
                this.dismissingMenu = true;
                this.readingPanel.dismissIfShowing();
            }
        }
        return true;
    }

    /**
     * Returns false when suspended or when action 16 is pending. With action 1 pending, D-pad up
     * or left calls refreshPage and down or right calls onLoadFinished. The volume keys do the
     * same only while isPageTurning is true; otherwise they fall through to false. With action 2
     * pending, the same keys drive the SlideShowPresenter instead, so getReaderState must return
     * one in that mode. Action 1 is tested first, so when both are pending the slide-show branch
     * is not reached.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isSuspended()) return false;
        if (readingHost.hasPendingAction(16)) return false;
        if (readingHost.hasPendingAction(1)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    readingHost.refreshPage();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    readingHost.onLoadFinished();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (readingHost.isPageTurning()) {
                        readingHost.refreshPage();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (readingHost.isPageTurning()) {
                        readingHost.onLoadFinished();
                        return true;
                    }
                    break;

            }
        } else if (readingHost.hasPendingAction(2)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    ((SlideShowPresenter) readingHost.getReaderState()).previousPage();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ((SlideShowPresenter) readingHost.getReaderState()).nextPage();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (readingHost.isPageTurning()) {
                        ((SlideShowPresenter) readingHost.getReaderState()).previousPage();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (readingHost.isPageTurning()) {
                        ((SlideShowPresenter) readingHost.getReaderState()).nextPage();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * The page turn itself happens on key down. Here the matching volume key-ups are only consumed
     * while isPageTurning is true; every other key returns false.
     */
    @Override
    @TargetApi(14)
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isSuspended()) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (readingHost.isPageTurning()) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Handles Back for a child that contains the reading menu. When the menu view already has an
     * animation, nothing more is done, but true is still returned so Back is consumed while it
     * fades. Otherwise the config is committed if the search balloon is up, the layout is
     * refreshed, every balloon inside the menu is removed, and the fade-out starts. Other children
     * go to the superclass.
     */
    @Override
    public boolean handleChildBack(final ComponentNode child) {
        if (child.containsChild(readingPanel)) {
            if (this.readingPanel.contentView.getAnimation() == null) {
                if (this.hasFloatingView()) {
                    ConfigManager.getInstance().commit();
                }
                this.readingHost.refreshLayout();
                // Pops the menu's top balloon until its balloon count reaches zero.
                while (this.readingPanel.countBalloons() > 0) {
                    ComponentNode balloon = this.readingPanel.topBalloon();
                    if (balloon != null) {
                        this.readingPanel.removeBalloon(balloon);
                    }
                }
                // The menu balloon is removed and dismissingMenu is reset only when the fade
                // ends.
                DensityUtil.fadeView(this.readingPanel.contentView, new Runnable() {
                    @Override
                    public void run() {
                        ReadingOverlay.this.removeBalloon(readingPanel);
                        ReadingOverlay.this.dismissingMenu = false;
                    }
                });
            }
            return true;
        } else {
            return super.handleChildBack(child);
        }
    }

    @Override
    public boolean openSelfMenu() {
        // It returns false while suspended, while balloons are open,
        // while a highlight exists or while navigation is open. Otherwise it starts the reading
        // menu and raises its view.
        if (isSuspended()) return false;

        if (this.countBalloons() > 0) {
            return false;
        }
        if (this.readingHost.getHighlighter().hasPages()) {
            return false;
        }

        if (selectionHelper.navigationOpen) {
            return false;
        }

        // onStart(false) starts the panel without the first-time setup. Its view has been inside
        // readingView since construction, so it only needs to be raised above the pages.
        this.readingPanel.onStart(false);
        this.readingView.bringChildToFront(this.readingPanel.contentView);
        return true;
    }

    /**
     * True only after showSearch has put the search view into a balloon: this needs a balloon
     * dialog, the view's content, and a balloon found for the view.
     */
    public boolean hasFloatingView() {
        final ComponentNode listView = this.searchResults;
        return this.balloonDialog != null && listView != null && listView.contentView != null && this.findBalloonFor(listView) != null;
    }

    /**
     * Only the step from 1 to 0 turns the scroll detector back on. Calls must pair with
     * lockScrolling. One extra unlock takes the count to -1; the next lock then reaches 0 instead
     * of 1 and leaves the detector enabled.
     */
    public void unlockScrolling() {
        this.suspendCount--;
        if (this.suspendCount == 0) {
            this.readingView.getShowingPagesView().getScrollDetector().enabled = true;
        }
    }

    public final void hideSearchPanel() {
        // The current match's range is passed to removeHighlight before the panel hides.
        // searchMatchIndex is kept, so the position survives reopening.
        Highlight r = searchResults.getResult(searchMatchIndex);
        if (r != null) {
            readingHost.removeHighlight(r.range, ReaderOverlayType.SELECTION_HIGHLIGHT_RECT);
        }
        searchPanel.setVisibility(View.GONE);
        DensityUtil.fadeView(searchPanel, null);
    }

    public boolean isSuspended() {
        return suspendCount > 0;
    }

    /**
     * A non-empty key replaces the text in the search input. A null or empty key instead runs
     * SearchInitTask on TaskExecutor. The config is committed and a showing reading menu is
     * dismissed. The search balloon is built only while the overlay is active; when inactive, only
     * the earlier steps happen.
     */
    public void showSearch(String key) {
        if (!TextUtils.isEmpty(key)) {
            searchResults.input.getText().clear();
            searchResults.input.getText().append(key);
        } else {
            TaskExecutor.execute(new SearchInitTask(searchResults));
        }

        ConfigManager.getInstance().commit();

        if (this.isSelfMenuShowing()) {
            this.readingPanel.dismissIfShowing();
        }
        final SearchTextView listView = this.searchResults;
        if (this.active) {
            // The search view is wrapped in a FrameBalloon with Gravity.FILL, and that balloon
            // becomes a child of this stack.
            ComponentNode chd = new FrameBalloon(context, listView, Gravity.FILL, false);
            this.addChild(chd);
            ensureDialog();
            // -1 is MATCH_PARENT in both directions, so the balloon fills the dialog container.
            this.dialogContainer.addView(chd.contentView, new FrameLayout.LayoutParams(-1, -1));
            if (!balloonDialog.isShowing()) {
                this.balloonDialog.show();
                int vis = this.balloonDialog.getWindow().getDecorView().getSystemUiVisibility();
                // Right after the dialog first shows, the bits in 0x1706 are cleared from its
                // decor view's system UI visibility; all other bits are kept.
                this.balloonDialog.getWindow().getDecorView().setSystemUiVisibility(vis & ~0x1706);
            }
            this.bringToFront(chd);
        }
    }

    /**
     * One object serves every gesture listener interface of the reading view. It is also passed as
     * the action handler to the selection controller, tips, selection popups and share bubbles. It
     * keeps its state in the outer overlay's fields.
     */
    public class ReadingCallbacks implements ZoomGesture.RotateListener,
            CenterTapHandler.CenterTapListener, TextCommentTapHandler.CommentTapListener,
            NoteSelectGesture.NoteListener, VideoTapHandler.VideoTapListener, WordSelectGesture.WordListener,
            FootnoteGesture.FootnoteListener, BitmapSelectGesture.BitmapListener, CellSelectGesture.CellListener,
            ElementTapHandler.ElementTapListener, ShareBubbleView.ShareBubbleListener, BubbleActionListener, StyleHost {

        public final ReadingOverlay overlay = ReadingOverlay.this;

        /**
         * The raw touch phases, onUp, onCancel and onDown, are ignored.
         */
        @Override
        public void onUp(View view, PointF pointF) {
        }

        @Override
        public void onCancel(View view, PointF pointF) {
        }

        @Override
        public void onDown(View view, PointF pointF) {
        }

        /**
         * Plays the audio of a tapped cell. The media container is placed over the cell bounds
         * with a black placeholder and a spinner. If the same audio path is already loaded and
         * prepared, the tap toggles play and pause. If the same path is loaded but not yet
         * prepared, nothing more happens. A different path stops the old player before a new one
         * is made.
         */
        @Override
        public void onCell(AudioRegion region) {
            QzAudioInfo info = region.audioInfo;
            if (ReadingOverlay.this.mediaContainer == null) {
                ReadingOverlay.this.mediaContainer = new FrameLayout(ReadingOverlay.this.context);
                ReadingOverlay.this.readingView.addView(ReadingOverlay.this.mediaContainer);
                ReadingOverlay.this.mediaImageView = new ImageView(ReadingOverlay.this.context);
                ReadingOverlay.this.mediaImageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                ReadingOverlay.this.mediaContainer.addView(ReadingOverlay.this.mediaImageView);
                ReadingOverlay.this.mediaProgressBar = new ProgressBar(ReadingOverlay.this.context);
                // -2 is WRAP_CONTENT, so the spinner keeps its own size, centered in the
                // container.
                ReadingOverlay.this.mediaProgressBar.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
                ReadingOverlay.this.mediaContainer.addView(ReadingOverlay.this.mediaProgressBar);
            }
            ReadingOverlay.this.mediaContainer.setVisibility(View.VISIBLE);
            ReadingOverlay.this.mediaProgressBar.setVisibility(View.VISIBLE);
            ReadingOverlay.this.mediaContainer.setX(region.bounds.left);
            ReadingOverlay.this.mediaContainer.setY(region.bounds.top);
            // The container takes the cell's exact size and position; for bounds (10, 20, 110, 70)
            // it is 100 by 50 at x 10, y 20.
            ReadingOverlay.this.mediaContainer.setLayoutParams(new FrameLayout.LayoutParams(region.bounds.width(), region.bounds.height()));
            ReadingOverlay.this.mediaImageView.setImageDrawable(new ColorDrawable(Color.BLACK));
            ReadingEventListener listener = ReadingOverlay.this.eventListener;
            AudioPlayerController current = listener.audioController;
            if (current != null) {
                QzAudioInfo playing = current.currentInfo;
                if (playing != null) {
                    // info.mAudioPath must not be null here, since equals is called on it.
                    if (info.mAudioPath.equals(playing.mAudioPath)) {
                        AudioPlayerController player = listener.audioController;
                        if (player.prepared) {
                            // Same audio tapped again: toggle between playing and paused.
                            if (!player.player.isPlaying()) {
                                player.player.start();
                                ((CoverImageCallback) player.listener).showDefaultCover();
                                // Only players created in mode 14, as onCell creates them, show or
                                // dismiss the popup and update the play state.
                                if (player.mode == 14) {
                                    player.showPopup(player.currentInfo.mRectBox.toRect(), player.activity);
                                    player.updatePlayState();
                                }
                                return;
                            }
                            player.player.pause();
                            ((CoverImageCallback) player.listener).showCover();
                            if (player.mode == 14 && player.popup.isShowing()) {
                                player.popup.dismiss();
                                player.updatePlayState();
                                return;
                            }
                        }
                        return;
                    }
                    listener.audioController.stop();
                }
            }
            // The stream and both images are read only when a new player is made.
            info.mAudioStream = ReadingOverlay.this.readingHost.getResourceReader().openStream(info.mAudioPath);
            byte[] placeImage = ReadingOverlay.this.readingHost.getResourceReader().readBytes(info.mPlaceImagePath);
            byte[] activeImage = ReadingOverlay.this.readingHost.getResourceReader().readBytes(info.mActiveImagePath);
            ReadingEventListener.AudioListener audioListener = new AudioCoverTask(this, info, placeImage, activeImage);
            // The new controller replaces the listener's player in mode 14. Its CoverImageCallback
            // wraps the event listener and the cover task, and the toggle branch above casts
            // player.listener back to that type.
            listener.audioController = new AudioPlayerController(listener.activity, info, listener.controller, 14,
                    new CoverImageCallback(listener, audioListener), listener.readingView);
        }

        /**
         * annotationHolder must be a PageDrawable.LinkHit. A path whose guessed content type
         * starts with audio/ or video/ plays in the video overlay over the whole reading view.
         * String.valueOf turns a null type into "null", which does not match. Any other non-empty
         * path opens a BrowserView if it is a network URL. Otherwise it jumps to the locator,
         * unless the path ends in jpg or png, in which case nothing happens. An empty or null path
         * always jumps to the locator.
         */
        @Override
        public void onNote(GestureRecognizer gestureRecognizer, View view, LocatorHolder annotationHolder) {

            final PageDrawable.LinkHit annotation = (PageDrawable.LinkHit) annotationHolder;
            Objects.toString(annotationHolder.getLocator());

            if (String.valueOf(java.net.URLConnection.guessContentTypeFromName(annotation.path)).matches("(audio|video)/.*")) {
                QzVideoInfo qzVideoInfo = new QzVideoInfo();
                qzVideoInfo.mObjType = -1;
                qzVideoInfo.mVideoPath = annotation.path;

                ReadingOverlay.this.readingCallbacks.onVideoTap(qzVideoInfo, new Rect(0, 0, ReadingOverlay.this.readingView.getWidth(), ReadingOverlay.this.readingView.getHeight()), 0);
            } else if (!TextUtils.isEmpty(annotation.path)) {
                Uri.parse(annotation.path);
                if (URLUtil.isNetworkUrl(annotation.path)) {
                    BrowserView browserView = new BrowserView(ProviderContextWrapper.findContextProvider(context), annotation.path);
                    ProviderContextWrapper.findContextProvider(context).findService(ReaderApi.class).pushPage(browserView, null);
                } else if (!annotation.path.endsWith("jpg") && !annotation.path.endsWith("png")) {
                    readingHost.clearSelection();
                    readingHost.gotoLocator(annotationHolder.getLocator());
                }
            } else {
                readingHost.clearSelection();
                readingHost.gotoLocator(annotationHolder.getLocator());
            }
        }

        /**
         * The boolean from openSelfMenu is ignored, so a refused open ends silently.
         */
        @Override
        public void onCenterTap() {
            ReadingOverlay.this.openSelfMenu();
        }

        @Override
        public void onRectCommentTap(GestureRecognizer gesture, View view, PageMark mark, Rect bounds) {
            // goToPrevious runs before the tip appears, and the tip's action refreshes the layout.
            // The mark must be a CommentMark to supply the note text.
            ReadingOverlay.this.readingHost.goToPrevious();

            TipPopup tipPopup = new TipPopup(ReadingOverlay.this.activity, ReadingOverlay.this.readingHost, new Runnable() {
                @Override
                public void run() {
                    ReadingOverlay.this.readingHost.refreshLayout();
                }
            });
            // The popup receives its own copy of bounds, not the caller's Rect.
            Rect r = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
            tipPopup.pendingItem = mark;
            // Actions chosen in the tip come back to these callbacks.
            tipPopup.actionHandler = this;
            tipPopup.showAt(r, ((CommentMark) mark).note);
        }

        @Override
        public void onPointCommentTap(GestureRecognizer gesture, View view, final PageMark mark, Point point) {
            // Opens the selection popup for an existing note. The mark must be a CommentMark whose
            // start and end are Locators.
            final SelectionPopup dlg = new SelectionPopup(activity, readingHost, this);
            readingHost.goToPrevious();
            dlg.mark = (CommentMark) mark;
            // Rects are taken from the document range between the mark's start and end, so both
            // must be BaseNodes.
            dlg.rects = readingHost.getSelectionRects(readingHost.getDocument().getRangeBetween((BaseNode) mark.start, (BaseNode) mark.end));
            dlg.view.resetLines(dlg.mark.text, false);
            final AnnotationEditView v = dlg.view;
            ColorStyles cs = ColorStyles.getInstance();
            int currentColor = dlg.mark.color;
            int sel = 0;
            // Linear search of the palette for the mark's color. For example, a color equal to
            // colors[2] stops the loop with sel at 2, and color3 is selected below.
            while (sel < cs.colors.length) {
                if (currentColor == cs.colors[sel]) {
                    break;
                }
                sel++;
            }
            // An unknown color falls back to the first swatch.
            if (sel >= cs.colors.length) {
                sel = 0;
            }
            // All four swatches are cleared first, so exactly one ends up selected for sel 0 to 3.
            // A match at index 4 or higher selects none.
            v.color1.setSelected(false);
            v.color2.setSelected(false);
            v.color3.setSelected(false);
            v.color4.setSelected(false);
            switch (sel) {
                case 0:
                    v.color1.setSelected(true);
                    break;
                case 1:
                    v.color2.setSelected(true);
                    break;
                case 2:
                    v.color3.setSelected(true);
                    break;
                case 3:
                    v.color4.setSelected(true);
                    break;
            }

            // The dialog is shown before it is positioned. Without selection rects, it falls back
            // to the bounds of the host's current selection range.
            dlg.dialog.show();
            if (dlg.rects != null && dlg.rects.length > 0) {
                dlg.view.showAtRects(dlg.rects);
            } else {
                Rect pageRect = dlg.host.getSelectionRange().getBounds();
                dlg.view.showAtRects(pageRect);
            }
        }

        /**
         * Converts the tapped element's rect to screen coordinates, shows the share popup, then
         * anchors its floating view to that single rect.
         */
        @Override
        public void onElementTap(ImageSource selection, Rect rect) {
            ShareBubbleView bubble = new ShareBubbleView(ReadingOverlay.this.context, ReadingOverlay.this.readingHost.getBookshelfRepository(), selection, this);
            Rect screenRect = ReadingOverlay.this.readingHost.toScreenRect(rect);
            bubble.popup.show();
            ((BubbleFloatingView) bubble.contentView).showAt(new Rect[]{screenRect}, true, 300);
        }

        /**
         * type 2 plays the indexed video cell and type 1 shows the indexed image cell full screen;
         * any other type does nothing. index must be valid for the chosen cell list.
         */
        @Override
        public void onWord(PageView hotspot, Rect viewport, int type, int index) {
            if (type == 2) {
                int flags = BaseReaderApplication.sFlags;
                ((BaseReaderApplication) CoreApp.instance).getPlaybackManager().pause();
                QzVideoInfo qzVideoInfo = (QzVideoInfo) hotspot.getVideoCellList().get(index);
                qzVideoInfo.mObjType = -1;
                ReadingOverlay.this.videoController.play(qzVideoInfo, viewport, new ReadingVideoOverlay.ReadingVideoCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                    }

                    @Override
                    public void onReset() {
                        int flags = BaseReaderApplication.sFlags;
                        ((BaseReaderApplication) CoreApp.instance).getPlaybackManager().resume();
                        // When the video resets, setFontSize gets the paginator's current index
                        // again; while the video plays it was given Integer.MAX_VALUE below.
                        ReadingOverlay.this.readingHost.getHighlighter().setFontSize(ReadingOverlay.this.readingHost.getPaginator().getCurrentIndex());
                    }
                });
                ReadingVideoOverlay overlay = ReadingOverlay.this.videoController;
                // The empty hook is attached only when the overlay already has a player.
                ReadingVideoOverlay.ReadingOverlayHook hook = new ReadingVideoOverlay.ReadingOverlayHook() {
                };
                ReadingVideoPlayer player = overlay.player;
                if (player != null) {
                    player.pendingCallback = hook;
                }
                ReadingOverlay.this.readingHost.getHighlighter().setFontSize(Integer.MAX_VALUE);
            }
            if (type == 1) {
                // The image opens in a BalloonDialog that does not pass unhandled touches through,
                // on a black background. A tap on the image or a Back key-up closes it.
                ImageSource image = (ImageSource) hotspot.getImageCellList().get(index);

                ImageView iv = new GifImageView(ReadingOverlay.this.context);
                final BalloonDialog dialog = new BalloonDialog(ReadingOverlay.this.activity, true);
                dialog.forwardUnhandledTouches = false;
                dialog.setContentView(iv);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                        // Only the key-up of Back closes the dialog; its key-down returns false.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                iv.setBackgroundColor(Color.BLACK);
                iv.setImageBitmap(image.getBitmap());
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }

        /**
         * The current view must be a DocPageView. Its drawable at index is swapped for a
         * transparent one while the video plays, and onReset puts the saved drawable back. onShow
         * clears the active media, onHide marks index active, and onReset clears it again and
         * resumes app playback.
         */
        @Override
        public void onVideoTap(QzVideoInfo qzVideoInfo, Rect viewport, final int index) {
            final DocPageView page = (DocPageView) ReadingOverlay.this.readingHost.getLayoutEngine().getCurrentView();
            // An index past the array leaves saved null and skips the swap. For example, with 3
            // drawables and index 5, neither the swap nor the restore in onReset happens.
            final Drawable saved = index >= page.mediaDrawables.length ? null : page.mediaDrawables[index];
            final ColorDrawable dummy = new ColorDrawable(Color.TRANSPARENT);
            if (index < page.mediaDrawables.length) {
                page.mediaDrawables[index] = dummy;
                page.invalidate();
            }

            int flags = BaseReaderApplication.sFlags;
            ((BaseReaderApplication) CoreApp.instance).getPlaybackManager().pause();

            ReadingOverlay.this.videoController.play(qzVideoInfo, viewport, new ReadingVideoOverlay.ReadingVideoCallback() {
                @Override
                public void onShow() {
                    page.setActiveMedia(-1);
                }

                @Override
                public void onHide() {
                    page.setActiveMedia(index);
                    ReadingOverlay.this.readingHost.getHighlighter().setFontSize(Integer.MAX_VALUE);
                }

                @Override
                public void onReset() {
                    int flags = BaseReaderApplication.sFlags;
                    ((BaseReaderApplication) CoreApp.instance).getPlaybackManager().resume();

                    if (index < page.mediaDrawables.length) {
                        page.mediaDrawables[index] = saved;
                        page.invalidate();
                    }
                    page.setActiveMedia(-1);
                    ReadingOverlay.this.readingHost.getHighlighter().setFontSize(ReadingOverlay.this.readingHost.getPaginator().getCurrentIndex());
                }
            });
            ReadingOverlay.this.readingHost.getHighlighter().setFontSize(Integer.MAX_VALUE);
        }

        /**
         * Works only in AppContext.MANUAL, where the rotation delta is added to the current
         * brightness; for example, 0.5 plus 0.1 gives 0.6. No clamping happens here.
         */
        @Override
        public void onRotate(float delta) {
            if (ReadingOverlay.this.readingHost.getAppContext() != AppContext.MANUAL) return;
            ReadingOverlay.this.readingHost.setScreenBrightness(ReadingOverlay.this.readingHost.getScreenBrightness() + delta);
        }

        /**
         * On the first call the code block view is inflated, and a tap on the image or its
         * backdrop disables both and fades the view out. Every call adds the view to readingView
         * again, so by the next call it must have left its parent, since Android's addView rejects
         * a view that already has one. Both views are disabled before the 500 ms fade-in, and
         * nothing here re-enables them except the listener set on that animation.
         */
        @Override
        public void onBitmap(Bitmap bitmap) {
            if (ReadingOverlay.this.codeBlockView == null) {
                ReadingOverlay.this.codeBlockView = View.inflate(ReadingOverlay.this.context, R.layout.reading_code_block_view, null);
                ReadingOverlay.this.codeBlockImage = (ImageView) ReadingOverlay.this.codeBlockView.findViewById(R.id.code_block_view);
                ReadingOverlay.this.codeBlockView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                ReadingOverlay.this.codeBlockImage
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReadingOverlay.this.codeBlockImage.setEnabled(false);
                                ReadingOverlay.this.codeBlockView.setEnabled(false);
                                fadeOutView(ReadingOverlay.this, ReadingOverlay.this.codeBlockView);
                            }
                        });
                ReadingOverlay.this.codeBlockView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReadingOverlay.this.codeBlockImage.setEnabled(false);
                                ReadingOverlay.this.codeBlockView.setEnabled(false);
                                fadeOutView(ReadingOverlay.this, ReadingOverlay.this.codeBlockView);
                            }
                        });
            }
            ReadingOverlay.this.readingView.addView(ReadingOverlay.this.codeBlockView);
            ReadingOverlay.this.codeBlockImage.setEnabled(false);
            ReadingOverlay.this.codeBlockView.setEnabled(false);
            View view = ReadingOverlay.this.codeBlockView;
            AlphaAnimation animation = new AlphaAnimation(0, 1F);
            animation.setDuration(500);
            animation
                    .setAnimationListener(new EnableViewsOnAnimationEnd(ReadingOverlay.this));
            view.startAnimation(animation);
            ReadingOverlay.this.codeBlockImage.setImageBitmap(bitmap);
        }

        /**
         * pos must be a FootnoteItem. The viewport is shifted by the page view's screen position;
         * for example, (10, 10, 50, 30) with the view at (0, 80) becomes (10, 90, 50, 110). A new
         * tip is made only when none is showing. An empty footnote text still replaces footnoteTip
         * but never shows it, so the next tap builds another one.
         */
        @Override
        public void onFootnote(ListPosition pos, Rect viewport, int type) {
            if (footnoteHelper == null) {
                footnoteHelper = new ReaderContext(ReadingOverlay.this.activity, ReadingOverlay.this.readingHost);
            }
            ReaderContext helper = footnoteHelper;
            final Rect rect = new Rect(viewport);
            View view = ReadingOverlay.this.readingView.getShowingPagesView();

            if (view != null) {
                int[] point = new int[2];
                view.getLocationOnScreen(point);
                rect.offset(point[0], point[1]);
            }
            if (helper.footnoteTip == null || !helper.footnoteTip.dialog.isShowing()) {
                helper.readingHost.goToPrevious();

                helper.footnoteTip = new TipPopup(helper.activity, helper.readingHost, new TipDismissAction(helper));
                FootnoteItem item = (FootnoteItem) pos;
                if (!TextUtils.isEmpty(item.info.mFootInfo)) {
                    helper.footnoteTip.showAt(rect, item.info.mFootInfo);
                }
            }
        }

        /**
         * Builds a comment mark through PageMark.create(null), which must return a CommentMark. It
         * fills in the book id, text, note, default color and range ends, stores the mark and
         * recycles the bitmaps. When a report listener is set, the start must be a TextPosition,
         * and its place is sent as "chapter,para,atom", such as "3,12,5".
         */
        public void addNoteAnnotation(Interval range, String txt, String note) {
            CommentMark pair = (CommentMark) PageMark.create(null);
            pair.bookId = ReadingOverlay.this.readingHost.getBookshelfRepository().bookUuid;
            pair.text = txt;
            pair.note = note;
            pair.color = ColorStyles.getInstance().getDefaultColor();
            pair.start = range.getStart();
            pair.end = range.getEnd();
            ReadingOverlay.this.readingHost.getBookshelfRepository().addMark(pair);
            ReadingOverlay.this.readingHost.recycleBitmaps();
            if (BaseReadingPresenter.reportListener != null) {
                TextPosition textPosition = (TextPosition) pair.start;
                BaseReadingPresenter.reportListener.reportReadingRecord(pair.id, pair.getDisplayTitle(readingHost.getPaginator().getBook()), textPosition.chapter + "," + textPosition.para + "," + textPosition.atom, txt, note, "");
            }

        }

        /**
         * Only CommentMarks are saved, and their color is reset to the default first; other mark
         * types are ignored.
         */
        public void saveAnnotation(PageMark annotation) {
            if (annotation instanceof CommentMark) {
                CommentMark mnt = (CommentMark) annotation;
                mnt.color = ColorStyles.getInstance().getDefaultColor();
                ReadingOverlay.this.readingHost.getBookshelfRepository().saveBook(mnt);
                ReadingOverlay.this.readingHost.recycleBitmaps();
            }
        }

        public void editAnnotation(final PageMark mark) {

            // Stays empty for marks that are not NoteMarks, but save casts the mark to CommentMark
            // either way.
            String bigNote = "";
            if (mark instanceof CommentMark) {
                CommentMark mnt = (CommentMark) mark;
                bigNote = mnt.note;
            }
            ReadingOverlay.this.readingHost.goToPrevious();

            Book shelf = ReadingOverlay.this.readingHost.getBookshelfRepository();
            NoteEditDialog noteDialog = new NoteEditDialog(activity, mark.getDisplayTitle(readingHost.getPaginator().getBook()), bigNote, false,
                    new NoteEditDialog.Listener() {
                        @Override
                        public void save(String note, boolean autoShare) {
                            CommentMark mnt = (CommentMark) mark;
                            // note must not be null, since equals is called on it.
                            if (!note.equals(mnt.note)) {
                                mnt.note = note;
                                ReadingOverlay.this.readingHost.getBookshelfRepository().saveBook(mnt);
                            }

                            ReadingOverlay.this.readingHost.recycleBitmaps();
                            ReadingOverlay.this.readingHost.refreshLayout();
                            if (BaseReadingPresenter.reportListener != null) {
                                TextPosition textPosition = (TextPosition) mnt.start;
                                BaseReadingPresenter.reportListener.reportChapterView(mnt.id, note, textPosition.chapter + "," + textPosition.para + "," + textPosition.atom);
                            }
                        }

                        @Override
                        public void cancel() {
                            ReadingOverlay.this.readingHost.refreshLayout();
                        }

                    });
            noteDialog.dialog.show();
        }

        /**
         * Uses the android.text ClipboardManager to set plain text, then shows a success toast
         * through the highlighter.
         */
        public void copyText(String txt) {
            ClipboardManager manager = (ClipboardManager) ReadingOverlay.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(txt);
            ReadingOverlay.this.readingHost.getHighlighter().showToast(ReadingOverlay.this.loadString(R.string.reading__copytext__success));
        }

    }

    /**
     * The cache key joins volumeName, end and "audio"; for example, "vol" and 2048 give
     * "vol2048audio". On a miss, bytes from offset 0 with length end, cast to int, are decoded and
     * put in the cache. The bytes are not part of the key, so two calls with the same volumeName
     * and end share one entry.
     */
    public static Bitmap loadAudioCover(ReadingOverlay overlay, byte[] bra, long end, String volumeName) {
        String key = volumeName + end + "audio";
        Bitmap cover;
        final BitmapCache cache = BitmapCache.getInstance();
        cover = cache.get(key);
        if (cover == null) {
            final DecodeOptions opts = new DecodeOptions(null, bra, 0, (int) end);
            cover = BitmapUtils.decode(overlay.context, opts, null);
            cache.put(key, cover);
        }
        return cover;
    }

    /**
     * Fades v from opaque to transparent over 500 ms, the same length as the fade-in in onBitmap,
     * with a RemoveViewOnAnimationEnd listener for this overlay.
     */
    public static void fadeOutView(ReadingOverlay overlay, View v) {
        AlphaAnimation animation = new AlphaAnimation(1, 0F);
        animation.setDuration(500);
        animation.setAnimationListener(new RemoveViewOnAnimationEnd(overlay));
        v.startAnimation(animation);
    }
}
