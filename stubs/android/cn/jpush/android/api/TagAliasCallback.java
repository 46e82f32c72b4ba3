// Stand-in for the JPush SDK (cn.jpush.android.api): a plain stand-in, not the real SDK.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
