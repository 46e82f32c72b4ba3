package mobile.wonders.wdyun.ui;

import android.view.View;

import java.util.concurrent.Executors;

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
        // Each tap starts its own service-info load on a new single-thread executor.
        new ServiceInfoLoadTask(activity).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

}
