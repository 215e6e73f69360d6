/*
 * Page-seeking panel for the reading menu: a seek bar, buttons that step by page or chapter, a
 * pagination progress bar, and a balloon that previews the chapter and page while the user drags.
 * It gets its ReadingHost from the context's service provider. Every button and the seek release
 * route their actions through the callback, which must be a SeekPageMenu.SeekCallback, to the
 * menu's reader. Each action branches on option flag 2. When the flag is set, paging goes through
 * the SlideShowPresenter held as reader state, whose anchorPage and targetPage fields remember
 * where to return to; otherwise the reader's own page turning is used. refreshView rebuilds the
 * displayed state and runs on page and selection changes.
 */
package app.reading;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mibenex.readercore.R;
import com.syteria.core.ui.BalloonView;
import com.syteria.reader.ui.general.QzLabelView;

import app.balloon.BalloonDialog;
import app.display.DensityUtil;
import app.nodes.ProviderContextWrapper;
import app.prefs.ConfigManager;
import app.reader4.BookPosition2;
import app.reader4.BookSource;
import app.reader4.NavNode;
import app.reader4.NodeFinder;
import reader.PageDrawable;
import reader.TocNode;
import reader.TypesetEngine;

public class SeekPageView extends FrameLayout implements ReadingListener, PageChangeListener {

    public ViewGroup dialogView;
    /**
     * Created on the first showBalloon call and reused after that.
     */
    public BalloonDialog balloon = null;
    /**
     * Resolved during field initialisation. This runs after super(context), so getContext() is
     * already set, but before the constructor body.
     */
    public final ReadingHost reader = ProviderContextWrapper.findContextProvider(getContext()).findService(ReadingHost.class);
    /**
     * Declared as the plain interface, but every handler casts it to SeekPageMenu.SeekCallback, so
     * any other implementation makes those handlers throw ClassCastException.
     */
    public final Callback callback;

    public final View lineTop;
    public final View lineBottom;
    public final QzLabelView pageNumView;

    public final View prevChapterButton;
    public final View nextChapterButton;
    public final View prevPageButton;
    public final View nextPageButton;
    public final SeekBar seekBar;
    public final ProgressBar progressBar;
    public final View pageBackButton;
    public TextView chapterInfoView;
    public TextView pageInfoView;

    public SeekPageView(Context context, Callback callback) {
        super(context);
        this.callback = callback;

        // Must run before the lookups below, because it attaches the main layout to this view and
        // creates dialogView. Subclasses override it to supply a different layout.
        inflateLayout();

        this.lineTop = findViewById(R.id.reading__seek_page_view__line1);
        this.lineBottom = findViewById(R.id.reading__seek_page_view__line2);
        this.pageNumView = (QzLabelView)findViewById(R.id.reading__seek_page_view__page_num);
        this.prevChapterButton = findViewById(R.id.reading__seek_page_view__prev_chapter);
        this.nextChapterButton = findViewById(R.id.reading__seek_page_view__next_chapter);
        this.prevPageButton = findViewById(R.id.reading__seek_page_view__prev_page);
        this.nextPageButton = findViewById(R.id.reading__seek_page_view__next_page);
        this.seekBar = (SeekBar) findViewById(R.id.reading__seek_page_view__seek_bar);
        this.progressBar = (ProgressBar)findViewById(R.id.reading__seek_page_view__paginating_progress);
        // The page-back button and the two info texts are found in the detached dialog layout, not
        // in this view's own hierarchy.
        this.pageBackButton = dialogView.findViewById(R.id.reading__seek_page_view__page_back);
        this.chapterInfoView = (TextView) dialogView.findViewById(R.id.reading_menu_dig_zhangjieinfo);
        this.pageInfoView = (TextView) dialogView.findViewById(R.id.reading_menu_dig_yemainfo);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar1, int i, boolean fromUser) {
                // The label is 1-based: progress 0 with max 9 reads as page 1 of 10.
                String hint = String.format(
                        getContext().getString(R.string.reading__shared__page_num_with_total_pages),
                        i+1,
                        seekBar1.getMax()+1
                );
                // Only user drags resolve a chapter and show the balloon. Progress set by
                // refreshView arrives with fromUser false and updates only the label.
                if(fromUser) {
                    BookSource source = reader.getDocument();
                    // pointAt maps the page index to a position, and the node finder resolves a
                    // node for it; if no node is found, no balloon is shown.
                    NavNode node = source.getNodeFinder().resolveNode(source.pointAt(i));
                    if(node != null) {
                        TocNode tocNode = (TocNode) node;
                        // The hint is the chapter number of the node's start position, then a
                        // space, then the title.
                        String chapterHint = "";
                        chapterHint += tocNode.startPosition.chapter + "";
                        chapterHint += " " + tocNode.title;
                        showBalloon(chapterHint, hint);
                    }
                }
                // The page label changes on every progress change, whatever its source.
                pageNumView.setText(hint);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // The reader moves only when the finger lifts, so a drag can preview pages without
            // jumping on each step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((SeekPageMenu.SeekCallback) callback).seekToPage(seekBar.getProgress());
            }
        });
        pageBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jump back to the page left by the last jump
                if(hasPendingNext()) {
                    SeekPageMenu.SeekCallback seekCallback = (SeekPageMenu.SeekCallback) callback;
                    // When option flag 2 is set, the reader state is cast to SlideShowPresenter
                    // and the return pages are tracked in its fields; otherwise the reader moves
                    // itself.
                    if(seekCallback.menu.reader.hasOptionFlags(2)) {
                        SlideShowPresenter slideShow = (SlideShowPresenter) seekCallback.menu.reader.getReaderState();
                        int pendingPage = slideShow.anchorPage;
                        // Example: on page 5 with anchorPage 12, this shows page 12, sets
                        // targetPage to 5 and clears anchorPage. The next press then takes the
                        // else branch back to page 5.
                        if(pendingPage != -1 && pendingPage != slideShow.currentPage) {
                            int currentPage = slideShow.currentPage;
                            slideShow.showPageWithMode(pendingPage, false);
                            slideShow.targetPage = currentPage;
                            slideShow.anchorPage = -1;
                        }
                    } else {
                        // In this class, every navigation outside slideshow mode calls
                        // updateReadingMode(1, 0) first.
                        seekCallback.menu.reader.updateReadingMode(1, 0);
                        seekCallback.menu.reader.goForward();
                    }
                } else {
                    SeekPageMenu.SeekCallback seekCallback = (SeekPageMenu.SeekCallback) callback;
                    if(seekCallback.menu.reader.hasOptionFlags(2)) {
                        SlideShowPresenter slideShow = (SlideShowPresenter) seekCallback.menu.reader.getReaderState();
                        int savedPage = slideShow.targetPage;
                        // Mirror of the forward branch: the page being left becomes anchorPage, so
                        // pressing again undoes this jump.
                        if(savedPage != -1 && savedPage != slideShow.currentPage) {
                            int currentPage = slideShow.currentPage;
                            slideShow.showPageWithMode(savedPage, false);
                            slideShow.anchorPage = currentPage;
                            slideShow.targetPage = -1;
                        }
                    } else {
                        seekCallback.menu.reader.updateReadingMode(1, 0);
                        seekCallback.menu.reader.goBackward();
                    }
                }
                // 重置菜单状态，页码进度条可能已改变
                NavNode node = reader.getDocument().getNodeFinder().resolveNode(reader.getCurrentPage2());
                if(node != null) {
                    String result = "";
                    result += ((TocNode) node).startPosition.chapter;
                    result += " " + ((TocNode) node).title;
                    chapterInfoView.setText(result);
                    pageInfoView.setText(String.format("", reader.getScrollOffset()+1, reader.getPageCount()));
                }
                // Recomputes the seek bar and this button's selected and enabled state, which
                // depend on the return pages changed above.
                SeekPageView.this.refreshView();
            }
        });
        prevPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekPageMenu.SeekCallback seekCallback = (SeekPageMenu.SeekCallback) callback;
                // A single tap turns one page, through the presenter when flag 2 is set and
                // through the reader otherwise.
                if(seekCallback.menu.reader.hasOptionFlags(2)) {
                    ((SlideShowPresenter) seekCallback.menu.reader.getReaderState()).previousPage();
                } else {
                    seekCallback.menu.reader.updateReadingMode(1, 0);
                    seekCallback.menu.reader.turnToPrevPage();
                }
            }
        });
        prevPageButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // keeps turning pages while the button stays pressed
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // This check is the only way the repeat loop ends: once the button is no
                        // longer pressed, the task stops rescheduling itself.
                        if(!prevPageButton.isPressed()) {
                            return;
                        }
                        SeekPageMenu.SeekCallback seekCallback = (SeekPageMenu.SeekCallback) callback;
                        if(seekCallback.menu.reader.hasOptionFlags(2)) {
                            ((SlideShowPresenter) seekCallback.menu.reader.getReaderState()).previousPageWithMode(false);
                        } else {
                            seekCallback.menu.reader.updateReadingMode(1, 0);
                            // Advancing the current page range by -1 gives the position one page
                            // back, and gotoPosition then shows it.
                            BookPosition2 position = seekCallback.menu.reader.getDocument()
                                    .advance(seekCallback.menu.reader.getCurrentPageRange(), -1);
                            seekCallback.menu.reader.gotoPosition(position);
                        }
                        // Reschedules itself every 100 ms, so a held button turns about ten pages
                        // per second.
                        postDelayed(this, 100);
                    }
                };
                post(task);
                // Returning true consumes the long click, so the plain click listener does not
                // also fire on release.
                return true;
            }
        });
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekPageMenu.SeekCallback seekCallback = (SeekPageMenu.SeekCallback) callback;
                if(seekCallback.menu.reader.hasOptionFlags(2)) {
                    ((SlideShowPresenter) seekCallback.menu.reader.getReaderState()).nextPage();
                } else {
                    seekCallback.menu.reader.updateReadingMode(1, 0);
                    seekCallback.menu.reader.turnToNextPage();
                }
            }
        });
        nextPageButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // keeps turning pages while the button stays pressed
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if(!nextPageButton.isPressed()) {
                            return;
                        }
                        SeekPageMenu.SeekCallback seekCallback = (SeekPageMenu.SeekCallback) callback;
                        if(seekCallback.menu.reader.hasOptionFlags(2)) {
                            ((SlideShowPresenter) seekCallback.menu.reader.getReaderState()).nextPageWithMode(false);
                        } else {
                            seekCallback.menu.reader.updateReadingMode(1, 0);
                            // Same loop as the previous-page button, but with a step of +1.
                            BookPosition2 position = seekCallback.menu.reader.getDocument()
                                    .advance(seekCallback.menu.reader.getCurrentPageRange(), 1);
                            seekCallback.menu.reader.gotoPosition(position);
                        }
                        postDelayed(this, 100);
                    }
                };
                post(task);
                return true;
            }
        });
        prevChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekPageMenu.SeekCallback seekCallback = (SeekPageMenu.SeekCallback) callback;
                // With an empty page range no chapter jump is attempted, but the balloon below is
                // still updated.
                if(!seekCallback.menu.reader.getCurrentPageRange().isEmpty()) {
                    NodeFinder finder = seekCallback.menu.reader.getDocument().getNodeFinder();
                    if(seekCallback.menu.reader.hasOptionFlags(2)) {
                        ((SlideShowPresenter) seekCallback.menu.reader.getReaderState()).getCurrentPageInfo();
                        throw null;
                    }
                    seekCallback.menu.reader.updateReadingMode(1, 0);
                    // skip chapters that start inside the current page
                    NavNode chapter;
                    // Starts at the node before the one resolved at the page's start anchor, and
                    // keeps stepping back while the candidate's locator falls inside the current
                    // page range.
                    for(chapter = finder.findPreviousOf(finder.resolveNode(seekCallback.menu.reader.getCurrentPageRange().getStartAnchor()));
                        chapter != null && seekCallback.menu.reader.getCurrentPageRange().contains(chapter.getLocator());
                        chapter = finder.findPreviousOf(chapter)) {}
                    // If the search runs out of nodes, there is no earlier chapter, so the
                    // first-chapter message is shown instead of a jump.
                    if(chapter == null) {
                        seekCallback.menu.reader.getNotifier().showMessage(
                                seekCallback.menu.getString(R.string.reading__shared__reach_first_chapter));
                    } else {
                        seekCallback.menu.reader.jumpTo(chapter.getLocator());
                    }
                }

                // Resolved after the jump call, so the balloon reports the chapter of the reader's
                // current page, including when no jump happened.
                NavNode node = reader.getDocument().getNodeFinder().resolveNode(reader.getCurrentPage2());
                if(node != null) {
                    String chapterHint = "";

                    String result = "";
                    result += ((TocNode) node).startPosition.chapter;
                    result += " " + ((TocNode) node).title;
                    chapterHint = result;
                    showBalloon(chapterHint, String.format("", reader.getScrollOffset()+1, reader.getPageCount()));
                }
            }
        });
        nextChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekPageMenu.SeekCallback seekCallback = (SeekPageMenu.SeekCallback) callback;
                // The same empty-range guard as the previous-chapter button.
                if(!seekCallback.menu.reader.getCurrentPageRange().isEmpty()) {
                    NodeFinder finder = seekCallback.menu.reader.getDocument().getNodeFinder();
                    if(seekCallback.menu.reader.hasOptionFlags(2)) {
                        ((SlideShowPresenter) seekCallback.menu.reader.getReaderState()).getCurrentPageInfo();
                        throw null;
                    }
                    seekCallback.menu.reader.updateReadingMode(1, 0);
                    // skip chapters that start inside the current page
                    NavNode chapter;
                    // Searches forward from the node after the one at the page's end anchor,
                    // mirroring the previous-chapter search.
                    for(chapter = finder.findNextOf(finder.resolveNode(seekCallback.menu.reader.getCurrentPageRange().getEndAnchor()));
                        chapter != null && seekCallback.menu.reader.getCurrentPageRange().contains(chapter.getLocator());
                        chapter = finder.findNextOf(chapter)) {}
                    // If no later node lies outside the current page, the last-chapter message is
                    // shown instead of a jump.
                    if(chapter == null) {
                        seekCallback.menu.reader.getNotifier().showMessage(
                                seekCallback.menu.getString(R.string.reading__shared__reach_last_chapter));
                    } else {
                        seekCallback.menu.reader.jumpTo(chapter.getLocator());
                    }
                }

                NavNode node = reader.getDocument().getNodeFinder().resolveNode(reader.getCurrentPage2());
                if(node != null) {
                    String chapterHint = "";

                    String result = "";
                    result += ((TocNode) node).startPosition.chapter;
                    result += " " + ((TocNode) node).title;
                    chapterHint = result;
                    showBalloon(chapterHint, String.format("", reader.getScrollOffset()+1, reader.getPageCount()));
                }
            }
        });
    }

    /**
     * Overridable hook called from the constructor before any subclass field is initialised. Every
     * override must set dialogView, because the constructor reads it right afterwards.
     */
    public void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.reading__seek_page_view, this);
        dialogView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.reading_menu_seekbar_diaglog, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getResources().getDisplayMetrics();
        // The first child must be a LinearLayout with both lines as its children, or these casts
        // fail.
        LinearLayout container = (LinearLayout)getChildAt(0);
        LinearLayout.LayoutParams lineTopParams = (LinearLayout.LayoutParams) lineTop.getLayoutParams();
        LinearLayout.LayoutParams lineBottomParams = (LinearLayout.LayoutParams) lineBottom.getLayoutParams();
        ConfigManager.getInstance().isPortrait();
        // the two lines are always stacked vertically
        container.setOrientation(LinearLayout.VERTICAL);
        // bringChildToFront moves lineBottom to the end of the child list, so in the vertical
        // layout it sits below lineTop.
        container.bringChildToFront(lineBottom);
        lineTopParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lineBottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lineBottomParams.weight = 0;
        lineTop.setLayoutParams(lineTopParams);
        lineBottom.setLayoutParams(lineBottomParams);
        // The parameters are applied before super.onMeasure, so this pass already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * When flag 2 is set, this is true if anchorPage is set (not -1) and differs from the current
     * page; otherwise it returns the reader's isBookOpen result.
     */
    public boolean hasPendingNext() {
        if(reader.hasOptionFlags(2)) {
            SlideShowPresenter slideShow = (SlideShowPresenter) reader.getReaderState();
            return slideShow.anchorPage != -1 && slideShow.anchorPage != slideShow.currentPage;
        } else {
            return reader.isBookOpen();
        }
    }

    /**
     * The same test applied to targetPage; without flag 2 it returns the reader's isScrolling
     * result.
     */
    public boolean hasPendingPrev() {
        if(reader.hasOptionFlags(2)) {
            SlideShowPresenter slideShow = (SlideShowPresenter) reader.getReaderState();
            return slideShow.targetPage != -1 && slideShow.targetPage != slideShow.currentPage;
        } else {
            return reader.isScrolling();
        }
    }

    /**
     * Zero-based index that refreshView writes into the seek bar: the presenter's current page
     * when flag 2 is set, otherwise the reader's scroll offset.
     */
    public int currentPageIndex() {
        return reader.hasOptionFlags(2) ? ((SlideShowPresenter) reader.getReaderState()).currentPage : reader.getScrollOffset();
    }

    /**
     * Taken from the same source as currentPageIndex, so the seek bar's range and position always
     * come from the same mode.
     */
    public int totalPageCount() {
        return reader.hasOptionFlags(2) ? ((SlideShowPresenter) reader.getReaderState()).getPageCount() : reader.getPageCount();
    }

    public void refreshView() {
        // A negative view mode from the document counts as not ready. The seek bar and page-back
        // button are then replaced by the progress bar, which shows the integer part of the
        // progress ratio.
        boolean ready = reader.getDocument().getViewMode() >= 0;
        if(ready) {
            if(seekBar.getVisibility() != View.VISIBLE) seekBar.setVisibility(View.VISIBLE);
            // Example: 10 pages give max 9, progress equals the current index, and the label shows
            // index + 1 of 10.
            seekBar.setMax(totalPageCount() - 1);
            seekBar.setProgress(currentPageIndex());
            if(progressBar.getVisibility() != View.GONE) progressBar.setVisibility(View.GONE);
            if(pageBackButton.getVisibility() != View.VISIBLE) pageBackButton.setVisibility(View.VISIBLE);
            // Selected marks a pending backward return; the button is enabled when a return is
            // pending in either direction.
            pageBackButton.setSelected(hasPendingPrev());
            pageBackButton.setEnabled(hasPendingPrev() || hasPendingNext());
            pageNumView.setContentMode(QzLabelView.ContentMode.NUM);
            pageNumView.setText(String.format(
                    getContext().getString(R.string.reading__shared__page_num_with_total_pages),
                    seekBar.getProgress() + 1,
                    seekBar.getMax() + 1
            ));
        } else {
            if(seekBar.getVisibility() != View.GONE) seekBar.setVisibility(View.GONE);
            if(progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
            int progress = (int)reader.getDocument().getProgressRatio();
            progressBar.setProgress(progress);
            if(pageBackButton.getVisibility() != View.GONE) pageBackButton.setVisibility(View.GONE);
            pageNumView.setContentMode(QzLabelView.ContentMode.DEFAULT);
            pageNumView.setText(R.string.reading__seek_page_view__paginating);
        }
        // The node finder must be a TypesetEngine.TocIndex. When its node array is empty, both
        // chapter buttons are hidden.
        if(((TypesetEngine.TocIndex) reader.getDocument().getNodeFinder()).nodes.length < 1) {
            prevChapterButton.setVisibility(View.GONE);
            nextChapterButton.setVisibility(View.GONE);
        } else {
            prevChapterButton.setVisibility(View.VISIBLE);
            nextChapterButton.setVisibility(View.VISIBLE);
        }
    }

    public void showBalloon(String chapterHint, String pageHint) {
        // dialogView gains a parent here and cannot be added to a second one, so the BalloonView
        // wrapper is built only once. It is anchored to this view with 5 dp margins on every side.
        if(balloon == null) {
            BalloonView view = new BalloonView(getContext());
            view.addView(dialogView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.BOTTOM);
            this.balloon = new BalloonDialog(getContext(), true);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int offset = DensityUtil.dpToPx(getContext(), 5.0f);
            params.topMargin = offset;
            params.rightMargin = offset;
            params.bottomMargin = offset;
            params.leftMargin = offset;
            this.balloon.addBalloon(view, this, params);
        }
        // Each later call only replaces the two texts and shows the existing balloon again.
        chapterInfoView.setText(chapterHint);
        pageInfoView.setText(pageHint);
        balloon.show();
    }

    /**
     * Does nothing; page updates arrive through the PageChangeListener overload below.
     */
    @Override
    public void onPageChanged(ReadingHost source, int pageIndex, int totalPages) {
    }

    @Override
    public void onPageChanged(int pageIndex, int totalPages) {

        refreshView();
    }

    @Override
    public void onSelectionChanged(ReadingHost source, BookPosition2 start, BookPosition2 end) {
        refreshView();
    }

    @Override
    public void onZoomChanged(ReadingHost source, float ratio) {
        // The ratio is truncated to an int and written straight into the progress bar.
        progressBar.setProgress((int)ratio);
    }

    @Override
    public void onDurationChanged(ReadingHost source, long ms) {
        // Any positive duration fills the bar to 100, and zero or less empties it. refreshView
        // then overwrites that value with the progress ratio if the document is not ready.
        progressBar.setProgress(ms > 0 ? 100 : 0);
        refreshView();
    }

    /**
     * Declares no methods; the handlers above need the instance to be a SeekPageMenu.SeekCallback.
     */
    public interface Callback {
    }
}
