// Stand-in for ActiveAndroid's com.activeandroid.query.Select (ActiveAndroid is not served by any registry).
package com.activeandroid.query;

import com.activeandroid.Model;

/** SELECT * FROM the model's table. */
public final class Select {
	public From from(Class<? extends Model> table) {
		return new From(this, table);
	}
}
