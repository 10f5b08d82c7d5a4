/*
 * Reserves dividerHeight pixels under every list item and paints a band of the chosen color into
 * that gap. getItemOffsets makes the room and onDraw fills it between the list's left and right
 * padding. Each band follows its child's bottom margin and translation, so the line moves with
 * animated items.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的分割线：每个条目下方画一条指定粗细和颜色的线。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private Paint paint;

    /**
     * @param context       上下文
     * @param orientation   LinearLayoutManager.VERTICAL(1)
     * @param dividerHeight 分割线粗细（px），0 表示不画
     * @param dividerColor  分割线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, the last one included.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the list's current children are visited, so only rows that are laid out get a line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Translation is added so the line follows an item while it animates. For example,
            // bottom 200, margin 4 and translationY 10.4 put the line at 200 + 4 + 10 = 214.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
