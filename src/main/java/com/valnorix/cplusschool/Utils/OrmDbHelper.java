/*
 * Keeps one current LiteOrm database in static fields and sends every save, query, update and
 * delete to it. open switches databases by closing the current one first. db opens DEFAULT_DB_NAME
 * lazily through BaseApplication when nothing is open yet. getInstance returns a singleton without
 * state, since all the work is done by static methods.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

/**
 * 本地数据库（LiteOrm）：open 切换到指定名字的库；
 * 未 open 过时使用应用默认库 DEFAULT_DB_NAME
 */
public class OrmDbHelper {

    public static final String DEFAULT_DB_NAME = "cplusschool.db";

    private static OrmDbHelper instance;

    /**
     * Null until the first open; closed and replaced whenever open switches to another name.
     */
    private static LiteOrm liteOrm;

    private static String dbName;

    private OrmDbHelper() {
    }

    public static synchronized OrmDbHelper getInstance() {
        if (instance == null) {
            instance = new OrmDbHelper();
        }
        return instance;
    }

    /** 打开名为 name 的库并作为当前库；已是当前库时不重复打开 */
    public static synchronized void open(Context context, String name) {
        // Opening the name that is already current keeps the existing connection.
        if (liteOrm != null && name.equals(dbName)) {
            return;
        }
        if (liteOrm != null) {
            liteOrm.close();
        }
        // The application context is used, so the database holds no Activity.
        liteOrm = LiteOrm.newSingleInstance(context.getApplicationContext(), name);
        dbName = name;
    }

    /** 返回新行的 id，失败为 -1 */
    public static long save(Object entity) {
        return db().save(entity);
    }

    public static <T> List<T> queryAll(Class<T> clazz) {
        return db().query(clazz);
    }

    /** 返回更新的行数 */
    public static int update(Object entity) {
        return db().update(entity);
    }

    /** 返回删除的行数 */
    public static int deleteWhere(WhereBuilder where) {
        return db().delete(where);
    }

    private static synchronized LiteOrm db() {
        if (liteOrm == null) {
            // Relies on BaseApplication.onCreate having run, since BaseApplication.getInstance is
            // null before then.
            open(BaseApplication.getInstance(), DEFAULT_DB_NAME);
        }
        return liteOrm;
    }
}
