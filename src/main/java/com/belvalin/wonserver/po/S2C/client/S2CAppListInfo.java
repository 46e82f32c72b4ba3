/*
 * Paged response that carries a list of DBAppInfo records together with an S2CPageInfoItem. Both
 * constructors set code to CODE_SUCCESS. The no-argument form leaves the list and the paging info
 * null until the setters are called.
 */
package com.belvalin.wonserver.po.S2C.client;

import com.belvalin.wonserver.po.DB.DBAppInfo;

import java.util.List;

public class S2CAppListInfo extends S2CBaseInfo {
	
	private List<DBAppInfo> apps;	
	private S2CPageInfoItem pageInfo;
	
	public S2CPageInfoItem getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(S2CPageInfoItem pageInfo) {
		this.pageInfo = pageInfo;
	}

	public List<DBAppInfo> getApps() {
		return apps;
	}

	public void setApps(List<DBAppInfo> apps) {
		this.apps = apps;
	}

	public S2CAppListInfo(List<DBAppInfo> apps,S2CPageInfoItem pageInfo){
		this.code = CODE_SUCCESS;
		this.apps = apps;
		this.pageInfo = pageInfo;
	}
	
	public S2CAppListInfo(){		
		this.code = CODE_SUCCESS;
	}
	
}
