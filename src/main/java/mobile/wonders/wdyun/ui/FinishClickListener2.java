/*
 * Click handler that finishes the OpenDialogActivity passed in at construction, whichever view was
 * clicked.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {

    final OpenDialogActivity activity;

    FinishClickListener2(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
