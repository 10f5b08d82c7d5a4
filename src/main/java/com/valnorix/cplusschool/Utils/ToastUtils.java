/*
 * Shows short toasts through a lazily created singleton. show uses the application context, while
 * showToast uses the caller's context. Both quietly ignore null or empty messages.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示：show 用应用上下文，showToast 用调用方给的上下文
 */
public class ToastUtils {

    private static ToastUtils instance;

    private ToastUtils() {
    }

    /**
     * synchronized stops two threads from each creating an instance on first use.
     */
    public static synchronized ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void show(String message) {
        showToast(BaseApplication.getInstance(), message);
    }

    public void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
