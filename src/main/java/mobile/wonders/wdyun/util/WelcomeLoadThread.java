/*
 * Loads a Drawable for a URL through BitmapCache off the caller's thread. It sends the result,
 * possibly null, as a Message's obj to the given handler, which handles it on its own Looper
 * thread.
 */
package mobile.wonders.wdyun.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class WelcomeLoadThread extends Thread{
	private final Context context;
	private final String url;
	private final Handler handler;
	
	WelcomeLoadThread(Context context,String url,Handler handler){
		this.context=context;
		this.url = url;
		this.handler=handler;
	}
	
	@Override
	public final void run() {
		Drawable drawable = BitmapCache.loadDrawable(context, url);
		Message msg = new Message();
		msg.obj = drawable;
		handler.sendMessage(msg);
	}
}
