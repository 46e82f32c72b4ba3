/*
 * Opens AppDescriptionActivity with the dialog's app info passed as a serializable "appInfo"
 * extra.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class AppDialogOpenDetailListener implements View.OnClickListener {
    final AppDialogWebActivity activity;


    AppDialogOpenDetailListener(AppDialogWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, AppDescriptionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("appInfo", activity.appInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        // Further taps on the detail icon stop firing; this listener never turns it back on.
        activity.serviceDescriptionIcon.setClickable(false);
    }
}
