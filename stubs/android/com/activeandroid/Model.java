// Stand-in for ActiveAndroid's com.activeandroid.Model (ActiveAndroid is not served by any registry).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/** Base of a stored row: save() inserts it (or updates it once it has an Id). */
public abstract class Model {
	private Long mId;

	public final Long save() {
		String table = ActiveAndroid.getTableName(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : ActiveAndroid.getColumnFields(getClass())) {
				String column = field.getAnnotation(Column.class).name();
				Object value = field.get(this);
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof String) {
					values.put(column, (String) value);
				} else {
					values.put(column, ((Number) value).longValue());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (mId == null) {
			mId = ActiveAndroid.getDatabase().insert(table, null, values);
		} else {
			ActiveAndroid.getDatabase().update(table, values, "Id=?", new String[] { mId.toString() });
		}
		return mId;
	}

	/** Fills Id and the @Column fields from the cursor's current row. */
	public final void loadFromCursor(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
		try {
			for (Field field : ActiveAndroid.getColumnFields(getClass())) {
				int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
				Class<?> type = field.getType();
				if (cursor.isNull(index)) {
					if (!type.isPrimitive()) {
						field.set(this, null);
					}
				} else if (type == String.class) {
					field.set(this, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(this, cursor.getInt(index));
				} else {
					field.set(this, cursor.getLong(index));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
