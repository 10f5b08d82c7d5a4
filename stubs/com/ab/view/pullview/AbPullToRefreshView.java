// Stands in for com.ab.view.pullview.AbPullToRefreshView (AndBase): a vertical LinearLayout
// around a list. Pulling the list down from its top past the header's height calls the header
// refresh listener; pulling it up from its bottom past the footer's height calls the footer
// load listener. onHeaderRefreshFinish() and onFooterLoadFinish() close the header and the footer.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

    private static final float DRAG_RATE = 0.5f;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private final int touchSlop;
    private final int barHeight;
    private final TextView headerView;
    private final TextView footerView;

    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;

    private float downY;
    /** 1: pulling the header down, -1: pulling the footer up, 0: not dragging. */
    private int dragDirection;
    private boolean headerRefreshing;
    private boolean footerLoading;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerView = createBar(context, "下拉刷新");
        footerView = createBar(context, "上拉加载更多");
    }

    private TextView createBar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        return bar;
    }

    /** The header sits just above the top edge and the footer just below the list. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        headerParams.topMargin = -barHeight;
        addView(headerView, 0, headerParams);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    /** Header refresh finished: the header closes. */
    public void onHeaderRefreshFinish() {
        headerRefreshing = false;
        headerView.setText("下拉刷新");
        scrollTo(0, 0);
    }

    /** Footer load finished: the footer closes. */
    public void onFooterLoadFinish() {
        footerLoading = false;
        footerView.setText("上拉加载更多");
        scrollTo(0, 0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private int directionFor(float dy) {
        if (headerRefreshing || footerLoading || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        View content = content();
        if (dy > 0 && headerListener != null && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < 0 && footerListener != null && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = directionFor(event.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    dragDirection = directionFor(event.getY() - downY);
                    if (dragDirection == 0) {
                        return false;
                    }
                }
                int distance = (int) (Math.abs(event.getY() - downY) * DRAG_RATE);
                distance = Math.min(distance, barHeight * 3);
                boolean farEnough = distance >= barHeight;
                if (dragDirection > 0) {
                    headerView.setText(farEnough ? "松开刷新" : "下拉刷新");
                    scrollTo(0, -distance);
                } else {
                    footerView.setText(farEnough ? "松开加载" : "上拉加载更多");
                    scrollTo(0, distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                if (direction == 0) {
                    return false;
                }
                boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(getScrollY()) >= barHeight;
                if (!release) {
                    scrollTo(0, 0);
                } else if (direction > 0) {
                    headerRefreshing = true;
                    headerView.setText("正在刷新...");
                    scrollTo(0, -barHeight);
                    headerListener.onHeaderRefresh(this);
                } else {
                    footerLoading = true;
                    footerView.setText("正在加载...");
                    scrollTo(0, barHeight);
                    footerListener.onFooterLoad(this);
                }
                return true;
            default:
                return dragDirection != 0;
        }
    }
}
