/*
 * Click handler that closes the service description screen by finishing its activity.
 */
package mobile.wonders.wdyun.ui;

import android.view.View;

final class ServiceDescriptionCloseListener implements View.OnClickListener {
    final ServiceDescriptionActivity activity;

    ServiceDescriptionCloseListener(ServiceDescriptionActivity serviceDescriptionActivity) {
        this.activity = serviceDescriptionActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
