/*
 * Click handler whose only effect is to close the cover view of its DialogActivity through
 * DialogActivity.hideCoverView.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class DialogMenuToggleListener implements View.OnClickListener {
    final DialogActivity activity;


    DialogMenuToggleListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DialogActivity.hideCoverView(activity);
    }
}
