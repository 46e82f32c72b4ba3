/*
 * Opens ServiceDescriptionActivity with DialogActivity's static service info attached as a
 * serializable "serviceInfo" extra.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class DialogServiceDetailListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogServiceDetailListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent in = new Intent(activity, ServiceDescriptionActivity.class);

        Bundle bundle = new Bundle();
        // The static field is read at tap time, so the extra holds whichever service is current
        // then.
        bundle.putSerializable("serviceInfo", DialogActivity.serviceInfo);
        in.putExtras(bundle);
        activity.startActivity(in);
    }
}
