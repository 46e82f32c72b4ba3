/*
 * Click handler that only shows a short fixed toast with the context passed in; it changes nothing
 * on the web dialog view.
 */
package mobile.wonders.wdyun.views;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class TestClickListener implements View.OnClickListener {

    final OpenDialogWebView view;
    private final Context context;

    TestClickListener(OpenDialogWebView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(context, "test success", Toast.LENGTH_SHORT).show();
    }
}
