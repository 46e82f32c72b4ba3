package mobile.wonders.wdyun.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * One static Toast is reused for every message, so a new text replaces the old one on the same
 * toast.
 */
public final class ToastUtil {
    private static Toast toast = null;
    
    public static Toast getToast(Context context, CharSequence text) {
        if(toast == null) {
            // The application context keeps the static field from holding on to an Activity.
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toastView = toast.getView();
        }
        if (toastView != null) {
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // A text toast (API 30+) has no view, so the text is set outside the check.
        toast.setText(text);
        return toast;
    }
    
    private static View toastView = null;
}
