package com.valnorix.cplusschool.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;

/**
 * Shows a rule (title and HTML text) that must be accepted: a refuse and an accept button. The
 * builder's members carry the short names its callers use: i(res) refuse text, j(res) accept
 * text, a(boolean) cancelable, c(title), a(content), a(listener), i() show.
 */
public final class PrivacyPolicyDialog {

    public static final class Builder {

        private final Context context;
        private int cancelRes;
        private int confirmRes;
        private boolean cancelable = true;
        private CharSequence title;
        private String content;
        private PrivacyPolicyListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder i(int cancelRes) {
            this.cancelRes = cancelRes;
            return this;
        }

        public Builder j(int confirmRes) {
            this.confirmRes = confirmRes;
            return this;
        }

        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder c(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder a(String content) {
            this.content = content;
            return this;
        }

        public Builder a(PrivacyPolicyListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog i() {
            final Dialog[] shown = new Dialog[1];
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content == null ? "" : Html.fromHtml(content))
                    .setCancelable(cancelable)
                    .setNegativeButton(cancelRes, (dialog, which) -> {
                        listener.onCancel(shown[0]);
                    })
                    .setPositiveButton(confirmRes, (dialog, which) -> {
                        listener.onConfirm(shown[0]);
                    });
            shown[0] = builder.show();
            return shown[0];
        }
    }
}
