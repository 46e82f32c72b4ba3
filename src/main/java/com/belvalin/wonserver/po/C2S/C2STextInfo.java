/*
 * Plain carrier for one text message a client sends. It holds the send time as a millisecond
 * string, the sender device id, the message body and the target service id, each with a getter and
 * setter pair that does nothing else.
 */
package com.belvalin.wonserver.po.C2S;

/**
 * 客户端发送的文本消息
 *
 */
public class C2STextInfo {
	// 发送时间（毫秒）
	private String createtime;
	// 发送者
	private String deviceId;
	// 消息内容
	private String msg;
	// 服务id
	private String serverId;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
