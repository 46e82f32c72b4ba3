package mobile.wonders.wdyun.util;

/**
 * LogUtil输出Log状态改变时的监听器
 */
public interface OnLogChangeListener {

}
