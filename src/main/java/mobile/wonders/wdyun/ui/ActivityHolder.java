/*
 * Holds the LocalWebSubActivity passed to its constructor in one final field.
 */
package mobile.wonders.wdyun.ui;

public final class ActivityHolder {

	public ActivityHolder(LocalWebSubActivity localwebsub) {
		super();
		activity = localwebsub;
	}

	final LocalWebSubActivity activity;
}
