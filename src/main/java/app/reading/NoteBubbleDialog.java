/*
 * Balloon dialog that shows a note inside a floating bubble, styled for night or day reading. The
 * constructor inflates the bubble view, installs the note layout as its center view, picks the
 * background and arrow drawables from the host's night-reading flag, and attaches the caller's
 * click listener to the center view. Releasing a touch that reaches the dialog dismisses it, and
 * dismiss then runs the optional dismissAction callback.
 */
package app.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mibenex.readercore.R;
import com.syteria.core.ui.LinearScrollView;
import com.syteria.reader.ui.general.BubbleFloatingView;

import app.balloon.BalloonDialog;
import app.util2.FileUtils;

public class NoteBubbleDialog extends BalloonDialog {

    /**
     * Optional hook run after each dismissal; when null, dismissing does nothing extra.
     */
    public Runnable dismissAction;
    public final ReadingHost reader;
    public BubbleFloatingView bubbleView;
    public ViewGroup centerView;
    public LinearScrollView scrollView;

    /**
     * The host must be non-null, because its night-reading flag is read during construction.
     */
    public NoteBubbleDialog(Context context, View.OnClickListener clickListener, ReadingHost _reader) {
        super(context, true);
        this.reader = _reader;
        bubbleView = (BubbleFloatingView) LayoutInflater.from(context).inflate(R.layout.general__bubble_floating_view, null);
        setContentView(bubbleView);
        bubbleView.setCenterViewResource(R.layout.reading__note_view);
        centerView = (ViewGroup) bubbleView.getCenterView();
        // The two branches differ only in their drawables; the padding values are the same in
        // both.
        if(_reader.isNightReading()) {
            centerView.setBackgroundResource(R.drawable.reading__shared__floating_background2);
            bubbleView.setCenterPadding(
                    FileUtils.dpToPx(getContext(), 13.75f),
                    FileUtils.dpToPx(getContext(), 7.75f),
                    FileUtils.dpToPx(getContext(), 13.75f),
                    FileUtils.dpToPx(getContext(), 10.75f)
            );
            bubbleView.setUpArrow(R.drawable.reading__shared__floating_top_pointer2);
            bubbleView.setDownArrow(R.drawable.reading__shared__floating_bottom_pointer2);
        } else {
            centerView.setBackgroundResource(R.drawable.reading__shared__floating_background1);
            bubbleView.setCenterPadding(
                    FileUtils.dpToPx(getContext(), 13.75f),
                    FileUtils.dpToPx(getContext(), 7.75f),
                    FileUtils.dpToPx(getContext(), 13.75f),
                    FileUtils.dpToPx(getContext(), 10.75f)
            );
            bubbleView.setUpArrow(R.drawable.reading__shared__floating_top_pointer1);
            bubbleView.setDownArrow(R.drawable.reading__shared__floating_bottom_pointer1);

        }
        // Clicks on the note body go to the caller's listener; touches outside it reach
        // onTouchEvent below.
        centerView.setOnClickListener(clickListener);
    }

    @Override
    public void dismiss() {
        // The callback runs only after super.dismiss() has returned.
        super.dismiss();
        if(dismissAction != null) dismissAction.run();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN is consumed with no action so that the matching UP still arrives, UP dismisses the
        // dialog, and every other action gets the default dialog handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP: {
                dismiss();
            } break;
            default: {
                return super.onTouchEvent(event);
            }
        }
        return true;
    }
}
