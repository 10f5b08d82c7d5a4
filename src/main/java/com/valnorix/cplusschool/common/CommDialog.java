/*
 * Shows at most one AlertDialog at a time for its context and reports the button pressed through
 * ConfirmListener. Every show first dismisses the dialog still held, then applies one cancelable
 * flag to both the back key and outside touches before showing. The three public show methods
 * differ only in the buttons they build and that flag. dismissDialog may be called at any time,
 * also when nothing is showing.
 */
package com.valnorix.cplusschool.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用提示框：确认框（取消/确定两个按钮）、提示框（一个按钮）、强制提示框（一个按钮，不能取消）。
 * 按钮的结果通过 ConfirmListener 回调，确定为 true，取消为 false。
 */
public class CommDialog {

    public interface ConfirmListener {
        void onConfirm(boolean confirm);
    }

    private Context context;
    /**
     * The dialog last shown, or null after dismissDialog; replaced on every show.
     */
    private AlertDialog dialog;

    public CommDialog(Context context) {
        this.context = context;
    }

    /**
     * 确认框
     *
     * @param cancelText  取消按钮文字
     * @param confirmText 确定按钮文字
     * @param title       标题
     * @param message     内容
     * @param listener    点确定回调 true，点取消回调 false
     */
    public void showConfirmDialog(String cancelText, String confirmText, String title, String message,
                                  final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Callers must pass a non-null listener: it is called without a check when
                        // either button is pressed.
                        listener.onConfirm(true);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirm(false);
                    }
                });
        show(builder, true);
    }

    /**
     * 提示框，一个按钮，可点返回键或外部关闭
     */
    public void showTipDialog(String title, String buttonText, String message, ConfirmListener listener) {
        show(oneButtonBuilder(title, buttonText, message, listener), true);
    }

    /**
     * 强制提示框，一个按钮，只能点按钮关闭（如考试时间到必须交卷）
     */
    public void showNoticeDialog(String title, String buttonText, String message, ConfirmListener listener) {
        show(oneButtonBuilder(title, buttonText, message, listener), false);
    }

    /**
     * 关闭当前显示的提示框
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when a button already closed the dialog, so the next show starts without a
        // stale reference.
        dialog = null;
    }

    private AlertDialog.Builder oneButtonBuilder(String title, String buttonText, String message,
                                                 final ConfirmListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirm(true);
                    }
                });
    }

    private void show(AlertDialog.Builder builder, boolean cancelable) {
        // Closing the previous dialog first keeps at most one dialog from this object on screen.
        dismissDialog();
        builder.setCancelable(cancelable);
        dialog = builder.create();
        // Set apart from setCancelable. With false, neither the back key nor an outside touch
        // closes the dialog, so only its button does. A close by back or outside touch calls no
        // listener.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
