/*
 * Returns the screen width in pixels from a context's display metrics. The no-argument form uses
 * the application instance, so callers without a context can still ask.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 用应用上下文取屏幕宽度 */
    public static int getScreenWidth() {
        return getScreenWidth(BaseApplication.getInstance());
    }
}
