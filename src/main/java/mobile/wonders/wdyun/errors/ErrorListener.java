package mobile.wonders.wdyun.errors;

/**
 * 错误监听接口
 */
public interface ErrorListener {
}
