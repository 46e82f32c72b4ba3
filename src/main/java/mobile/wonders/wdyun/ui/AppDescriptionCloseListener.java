/*
 * Click handler that closes the AppDescriptionActivity it was built with by calling finish on it,
 * ending that screen.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class AppDescriptionCloseListener implements View.OnClickListener {
    final AppDescriptionActivity activity;


    AppDescriptionCloseListener(AppDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        activity.finish();
    }
}
