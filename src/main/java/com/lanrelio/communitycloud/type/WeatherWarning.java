/*
 * Weather warning built by a caller through setters only. id, level and type are plain ints and
 * releaseDate a long, all of which read 0 until set.
 */
package com.lanrelio.communitycloud.type;

/**
 * 天气预警。
 */
public class WeatherWarning {

	private int id;
	private String content;
	private String guide;
	private int level;
	private String operation;
	private long releaseDate;
	private int type;

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setType(int type) {
		this.type = type;
	}
}
