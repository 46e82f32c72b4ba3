/*
 * Response that carries a single DBServiceInfo record; both constructors set code to CODE_SUCCESS
 * and leave msg null.
 */
package com.belvalin.wonserver.po.S2C.client;

import com.belvalin.wonserver.po.DB.DBServiceInfo;

public class S2CServiceDetailInfo extends S2CBaseInfo {
	
	private DBServiceInfo service;

	public DBServiceInfo getService() {
		return service;
	}

	public void setService(DBServiceInfo service) {
		this.service = service;
	}

	public S2CServiceDetailInfo(DBServiceInfo service){
		this.code = CODE_SUCCESS;
		this.service = service;
	}
	
	public S2CServiceDetailInfo(){		
		this.code = CODE_SUCCESS;
	}

}
