/*
 * Receives the outcome of SDK initialization: success, or an error message.
 */
package mobile.wonders.wdyun.config;

public interface InitResultCallback {
	
	/**初始化成功回调*/
	public void onSuccess();
	
	/**初始化失败回调*/
	public void onError(String resultMsg);
	
}
