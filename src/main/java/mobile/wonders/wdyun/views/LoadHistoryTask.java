/*
 * Reads the stored dialog messages for the current service and user from DialogInfoDao off the UI
 * thread, then hands them to the adapter.
 */
package mobile.wonders.wdyun.views;

import android.os.AsyncTask;

import mobile.wonders.wdyun.dialog.DialogInfoDao;
import mobile.wonders.wdyun.po.UserInfo;

final class LoadHistoryTask extends AsyncTask {

    final OpenDialogView view;

    LoadHistoryTask(OpenDialogView view) {
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object... param) {
        // The result goes into the shared dialogInfos field rather than the return value, so
        // onPostExecute reads it back from the view; serviceInfo must already be set.
        this.view.dialogInfos = DialogInfoDao.getInstance().loadDialogs(String.valueOf(this.view.serviceInfo.getsId()), UserInfo.resume().getPlatformid());
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // With nothing stored and firstLayout set, the flag is cleared and the service is requested
        // once. Its success starts this task again.
        if (this.view.dialogInfos == null || this.view.dialogInfos.size() == 0) {
            if (this.view.firstLayout) {
                this.view.clearFirstLayout();
                ServiceLoadTask serviceLoadTask = new ServiceLoadTask(this.view);
                serviceLoadTask.execute();
            }
        } else {
            if (this.view.dialogInfos != null) {
                this.view.adapter.setData(this.view.dialogInfos);
                if (this.view.autoScroll) {
                    // autoScroll is kept by ListScrollListener, so the list only jumps to the end
                    // when the last item was already visible.
                    this.view.listView.setSelection(this.view.adapter.getCount() - 1);
                }
            }
        }
    }
}
