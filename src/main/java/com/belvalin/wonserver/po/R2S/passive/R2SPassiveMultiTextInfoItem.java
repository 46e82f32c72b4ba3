/*
 * Holds one article of a passive multi-article reply. parserXML builds it from a dom4j item
 * element by copying the trimmed text of the Title, Description, PicUrl and Url children.
 */
package com.belvalin.wonserver.po.R2S.passive;

import org.dom4j.Element;

/**
 * 图文消息中的一条文章：标题、描述、图片链接、跳转链接
 */
public class R2SPassiveMultiTextInfoItem {
	// 标题
	private String Title;
	// 描述
	private String Description;
	// 图片链接
	private String PicUrl;
	// 点击跳转链接
	private String Url;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	/**
	 * 解析Articles下的一个item，没有Title时视为无效，返回null
	 */
	public static R2SPassiveMultiTextInfoItem parserXML(Element itemEle){
		R2SPassiveMultiTextInfoItem info = null;
		// An item counts only when it has a Title child. elementTextTrim returns null for a
		// missing child, so a missing Description, PicUrl or Url only leaves that field null. An
		// empty Title element still yields an item, with an empty title.
		if(itemEle!=null&&itemEle.elementTextTrim("Title")!=null){
			info = new R2SPassiveMultiTextInfoItem();
			info.setTitle(itemEle.elementTextTrim("Title"));
			info.setDescription(itemEle.elementTextTrim("Description"));
			info.setPicUrl(itemEle.elementTextTrim("PicUrl"));
			info.setUrl(itemEle.elementTextTrim("Url"));
		}
		return info;
	}
}
