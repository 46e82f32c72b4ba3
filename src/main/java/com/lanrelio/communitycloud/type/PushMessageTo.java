/*
 * Mutable message record with a getter and setter per field and no checks. It is not Serializable,
 * and every field except id is text, so no value is parsed or validated here.
 */
package com.lanrelio.communitycloud.type;

/**
 * 推送消息；存入本地 message_data 表。cCtime 为毫秒数的字符串，state 为 "Y" 表示已读。
 */
public class PushMessageTo {

	private String title;
	/**
	 * The getter and setter are named getCCtime and setCCtime; by the JavaBeans naming rule the
	 * property they form is "CCtime", not "cCtime".
	 */
	private String cCtime;
	private String alert;
	/**
	 * Any text is accepted here; nothing in this class limits it to a fixed set of values.
	 */
	private String state;
	private String type;
	private String content;
	/**
	 * Primitive int, so a message that was never given an id reads as 0.
	 */
	private int id;
	private String attributesString;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCCtime() {
		return cCtime;
	}

	public void setCCtime(String cCtime) {
		this.cCtime = cCtime;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAttributesString() {
		return attributesString;
	}

	public void setAttributesString(String attributesString) {
		this.attributesString = attributesString;
	}
}
