/*
 * Base activity that, in onCreate, stores itself as context, opens the user info preferences and
 * colours the status bar. It also bundles small helpers: hiding the keyboard, toasts, starting an
 * activity by class, and several finishResult overloads that all end in setResult followed by
 * finish.
 */
package com.valnorix.cplusschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import edu.cn.qlnuCSchool.R;

/**
 * 沉浸式状态栏的 Activity 基类。
 * <p>
 * 子类在自己的 onCreate 里先 setContentView，再自行调用 init() 和 setListener()，
 * 所以这里的 onCreate 不调用这些钩子，只准备 context、用户信息存储和状态栏颜色。
 */
public abstract class ImmersiveBaseActivity extends AppCompatActivity {

    /**
     * The activity itself, assigned in onCreate. It is null until the base onCreate has run.
     */
    protected Context context;

    /** 登录时写入的用户信息（ROLE_ID、schoolCode 等） */
    protected SharePreferenceUtils sharePreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Created here so that subclasses can read login data in init, which they call after this
        // onCreate returns.
        sharePreferenceUtils = new SharePreferenceUtils(this);
        setStatusBarColor();
    }

    /**
     * 状态栏与标题栏同色
     */
    private void setStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent-status flag must be cleared and system bar backgrounds drawn, or the
            // window ignores the status bar colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.logo_color));
        }
    }

    /**
     * 初始化视图和数据，子类在 setContentView 之后调用
     */
    protected void init() {
    }

    /**
     * 设置监听，子类在 init 之后调用
     */
    protected void setListener() {
    }

    /**
     * 请求页面数据
     */
    protected void getData() {
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        // Without a focused view there is no window token to target, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves alone a keyboard the user forced open explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showToast(String message) {
        // Unlike ToastUtils.showToast, this does not filter out empty messages.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 带参数打开 cls 并等待结果
     */
    public void startActivityForResult(Intent intent, Class<?> cls, int requestCode) {
        // setClass replaces any component already on the intent while keeping its extras.
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 以 RESULT_OK 结束
     */
    public void finishResult() {
        finishResult(RESULT_OK, null);
    }

    public void finishResult(int resultCode) {
        finishResult(resultCode, null);
    }

    /**
     * 以 RESULT_OK 带回 data 并结束
     */
    public void finishResult(Intent data) {
        finishResult(RESULT_OK, data);
    }

    /**
     * Every result helper ends here. data may be null.
     */
    public void finishResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
