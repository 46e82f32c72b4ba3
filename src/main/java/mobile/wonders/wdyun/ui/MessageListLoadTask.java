/*
 * Reads the stored conversation for the current service and user from DialogInfoDao in the
 * background and gives it to the activity's adapter. If nothing is stored and visibleFlag is set,
 * it calls disableVisibleFlag and starts LoadServiceTask.
 */
package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;

import mobile.wonders.wdyun.dialog.DialogInfoDao;
import mobile.wonders.wdyun.po.UserInfo;

final class MessageListLoadTask extends AsyncTask<Object, Void, Object> {

    final OpenDialogActivity activity;
    MessageListLoadTask(OpenDialogActivity activity){
        this.activity =activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The service id is passed as a String, and the user is identified by the platform id from
        // UserInfo.resume().
        activity.localDialogs = DialogInfoDao.getInstance().loadDialogs(String.valueOf(activity.serviceInfo.getsId()), UserInfo.resume().getPlatformid());
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        if(activity.localDialogs != null && activity.localDialogs.size() != 0){
            if(activity.localDialogs != null){
                activity.adapter.setDialogs(activity.localDialogs);
                // Jumps to the newest row only when ListScrollListener last found the list
                // scrolled to its bottom.
                if (activity.autoScroll) {
                    activity.listView.setSelection(activity.adapter.getCount() - 1);
                }
            }
        }else if(activity.visibleFlag) {
            // disableVisibleFlag is called before LoadServiceTask starts, and that task's success
            // starts this task again.
            activity.disableVisibleFlag();
            new LoadServiceTask(activity).executeOnExecutor(activity.executor);
        }
    }
}
