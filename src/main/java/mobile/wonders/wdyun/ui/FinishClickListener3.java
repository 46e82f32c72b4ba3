/*
 * Closes OpenDialogWebStyleActivity when the view this listener is attached to is tapped.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class FinishClickListener3 implements View.OnClickListener {

    FinishClickListener3(OpenDialogWebStyleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }

    final OpenDialogWebStyleActivity activity;
}
