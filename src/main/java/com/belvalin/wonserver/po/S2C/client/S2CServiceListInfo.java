/*
 * Paged response that lists DBServiceInfo records with an S2CPageInfoItem. Its constructors mark
 * it with CODE_SERVICELIST ("601") rather than CODE_SUCCESS, so clients can tell a service list
 * apart from other replies. main builds a one-entry example and prints the Gson JSON, which shows
 * the wire shape of the response.
 */
package com.belvalin.wonserver.po.S2C.client;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.DB.DBServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的服务列表信息
 *
 */
public class S2CServiceListInfo extends S2CBaseInfo {
	
	private List<DBServiceInfo> services;	
	private S2CPageInfoItem pageInfo;
	public S2CPageInfoItem getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(S2CPageInfoItem pageInfo) {
		this.pageInfo = pageInfo;
	}

	public List<DBServiceInfo> getServices() {
		return services;
	}

	public void setServices(List<DBServiceInfo> services) {
		this.services = services;
	}

	/**
	 * Both lists and paging are stored as given, so a null services list is serialized as absent
	 * rather than as an empty array.
	 */
	public S2CServiceListInfo(List<DBServiceInfo> services,S2CPageInfoItem pageInfo){
		this.code = CODE_SERVICELIST;
		this.services = services;
		this.pageInfo = pageInfo;
	}
	
	public S2CServiceListInfo(){		
		this.code = CODE_SERVICELIST;
	}
	/**
	 * Prints the JSON for one service and one page record so the field names clients receive can
	 * be checked by running this class.
	 */
	public static void main(String[] args) {
		DBServiceInfo dbServiceInfo  = new DBServiceInfo();
		dbServiceInfo.setAppId("这里是appid");
		dbServiceInfo.setCreateTime(String.valueOf(System.currentTimeMillis()));
		dbServiceInfo.setId(1);
		dbServiceInfo.setSecurityId("这里是secrityId");
		dbServiceInfo.setSimg("这里是服务图标url");
		dbServiceInfo.setSname("这里是服务名");
		dbServiceInfo.setSurl("这里是服务的url入口地址");
		dbServiceInfo.setToken("这里是注册服务的时remote提供的token");
		dbServiceInfo.setdId("2");
		List<DBServiceInfo> serviceInfos = new ArrayList<DBServiceInfo>();
		serviceInfos.add(dbServiceInfo);
		S2CPageInfoItem s2cPageInfoItem = new S2CPageInfoItem();
		// The paging fields are strings, so the page number, page size and total count appear in
		// JSON as quoted values.
		s2cPageInfoItem.setPageNo("这里是当前页数，从0开始");
		s2cPageInfoItem.setPageSize("这里是当前分页每页信息条数");
		s2cPageInfoItem.setPageTotalCount("这里是总页数");
		S2CServiceListInfo s2cServiceListInfo = new S2CServiceListInfo(serviceInfos,s2cPageInfoItem);
		System.out.println(new Gson().toJson(s2cServiceListInfo));
	}
}
