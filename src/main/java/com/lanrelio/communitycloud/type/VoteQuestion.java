/*
 * One questionnaire: creator, create and end times, a commit flag and its questions. The whole
 * VoteQuestion, VoteAnswer and VoteOption tree is Serializable and can be passed as a single
 * extra.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷调查（Gson 解析，字段名即 JSON 键）。
 */
public class VoteQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String createUser;
	private long createDate;
	private long endDate;
	private boolean isCommit;
	/**
	 * Null when the JSON has no answers key, because Gson leaves absent fields unset, so check
	 * before iterating.
	 */
	private List<VoteAnswer> answers;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreateUser() {
		return createUser;
	}

	public long getCreateDate() {
		return createDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public boolean getIsCommit() {
		return isCommit;
	}

	public List<VoteAnswer> getAnswers() {
		return answers;
	}
}
