/*
 * Hibernate entity for one TB_APP_MENU row: a menu JSON document stored against an AID, with its
 * creation time kept as a string.
 */
package com.belvalin.wonserver.po.DB;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name="TB_APP_MENU")
@Entity
public class DBAppMenuInfo
{
  /**
   * Ids are drawn from Hibernate's table-based generator, not from a database auto-increment
   * column.
   */
  @Id
  @GeneratedValue(strategy=GenerationType.TABLE)
  private int id;
  /**
   * The TEXT type lifts the 255-character default length that JPA gives String columns when the
   * schema is generated.
   */
  @Column(columnDefinition = "TEXT",name="JSON")
  private String json;
  @Column(name="CTIME")
  private String cTime;
  @Column(name="AID")
  private String aId;

  public int getId() {
	return id;
} 
  public void setId(int id) {
	this.id = id;
}
  public String getJson() {
	return json;
  }
  public void setJson(String json) {
	this.json = json;
  }
  public String getcTime() {
	return cTime;
  }
  public void setcTime(String cTime) {
	this.cTime = cTime;
  }
  public String getaId() {
	return aId;
  }
  public void setaId(String aId) {
	this.aId = aId;
  }
  
}
