package com.valnorix.cplusschool.widget.recyclerview;

import android.content.Context;
import android.graphics.Color;

/**
 * 侧滑菜单中的一个按钮：宽高（px，高可为 MATCH_PARENT）、背景色、文字、文字大小（sp）和颜色。
 */
public class SwipeMenuItem {

    private int width;
    private int height;
    private int backgroundColor = Color.TRANSPARENT;
    private String text;
    private int textSize = 14;
    private int textColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * @param textSize 文字大小，单位 sp
     */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
