/*
 * One answer choice, read-only after parsing; num is a primitive int, so a missing JSON value
 * leaves it 0.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 题目的一个选项，num 为已选人数（Gson 解析）。
 */
public class VoteOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private int num;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getNum() {
		return num;
	}
}
