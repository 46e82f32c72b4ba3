/*
 * Starts a new InitOpenApiTask for its OpenDialogView on every click, so repeated clicks start
 * separate tasks.
 */
package mobile.wonders.wdyun.views;

import android.view.View;

final class OpenDialogViewClickListener implements View.OnClickListener {
    final OpenDialogView dialogView;

    OpenDialogViewClickListener(OpenDialogView paramOpenDialogView)
    {
        this.dialogView = paramOpenDialogView;
    }

    public final void onClick(View view)
    {
        new InitOpenApiTask(this.dialogView).execute(new Void[0]);
    }
}
