package mobile.wonders.wdyun.ui;

import android.os.AsyncTask;
import android.view.View;

final class ServiceInfoClickListener implements View.OnClickListener {

    final OpenDialogActivity activity;
    ServiceInfoClickListener(OpenDialogActivity activity){
        this.activity = activity;
    }

    /**
     * 点击刷新，获取服务号基本信息
     */
    @Override
    public final void onClick(View v) {
        // Each tap starts its own service-info load on AsyncTask's thread pool.
        new ServiceInfoLoadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
