/*
 * Holds the single OctopusSDK, built when this class first initializes.
 */
package mobile.wonders.wdyun.config;

/**
 * 单例持有器，外部不可见。
 * 
 */
final class SdkHolder {

	static final OctopusSDK instance = new OctopusSDK();
}
