/*
 * Plain holder pairing one service record with its response data through getters and setters.
 * GroupResponseInfo carries a list of these in its responses field.
 */
package mobile.wonders.wdyun.po;

import com.belvalin.wonserver.po.DB.DBServiceInfo;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

/**
 *
 * 群响应明细：服务及其响应
 *
 */
public class GroupResponseDetailInfo {
	private S2CServiceResponseInfo response;
	private DBServiceInfo service;

	public S2CServiceResponseInfo getResponse() {
		return response;
	}

	public DBServiceInfo getService() {
		return service;
	}

	public void setResponse(S2CServiceResponseInfo response) {
		this.response = response;
	}

	public void setService(DBServiceInfo service) {
		this.service = service;
	}
	

	
}
