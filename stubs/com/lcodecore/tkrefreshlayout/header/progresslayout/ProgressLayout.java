// Stands in for com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout: the round
// spinner shown as a TwinklingRefreshLayout's header while pulling and refreshing.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * This stub is a plain View that draws its own spinning arc. The library's ProgressLayout is a
 * FrameLayout that implements IHeaderView.
 */
public class ProgressLayout extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int[] colors = {Color.BLACK};

    public ProgressLayout(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Colors of the spinner's arc, taken in turn on each turn. */
    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = Math.min(12 * density, height / 2f - paint.getStrokeWidth());
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = height / 2f;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        long time = SystemClock.uptimeMillis();
        int turn = (int) (time / 1000);
        paint.setColor(colors[turn % colors.length]);
        float start = (time % 1000) * 360f / 1000f;
        canvas.drawArc(arc, start, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
