/*
 * Click handler that opens AppDescriptionActivity for the dialog's current app and then makes the
 * description icon unclickable.
 */
package mobile.wonders.wdyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the app description screen, passing appInfo under "appInfo".
 */
final class AppDialogDetailClickListener implements View.OnClickListener {
    final AppDialogActivity activity;

    AppDialogDetailClickListener(AppDialogActivity appDialogActivity) {
        this.activity = appDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, AppDescriptionActivity.class);
        Bundle b = new Bundle();
        // The Bundle carries the activity's appInfo as a Serializable, so the description screen
        // receives whatever object was last loaded into that field.
        b.putSerializable("appInfo", activity.appInfo);
        intent.putExtras(b);
        activity.startActivity(intent);
        // The flag is cleared only after the new screen is started, so any further tap on the icon
        // does nothing from then on.
        activity.serviceDescriptionIcon.setClickable(false);
    }
}
