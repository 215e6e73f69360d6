/*
 * Closes the share bubble's popup whenever the view this listener is attached to is clicked.
 */
package app.reading;

import android.view.View;

import com.syteria.reader.ui.reading.ShareBubbleView;

public class DismissClickListener implements View.OnClickListener {

    public final ShareBubbleView bubble;

    public DismissClickListener(ShareBubbleView _bubble) {
        this.bubble = _bubble;
    }

    @Override
    public void onClick(View v) {
        bubble.popup.dismiss();
    }
}
