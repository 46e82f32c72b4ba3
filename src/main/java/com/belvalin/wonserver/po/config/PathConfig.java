/*
 * Holds six string settings, each read and written only through its own getter and setter, with no
 * defaults, checks or derived values. Every field starts null, so a getter returns null until its
 * setter has been called.
 */
package com.belvalin.wonserver.po.config;

public class PathConfig {
	
	/**
	 * The fields keep upper-case names, and each setter's parameter differs only by a lower-case
	 * first letter, so the setters' bare assignments without this still reach the fields.
	 */
	private String REMOTE_BASEURL;
	private String REMOTE_REGSERVICE_URL;
	private String REMOTE_JUMP_URL; 
	private String IMAGE_BASEURL;
	private String REMOTE_REGTOKEN_DEFAULT;
	private String REMOTE_REGTID_DEFAULT;
	
	
	public String getREMOTE_BASEURL() {
		return REMOTE_BASEURL;
	}
	public void setREMOTE_BASEURL(String rEMOTE_BASEURL) {
		REMOTE_BASEURL = rEMOTE_BASEURL;
	}
	public String getREMOTE_REGSERVICE_URL() {
		return REMOTE_REGSERVICE_URL;
	}
	public void setREMOTE_REGSERVICE_URL(String rEMOTE_REGSERVICE_URL) {
		REMOTE_REGSERVICE_URL = rEMOTE_REGSERVICE_URL;
	}
	public String getREMOTE_JUMP_URL() {
		return REMOTE_JUMP_URL;
	}
	public void setREMOTE_JUMP_URL(String rEMOTE_JUMP_URL) {
		REMOTE_JUMP_URL = rEMOTE_JUMP_URL;
	}
	public String getIMAGE_BASEURL() {
		return IMAGE_BASEURL;
	}
	public void setIMAGE_BASEURL(String iMAGE_BASEURL) {
		IMAGE_BASEURL = iMAGE_BASEURL;
	}
	public String getREMOTE_REGTOKEN_DEFAULT() {
		return REMOTE_REGTOKEN_DEFAULT;
	}
	public void setREMOTE_REGTOKEN_DEFAULT(String rEMOTE_REGTOKEN_DEFAULT) {
		REMOTE_REGTOKEN_DEFAULT = rEMOTE_REGTOKEN_DEFAULT;
	}
	public String getREMOTE_REGTID_DEFAULT() {
		return REMOTE_REGTID_DEFAULT;
	}
	public void setREMOTE_REGTID_DEFAULT(String rEMOTE_REGTID_DEFAULT) {
		REMOTE_REGTID_DEFAULT = rEMOTE_REGTID_DEFAULT;
	}
	
	

}
