/*
 * Keeps at most one indeterminate, non-cancellable progress dialog per context in a static map. A
 * second showLoading for the same context reuses its dialog and only swaps the message.
 * hideLoading dismisses the dialog and drops the entry, so the next show builds a fresh one.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载框：每个页面（context）至多一个，hideLoading 关掉该页面的加载框
 */
public class LoadingDialogUtil {

    private static final Map<Context, ProgressDialog> DIALOGS = new WeakHashMap<>();

    /**
     * @param theme 对话框主题，0 为默认主题
     */
    public static void showLoading(Context context, int theme, String message) {
        // A null context, or an Activity already finishing, gets no dialog, since its window is
        // going away.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        ProgressDialog dialog = DIALOGS.get(context);
        if (dialog == null) {
            // A theme of 0 makes the dialog use the context's default dialog theme.
            dialog = new ProgressDialog(context, theme);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            DIALOGS.put(context, dialog);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            // Repeated calls while the dialog is showing only update its text.
            dialog.show();
        }
    }

    public static void hideLoading(Context context) {
        // Removing first means a context without a dialog is a no-op, and a shown dialog is
        // dismissed only once.
        ProgressDialog dialog = DIALOGS.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
