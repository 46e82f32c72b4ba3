/*
 * Holds the status code and message shared by the client response classes. It defines the code
 * constants they assign in their constructors; the constants are strings, so codes are compared as
 * text.
 */
package com.belvalin.wonserver.po.S2C.client;

public class S2CBaseInfo {
	// 成功200
	public static final String CODE_SUCCESS = "200";
	// 失败404
	public static final String CODE_ERROR = "404";
	// 服务器错误405
	public static final String CODE_SERVER_ERROR = "405";
	// 服务校验错误406
	public static final String CODE_AUTHCHECK_ERROR = "406";
	// 服务列表返回601
	public static final String CODE_SERVICELIST = "601";	
	// 服务响应602
	public static final String CODE_SERVICERESPONSE = "602";
	
	protected String code;
	protected String msg;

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
	/**
	 * code must be non-null because equalsIgnoreCase is called on it. Only for
	 * CODE_AUTHCHECK_ERROR with a null msg is a default message filled in; any other code keeps
	 * the msg it was given.
	 */
	public S2CBaseInfo(String code, String msg){
		this.code = code;
		this.msg = msg;
		if(code.equalsIgnoreCase(CODE_AUTHCHECK_ERROR)&&msg==null){
			this.msg = "服务校验错误";
		}
	}
	
	/**
	 * Leaves code and msg null; subclasses assign code themselves.
	 */
	public S2CBaseInfo(){		
	}
}
