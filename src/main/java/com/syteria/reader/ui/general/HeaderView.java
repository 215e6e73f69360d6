package com.syteria.reader.ui.general;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibenex.readercore.R;

/**
 * The title bar of a panel: buttons on the left and right, a title in the middle, and an optional
 * back button that acts as the back key. (needed by CustomFontsPanel)
 */
public class HeaderView extends FrameLayout {

    public final LinearLayout leftButtons;
    public final LinearLayout rightButtons;
    public final ImageView backButton;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.general__header_view, this, true);
        leftButtons = (LinearLayout) findViewById(R.id.general__header_view__left_buttons);
        rightButtons = (LinearLayout) findViewById(R.id.general__header_view__right_buttons);
        backButton = new ImageView(context);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        leftButtons.addView(backButton, 0);
    }

    public void setHasBackButton(boolean has) {
        backButton.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    public void setBackButtonImage(int resId) {
        backButton.setImageResource(resId);
    }
}
