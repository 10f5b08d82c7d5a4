package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行的横向布局（如发布页的图片列表，末尾是添加按钮），排列方式同 FlowLayout。
 */
public class WarpLinearLayout extends FlowLayout {

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
