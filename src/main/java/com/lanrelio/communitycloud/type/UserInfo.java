/*
 * Profile of the current user, held in memory. Every text field and the birth date, sex and
 * picture are set through setters, but only some have getters: address, info and ids can be
 * written and not read back here.
 */
package com.lanrelio.communitycloud.type;

import android.graphics.Bitmap;

/**
 * 当前用户的个人资料（CcApplication 持有）。
 */
public class UserInfo {

	/**
	 * Decoded picture kept in memory, separate from the userImage string; setting one never
	 * updates the other, so both must be set to stay in step.
	 */
	private Bitmap adavter;
	private String userName;
	private String account;
	private String mobile;
	private String committeeName;
	/**
	 * A primitive boolean, so it reads false until setUserSex is called.
	 */
	private boolean userSex;
	/**
	 * Primitive long that reads 0 until setBirthDay stores a value; the unit is whatever the
	 * caller stores.
	 */
	private long birthDay;
	private String address;
	private String userImage;
	private String identityCard;
	private String info;
	private String ids;

	public Bitmap getAdavter() {
		return adavter;
	}

	public void setAdavter(Bitmap adavter) {
		this.adavter = adavter;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCommitteeName() {
		return committeeName;
	}

	public void setCommitteeName(String committeeName) {
		this.committeeName = committeeName;
	}

	public boolean isUserSex() {
		return userSex;
	}

	public long getBirthDay() {
		return birthDay;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public void setUserSex(boolean userSex) {
		this.userSex = userSex;
	}

	public void setBirthDay(long birthDay) {
		this.birthDay = birthDay;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}
}
