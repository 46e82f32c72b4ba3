/*
 * Click handler for AppDialogActivity that creates a new AppDialogLoadInfoTask on every tap,
 * because an AsyncTask instance can execute only once.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

final class ReloadClickListener2  implements View.OnClickListener{

    final AppDialogActivity activity;
    ReloadClickListener2(AppDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each tap reloads AppDialogActivity's info on AsyncTask's thread pool.
        new AppDialogLoadInfoTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
