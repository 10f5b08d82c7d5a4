/*
 * Builds one list row as a FrameLayout: a horizontal strip of menu buttons pinned to the right
 * edge, with the row content stacked above it. A swipe is only a negative translationX on the
 * content, so the offset equals how many pixels of menu are showing, clamped between 0 and the sum
 * of the item widths. Button clicks report the row's current position and the button index to the
 * owning SwipeMenuListView's listener.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行：右侧是菜单按钮，上面盖着行内容；内容左移多少就露出多少菜单
 */
public class SwipeMenuLayout extends FrameLayout {

    private View contentView;
    private LinearLayout menuView;
    private SwipeMenu menu;
    /**
     * Adapter position, updated on every bind. Click handlers read it at click time, so a recycled
     * layout reports the row it currently shows.
     */
    private int position;

    public SwipeMenuLayout(Context context, final SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setBackground(item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this row as the touched one before the listener runs.
                    listView.setTouchView(SwipeMenuLayout.this);
                    SwipeMenuListView.OnMenuItemClickListener listener = listView.getOnMenuItemClickListener();
                    // With no listener, or when the listener returns false, the menu closes.
                    // Returning true keeps it open.
                    if (listener == null || !listener.onMenuItemClick(position, SwipeMenuLayout.this.menu, index)) {
                        closeMenu();
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The menu is added before any content, so the content view added later draws above it and
        // hides it until the content is translated.
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /** 放入（或换上）行内容 */
    public void setContentView(View view) {
        // A recycled getView that returns the same view keeps it in place instead of removing and
        // re-adding it.
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public void setPosition(int position) {
        this.position = position;
        // Binding a position always resets the row to closed, so a recycled layout never shows an
        // open menu left over from another row.
        closeMenu();
    }

    public int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    /** 菜单露出的宽度（0 到菜单宽度） */
    public int getOffset() {
        // Reads the offset back from the translation: translationX -120 gives offset 120.
        return contentView == null ? 0 : (int) -contentView.getTranslationX();
    }

    public void setOffset(int offset) {
        if (contentView != null) {
            // Clamps the offset into the range 0 to the menu width and negates it. With a menu
            // width of 200, offset 250 becomes translationX -200 and offset -30 becomes 0.
            contentView.setTranslationX(-Math.max(0, Math.min(offset, getMenuWidth())));
        }
    }

    public void openMenu() {
        setOffset(getMenuWidth());
    }

    public void closeMenu() {
        setOffset(0);
    }
}
