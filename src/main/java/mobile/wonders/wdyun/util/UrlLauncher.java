package mobile.wonders.wdyun.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class UrlLauncher {
    public static boolean openUri(String uri, Activity activity) {
        boolean bool = true;
        if(uri.toLowerCase().startsWith("tel:")) {
            // Example: "tel:123/456?x=1" loses its prefix and slashes to become "123456?x=1", then
            // loses the query, so the dialer gets "tel:123456".
            String tel = uri.replaceAll("tel:", "").replaceAll("TEL:", "").replaceAll("/", "");
            uri = tel;
            int index = tel.indexOf("?");
            if(index >= 0) {
                uri = tel.substring(0, tel.indexOf("?"));
            }
            activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + uri)));
            bool = true;
        } else {
            if (uri.toLowerCase().startsWith("http:") || uri.toLowerCase().startsWith("https://")) {
                return false;
            }
            // If no activity can handle the VIEW intent, the exception is swallowed, and the
            // method still returns true.
            try {
                final Uri data = Uri.parse(uri);
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(268435456);
                intent.setData(data);
                activity.startActivity(intent);
                bool = true;
            } catch (Exception ex) {
            }
        }
        return bool;
    }
}
