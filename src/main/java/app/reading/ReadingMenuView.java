/*
 * Reading menu with a top bar, a bottom bar, an embedded page seek panel and a frame that holds a
 * sub menu. onStart shows the content view and slides the bars in. onMenuClose runs any queued
 * pendingAction, detaches the sub menu and slides the bars out, hiding the content view only when
 * the bottom bar's animation ends. showSubMenu swaps the bars for a chosen options panel.
 * isMenuShowing2 counts either a visible content view or an attached sub menu as showing, and
 * dismissIfShowing relies on that before the buttons hand work to the host.
 */
package app.reading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mibenex.readercore.R;
import com.syteria.reader.ui.reading.ReadingOptionsView;

import app.display.DensityUtil;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.pool2.UiThreadHandler;

public abstract class ReadingMenuView extends ReadingMenuBase {
    public ComponentNode subMenu = null;

    public final View topBar;
    public final View bottomBar;
    public final FrameLayout subMenuFrame;

    /**
     * Built in a field initializer, which Java runs after the superclass constructor, so context
     * is already set here.
     */
    public final BalloonPagePanel seekMenu = new BalloonPagePanel(context);

    public ReadingMenuView(ContextProvider service) {
        super(service);

        final FrameLayout layout = (FrameLayout) findView(R.id.reading__reading_menu_bottom_view__seek_menu_frame);
        // The seek panel's view goes into its own frame in the bottom area. The panel is also
        // added as a child node and raised, and onStart raises it again each time the menu opens.
        layout.addView(seekMenu.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addChild(seekMenu);
        bringToFront(seekMenu);

        // top bar
        topBar = findView(R.id.reading__reading_menu_view__top);

        // find buttons in boottom bar
        bottomBar = findView(R.id.reading__reading_menu_bottom_view__main);

        // Holds the view of the sub menu chosen through the options, slide mode and settings
        // buttons below.
        subMenuFrame = (FrameLayout) findView(R.id.reading__reading_menu_bottom_view__sub_menu_frame);

        findView(R.id.reading__reading_menu_view__search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerController.invalidateView();
            }
        });

        findView(R.id.reading__reading_menu_view__shujia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfShowing();
                readerController.getHighlighter().closeBook(null);
            }
        });

        findView(R.id.reading__reading_menu_bottom_view__options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubMenu(new ReadingOptionsView(context));
            }
        });

        findView(R.id.reading__reading_menu_bottom_view__slidemode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubMenu(new ReadingModeOptionsView(context));
            }
        });

        findView(R.id.reading__reading_menu_bottom_view__settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubMenu(new BrightnessView(context));
            }
        });

        findView(R.id.reading__reading_menu_bottom_view__tools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the host's animations before closing the menu.
                readerController.stopAnimations();
                dismissIfShowing();
            }
        });
    }

    @Override
    public void onStart(boolean enterAnim) {
        bringToFront(seekMenu);
        seekMenu.onStart(true);

        // The content view is shown and the bars slide in on a posted task. The top bar moves on y
        // from -1 to 0 and the bottom bar from 1 to 0, the reverse of onMenuClose.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                DensityUtil.animateTranslate(topBar, 0.0f, 0.0f, -1.0f, 0.0f, 200, false, null);
                DensityUtil.animateTranslate(bottomBar, 0.0f, 0.0f, 1.0f, 0.0f, 200, false, null);
            }
        });

        // The bookmark button shows as selected when the host has at least one bookmark.
        bookmarkButton.setSelected(readerController.getBookmarks().size() > 0);
    }

    @Override
    public void onMenuClose() {
        // Run once and cleared, so a book close queued by onMenuPressed happens on this close and
        // not on a later one.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

        seekMenu.dismissBalloon();

        // Detaches the sub menu from both the node tree and the frame and clears the reference, so
        // isMenuShowing2 stops counting it.
        if (subMenu != null) {
            removeChild(subMenu);
            subMenuFrame.removeAllViews();
            subMenu = null;
        }

        // showSubMenu left the bars INVISIBLE, so they are made visible again for the slide-out to
        // show. contentView turns INVISIBLE only in the bottom bar's end callback.
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                DensityUtil.animateTranslate(topBar, 0.0f, 0.0f, 0.0f, -1.0f, 200, false, null);
                DensityUtil.animateTranslate(bottomBar, 0.0f, 0.0f, 0.0f, 1.0f, 200, false, new Runnable() {
                    @Override
                    public void run() {
                        contentView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        // Hides and empties the sub-menu frame, even when no sub menu was attached.
        subMenuFrame.setVisibility(View.GONE);
        subMenuFrame.removeAllViews();
    }

    @Override
    public boolean isMenuShowing2() {
        // contentView stays VISIBLE until the closing animation's end callback, so the menu still
        // counts as showing during the slide-out.
        return contentView.getVisibility() == View.VISIBLE || subMenu != null;
    }

    /**
     * Overwrites the subMenu reference and adds the new panel to the frame. Detaching and clearing
     * happen in onMenuClose.
     */
    public void showSubMenu(ComponentNode node) {
        subMenu = node;
        addChild(subMenu);
        subMenuFrame.addView(subMenu.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        subMenuFrame.setVisibility(View.VISIBLE);
        bringToFront(subMenu);
        seekMenu.dismissBalloon();

        // The bars are set INVISIBLE and play their hide animation while the sub-menu frame plays
        // its show animation.
        topBar.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        DensityUtil.playHideAnimation(topBar, null);
        DensityUtil.playHideAnimation(bottomBar, null);
        DensityUtil.playShowAnimation(subMenuFrame, null);
    }
}
