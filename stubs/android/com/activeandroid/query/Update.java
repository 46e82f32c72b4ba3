// Stand-in for ActiveAndroid's com.activeandroid.query.Update (ActiveAndroid is not served by any registry).
package com.activeandroid.query;

import com.activeandroid.Model;

/** UPDATE the model's table. */
public final class Update {
	private final Class<? extends Model> type;

	public Update(Class<? extends Model> type) {
		this.type = type;
	}

	public Set set(String set) {
		return new Set(type, set);
	}
}
