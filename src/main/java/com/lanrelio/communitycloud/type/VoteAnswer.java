/*
 * One question of a questionnaire: id, title and its VoteOption choices. Being Serializable with
 * serializable options, it can travel whole inside an Intent extra.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷中的一道题（Gson 解析）。
 */
public class VoteAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private List<VoteOption> option;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<VoteOption> getOption() {
		return option;
	}
}
