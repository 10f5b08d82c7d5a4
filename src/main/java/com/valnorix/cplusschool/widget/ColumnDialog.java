/*
 * Lays out a dialog in code as a vertical column padded by 10dp, with a title text at the top.
 * Subclasses append their pickers and buttons to root in display order. buttonText gives them a
 * padded text view to use as a tappable button, which they must add to root themselves.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DensityUtils;

/**
 * A dialog built in code: a padded vertical column that starts with a title; subclasses add their
 * views to root under it.
 */
public class ColumnDialog extends Dialog {

    protected final int padding;
    protected final LinearLayout root;
    protected final TextView titleText;

    public ColumnDialog(Context context) {
        super(context);
        // Converted once to pixels and shared by the column's padding and every button's padding.
        padding = DensityUtils.dp2px(context, 10);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        titleText.setTextSize(17);
        root.addView(titleText);
        // The column becomes the dialog's content, so views added to root later still appear in
        // it.
        setContentView(root);
    }

    /**
     * A padded text that serves as a button.
     */
    protected TextView buttonText(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }
}
