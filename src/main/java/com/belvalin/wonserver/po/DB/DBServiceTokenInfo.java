/*
 * Hibernate entity for TB_SERVICE_TOKEN rows, each linking a DID to a service token and its
 * creation time, which is stored as a string rather than a date type.
 */
package com.belvalin.wonserver.po.DB;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name="TB_SERVICE_TOKEN")
@Entity
public class DBServiceTokenInfo
  implements Serializable
{	
  /**
   * An explicit serialization version, so a compatible change to the fields does not stop stored
   * instances from being read.
   */
  private static final long serialVersionUID = -5644129303266675325L;
  @Id
  @GeneratedValue(strategy=GenerationType.TABLE)
  private int id;
  @Column(name="DID")
  private String did;
  /**
   * Uses the default JPA String mapping, so schema generation gives this column the default
   * length.
   */
  @Column(name="SERVICE_TOKEN")
  private String serviceToken;
  @Column(name="CTIME")
  private String createTime;
  
  
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
public String getDid() {
	return did;
}
public void setDid(String did) {
	this.did = did;
}
public String getServiceToken() {
	return serviceToken;
}
public void setServiceToken(String serviceToken) {
	this.serviceToken = serviceToken;
}
public String getCreateTime() {
	return createTime;
}
public void setCreateTime(String createTime) {
	this.createTime = createTime;
}

  
}
