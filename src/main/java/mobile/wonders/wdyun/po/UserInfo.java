/*
 * Holds the current user's identity and persists it in the app's SharedPreferences under one key
 * per field. saveAsCurrentUser writes nine fields, resume rebuilds an instance from them, and
 * remove deletes those same keys. getHeaderMap turns the identity into a header map. Each of these
 * four methods first checks that AppContext supplies prefs, returning null or doing nothing when
 * it does not.
 */
package mobile.wonders.wdyun.po;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import mobile.wonders.wdyun.context.AppContext;

/**
 *
 * 用户信息类
 *
 */
public class UserInfo {
	/**
	 * Not written by saveAsCurrentUser or read by resume, so it lives only on this instance.
	 */
	private String code;
	private String userid;
	private String channelid;
	private String clienttoken;
	private String username;
	private String deviceid;
	private String phone;
	private String email;
	private String idcode;
	private String platformid;
	
	/**
	 * userid acts as the presence marker. Without it, null is returned even if other keys remain;
	 * with it, any other missing key comes back as a null field.
	 */
	public static UserInfo resume() {
		UserInfo us = null;
		SharedPreferences prefs = AppContext.getInstance().getPrefs();

		if(prefs != null) {
			String uid = prefs.getString("userid", null);
			if(uid != null) {
				us = new UserInfo();
				us.setUserid(uid);
				us.setChannelid(prefs.getString("channelid", null));
				us.setClienttoken(prefs.getString("clienttoken", null));
				us.setDeviceid(prefs.getString("deviceid", null));
				us.setUsername(prefs.getString("username", null));
				us.setPhone(prefs.getString("phone", null));
				us.setEmail(prefs.getString("email", null));
				us.setIdcode(prefs.getString("idcode", null));
				us.setPlatformid(prefs.getString("platformid", null));
			}
		}
		
		return us;
	}
	
	public String getChannelid() {
		return channelid;
	}
	public String getClienttoken() {
		return clienttoken;
	}
	public String getCode() {
		return code;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public String getEmail() {
		return email;
	}
	
	/**
	 * Returns null when prefs are unavailable or userid is unset. Otherwise it returns four
	 * headers in insertion order: deviceid, userid, channelid, clienttoken.
	 */
	public Map<String, String> getHeaderMap() {
		Map<String, String> headerMap = null;
		if(AppContext.getInstance().getPrefs() == null) {
			return headerMap;
		}
		if(this.userid != null) {
			headerMap = new LinkedHashMap<String, String>();
			headerMap.put("deviceid", this.deviceid);
			headerMap.put("userid", this.platformid);
			headerMap.put("channelid", this.channelid);
			headerMap.put("clienttoken", this.clienttoken);
		}
		return headerMap;
	}
	
	public String getIdcode() {
		return idcode;
	}
	public String getPhone() {
		return phone;
	}
	public String getPlatformid() {
		return platformid;
	}
	public String getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	
	/**
	 * Removes exactly the nine keys saveAsCurrentUser writes. commit applies the edit
	 * synchronously, so a following resume returns null.
	 */
	public void remove() {
		if(AppContext.getInstance().getPrefs() == null) {
			return;
		}
		SharedPreferences.Editor editor = AppContext.getInstance().getPrefs().edit();
		editor.remove("userid");
		editor.remove("channelid");
		editor.remove("clienttoken");
		editor.remove("deviceid");
		editor.remove("username");
		editor.remove("phone");
		editor.remove("email");
		editor.remove("idcode");
		editor.remove("platformid");
		editor.commit();
	}
	
	/**
	 * Writes all nine fields with a synchronous commit. Android treats putString with a null value
	 * as a removal, so saving with a null userid makes a later resume return null. Returns this
	 * for chaining, or null when prefs are unavailable.
	 */
	public UserInfo saveAsCurrentUser() {
		SharedPreferences prefs = AppContext.getInstance().getPrefs();
		if(prefs == null) {
			return null;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userid", this.userid);
		editor.putString("channelid", this.channelid);
		editor.putString("clienttoken", this.clienttoken);
		editor.putString("deviceid", this.deviceid);
		editor.putString("username", this.username);
		editor.putString("phone", this.phone);
		editor.putString("email", this.email);
		editor.putString("idcode", this.idcode);
		editor.putString("platformid", this.platformid);
		editor.commit();
		return this;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setClienttoken(String clienttoken) {
		this.clienttoken = clienttoken;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdcode(String idcode) {
		this.idcode = idcode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPlatformid(String platformid) {
		this.platformid = platformid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
