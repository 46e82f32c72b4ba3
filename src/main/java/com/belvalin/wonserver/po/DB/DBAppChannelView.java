/*
 * Maps each row of a read-only four-table join to one Java object through Hibernate: each provider
 * is joined to its apps by PID, each app to its channel links by AID, and each link to its channel
 * by CHANNELID = CID. Hibernate runs the @Subselect query as an inline derived table whenever this
 * entity is loaded, so the entity has no table of its own. The fields only mirror the selected
 * columns through plain getters and setters, and an app linked to several channels appears once
 * per channel.
 */
package com.belvalin.wonserver.po.DB;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

@SuppressWarnings("serial")
@Entity
@Subselect
("select `t1`.`PNAME` AS `PNAME`,`t2`.`id` AS `id`,`t2`.`APPID` AS `APPID`,`t2`.`AID` AS `AID`,`t2`.`SECURITYID` AS `SECURITYID`,`t2`.`APPNAME` AS `APPNAME`,`t2`.`APPIMG` AS `APPIMG`,`t2`.`MSGURL` AS `MSGURL`,`t2`.`MANAGEURL` AS `MANAGEURL`,`t2`.`MANAGEURL2` AS `MANAGEURL2`,`t2`.`APPKEYWORD` AS `APPKEYWORD`,`t2`.`APPTYPEID` AS `APPTYPEID`,`t2`.`VERSION` AS `VERSION`,`t2`.`PID` AS `PID`,`t2`.`STATUS` AS `STATUS`,`t3`.`ENABLED` AS `ENABLED`,`t2`.`CREATETIME` AS `CREATETIME`,`t2`.`CHECKTIME` AS `CHECKTIME`,`t2`.`INTRO` AS `INTRO`,`t2`.`DIRECTION` AS `DIRECTION`,`t2`.`UPDATEINFO` AS `UPDATEINFO`,`t2`.`SCREENSHOT` AS `SCREENSHOT`,`t2`.`DES` AS `DES`,`t3`.`CHANNELID` as `CHANNELID` ,`t4`.`CNAME` AS `CNAME` from (((`TB_APP_PROVIDER` `t1` join `TB_APP` `t2`)join `TB_APP_CHANNEL_RS` `t3`) join `tb_channel` `t4`) where ((`t1`.`PID` = `t2`.`PID`) and (`t2`.`AID` = `t3`.`AID`) and (`t3`.`CHANNELID` = `t4`.`CID`))"
)
@Synchronize({"TB_APP_PROVIDER","TB_APP","TB_APP_CHANNEL_RS","tb_channel"})
public class DBAppChannelView implements Serializable
{
  // This is TB_APP's id, which repeats for each channel an app is linked to; channelId below is
  // also marked @Id, so the two together pick out one row.
  @Id
  @GeneratedValue(strategy=GenerationType.TABLE)
  private int id;
  // Provider name from TB_APP_PROVIDER; every other mapped column except ENABLED, CHANNELID and
  // CNAME comes from TB_APP.
  @Column(columnDefinition = "TEXT",name="PNAME")
  private String pName;
  @Column(columnDefinition = "TEXT",name="APPID")
  private String appId;  
  @Column(columnDefinition = "TEXT",name="APPNAME")
  private String appName;
  @Column(columnDefinition = "TEXT",name="APPIMG")
  private String appImg;
  @Column(columnDefinition = "TEXT",name="MSGURL")
  private String msgUrl;
  @Column(columnDefinition = "TEXT",name="MANAGEURL")
  private String manageUrl;
  @Column(columnDefinition = "TEXT",name="APPKEYWORD")
  private String appKeyword;
  @Column(columnDefinition = "TEXT",name="APPTYPEID")
  private String appTypeId;
  @Column(columnDefinition = "TEXT",name="VERSION")
  private String version;
  // Join key to the provider row whose name fills pName.
  @Column(columnDefinition = "TEXT",name="PID")
  private String pId;
  @Column(columnDefinition = "TEXT",name="STATUS")
  private String status;
  @Column(columnDefinition = "TEXT",name="CREATETIME")
  private String createTime;
  @Column(columnDefinition = "TEXT",name="CHECKTIME")
  private String checkTime;
  @Column(columnDefinition = "TEXT",name="INTRO")
  private String intro;
  @Column(columnDefinition = "TEXT",name="SCREENSHOT")
  private String screenShot;
  @Column(columnDefinition = "TEXT",name="DES")
  private String des;
  // Channel name, taken from tb_channel.
  @Column(name="CNAME")
  private String cName;
  // Taken from the channel link row, not from the app, so the same app can carry a different value
  // per channel.
  @Column(columnDefinition = "TEXT",name="ENABLED")
  private String enabled;
  // Join key between the app and its channel link rows.
  @Column(columnDefinition = "TEXT",name="AID")
  private String aId;
  @Column(columnDefinition = "TEXT",name="SECURITYID")
  private String securityId;
  @Column(columnDefinition = "TEXT",name="DIRECTION")
  private String direction;
  @Column(columnDefinition = "TEXT",name="UPDATEINFO")
  private String updateInfo;
  // Comes from TB_APP_CHANNEL_RS; together with id it tells apart the rows of one app linked to
  // several channels.
  @Id
  @Column(name="CHANNELID")
  private String channelId;
  
  
  
  
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	// The lowercase letter after "get" keeps the JavaBeans property name as pName, whereas
	// getPName would be read as property PName; getpId, getcName and getaId follow the same rule.
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppImg() {
		return appImg;
	}
	public void setAppImg(String appImg) {
		this.appImg = appImg;
	}
	
	public String getMsgUrl() {
		return msgUrl;
	}
	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}
	public String getManageUrl() {
		return manageUrl;
	}
	public void setManageUrl(String manageUrl) {
		this.manageUrl = manageUrl;
	}
	public String getAppKeyword() {
		return appKeyword;
	}
	public void setAppKeyword(String appKeyword) {
		this.appKeyword = appKeyword;
	}
	public String getAppTypeId() {
		return appTypeId;
	}
	public void setAppTypeId(String appTypeId) {
		this.appTypeId = appTypeId;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getEnabled() {
		return enabled;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getScreenShot() {
		return screenShot;
	}
	public void setScreenShot(String screenShot) {
		this.screenShot = screenShot;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getaId() {
		return aId;
	}
	public void setaId(String aId) {
		this.aId = aId;
	}
	public String getSecurityId() {
		return securityId;
	}
	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
	
}
