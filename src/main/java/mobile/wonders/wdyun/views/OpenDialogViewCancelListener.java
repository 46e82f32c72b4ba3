/*
 * Forwards each click to hideCoverView on the OpenDialogView it was built with.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class OpenDialogViewCancelListener implements View.OnClickListener {
    final OpenDialogView dialogView;

    OpenDialogViewCancelListener(OpenDialogView paramOpenDialogView)
    {
        this.dialogView = paramOpenDialogView;
    }

    public final void onClick(View paramView)
    {
        this.dialogView.hideCoverView();
    }
}
