/*
 * Mutable static endpoints and product code; Application may replace both URLs at startup.
 */
package mobile.wonders.wdyun.config;

public final class ServerConfig {

	public static String baseUrl = "http://203.0.113.91:9000";
	public static String baseDataUrl = "http://203.0.113.91:8093/octopus_openapi";
	public static String productCode = "w3yun";

}
