/*
 * Extends ListView so that each row can be dragged left to reveal its menu. setAdapter wraps the
 * given adapter in MenuAdapter, which places every row view inside a SwipeMenuLayout built from
 * the menu creator. The touch fields carry state from one event to the next. startTouch on a down
 * event records the start point, closes any other row and remembers the touched row and its
 * offset. A move that passes isHorizontalDrag starts a swipe that moves that row, and release
 * snaps the row.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 行可左滑露出菜单的 ListView：菜单由 SwipeMenuCreator 创建，滑过菜单宽度一半松手即展开，
 * 否则收回；同一时间只展开一行。点菜单按钮回调 OnMenuItemClickListener，回调返回 false 时收起菜单。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The row last pressed, or whose menu button was clicked. It stays set after the finger lifts,
     * so the next press on another row can close it.
     */
    private SwipeMenuLayout touchView;
    /**
     * Minimum move in pixels before a drag counts, scaled for the device.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * The row's offset at the down event, so dragging a row that is already open continues from
     * its open position instead of jumping back.
     */
    private int downOffset;
    /**
     * True from the first horizontal drag until release or the next down event.
     */
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return onMenuItemClickListener;
    }

    /** 最近按下（或展开菜单）的那一行 */
    public SwipeMenuLayout getTouchView() {
        return touchView;
    }

    void setTouchView(SwipeMenuLayout touchView) {
        this.touchView = touchView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null is passed straight through so the adapter can still be cleared. Any other adapter
        // is wrapped so that its rows get menus.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            swiping = true;
            // Returning true makes the framework send the child a cancel and deliver the rest of
            // the gesture to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is detected here too because, when no child took the down event, the
                // list receives moves directly and onInterceptTouchEvent is not asked.
                if (!swiping && isHorizontalDrag(ev)) {
                    swiping = true;
                }
                if (swiping) {
                    // Dragging left makes downX minus x positive. Starting from offset 0, a 60 px
                    // leftward move sets offset 60, and the layout clamps it to its menu width.
                    // touchView is non-null here because isHorizontalDrag requires it.
                    touchView.setOffset(downOffset + (int) (downX - ev.getX()));
                    // Consuming the move keeps ListView from scrolling vertically during the
                    // swipe.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Offset 101 with a menu width of 200 opens the menu, since 202 is more than
                    // 200. Offset exactly 100 closes it.
                    if (touchView.getOffset() * 2 > touchView.getMenuWidth()) {
                        touchView.openMenu();
                    } else {
                        touchView.closeMenu();
                    }
                    // A copy of the event, turned into a cancel, is passed to ListView so it drops
                    // any pending press or click on the row. The copy comes from obtain's pool and
                    // is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition gives an adapter position, while getChildAt needs a child index, hence
        // the first visible position is subtracted.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        SwipeMenuLayout touched = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Keeps only one row open: pressing anywhere else closes the previously touched row,
        // including empty space, headers and footers, which yield no SwipeMenuLayout.
        if (touchView != null && touchView != touched) {
            touchView.closeMenu();
        }
        if (touched != null) {
            // touchView keeps the last row when the press lands outside any row.
            touchView = touched;
        }
        // Taken from the touched row rather than touchView, so a press outside any row starts from
        // 0.
        downOffset = touched == null ? 0 : touched.getOffset();
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A move counts once it passes the touch slop and is more sideways than vertical, for
        // example dx 20 and dy 5 with a slop of 8. A row whose menu width is 0 never starts a
        // swipe.
        return touchView != null && touchView.getMenuWidth() > 0 && dx > touchSlop && dx > dy;
    }

    /** 把每一行放进带菜单的 SwipeMenuLayout */
    private class MenuAdapter implements WrapperListAdapter {

        /**
         * The caller's adapter. Data, count, ids, view types and observers are all delegated to
         * it, so only getView differs.
         */
        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled layout keeps its menu and passes its current content as the convert view,
            // so the wrapped adapter can reuse it. The menu is not rebuilt for the new position.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.setContentView(adapter.getView(position, layout.getContentView(), layout));
            } else {
                // A new layout gets a fresh menu from the creator. Without a creator the menu
                // stays empty and the row cannot be swiped.
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), menu, SwipeMenuListView.this);
                layout.setContentView(adapter.getView(position, null, layout));
            }
            // Runs after the content is set, so closing the menu resets the translation on the
            // view actually shown. It also stores the position for click handlers.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so ListView only recycles a layout into a row of
            // the same type, and its content view suits the wrapped adapter.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
