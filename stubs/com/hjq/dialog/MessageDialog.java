// Stands in for com.hjq.dialog.MessageDialog: a title, a message, a confirm and a cancel button,
// built through its Builder over android.app.AlertDialog. A button press closes the dialog and
// goes to the listener.
package com.hjq.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class MessageDialog {

    private MessageDialog() {
    }

    /** The button listener: onConfirm for the confirm button, onCancel for the cancel button. */
    public interface OnListener {

        /** The confirm button was pressed. */
        void onConfirm(Dialog dialog);

        /** The cancel button was pressed. */
        void onCancel(Dialog dialog);
    }

    public static final class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirm;
        private CharSequence cancel;
        private boolean cancelable = true;
        private OnListener listener;

        public Builder(Context context) {
            this.context = context;
            this.confirm = "确定";
            this.cancel = "取消";
        }

        /** Title from a string resource. */
        public Builder setTitle(int titleRes) {
            title = context.getString(titleRes);
            return this;
        }

        /** The message. */
        public Builder setMessage(CharSequence text) {
            message = text;
            return this;
        }

        /** Confirm button text from a string resource. */
        public Builder setConfirm(int confirmRes) {
            confirm = context.getString(confirmRes);
            return this;
        }

        /** Confirm button text. */
        public Builder setConfirm(CharSequence text) {
            confirm = text;
            return this;
        }

        /** Cancel button text from a string resource. */
        public Builder setCancel(int cancelRes) {
            cancel = context.getString(cancelRes);
            return this;
        }

        /** Cancel button text; null leaves the dialog without a cancel button. */
        public Builder setCancel(CharSequence text) {
            cancel = text;
            return this;
        }

        /** Whether back and a touch outside close the dialog. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds and shows the dialog. */
        public Dialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable);
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm((Dialog) dialog);
                    }
                }
            });
            if (cancel != null && cancel.length() > 0) {
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel((Dialog) dialog);
                        }
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
