/*
 * Opens ServiceDescriptionActivity with the current service info passed as a Serializable extra
 * under "serviceInfo". It then makes the description view unclickable, so further taps start
 * nothing more.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ServiceDescriptionClickListener implements View.OnClickListener {

    final OpenDialogActivity activity;
    ServiceDescriptionClickListener(OpenDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ServiceDescriptionActivity.class);
        android.os.Bundle bundle = new Bundle();
        bundle.putSerializable("serviceInfo", activity.serviceInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.serviceDescription.setClickable(false);
    }

}
