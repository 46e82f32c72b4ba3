/*
 * Wraps a remote service's reply for the client, together with the id of the service that
 * answered. It can hold a parsed news reply, a parsed text reply, or both at once. Both
 * constructors set code to CODE_SERVICERESPONSE ("602"). main fills both reply types and prints
 * the Gson JSON.
 */
package com.belvalin.wonserver.po.S2C.client;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfo;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveMultiTextInfoItem;
import com.belvalin.wonserver.po.R2S.passive.R2SPassiveTextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *服务器返回的服务相应
 *1.暂时实现了R2SPassiveMultiTextInfo和R2SPassiveTextInfo混合输出
 */
public class S2CServiceResponseInfo extends S2CBaseInfo {
	
	/**
	 * Identifies the service whose reply is carried; it is stored as given and not checked.
	 */
	private String serviceId;
	/**
	 * News reply to forward; may be null when the service answered with text only.
	 */
	private R2SPassiveMultiTextInfo passiveMultiText;
	/**
	 * Text reply to forward; may be null when the service answered with news only.
	 */
	private R2SPassiveTextInfo passiveSingleText;
	
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public R2SPassiveMultiTextInfo getPassiveMultiText() {
		return passiveMultiText;
	}
	public void setPassiveMultiText(R2SPassiveMultiTextInfo passiveMultiText) {
		this.passiveMultiText = passiveMultiText;
	}
	public R2SPassiveTextInfo getPassiveSingleText() {
		return passiveSingleText;
	}
	public void setPassiveSingleText(R2SPassiveTextInfo passiveSingleText) {
		this.passiveSingleText = passiveSingleText;
	}
	/**
	 * Any of the three arguments may be null. Gson skips null fields by default, so a missing
	 * reply simply does not appear in the JSON.
	 */
	public S2CServiceResponseInfo(String serviceId,R2SPassiveMultiTextInfo passiveMultiText,R2SPassiveTextInfo passiveSingleText){
		this.code = CODE_SERVICERESPONSE;
		this.serviceId = serviceId;
		this.passiveMultiText = passiveMultiText;
		this.passiveSingleText = passiveSingleText;
	}
	
	public S2CServiceResponseInfo(){		
		this.code = CODE_SERVICERESPONSE;
	}
	
	/**
	 * Serializes an example response holding both reply types. Gson uses the declared field names,
	 * so the nested objects show the capitalised XML-style keys such as MsgType and Articles.
	 */
	public static void main(String[] args) {
		S2CServiceResponseInfo s2CServiceResponseInfo = new S2CServiceResponseInfo();
		s2CServiceResponseInfo.setServiceId("这是服务id");
		
		R2SPassiveMultiTextInfo r2sPassiveMultiTextInfo = new R2SPassiveMultiTextInfo();
		r2sPassiveMultiTextInfo.setCreateTime("系统时间");
		r2sPassiveMultiTextInfo.setFromUserName("远端服务id");
		r2sPassiveMultiTextInfo.setMsgType("news");
		r2sPassiveMultiTextInfo.setToUserName("客户端用户id");
		List<R2SPassiveMultiTextInfoItem> arts = new ArrayList<R2SPassiveMultiTextInfoItem>();
		R2SPassiveMultiTextInfoItem r2sPassiveMultiTextInfoItem = new R2SPassiveMultiTextInfoItem();
		r2sPassiveMultiTextInfoItem.setDescription("图文信息的描述");
		r2sPassiveMultiTextInfoItem.setPicUrl("图文信息的图像url");
		r2sPassiveMultiTextInfoItem.setTitle("图文信息的title");
		r2sPassiveMultiTextInfoItem.setUrl("点击图文信跳转至的url");
		arts.add(r2sPassiveMultiTextInfoItem);
		r2sPassiveMultiTextInfo.setArticles(arts);
		s2CServiceResponseInfo.setPassiveMultiText(r2sPassiveMultiTextInfo);
		
		R2SPassiveTextInfo r2sPassiveTextInfo = new R2SPassiveTextInfo();
		r2sPassiveTextInfo.setContent("文本消息的内容");
		r2sPassiveTextInfo.setCreateTime("系统时间");
		r2sPassiveTextInfo.setFromUserName("远端服务id");
		r2sPassiveTextInfo.setMsgType("text");
		r2sPassiveTextInfo.setToUserName("客户端用户id");
		s2CServiceResponseInfo.setPassiveSingleText(r2sPassiveTextInfo);
		
		System.out.println(new Gson().toJson(s2CServiceResponseInfo));
	}
}
