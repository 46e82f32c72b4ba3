/*
 * Starts one background load thread per call. Each thread is paired with a handler that fills the
 * ImageView with the loaded image or a fallback image.
 */
package mobile.wonders.wdyun.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView的图片加载类, 支持default图片资源载入
 */
public final class ImageLoader2 {
	/**
	 * 加载图片到ImageView中
	 * 
	 * @param imageView
	 * @param url
	 */
	public static void loadImage(ImageView imageView, String url,Context context) {
		// The handler binds to the calling thread's Looper, so this must be called from a Looper
		// thread such as the UI thread.
		new DrawableLoadThread(context,url,new DefaultImageHandler(imageView,context)).start();
	}
	
	/**
	 * 加载启动页到ImageView中
	 * 
	 * @param imageView
	 * @param url
	 */
	public static void loadWelcomeImage(ImageView imageView, String url,Context context) {
		new WelcomeLoadThread(context,url,new WelcomeImageHandler(imageView,context)).start();
	}
}
