// Stands in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout: a FrameLayout around a
// list; pulling the list down from its top shows the header view and, when let go past the
// header height, calls the listener's onRefresh(layout) and keeps the header until finishRefreshing() is
// called.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private View headerView;
    private View targetView;
    private RefreshListenerAdapter listener;

    private float headerHeight;
    private float maxHeadHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean floatRefresh;

    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int pull;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        maxHeadHeight = dp(120);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** The view shown above the list while pulling and refreshing. */
    public void setHeaderView(View header) {
        // This stub takes any plain View as the header and only changes its height. The library's
        // setHeaderView takes an IHeaderView and calls it as the pull and the refresh go on.
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        }
    }

    /** Pull distance (dp) that starts a refresh, and the header's height while refreshing. */
    public void setHeaderHeight(float heightDp) {
        headerHeight = dp(heightDp);
    }

    /** Farthest the header can be pulled (dp). */
    public void setMaxHeadHeight(float heightDp) {
        maxHeadHeight = dp(heightDp);
    }

    /** true: the header floats over the list; false: the list moves down with the header. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /**
     * Pull-up loading: this stand-in offers no pull-up gesture (its callers all turn it off), so
     * the flag is only kept.
     */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Bouncing past the list's ends: not offered by this stand-in, the flag is only kept. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /** The scrolling view whose top decides whether a downward drag is a pull to refresh. */
    public void setTargetView(View target) {
        targetView = target;
    }

    /** Ends the refresh: the header closes. */
    public void finishRefreshing() {
        // The header snaps shut at once here, because showPull(0) sets its height to 0 directly.
        // The library animates the header back instead.
        refreshing = false;
        showPull(0);
    }

    private View target() {
        if (targetView != null) {
            return targetView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canStartPull() {
        View target = target();
        return enableRefresh && !refreshing && isEnabled()
                && (target == null || !target.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartPull() && event.getY() - downY > touchSlop) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!canStartPull() || event.getY() - downY <= touchSlop) {
                        return false;
                    }
                    dragging = true;
                    downY = event.getY();
                }
                float distance = (event.getY() - downY) * DRAG_RATE;
                showPull((int) Math.max(0, Math.min(distance, maxHeadHeight)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (pull >= headerHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    showPull((int) headerHeight);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    showPull(0);
                }
                return true;
            default:
                return dragging;
        }
    }

    private void showPull(int distance) {
        pull = distance;
        if (headerView != null) {
            LayoutParams params = (LayoutParams) headerView.getLayoutParams();
            params.height = distance;
            headerView.setLayoutParams(params);
        }
        View target = target();
        if (target != null) {
            target.setTranslationY(floatRefresh ? 0 : distance);
        }
    }
}
