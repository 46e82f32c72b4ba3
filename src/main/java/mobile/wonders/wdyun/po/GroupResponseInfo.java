/*
 * Holds a group response result: a code and message plus a list of GroupResponseDetailInfo
 * entries, each pairing a service with its response, read and written through plain accessors.
 */
package mobile.wonders.wdyun.po;

import java.util.List;

/**
 *
 * 群响应内容
 *
 */
public class GroupResponseInfo {
	private String code;
	private String msg;
	private List<GroupResponseDetailInfo> responses;
	

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<GroupResponseDetailInfo> getResponses() {
		return responses;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResponses(List<GroupResponseDetailInfo> responses) {
		this.responses = responses;
	}
	

	
}
