/*
 * Adds nothing beyond the _ID and _COUNT names inherited from BaseColumns.
 */
package mobile.wonders.wdyun.dialog;

import android.provider.BaseColumns;

public interface DialogInfoColumns extends BaseColumns {

}
