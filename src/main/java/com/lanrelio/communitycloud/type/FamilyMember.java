/*
 * Serializable family member record with getters only; nothing in the class writes its fields, so
 * they are filled by reflection.
 */
package com.lanrelio.communitycloud.type;

import java.io.Serializable;

/**
 * 家庭成员（Gson 解析，字段名即 JSON 键）。
 */
public class FamilyMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Boolean with no mapping given here to a value; it reads false when never filled.
	 */
	private boolean gender;
	private String phone;
	private String relationName;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isGender() {
		return gender;
	}

	public String getPhone() {
		return phone;
	}

	public String getRelationName() {
		return relationName;
	}
}
