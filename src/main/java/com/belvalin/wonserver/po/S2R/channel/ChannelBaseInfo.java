/*
 * Carries a set of channel identifiers together with a status code and message, exposed through
 * plain getters and setters with no validation or shared state. The short constructor builds a
 * status-only instance whose identifier fields stay null until they are set.
 */
package com.belvalin.wonserver.po.S2R.channel;

public class ChannelBaseInfo {

	/**
	 * Status values meant for the code field; the constructors and setCode accept any string, so
	 * nothing forces code to be one of these three.
	 */
	public static final String CODE_SUCCESS = "200";
	public static final String CODE_ERROR = "404";
	public static final String CODE_SERVICE_ERROR = "405";
	
	private String sid;
	private String appId;
	private String secrityId;
	private String channelid;
	private String providerid;
	private String code;
	private String msg;
	
	
	public ChannelBaseInfo(String sid, String appId, String secrityId,
			String channelid, String providerid, String code, String msg) {
		super();
		this.sid = sid;
		this.appId = appId;
		this.secrityId = secrityId;
		this.channelid = channelid;
		this.providerid = providerid;
		this.code = code;
		this.msg = msg;
	}
	
	/**
	 * Leaves sid, appId, secrityId, channelid and providerid null, so callers reading them from a
	 * status-only instance must handle null.
	 */
	public ChannelBaseInfo(String code, String msg) {
		super();
		this.code = code;
		this.msg = msg;
	}
	
	public String getProviderid() {
		return providerid;
	}

	public void setProviderid(String providerid) {
		this.providerid = providerid;
	}

	public String getSid() {
		return sid;
	}


	public void setSid(String sid) {
		this.sid = sid;
	}


	public String getAppId() {
		return appId;
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}


	public String getSecrityId() {
		return secrityId;
	}


	public void setSecrityId(String secrityId) {
		this.secrityId = secrityId;
	}


	public String getChannelid() {
		return channelid;
	}


	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	

}
