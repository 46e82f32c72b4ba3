// Stand-in for ActiveAndroid's com.activeandroid.query.Set (ActiveAndroid is not served by any registry).
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** The SET and WHERE parts of an Update; "?" in the where clause takes the args. */
public final class Set {
	private final Class<? extends Model> type;
	private final String set;
	private String where;
	private final List<Object> arguments = new ArrayList<Object>();

	Set(Class<? extends Model> type, String set) {
		this.type = type;
		this.set = set;
	}

	public Set where(String where, Object... args) {
		this.where = where;
		for (Object arg : args) {
			arguments.add(arg);
		}
		return this;
	}

	public void execute() {
		String sql = "UPDATE " + ActiveAndroid.getTableName(type) + " SET " + set;
		ActiveAndroid.getDatabase().execSQL(where != null ? sql + " WHERE " + where : sql, arguments.toArray());
	}
}
