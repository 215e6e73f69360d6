/*
 * Builds a page-seek panel. It finds the ReadingHost service, wires a seek callback into a
 * SeekPageView (an RtlSeekPageView when the reading direction is 2) and makes that view the node's
 * content. onStart refreshes the view and registers it both as a reading listener and on the slide
 * presenter's listener list. onStop removes it from both, so the two calls must stay paired.
 * dismissBalloon empties and closes any balloon dialog the view holds.
 */
package app.reading;

import com.syteria.core.ui.BalloonView;

import app.balloon.BalloonDialog;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.prefs.ReaderInstance;

import java.util.Objects;

public class BalloonPagePanel extends ComponentNode {
    public final ReadingHost reader;
    public final SeekPageView balloon;

    public BalloonPagePanel(ContextProvider creator) {
        super(creator);
        this.reader = this.context.findService(ReadingHost.class);
        // The reader is cast to SeekPageMenu.Reader here, so the ReadingHost service must
        // implement that interface or construction throws ClassCastException.
        SeekPageView.Callback listener = new SeekPageMenu.SeekCallback(new SeekPageMenu(this.context, (SeekPageMenu.Reader) this.reader)) {
            public void onSeek(long page) {
                // When hasOptionFlags(2) holds, the seek goes through the slide presenter. The
                // current page is kept as pendingPage and savedPage is reset to -1 before the
                // page, cast to int, is shown.
                if (BalloonPagePanel.this.reader.hasOptionFlags(2)) {
                    SlideShowPresenter presenter = (SlideShowPresenter)BalloonPagePanel.this.reader.getReaderState();
                    presenter.anchorPage = presenter.currentPage;
                    presenter.targetPage = -1;
                    ((SlideShowPresenter)BalloonPagePanel.this.reader.getReaderState()).showPage((int)page);
                } else {
                    // Non-slide path: it fails with NullPointerException if
                    // ReaderInstance.instance is null. Otherwise it sets reading flags with (1,
                    // 0), clears the selection and passes the page number to setAnimationDuration.
                    Objects.requireNonNull(ReaderInstance.instance);
                    BalloonPagePanel.this.reader.updateReadingFlags(1, 0);

                    BalloonPagePanel.this.reader.clearSelection();
                    BalloonPagePanel.this.reader.setAnimationDuration(page);
                }
            }
        };

        if (this.reader.getReadingDirection() == 2) {
            this.balloon = new RtlSeekPageView(this.context, listener);
        } else {
            this.balloon = new SeekPageView(this.context, listener);
        }
        this.contentView = this.balloon;

    }

    @Override
    public void onStart(boolean fromRestore) {
        this.balloon.refreshView();
        this.reader.addReadingListener(this.balloon);
        ((SlideShowPresenter)this.reader.getReaderState()).listeners.addLast(this.balloon);
    }

    @Override
    public void onStop() {
        this.reader.removeListener(this.balloon);
        ((SlideShowPresenter)this.reader.getReaderState()).listeners.remove(this.balloon);
    }

    public void dismissBalloon() {
        BalloonDialog dialog = this.balloon.balloon;
        // The balloon container's first child is cast to BalloonView and emptied before the dialog
        // is dismissed. Nulling the field afterwards makes a repeat call do nothing.
        if (dialog != null) {
            ((BalloonView)dialog.balloonContainer.getChildAt(0)).removeAllViews();
            this.balloon.balloon.dismiss();
            this.balloon.balloon = null;
        }
    }
}
