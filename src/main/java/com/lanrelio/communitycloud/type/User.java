/*
 * Bean for the signed-in user with a getter and setter for each field: username, tokenId, userId
 * and the Smy username and token pair. Because it extends IType, it also carries the success flag
 * and message that IType results expose.
 */
package com.lanrelio.communitycloud.type;

/**
 * 登录用户；也存入本地 user_data 表。
 */
public class User extends IType {

	private String username;
	private String tokenId;
	private String smyTokenId;
	private String smyUsername;
	private String userId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getSmyTokenId() {
		return smyTokenId;
	}

	public void setSmyTokenId(String smyTokenId) {
		this.smyTokenId = smyTokenId;
	}

	public String getSmyUsername() {
		return smyUsername;
	}

	public void setSmyUsername(String smyUsername) {
		this.smyUsername = smyUsername;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
