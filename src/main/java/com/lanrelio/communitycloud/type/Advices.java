/*
 * Keeps one complaint or suggestion together with its reply data, as mutable fields with one
 * getter and setter each and no validation. Unlike several sibling types it does not implement
 * Serializable, so Java serialization of an instance throws NotSerializableException.
 */
package com.lanrelio.communitycloud.type;

/**
 * 投诉建议。
 */
public class Advices {

	private long creatTime;
	private String adviceContent;
	/**
	 * type and status are raw ints; the class gives them no meaning or range, so any int, negative
	 * included, is accepted and stored.
	 */
	private int type;
	private int status;
	private long fkDate;
	private String fkAuthor;
	private String fkContent;
	private String userPhoto;
	/**
	 * adviceId, userId and fkPersonId are primitive ints, so an unset one reads as 0 rather than
	 * null.
	 */
	private int adviceId;
	private int userId;
	private int fkPersonId;
	private String communityId;
	private int deleteFlag;

	public long getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public String getAdviceContent() {
		return adviceContent;
	}

	public void setAdviceContent(String adviceContent) {
		this.adviceContent = adviceContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getFkDate() {
		return fkDate;
	}

	public void setFkDate(long fkDate) {
		this.fkDate = fkDate;
	}

	public String getFkAuthor() {
		return fkAuthor;
	}

	public void setFkAuthor(String fkAuthor) {
		this.fkAuthor = fkAuthor;
	}

	public String getFkContent() {
		return fkContent;
	}

	public void setFkContent(String fkContent) {
		this.fkContent = fkContent;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public int getAdviceId() {
		return adviceId;
	}

	public void setAdviceId(int adviceId) {
		this.adviceId = adviceId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * fkPersonId, communityId and deleteFlag can be written here but this class has no getter for
	 * any of them.
	 */
	public void setFkPersonId(int fkPersonId) {
		this.fkPersonId = fkPersonId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
