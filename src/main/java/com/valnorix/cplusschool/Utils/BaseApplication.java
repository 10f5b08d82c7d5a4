/*
 * Keeps the running Application in a static field set in onCreate, and getInstance returns null
 * until then. OrmDbHelper uses it to open its default database without a context from the caller.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Application;

/**
 * 应用入口，保存全局 Application 实例
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
