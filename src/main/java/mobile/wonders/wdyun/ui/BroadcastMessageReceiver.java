/*
 * Reacts to a broadcast whose "flag" extra is "success" by starting a StartLoadServiceTask for the
 * web-style dialog activity on that activity's executor.
 */
package mobile.wonders.wdyun.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BroadcastMessageReceiver extends BroadcastReceiver {

    final OpenDialogWebStyleActivity  activity;
    BroadcastMessageReceiver(OpenDialogWebStyleActivity activity){
        this.activity =activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String flag=intent.getStringExtra("flag");

        // The intent must carry a "flag" extra, since equals is called on it directly; any value
        // other than "success" is ignored.
        if(flag.equals("success")){
            //提示消息已接收
            Log.e("新消息","广播已接收");
            new StartLoadServiceTask(activity, (byte) 0).executeOnExecutor(activity.executor);
        }
    }

}
