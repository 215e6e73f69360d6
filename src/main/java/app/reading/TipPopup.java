/*
 * Shows a text tip in a bubble dialog anchored to a rectangle on the reading screen. The
 * constructor builds the dialog, a text view coloured for the current night mode and a scroll
 * container around it, and fixes bubbleWidth and maxTipHeight from the display. showAt then sets
 * new text, remeasures it, caps the container's height and shows the dialog at the given rect.
 * Clicks go to TipClickListener, which closes the dialog and, when callers have set both
 * pendingItem and actionHandler, passes the annotation on for editing.
 */
package app.reading;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.marks.PageMark;
import app.util2.FileUtils;
import com.mibenex.readercore.R;
import com.syteria.core.ui.LinearScrollView;
import com.syteria.reader.ui.general.QzTextView;

/**
 * 阅读中的文字提示弹出
 *
 */
public class TipPopup {

    public Activity activity = null;

    public NoteBubbleDialog dialog = null;

    public QzTextView textView;

    /**
     * Fixed text width in pixels, computed once in the constructor.
     */
    private int bubbleWidth;

    /**
     * One third of the display height seen by the dialog window; taller tips scroll inside this
     * height.
     */
    private int maxTipHeight;

    public final ReadingHost host;

    public void showAt(Rect rect, String text) {
        textView.setText(text);
        // An exact width with an unspecified height gives the full wrapped height of the new text,
        // which decides whether the scroll container is capped.
        textView.measure(View.MeasureSpec.makeMeasureSpec(bubbleWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams lp = dialog.scrollView.getLayoutParams();
        lp.height = textView.getMeasuredHeight() > maxTipHeight ? maxTipHeight : LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.scrollView.setLayoutParams(lp);
        Rect[] rects = new Rect[]{rect};
        dialog.bubbleView.setAnchorRects(rects, true, 500);
        // Calling showAt while the dialog is open only updates its text, height and anchor.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public TipClickListener clickListener;

    public class TipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // The dialog closes on every click, even when there is no annotation to edit.
            dialog.dismiss();

            if (pendingItem != null && actionHandler != null) {
                actionHandler.editAnnotation(pendingItem);
            }
        }
    }

    public PageMark pendingItem; //当前弹出提示所对应的批注

    //用于处理bubble点击事件的回调
    public BubbleActionListener actionHandler;

    public TipPopup(Activity activity, ReadingHost hostSettings, Runnable runnable) {
        this.activity = activity;
        host = hostSettings;
        clickListener = new TipClickListener();
        dialog = new NoteBubbleDialog(activity, clickListener, hostSettings);
        dialog.setCanceledOnTouchOutside(true);
        dialog.dismissAction = runnable;

        textView = new QzTextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setGravity(Gravity.FILL);
        // The text colour is fixed here by isNightReading() and is not updated later.
        if (hostSettings.isNightReading()) {
            textView.setTextColor(activity.getResources().getColor(R.color.general__floatingWindow__nightly_text_color));
        } else {
            textView.setTextColor(activity.getResources().getColor(R.color.general__floatingWindow__text_color));
        }
        textView.setOnClickListener(clickListener);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);


        // On a 1080px-wide screen at 3 pixels per dp this gives min(1080 - 180, 960) = 900px.
        int chatBubbleWidth = Math.min(dm.widthPixels -
                        FileUtils.dpToPx(activity, 60),
                FileUtils.dpToPx(activity, 320));
        textView.setMaxWidth(chatBubbleWidth);
        bubbleWidth = chatBubbleWidth;

        textView.measure(View.MeasureSpec.makeMeasureSpec(chatBubbleWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.getMeasuredWidth();
        // This height only picks the initial layout below; showAt remeasures with the real text on
        // each call.
        int height = textView.getMeasuredHeight();

        // 将文字放入可滚动容器，高度超过屏幕三分之一时限制为三分之一
        dialog.scrollView = new LinearScrollView(dialog.getContext());
        dialog.scrollView.setFadingEdgeLength(0);
        dialog.scrollView.setClipChildren(true);
        dialog.scrollView.setBackgroundColor(0);
        dialog.scrollView.setPadding(FileUtils.dpToPx(dialog.getContext(), 8), 0,
                FileUtils.dpToPx(dialog.getContext(), 8), 0);
        dialog.scrollView.setOrientation(LinearLayout.VERTICAL);
        dialog.scrollView.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.scrollView.engine.registerView(textView, true);
        // The center view is emptied so the scroll container becomes its only child.
        dialog.centerView.removeAllViews();
        DisplayMetrics dialogMetrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dialogMetrics);
        // A 1920px-tall display gives 640px.
        int maxHeight = dialogMetrics.heightPixels / 3;
        maxTipHeight = maxHeight;
        if (height > maxHeight) {
            dialog.centerView.addView(dialog.scrollView, LinearLayout.LayoutParams.WRAP_CONTENT, maxHeight);
        } else {
            dialog.centerView.addView(dialog.scrollView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

    }


}
