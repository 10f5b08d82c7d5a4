/*
 * Base fragment that keeps the attaching Context in context from onAttach on, so it is null before
 * attach. Subclasses must supply initData, while setListeners does nothing unless overridden.
 */
package com.valnorix.cplusschool.fragment;

import android.app.Fragment;
import android.content.Context;

/**
 * Fragment 基类。
 * <p>
 * 子类在 onCreateView 里绑定视图后自行调用 setListeners() 和 initData()。
 */
public abstract class BaseFragment2 extends Fragment {

    /** 所在的 Activity，onAttach 时赋值 */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 设置监听
     */
    protected void setListeners() {
    }

    /**
     * 加载数据
     */
    protected abstract void initData();
}
