/*
 * Hibernate entity for TB_CLIENT_TOKEN rows, each pairing a UID with a client token and a creation
 * time held as text; it is Serializable, so instances can go through Java serialization.
 */
package com.belvalin.wonserver.po.DB;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name="TB_CLIENT_TOKEN")
@Entity
public class DBClientTokenInfo
  implements Serializable
{
	  /**
	   * Fixed so that serialized instances stay readable after the class is recompiled with
	   * compatible changes.
	   */
	  private static final long serialVersionUID = -9200446140083221977L;
	  /**
	   * Table-based id generation: Hibernate reserves ids from a generator table before each
	   * insert.
	   */
	  @Id
	  @GeneratedValue(strategy=GenerationType.TABLE)
	  private int id;
	  @Column(name="UID")
	  private String uid;
	  @Column(name="CLIENT_TOKEN")
	  private String clientToken;
	  @Column(name="CTIME")
	  private String createTime;
	  
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getClientToken() {
		return clientToken;
	}
	public void setClientToken(String clientToken) {
		this.clientToken = clientToken;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
}
