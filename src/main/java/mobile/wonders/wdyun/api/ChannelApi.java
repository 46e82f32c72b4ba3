/*
 * Wraps the channel client endpoints. Each static method builds a URL under
 * ServerConfig.baseDataUrl from path segments and checks HttpUtil2.isNetworkAvailable. It sends
 * the request with the singleton's shared commonParams (channelid and appkey), then URL-decodes
 * the UTF-8 body and parses it with Gson. When there is no network,
 * ErrorReporter.reportServerError is raised and the method yields null. An empty response or a
 * failed parse also yields null, so callers get a result object or null rather than an exception.
 * Every request method reads instance.commonParams, so init must run first for the channel
 * credentials to be sent.
 */
package mobile.wonders.wdyun.api;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.DB.DBAppInfo;
import com.belvalin.wonserver.po.DB.DBServiceInfo;
import com.belvalin.wonserver.po.S2C.client.S2CAppDetailInfo;
import com.belvalin.wonserver.po.S2C.client.S2CAppListInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceDetailInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceListInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceStyleInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import mobile.wonders.wdyun.config.ServerConfig;
import mobile.wonders.wdyun.context.AppContext;
import mobile.wonders.wdyun.errors.ErrorReporter;
import mobile.wonders.wdyun.po.ServiceTypeInfo;
import mobile.wonders.wdyun.util.HttpUtil2;

/**
 *
 * 频道相关接口
 *
 */
public final class ChannelApi {

	/**
	 * Shared instance created by init; the static request methods read its commonParams, so they
	 * depend on init having run.
	 */
	public static ChannelApi instance = null;
	
	private String channelId = null;
	private String appKey = null;
	
	/**
	 * Parameters attached to every request; init clears this map and refills it with channelid and
	 * appkey in that order.
	 */
	private LinkedHashMap<String, String> commonParams = null;
	
	public final String sidParam = "sid";
	public final String keyParam = "key";
	public final String deviceIdParam = "deviceid";
	public final String keywordParam = "keyword";
	public final String eventParam = "event";
	public final String uidParam = "uid";
	public final String appTypeParam = "apptype";
	
	/**
	 * Private so the only instance is the one init creates.
	 */
	private ChannelApi() {
		
	}
	
	/**
	 * Fetches one page of services. When sid is non-null and not the text "null" (in any case,
	 * ignoring surrounding spaces), the path gains /sid/pageno/pagesize. For example, sid "3",
	 * pageno "1" and pagesize "20" give .../servicelist/3/1/20; otherwise the bare servicelist URL
	 * is requested.
	 */
	public static S2CServiceListInfo getServiceList(String sid ,String pageno,
			String pagesize){
		S2CServiceListInfo serviceListInfo = null;
		String response = null;
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("servicetype", sid);
		parameters.put("pageno", pageno);
		parameters.put("pagesize", pagesize);
		if(HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				String url = ServerConfig.baseDataUrl + "/channel/client/servicelist";
				if(sid != null && !sid.trim().equalsIgnoreCase("null"))
				url+="/"+sid+"/"+pageno+"/"+pagesize;
	    		response = HttpUtil2.request(url, null, instance.commonParams);
			} catch (Exception e) {
			
			}
		}else {
			ErrorReporter.getInstance().reportServerError();
		}
		// Also reached with a null response after a caught request exception or when offline, so
		// parsing is skipped and null is returned.
		if(ErrorReporter.getInstance().checkEmpty(response)) {
			return serviceListInfo;
		}
		try {
			// The body is URL-decoded before parsing; if decoding or Gson throws, the catch leaves
			// the result null.
			response = URLDecoder.decode(response, "UTF-8");
			serviceListInfo = new Gson().fromJson(response, S2CServiceListInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceListInfo;	
	}
	/**
	 * Creates the singleton only on the first call, but every call replaces the credentials. The
	 * map is cleared before the puts, so a second init with other values overwrites rather than
	 * adds. Every call returns the same instance.
	 */
	public static ChannelApi init(String channelId, String appKey) {
		if(instance == null) {
			instance = new ChannelApi();
			instance.commonParams = new LinkedHashMap<String, String>();
		}
		instance.channelId = channelId;
		instance.appKey = appKey;
		instance.commonParams.clear();
		instance.commonParams.put("channelid", instance.channelId);
		instance.commonParams.put("appkey", instance.appKey);
		
		return instance;
	}
	/**
	 * Type list, optionally narrowed by pId. pId is added as one extra path segment under the same
	 * rule as sid: it is skipped when null or the text "null".
	 */
	public static ServiceTypeInfo getServiceTypes(String pId){
		ServiceTypeInfo serviceTypeInfo = null;
		String response = null;
		if(HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				String url = ServerConfig.baseDataUrl + "/channel/client/typelist";
				if(pId != null && !pId.trim().equalsIgnoreCase("null"))
				url+="/"+pId;
	    		response = HttpUtil2.request(url, null, instance.commonParams);
			} catch (Exception e) {
			
			}
		}else {
			ErrorReporter.getInstance().reportServerError();
		}
		if(ErrorReporter.getInstance().checkEmpty(response)) {
			return serviceTypeInfo;
		}
		try {
			response = URLDecoder.decode(response, "UTF-8");
			serviceTypeInfo = new Gson().fromJson(response, ServiceTypeInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceTypeInfo;	
	}
	/**
	 * serviceId that is null, blank or "all" (any case) becomes "all". The path order is
	 * os/serviceId/sid, e.g. os "android", serviceId "", sid "7" give
	 * .../servicedetailbyappkey/android/all/7. A null os or sid is concatenated as the text
	 * "null".
	 */
	public static DBServiceInfo getServiceDetail(String sid,String serviceId, String os){
		DBServiceInfo serviceInfo = null;
		String response = null;
		if(serviceId == null || serviceId.trim().equalsIgnoreCase("") || serviceId.trim().equalsIgnoreCase("all")) {
			serviceId = "all";
		}
		if(HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				String url = ServerConfig.baseDataUrl + "/channel/client/servicedetailbyappkey" + "/" + os + "/" + serviceId + "/" + sid;
	    		response = HttpUtil2.request(url, null, instance.commonParams);
			} catch (Exception e) {
			
			}
		} else {
			ErrorReporter.getInstance().reportServerError();
		}
		if(!ErrorReporter.getInstance().checkEmpty(response)) {
			try {
				response = URLDecoder.decode(response, "UTF-8");
				S2CServiceDetailInfo responseInfo = new Gson().fromJson(response, S2CServiceDetailInfo.class);
				// Only the nested service is returned; a missing wrapper or a missing service both
				// leave the result null.
				if(responseInfo != null && responseInfo.getService() != null)
					serviceInfo = responseInfo.getService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serviceInfo;	
	}
	/**
	 * Keyword search over services; the URL comes from buildServiceSearchUrl, and failures follow
	 * the same null paths as the other requests.
	 */
	public static S2CServiceListInfo searchServices(String keyword) {
		S2CServiceListInfo result = null;
		String response = null;
		if(HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				response = HttpUtil2.request(buildServiceSearchUrl(keyword), null, instance.commonParams);
			} catch (Exception e) {
				
			}
		}else {
			ErrorReporter.getInstance().reportServerError();
		}
		if(ErrorReporter.getInstance().checkEmpty(response)) {
			return result;
		}
		try {
			response = URLDecoder.decode(response, "UTF-8");
			result = new Gson().fromJson(response, S2CServiceListInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Keyword search over apps via buildAppSearchUrl, parsed into the same list type that
	 * getAppList returns.
	 */
	public static S2CAppListInfo searchApps(String keyword) {
		S2CAppListInfo result = null;
		String response = null;
		if(HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				response = HttpUtil2.request(buildAppSearchUrl(keyword), null, instance.commonParams);
			} catch (Exception e) {
				
			}
		}else {
			ErrorReporter.getInstance().reportServerError();
		}
		if(ErrorReporter.getInstance().checkEmpty(response)) {
			return result;
		}
		try {
			response = URLDecoder.decode(response, "UTF-8");
			result = new Gson().fromJson(response, S2CAppListInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Path segments are os/pageno/pagesize with no checks or defaults, so a null argument appears
	 * as "null" in the URL.
	 */
	public static S2CAppListInfo getAppList(String os,String pageno,
			String pagesize){
		S2CAppListInfo appListInfo = null;
		String response = null;
		if(HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				String url = ServerConfig.baseDataUrl + "/channel/client/applist"
						+"/"+os+"/"+pageno+"/"+pagesize;
	    		response = HttpUtil2.request(url, null, instance.commonParams);

			} catch (Exception e) {
			
			}
		}else {
			ErrorReporter.getInstance().reportServerError();
		}
		if(ErrorReporter.getInstance().checkEmpty(response)) {
			return appListInfo;
		}
		try {
			response = URLDecoder.decode(response, "UTF-8");
			appListInfo = new Gson().fromJson(response, S2CAppListInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appListInfo;	
	}
	/**
	 * typeId that is null, blank or "all" becomes "all". The path order is pageno/typeId/os, e.g.
	 * pageno "2", typeId null, os "ios" give .../appdetailbyappkey/2/all/ios. Only the nested app
	 * is returned, or null.
	 */
	public static DBAppInfo getAppDetail(String pageno,String typeId, String os){
		DBAppInfo appInfo = null;
		String response = null;
		if(typeId == null || typeId.trim().equalsIgnoreCase("") || typeId.trim().equalsIgnoreCase("all")) {
			typeId = "all";
		}
		if(HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				String url = ServerConfig.baseDataUrl + "/channel/client/appdetailbyappkey"
				+"/"+pageno+"/"
				+typeId+"/"+os;
	    		response = HttpUtil2.request(url, null, instance.commonParams);
			} catch (Exception e) {
			
			}
		} else {
			ErrorReporter.getInstance().reportServerError();
		}
		if(!ErrorReporter.getInstance().checkEmpty(response)) {
			try {
				response = URLDecoder.decode(response, "UTF-8");
				S2CAppDetailInfo responseInfo = new Gson().fromJson(response, S2CAppDetailInfo.class);
				if(responseInfo != null && responseInfo.getApp() != null)
					appInfo = responseInfo.getApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appInfo;	
	}
	/**
	 * Style settings for one os, sent as a single path segment.
	 */
	public static S2CServiceStyleInfo getServiceStyle(String os) {
		S2CServiceStyleInfo result = null;
		String response = null;
		if(HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				response = HttpUtil2.request(ServerConfig.baseDataUrl + "/channel/client/servicestyle" 
						+"/"+os, null, instance.commonParams);
			} catch (Exception e) {
				
			}
		}else {
			ErrorReporter.getInstance().reportServerError();
		}
		if(ErrorReporter.getInstance().checkEmpty(response)) {
			return result;
		}
		try {
			response = URLDecoder.decode(response, "UTF-8");
			result = new Gson().fromJson(response, S2CServiceStyleInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	// 关键字经过两次 URL 编码后拼入路径
	private static String buildAppSearchUrl(String keyword) {
		// A null keyword, or the text "null", leaves the URL ending in a bare slash. Otherwise a
		// space becomes "+" and then "%2B", and "中" becomes "%E4%B8%AD" and then
		// "%25E4%25B8%25AD". If encoding throws, the keyword keeps its last assigned value and is
		// still appended.
		String url = ServerConfig.baseDataUrl + "/channel/client/applistbykey/";
		if(keyword != null && !keyword.trim().equalsIgnoreCase("null")) {
			try {
				keyword = URLEncoder.encode(keyword, "utf-8");
				keyword = URLEncoder.encode(keyword, "utf-8");
			} catch (Exception e) {
			}			
			url += keyword;
		}
		return url;
	}
	// 关键字经过两次 URL 编码后拼入路径
	private static String buildServiceSearchUrl(String keyword) {
		// Same keyword handling as buildAppSearchUrl, applied to the servicelistbykey endpoint.
		String url = ServerConfig.baseDataUrl + "/channel/client/servicelistbykey/";
		if(keyword != null && !keyword.trim().equalsIgnoreCase("null")) {
			try {
				keyword = URLEncoder.encode(keyword, "utf-8");
				keyword = URLEncoder.encode(keyword, "utf-8");
			} catch (Exception e) {
			}			
			url += keyword;
		}
		return url;
	}
	
}
