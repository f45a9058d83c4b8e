package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * Stand-in for LitePal's LitePalSupport (org.litepal.crud): a model whose fields are the columns
 * of its class's table.
 */
public class LitePalSupport {
    long baseObjId;

    /**
     * Inserts this object as a new row.
     */
    public boolean save() {
        baseObjId = LitePal.database(getClass()).insert(LitePal.tableName(getClass()), null, values(true));
        return baseObjId != -1;
    }

    /**
     * Sets the fields that hold other than their type's default on every row that matches the
     * conditions: a where clause with ? marks, then its arguments.
     */
    public int updateAll(String... conditions) {
        return LitePal.database(getClass()).update(LitePal.tableName(getClass()), values(false),
                LitePal.where(conditions), LitePal.whereArgs(conditions));
    }

    private ContentValues values(boolean withDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                boolean isDefault = value == null || Boolean.FALSE.equals(value)
                        || (value instanceof Number && ((Number) value).doubleValue() == 0);
                if (withDefaults || !isDefault) values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
