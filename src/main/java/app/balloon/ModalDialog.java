/*
 * Full-screen dialog that dims the screen behind a white panel and animates both views on show and
 * dismiss. createRootLayout builds a clickable overlay root holding the panel, stores both in
 * fields and returns the panel as the content area. show and dismiss assume those fields are
 * already set. show fades the overlay in, slides the panel down and, once the fade ends, opens the
 * soft keyboard for any focused EditText in the panel. dismiss hides the keyboard first, then
 * plays the reverse animations and calls the base dismiss only when the overlay fade-out ends.
 */
package app.balloon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.prefs.ConfigManager;

import com.mibenex.readercore.R;

public class ModalDialog extends BalloonDialog {
    
    public View overlay;
    public View panel;
    
    public ModalDialog(Context context) {
        super(context, true);
        // The keyboard starts hidden, and the window pans rather than resizes when the keyboard
        // appears, so the full-screen layout keeps its size.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    
    /**
     * Depth-first search through the view tree in child order, returning the first focused
     * EditText found; leaves of any other type give null.
     */
    public final EditText findFocusedEditText(View child) {
        EditText result = null;
        if (child instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) child;
            for (int i = 0; i < vp.getChildCount(); ++i) {
                result = findFocusedEditText(vp.getChildAt(i));
                if (result != null) {
                    break;
                }
            }
        } else if (child instanceof EditText) {
            EditText editText = (EditText) child;
            if (editText.isFocused()) {
                result = editText;
            }
        }
        return result;
    }
    
    @Override
    public void show() {
        // Shows the window through showSafely before any animation is started.
        showSafely();
        boolean needPanelPadding = getDialogBelow() != null;
        if (needPanelPadding) {
            ConfigManager.getInstance().currentMode();
        }
        if (needPanelPadding) {
            ConfigManager.getInstance().currentMode();
        }
        // The dim color is set on the overlay on every show, just before its fade-in;
        // createRootLayout leaves it transparent.
        overlay.setBackgroundColor(getContext().getResources().getColor(R.color.general__shared__000000b2));
        Animation overlayShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.general__shared__alpha_show_from_0);
        overlayShowAnim.setAnimationListener(new Animation.AnimationListener() {
            // The keyboard opens only after the fade has finished, once the panel's focus can be
            // read from the live views.
            public void onAnimationEnd(Animation animation) {
                EditText editText = findFocusedEditText(panel);
                if (editText != null) {
                    KeyboardUtils.showSoftKeyboard(getContext(), editText);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        overlay.startAnimation(overlayShowAnim);
        Context context = getContext();
        ConfigManager.getInstance().currentMode();
        Animation panelAnim = AnimationUtils.loadAnimation(context, R.anim.general__shared__push_down_in);
        panel.startAnimation(panelAnim);
    }
    
    @Override
    public void dismiss() {
        // The keyboard is hidden at once, before the exit animations are posted.
        EditText editText = findFocusedEditText(panel);
        if (editText != null) {
            KeyboardUtils.hideSoftKeyboard(getContext(), editText);
        }
        // The exit animations are posted to the panel's message queue, so they start on a later UI
        // pass after the keyboard hide call.
        panel.post(new Runnable() {
            public void run() {
                final Context context = getContext();
                ConfigManager.getInstance().currentMode();
                Animation panelAnim = AnimationUtils.loadAnimation(context, R.anim.general__shared__push_down_out);
                panelAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // Keeps the panel hidden once its slide-out ends, so it does not reappear
                        // in place while the overlay is still fading.
                        panel.setVisibility(View.INVISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                panel.startAnimation(panelAnim);
                Animation overlayAnim = AnimationUtils.loadAnimation(getContext(), R.anim.general__shared__alpha_dismiss);
                overlayAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        // The real dismiss runs only when the overlay fade-out ends, so the window
                        // stays up for the whole animation.
                        ModalDialog.super.dismiss();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                overlay.startAnimation(overlayAnim);
            }
        });
    }
    
    @Override
    public FrameLayout createRootLayout(final Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setClickable(true);
        root.setBackgroundColor(0x00000000);
        overlay = root;

        FrameLayout vp = new FrameLayout(context);
        root.addView(vp);
        // Reads the LayoutParams that addView generated for the panel, which under a FrameLayout
        // parent are FrameLayout.LayoutParams, then widens them to match the parent.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vp.getLayoutParams();
        panel = vp;

        ConfigManager.getInstance().currentMode();
        vp.setBackgroundColor(getContext().getResources().getColor(R.color.general__shared__ffffff));
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        vp.setLayoutParams(lp);
        return vp;
        
    }
    
}
