/*
 * Shows a dialog inflated from custom_edit_text_dialog with a title, a message line, an input
 * field and a right button. The caller sets the title, hint and button action, then reads the
 * trimmed input and closes the dialog. The views are looked up once in the constructor, so every
 * setter works before the dialog is shown.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import edu.cn.qlnuCSchool.R;

/**
 * 输入框对话框：标题、说明、一个输入框和确定按钮；确定按钮的点击交给调用方
 */
public class CustomEditTextDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private EditText inputView;
    private TextView rightButton;

    public CustomEditTextDialog(Context context) {
        super(context);
        // Must come before setContentView; the window's own title bar is dropped because the
        // layout has its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_text_dialog);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        inputView = (EditText) findViewById(R.id.et_dialog_input);
        rightButton = (TextView) findViewById(R.id.tv_dialog_right);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so the title goes into the layout's title view instead of the window title,
        // which was removed.
        titleView.setText(title);
    }

    public void setMessageVisible(boolean visible) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        // The dialog does not dismiss itself on this tap; the listener must call close when it is
        // done.
        rightButton.setOnClickListener(listener);
    }

    public String getInputText() {
        // Leading and trailing spaces are dropped, so input made only of spaces comes back as an
        // empty string.
        return inputView.getText().toString().trim();
    }

    public void close() {
        dismiss();
    }
}
