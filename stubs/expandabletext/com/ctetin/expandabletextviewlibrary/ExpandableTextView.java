// Stand-in for com.ctetin.expandabletextviewlibrary.ExpandableTextView: a TextView that shows its
// content folded to four lines ending in "...展开"; tapping 展开 shows it all with "收起" to fold it again.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int MAX_LINES = 4;
    private static final String ELLIPSIS = "...";
    private static final String EXPAND = "展开";
    private static final String CONTRACT = "收起";

    private String content;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setContent(String content) {
        this.content = content;
        this.expanded = false;
        show();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (content != null && w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
    }

    private void show() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (content == null || width <= 0) {
            // Folded once the width is known (onSizeChanged).
            setText(content);
            return;
        }
        StaticLayout layout = new StaticLayout(content, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= MAX_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (expanded) {
            text.append(content).append(' ');
            appendToggle(text, CONTRACT);
        } else {
            // The last shown line gives up room for "...展开".
            int end = layout.getLineEnd(MAX_LINES - 1);
            float room = getPaint().measureText(ELLIPSIS + EXPAND);
            int lineStart = layout.getLineStart(MAX_LINES - 1);
            while (end > lineStart && (getPaint().measureText(content, lineStart, end) + room > width
                    || content.charAt(end - 1) == '\n')) {
                end--;
            }
            text.append(content, 0, end).append(ELLIPSIS);
            appendToggle(text, EXPAND);
        }
        setText(text);
    }

    private void appendToggle(SpannableStringBuilder text, String label) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFFED6C00);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
