package mobile.wonders.wdyun.util;

import android.content.Context;

/**
 * 资源的辅助或帮助类
 */
public final class ResourceHelper {

	/**
	 * 获取identityName的ResourceId
	 * @param context
	 * @param identityName id的名字
	 * @param type 一种资源类型
	 * @return <strong>0</strong>代表没取到或无效
	 * @see android.content.res.Resources#getIdentifier(String, String, String)
	 */
	public static int getResourceId(Context context,String identityName,String type){
		// Looks only in this app's own package; names not found there return 0.
		return context.getResources().getIdentifier(identityName, type, context.getPackageName());
	}
}
