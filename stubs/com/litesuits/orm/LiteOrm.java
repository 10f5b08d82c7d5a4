// Stands in for com.litesuits.orm.LiteOrm: keeps plain Java beans in an Android SQLite database.
// Each bean class gets a table named after the class, with one column per field (strings,
// numbers and booleans as they are; any other field as JSON text). A field named "id" or "_id"
// is the table's key; a class without one gets a hidden row key, remembered for the bean objects
// this instance saved or read, so they can be updated.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LiteOrm {

    private static final String ROW_KEY = "_orm_row";

    private final SQLiteDatabase db;
    private final Gson gson = new Gson();
    private final Map<Class<?>, Table> tables = new HashMap<>();
    private final Map<Object, Long> rowKeys = new WeakHashMap<>();

    private LiteOrm(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbName);
    }

    // ---- writes ----

    /** Inserts the bean, or replaces its row when it is already stored; returns the row id. */
    public synchronized long save(Object bean) {
        Table table = table(bean.getClass());
        ContentValues values = table.values(bean);
        if (table.key == null) {
            Long row = rowKeys.get(bean);
            if (row != null && db.update(table.name, values, q(ROW_KEY) + " = ?", new String[]{row.toString()}) > 0) {
                return row;
            }
            return insertHidden(table, bean, values);
        }
        if (table.keyUnassigned(bean)) {
            values.remove(table.key.getName());
            long row = db.insert(table.name, null, values);
            table.assignKey(bean, row);
            return row;
        }
        return db.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private long insertHidden(Table table, Object bean, ContentValues values) {
        long row = db.insert(table.name, null, values);
        if (row != -1) {
            rowKeys.put(bean, row);
        }
        return row;
    }

    /** Writes the bean's fields over its stored row; returns the number of rows changed. */
    public synchronized int update(Object bean) {
        Table table = table(bean.getClass());
        ContentValues values = table.values(bean);
        if (table.key == null) {
            Long row = rowKeys.get(bean);
            if (row == null) {
                return 0;
            }
            return db.update(table.name, values, q(ROW_KEY) + " = ?", new String[]{row.toString()});
        }
        Object key = table.get(table.key, bean);
        if (key == null) {
            return 0;
        }
        return db.update(table.name, values, q(table.key.getName()) + " = ?", new String[]{String.valueOf(key)});
    }

    // ---- reads ----

    /** Every stored bean of this class, in the order they were stored. */
    public synchronized <T> ArrayList<T> query(Class<T> type) {
        Table table = table(type);
        ArrayList<T> result = new ArrayList<>();
        String order = table.key == null ? ROW_KEY : "rowid";
        Cursor cursor = db.query(table.name, null, null, null, null, null, order);
        try {
            while (cursor.moveToNext()) {
                T bean = table.read(type, cursor);
                if (table.key == null) {
                    rowKeys.put(bean, cursor.getLong(cursor.getColumnIndexOrThrow(ROW_KEY)));
                }
                result.add(bean);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ---- deletes ----

    /** Deletes the rows the builder selects; returns how many. */
    public synchronized int delete(WhereBuilder where) {
        Table table = table(where.getTableClass());
        return db.delete(table.name, where.getWhere(), where.getWhereArgs());
    }

    public synchronized void close() {
        db.close();
    }

    // ---- tables ----

    private static String q(String name) {
        return '"' + name + '"';
    }

    private Table table(Class<?> type) {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(type);
            table.create();
            tables.put(type, table);
        }
        return table;
    }

    private final class Table {
        final String name;
        final List<Field> fields = new ArrayList<>();
        Field key;

        Table(Class<?> type) {
            // The table name comes only from the class name here. Real LiteOrm takes it from a
            // @Table annotation when the class has one, and this stub reads no annotations at all.
            name = type.getName().replace('.', '_').replace('$', '_');
            Set<String> seen = new HashSet<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !seen.add(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                    // The key is found only by the field name id or _id. Real LiteOrm takes its
                    // primary key from the @PrimaryKey annotation and that annotation's assign
                    // type. It also skips fields marked @Ignore and renames columns given by
                    // @Column, whereas this stub stores every non-static, non-transient field
                    // under its own name.
                    if (key == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))
                            && (isInteger(field.getType()) || field.getType() == String.class)) {
                        key = field;
                    }
                }
            }
        }

        void create() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(name)).append(" (");
            if (key == null) {
                sql.append(q(ROW_KEY)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            }
            for (Field field : fields) {
                if (sql.charAt(sql.length() - 1) != '(') {
                    sql.append(", ");
                }
                sql.append(q(field.getName())).append(' ').append(sqlType(field.getType()));
                if (field == key) {
                    sql.append(isInteger(field.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(')');
            db.execSQL(sql.toString());
            // A table left by an older bean gains the columns of fields added since.
            Set<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + q(name) + ")", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            } finally {
                cursor.close();
            }
            for (Field field : fields) {
                if (!columns.contains(field.getName())) {
                    db.execSQL("ALTER TABLE " + q(name) + " ADD COLUMN " + q(field.getName()) + ' ' + sqlType(field.getType()));
                }
            }
        }

        boolean keyUnassigned(Object bean) {
            Object value = get(key, bean);
            return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
        }

        void assignKey(Object bean, long row) {
            if (row == -1 || !isInteger(key.getType())) {
                return;
            }
            try {
                Class<?> t = key.getType();
                if (t == int.class || t == Integer.class) {
                    key.set(bean, (int) row);
                } else if (t == long.class || t == Long.class) {
                    key.set(bean, row);
                } else if (t == short.class || t == Short.class) {
                    key.set(bean, (short) row);
                } else {
                    key.set(bean, (byte) row);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object get(Field field, Object bean) {
            try {
                return field.get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ContentValues values(Object bean) {
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                String column = field.getName();
                Object value = get(field, bean);
                Class<?> t = field.getType();
                if (value == null) {
                    values.putNull(column);
                } else if (t == String.class || t == char.class || t == Character.class) {
                    values.put(column, value.toString());
                } else if (t == boolean.class || t == Boolean.class) {
                    values.put(column, ((Boolean) value) ? 1 : 0);
                } else if (isInteger(t)) {
                    values.put(column, ((Number) value).longValue());
                } else if (isReal(t)) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, gson.toJson(value, field.getGenericType()));
                }
            }
            return values;
        }

        <T> T read(Class<T> type, Cursor cursor) {
            T bean = newInstance(type);
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        set(field, bean, null);
                    }
                    continue;
                }
                Object value;
                if (t == String.class) {
                    value = cursor.getString(index);
                } else if (t == char.class || t == Character.class) {
                    String text = cursor.getString(index);
                    value = text.isEmpty() ? '\0' : text.charAt(0);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getLong(index) != 0;
                } else if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == short.class || t == Short.class) {
                    value = cursor.getShort(index);
                } else if (t == byte.class || t == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else {
                    value = gson.fromJson(cursor.getString(index), field.getGenericType());
                }
                set(field, bean, value);
            }
            return bean;
        }

        private void set(Field field, Object bean, Object value) {
            try {
                field.set(bean, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
    }

    private static boolean isReal(Class<?> t) {
        return t == float.class || t == Float.class || t == double.class || t == Double.class;
    }

    private static String sqlType(Class<?> t) {
        if (isInteger(t) || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (isReal(t)) {
            return "REAL";
        }
        return "TEXT";
    }
}
