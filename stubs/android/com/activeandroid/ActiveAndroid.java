// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (ActiveAndroid is not served by any registry).
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Opens the SQLite database named by the manifest meta-data AA_DB_NAME (default "Application.db").
 * A model's table is created from its @Table/@Column annotations on first use, or at initialize for
 * the classes listed (comma-separated) in the meta-data AA_MODELS. Columns: Id INTEGER PRIMARY KEY
 * plus one per @Column field.
 */
public final class ActiveAndroid {
	private static SQLiteDatabase database;
	private static final Set<Class<?>> created = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		if (database != null) {
			return;
		}
		String name = "Application.db";
		String models = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				name = info.metaData.getString("AA_DB_NAME", name);
				models = info.metaData.getString("AA_MODELS");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		if (models != null) {
			for (String model : models.split(",")) {
				try {
					getTableName(Class.forName(model.trim()));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
		}
		return database;
	}

	public static synchronized void dispose() {
		if (database != null) {
			database.close();
			database = null;
		}
		created.clear();
	}

	/** The model's table name; its table is created first if this run has not done so yet. */
	public static synchronized String getTableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		String name = table != null ? table.name() : type.getSimpleName();
		if (!created.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
					+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : getColumnFields(type)) {
				Class<?> t = field.getType();
				String sqlType = t == String.class ? "TEXT" : "INTEGER";
				sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType);
			}
			getDatabase().execSQL(sql.append(')').toString());
			// only once the table is there: a call between dispose and initialize creates none
			created.add(type);
		}
		return name;
	}

	/** The @Column fields of the class and its superclasses up to Model. */
	static List<Field> getColumnFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					Class<?> t = field.getType();
					if (t != String.class && t != int.class && t != Integer.class && t != long.class && t != Long.class) {
						throw new IllegalArgumentException("Unsupported column type " + t + " of " + field);
					}
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
