/*
 * Runs on the Looper of the thread that created it. It puts the Drawable carried in a message into
 * the ImageView, or falls back to the drawable resource named img_welcome when the message carries
 * none.
 */
package mobile.wonders.wdyun.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class WelcomeImageHandler extends Handler {
	private final Context context;
	private final ImageView imageView;
	private final ProgressBar progressBar=null;
	WelcomeImageHandler(ImageView imageView,Context context){
		this.imageView=imageView;
		this.context=context;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(progressBar!=null){
			progressBar.setVisibility(View.GONE);
		}
		// A null obj means the load thread got no drawable for the welcome URL.
		if (msg.obj != null) {
			imageView.setImageDrawable((Drawable) msg.obj);
		} else {
			///TODO 参数可以不写死?
			imageView.setImageResource(
					ResourceHelper.getResourceId(context, "img_welcome", "drawable"));
		}
	}
}
