/*
 * Each model's table is created on its first use in the process, from the class's fields, in a
 * fixed litepal.db at version 1. LitePal itself takes the database name, version and mapped
 * classes from litepal.xml and upgrades tables when the version rises; here a field added later
 * gets no column in a table that already exists.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for LitePal (org.litepal): keeps each model class in a SQLite table of its own, named
 * after the class, with a column for each instance field.
 */
public class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<String> created = new HashSet<>();

    public static void initialize(Context context) {
        created.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database(modelClass).query(tableName(modelClass), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns(modelClass)) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    if (!cursor.isNull(column)) field.set(row, read(field.getType(), cursor.getString(column)));
                }
                Field id = org.litepal.crud.LitePalSupport.class.getDeclaredField("baseObjId");
                id.setAccessible(true);
                id.set(row, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(tableName(modelClass), where(conditions), whereArgs(conditions));
    }

    /**
     * The where clause of a condition list: the clause, then its ? arguments.
     */
    public static String where(String[] conditions) {
        // LitePal's own where(String...) starts a fluent query; this one only returns the clause
        // string.
        return conditions.length > 0 ? conditions[0] : null;
    }

    public static String[] whereArgs(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /**
     * The database with the model's table in it, made on first use.
     */
    public static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(modelClass.getName())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(modelClass)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " NUMERIC");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static Object read(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        return value;
    }
}
