// Stand-in for ActiveAndroid's com.activeandroid.query.From (ActiveAndroid is not served by any registry).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** The FROM part of a Select or Delete; where() clauses are joined with AND, "?" takes the args. */
public final class From {
	private final Object queryBase;
	private final Class<? extends Model> type;
	private final StringBuilder where = new StringBuilder();
	private final List<Object> arguments = new ArrayList<Object>();

	From(Object queryBase, Class<? extends Model> type) {
		this.queryBase = queryBase;
		this.type = type;
	}

	public From where(String clause, Object... args) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append(clause);
		for (Object arg : args) {
			arguments.add(arg);
		}
		return this;
	}

	public String toSql() {
		String sql = (queryBase instanceof Select ? "SELECT * FROM " : "DELETE FROM ")
				+ ActiveAndroid.getTableName(type);
		return where.length() > 0 ? sql + " WHERE " + where : sql;
	}

	/** The selected rows as models; a Delete runs and returns null. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		if (!(queryBase instanceof Select)) {
			ActiveAndroid.getDatabase().execSQL(toSql(), arguments.toArray());
			return null;
		}
		String[] args = new String[arguments.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(arguments.get(i));
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = ActiveAndroid.getDatabase().rawQuery(toSql(), args);
		try {
			while (cursor.moveToNext()) {
				T model = (T) type.newInstance();
				model.loadFromCursor(cursor);
				result.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return result;
	}
}
