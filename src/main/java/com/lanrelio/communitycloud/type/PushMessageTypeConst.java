/*
 * Maps a push type string to one of three int codes through a single static method; it holds no
 * state.
 */
package com.lanrelio.communitycloud.type;

/**
 * 推送消息的类型：把 PushMessageTo.getType() 换成点击后的去向。
 * "cms" 打开内容详情（content 为内容 id），"advice" 打开我的互动（投诉建议）；其他类型不跳转。
 */
public class PushMessageTypeConst {

	public static final int GO_NONE = 0;
	public static final int GO_CMS = 1;
	public static final int GO_ADVICE = 2;

	/**
	 * Literal-first exact match, so null gives GO_NONE with no exception, and "CMS" in capitals
	 * also gives GO_NONE.
	 */
	public static int getGoCode(String pushType) {
		if ("cms".equals(pushType)) {
			return GO_CMS;
		}
		if ("advice".equals(pushType)) {
			return GO_ADVICE;
		}
		return GO_NONE;
	}
}
