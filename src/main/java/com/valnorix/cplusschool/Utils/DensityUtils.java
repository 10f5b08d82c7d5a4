/*
 * Converts density-independent pixels to device pixels.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 1 dp at
        // density 2.75 gives 3.25, so 3 px.
        return (int) (dp * density + 0.5f);
    }
}
