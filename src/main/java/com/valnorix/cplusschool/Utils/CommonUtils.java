/*
 * Hides the soft keyboard of a view's window and multiplies or divides doubles with decimal, not
 * binary, rounding.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 收起软键盘；分数的精确乘除
 */
public class CommonUtils {

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** a / b，保留 scale 位小数（四舍五入） */
    public static double divide(double a, double b, int scale) {
        // valueOf goes through the double's shortest text form, so 1 / 8 with scale 2 is 0.125,
        // rounded half up to 0.13; a b of 0 throws ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP)
                .doubleValue();
    }

    public static double multiply(double a, double b) {
        // Avoids binary rounding error: 0.1 times 3 gives 0.3 here, while plain double math gives
        // 0.30000000000000004.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }
}
