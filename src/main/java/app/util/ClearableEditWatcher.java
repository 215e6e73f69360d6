/*
 * Ties a clear button to an EditText by registering itself as both the field's text watcher and
 * the button's click listener. The button stays visible only while the field has text. A click
 * empties the field, which fires afterTextChanged and hides the button, and then runs the optional
 * callback.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import zuo.biao.library.base.BaseActivity;

/**
 * 输入框的清除按钮：有内容时显示，点击清空内容并通知 callback
 */
public class ClearableEditWatcher implements TextWatcher, View.OnClickListener {

    public interface ClearCallback {
        void clear();
    }

    public final BaseActivity activity;
    public final EditText editText;
    public final Button clearButton;
    public ClearCallback callback;

    public ClearableEditWatcher(BaseActivity activity, EditText editText, Button clearButton) {
        this.activity = activity;
        this.editText = editText;
        this.clearButton = clearButton;
        editText.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        // Sets the starting visibility, because the watcher reacts only to later edits.
        clearButton.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
        if (callback != null) {
            callback.clear();
        }
    }
}
