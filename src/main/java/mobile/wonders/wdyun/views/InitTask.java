/*
 * Runs an empty background step and then, on the UI thread, starts PassiveTextLoadTask;
 * initWebView launches it as its last setup step.
 */
package mobile.wonders.wdyun.views;

import android.os.AsyncTask;

final class InitTask extends AsyncTask {
    final OpenDialogWebView dialogView;

    InitTask(OpenDialogWebView paramOpenDialogWebView)
    {
        this.dialogView = paramOpenDialogWebView;
    }

    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
        return null;
    }

    protected final void onPostExecute(Object paramObject)
    {
        new PassiveTextLoadTask(this.dialogView).execute();
    }
}
