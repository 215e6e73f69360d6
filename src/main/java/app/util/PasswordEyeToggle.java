/*
 * Registers itself as the eye button's click listener and flips the visible flag on each click.
 * Each flip swaps the button's drawable and the input's transformation method to match. visible
 * starts false, so the first click switches the field to shown text.
 */
package app.util;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.am1105.ryzs.R;

/**
 * 密码输入框旁的眼睛按钮：点击在显示和隐藏密码之间切换
 */
public class PasswordEyeToggle implements View.OnClickListener {

    public final Activity activity;
    public final EditText passwordInput;
    public final Button eyeButton;
    public boolean visible;

    public PasswordEyeToggle(Activity activity, EditText passwordInput, Button eyeButton) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.eyeButton = eyeButton;
        eyeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        visible = !visible;
        eyeButton.setBackground(activity.getResources().getDrawable(visible ? R.drawable.eye_open : R.drawable.eye_close));
        passwordInput.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Moves the cursor back to the end of the text after the transformation method changes.
        passwordInput.setSelection(passwordInput.getText().length());
    }
}
