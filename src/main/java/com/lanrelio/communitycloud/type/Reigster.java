/*
 * Adds public userId and tokenId strings to IType's result fields.
 */
package com.lanrelio.communitycloud.type;

/**
 * 注册结果，调用方直接读写字段。
 */
public class Reigster extends IType {

	public String userId;
	public String tokenId;
}
