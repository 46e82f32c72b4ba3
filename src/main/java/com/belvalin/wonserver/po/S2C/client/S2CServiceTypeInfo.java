/*
 * List of service types sent to the client. Unlike the other responses it does not extend
 * S2CBaseInfo: it declares its own code and msg, is Serializable, and none of its constructors
 * presets a code. main builds two example types and prints the Gson JSON.
 */
package com.belvalin.wonserver.po.S2C.client;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.DB.CommonServiceTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class S2CServiceTypeInfo implements Serializable{
	
	private List<CommonServiceTypeInfo> types;
	/**
	 * Free-form code with no default; callers pass their own code, such as "200" in main, which
	 * matches the CODE_SUCCESS value.
	 */
	private  String code;
	private String msg;
	public List<CommonServiceTypeInfo> getTypes() {
		return types;
	}
	public void setTypes(List<CommonServiceTypeInfo> types) {
		this.types = types;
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
	public static void main(String[] args) {
		S2CServiceTypeInfo  typeinfo = new S2CServiceTypeInfo();
		typeinfo.setCode("200");
		typeinfo.setMsg("success");
		ArrayList<CommonServiceTypeInfo> types = new ArrayList<CommonServiceTypeInfo>();
		CommonServiceTypeInfo  type = new CommonServiceTypeInfo();
		type.setTname("云平台");
		type.setDes("云平台公共服务");
		type.setTid("all");
		type.setTimg("http://203.0.113.10:8091/logo.jpg");
		// This second type has no image set, so Gson leaves timg out of its JSON object.
		CommonServiceTypeInfo  type2 = new CommonServiceTypeInfo();
		type2.setTname("八爪");
		type2.setDes("八爪服务");
		type2.setTid("all");
		types.add(type);
		types.add(type2);
		typeinfo.setTypes(types);
		
		System.out.println(new Gson().toJson(typeinfo));
	}
	/**
	 * Stores all three values as given.
	 */
	public S2CServiceTypeInfo(List<CommonServiceTypeInfo> types, String code,
			String msg) {
		super();
		this.types = types;
		this.code = code;
		this.msg = msg;
	}
	
	public S2CServiceTypeInfo(){
		
	}
}
