/*
 * Click handler that finishes the DialogActivity it holds, closing that screen.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogCloseListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        activity.finish();
    }
}
