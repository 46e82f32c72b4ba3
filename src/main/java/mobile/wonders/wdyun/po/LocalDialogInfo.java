/*
 * ActiveAndroid model for one saved conversation message in table LocalDialogInfo, with one column
 * per field; DialogAdapter chooses the row layout from type and renders msg and did.
 */
package mobile.wonders.wdyun.po;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 *
 * 本地保存的会话消息：type为c2s（发出）或s2c（收到），ext1为已读标记
 *
 */
@Table(name = "LocalDialogInfo")
public class LocalDialogInfo extends Model {

	/**
	 * DialogAdapter parses did as epoch milliseconds for the time it shows.
	 */
	@Column(name = "did")
	private String did;
	@Column(name = "type")
	private String type;
	@Column(name = "serviceid")
	private String serviceid;
	@Column(name = "uid")
	private String uid;
	/**
	 * For received messages msg is S2CServiceResponseInfo JSON; for sent ones it may be
	 * C2STextInfo JSON or raw text.
	 */
	@Column(name = "msg")
	private String msg;
	@Column(name = "ext1")
	private String ext1;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServiceid() {
		return serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
