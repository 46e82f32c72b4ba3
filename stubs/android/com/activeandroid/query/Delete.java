// Stand-in for ActiveAndroid's com.activeandroid.query.Delete (ActiveAndroid is not served by any registry).
package com.activeandroid.query;

import com.activeandroid.Model;

/** DELETE FROM the model's table. */
public final class Delete {
	public From from(Class<? extends Model> table) {
		return new From(this, table);
	}
}
