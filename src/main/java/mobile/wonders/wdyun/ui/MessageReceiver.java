package mobile.wonders.wdyun.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MessageReceiver extends BroadcastReceiver {

	MessageReceiver(OpenDialogActivity opendialogactivity) {
		super();
		activity = opendialogactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only the "success" flag triggers a reload; a missing flag extra is ignored. The reload runs
		// on OpenDialogActivity.executor.
		if ("success".equals(intent.getStringExtra("flag"))) {
			Log.e("新消息", "广播已接收");
            (new MessageListLoadTask(activity))
                    .executeOnExecutor(OpenDialogActivity.executor,new Void[0]);
		}
	}

	final OpenDialogActivity activity;
}
