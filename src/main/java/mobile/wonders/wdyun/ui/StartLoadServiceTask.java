/*
 * Does no background work. Its onPostExecute, on the UI thread, starts LoadServiceTask2 on the
 * activity's executor, so loading begins only after this task has passed through that executor.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

final class StartLoadServiceTask extends AsyncTask {

    private StartLoadServiceTask(OpenDialogWebStyleActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is unused; it only selects this package-visible constructor.
     */
    StartLoadServiceTask(OpenDialogWebStyleActivity activity, byte marker) {
        this(activity);
    }

    protected final Object doInBackground(Object params[]) {
        return null;
    }

    protected final void onPostExecute(Object obj) {
        new LoadServiceTask2(activity).executeOnExecutor(activity.executor);
    }

    final OpenDialogWebStyleActivity activity;

}
