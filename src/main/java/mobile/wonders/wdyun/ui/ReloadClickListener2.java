package mobile.wonders.wdyun.ui;

import android.view.View;

import java.util.concurrent.Executors;

final class ReloadClickListener2  implements View.OnClickListener{

    final AppDialogActivity activity;
    ReloadClickListener2(AppDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each tap reloads AppDialogActivity's info on a new single-thread executor.
        new AppDialogLoadInfoTask(activity).executeOnExecutor(Executors.newSingleThreadExecutor());
    }
}
