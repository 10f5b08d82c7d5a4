/*
 * The Builder fills a private GuideView. show waits until the target has been laid out, measures a
 * circle around it and attaches the guide over the activity's decor view. onDraw fills the whole
 * view with bgColor but, through the even-odd rule, leaves the circle unpainted. hide detaches the
 * guide and records the target's id in preferences, after which show does nothing for that id.
 */
package com.valnorix.cplusschool.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A one-time guide over the whole screen: a shade with a round hole over the target view and the
 * guide's own view beside it, once the target has been laid out. Each target's guide shows until
 * it has been hidden once.
 */
public class GuideView extends RelativeLayout {

    public enum Direction {
        LEFT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    /**
     * Preferences file that holds one shown flag per target id.
     */
    private static final String PREFS = "guide_view";
    private View targetView;
    private View customGuideView;
    private MyShape shape;
    private int bgColor;
    private int offsetX;
    private int offsetY;
    private OnClickCallback onClickCallback;
    /**
     * Target centre in window coordinates; null until show measures it and again after
     * restoreState, which turns the hole off.
     */
    private int[] center;
    /**
     * Half of the target's larger side.
     */
    private int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void show() {
        // Also returns when there is no target, because hasShown counts a null target as shown.
        if (hasShown()) {
            return;
        }
        // Waits for the first layout pass and then calls show again, which by then passes this
        // check.
        if (!targetView.isLaidOut()) {
            // measured before the target has its place on screen the hint would land off-screen
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so this listener runs only once, despite later layout passes.
                    targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    show();
                }
            });
            return;
        }
        // The shade itself takes the tap and passes it to the callback; the tap does not hide the
        // guide.
        setOnClickListener(view -> onClickCallback.onClickedGuideView());
        measureTarget();
        // Added only when it has no parent, so calling show again does not add the guide view
        // twice.
        if (customGuideView != null && customGuideView.getParent() == null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LEFT_BOTTOM: under the target, ending at its left edge.
            params.topMargin = center[1] + radius + offsetY;
            // Distance from the screen's right edge to the target's left edge, plus offsetX. For
            // example, screen 1080, centre x 540, radius 60 and offsetX 0 give 1080 - 540 + 60 =
            // 600.
            params.rightMargin = getResources().getDisplayMetrics().widthPixels - center[0] + radius + offsetX;
            params.addRule(ALIGN_PARENT_RIGHT);
            addView(customGuideView, params);
        }
        // The context must be an Activity, whose decor view is cast to a FrameLayout and receives
        // the guide.
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        // Skips adding when already attached, so repeated show calls keep a single overlay.
        if (getParent() == null) {
            decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Removes the guide and remembers that this target's guide was seen.
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Keyed by the target's id, so any two targets with the same id share one flag.
        getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key(), true).apply();
    }

    /**
     * Forgets the measured target and the guide's view, so a later show measures again.
     */
    public void restoreState() {
        // Also removes the custom guide view, so the next show adds it again.
        removeAllViews();
        center = null;
        radius = 0;
    }

    private boolean hasShown() {
        SharedPreferences preferences = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A null target counts as shown, so show never dereferences it.
        return targetView == null || preferences.getBoolean(key(), false);
    }

    private String key() {
        return targetView == null ? "" : String.valueOf(targetView.getId());
    }

    private void measureTarget() {
        int[] location = new int[2];
        // Window coordinates match the decor view the guide is added to, so the hole lands over
        // the target.
        targetView.getLocationInWindow(location);
        // For example, a target at (100, 300) with size 120x80 has its centre at (160, 340) and a
        // radius of 60.
        center = new int[]{location[0] + targetView.getWidth() / 2, location[1] + targetView.getHeight() / 2};
        radius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(bgColor);
        Path path = new Path();
        // EVEN_ODD makes the circle inside the full rectangle a hole, so the target shows through
        // unshaded.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // No hole is cut before measuring, or for any shape other than CIRCULAR.
        if (center != null && shape == MyShape.CIRCULAR) {
            path.addCircle(center[0], center[1], radius, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    public static class Builder {

        /**
         * The builder writes straight into this view's fields, so build returns the same instance
         * that was configured.
         */
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        public Builder setDirection(Direction direction) {
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            guideView.bgColor = bgColor;
            return this;
        }

        public Builder setOffset(int offsetX, int offsetY) {
            guideView.offsetX = offsetX;
            guideView.offsetY = offsetY;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
