/*
 * Reads the stored conversation for the current app and user from DialogInfoDao in the background,
 * then pushes it into the list adapter. The only public constructor takes a byte that is ignored
 * and just delegates to the private one. When nothing is stored and showCover is set, it clears
 * that flag and starts AppDialogFetchMenuTask, which reloads through this task again.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

import mobile.wonders.wdyun.dialog.DialogInfoDao;
import mobile.wonders.wdyun.po.UserInfo;

final class AppDialogLoadMessagesTask extends AsyncTask {
    final AppDialogActivity activity;

    private AppDialogLoadMessagesTask(AppDialogActivity appDialogActivity) {
        super();
        this.activity = appDialogActivity;
    }

    AppDialogLoadMessagesTask(AppDialogActivity appDialogActivity, byte b) {
        this(appDialogActivity);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Keyed by appInfo's id and the resumed user's platformid, so appInfo must already be
        // loaded before this task starts.
        activity.localDialogInfos = DialogInfoDao.getInstance().loadDialogs(String.valueOf(activity.appInfo.getaId()), UserInfo.resume().getPlatformid());
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // With a null or empty result, the server is asked only when showCover is set; otherwise
        // the list is left unchanged.
        if (activity.localDialogInfos == null || activity.localDialogInfos.size() == 0) {
            if (activity.showCover) {
                // Clearing showCover before the fetch means a second empty load does not start
                // another server request.
                AppDialogActivity.disableShowCover(activity);
                new AppDialogFetchMenuTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else {
            if (activity.localDialogInfos != null) {
                activity.dialogAdapter.setData(activity.localDialogInfos);
                // atBottom is kept up to date by AppDialogScrollListener, so the list follows new
                // messages only when the user was already at the end.
                if (activity.atBottom)
                    activity.listView.setSelection(activity.dialogAdapter.getCount() - 1);
            }
        }
    }
}
