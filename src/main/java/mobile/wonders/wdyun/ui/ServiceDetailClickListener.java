/*
 * Opens ServiceDescriptionActivity with the activity's serviceInfo passed as a Serializable extra
 * under the key "serviceInfo".
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ServiceDetailClickListener implements View.OnClickListener {

    ServiceDetailClickListener(OpenDialogWebStyleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(activity, ServiceDescriptionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serviceInfo", activity.serviceInfo);
        intent.putExtras(bundle);

        activity.startActivity(intent);

        // The description view then ignores further taps, so repeated taps cannot open several
        // copies. This listener never turns it back on.
        activity.serviceDescription.setClickable(false);
    }

    final OpenDialogWebStyleActivity activity;
}
