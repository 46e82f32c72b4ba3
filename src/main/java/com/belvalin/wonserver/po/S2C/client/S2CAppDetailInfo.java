/*
 * Response that carries a single DBAppInfo record; both constructors set code to CODE_SUCCESS and
 * leave msg null.
 */
package com.belvalin.wonserver.po.S2C.client;

import com.belvalin.wonserver.po.DB.DBAppInfo;

public class S2CAppDetailInfo extends S2CBaseInfo {
	
	private DBAppInfo app;
	
	public DBAppInfo getApp() {
		return app;
	}

	public void setApp(DBAppInfo app) {
		this.app = app;
	}

	public S2CAppDetailInfo(DBAppInfo app){
		this.code = CODE_SUCCESS;
		this.app = app;
	}
	
	public S2CAppDetailInfo(){		
		this.code = CODE_SUCCESS;
	}
}
