/*
 * Converts a news-type reply between its XML form and this object. parserXML(String) encodes the
 * text as UTF-8 bytes and passes them to the stream overload. That overload reads the XML with
 * SAXReader and prints it to standard output. It builds an instance only when MsgType is "news",
 * and hands the Articles element to parserArticlesXML, which turns each child into an item through
 * R2SPassiveMultiTextInfoItem.parserXML. toXML goes the other way and writes the count and the
 * items in list order. Exceptions inside parsing and building are caught and printed, not thrown.
 */
package com.belvalin.wonserver.po.R2S.passive;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class R2SPassiveMultiTextInfo {
	// 消息类型：news
	private String MsgType;
	// 消息创建时间
	private String CreateTime;
	// 接收消息用户
	private String ToUserName;
	// 发送消息用户
	private String FromUserName;
	/**
	 * Parsed items in document order; stays null when the reply has no Articles element, and toXML
	 * needs it non-null to produce output.
	 */
	private List<R2SPassiveMultiTextInfoItem> Articles;
	
	public String getToUserName() {
		return ToUserName;
	}

	public void setToUserName(String toUserName) {
		ToUserName = toUserName;
	}

	public String getFromUserName() {
		return FromUserName;
	}

	public void setFromUserName(String fromUserName) {
		FromUserName = fromUserName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getMsgType() {
		return MsgType;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}
	
	public List<R2SPassiveMultiTextInfoItem> getArticles() {
		return Articles;
	}

	public void setArticles(List<R2SPassiveMultiTextInfoItem> articles) {
		Articles = articles;
	}

	/**
	 * Returns null for a null stream, a read failure, a missing MsgType or any other type; for
	 * example a MsgType of " News " is trimmed to "News" and accepted by the case-insensitive
	 * check.
	 */
	public static R2SPassiveMultiTextInfo parserXML(InputStream inputStream){
		R2SPassiveMultiTextInfo info = null;
		if(inputStream!=null){
			try {			
				SAXReader reader = new SAXReader();
				// 禁止DOCTYPE，防止外部实体注入
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = reader.read(inputStream);
				System.out.println("####  RespMsgInfo");
				System.out.println(doc.asXML()); 
				Element root = doc.getRootElement();
				String msgType = root.elementTextTrim("MsgType");
				if(msgType!=null&&msgType.equalsIgnoreCase("news")){
					info = new R2SPassiveMultiTextInfo();							
					info.setToUserName(root.elementTextTrim("ToUserName"));					
					info.setFromUserName(root.elementTextTrim("FromUserName"));
					info.setCreateTime(root.elementTextTrim("CreateTime"));
					// Stores the trimmed value as it was sent, so "NEWS" keeps its capitals rather
					// than being normalised to "news".
					info.setMsgType(root.elementTextTrim("MsgType"));
					// element returns null when Articles is absent, and parserArticlesXML then
					// returns null instead of an empty list.
					info.setArticles(R2SPassiveMultiTextInfo.parserArticlesXML(root.element("Articles")));
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the catch branch does not fire and
	 * the stream overload always receives a non-null stream.
	 */
	public static R2SPassiveMultiTextInfo parserXML(String inputString){
		ByteArrayInputStream byteArrayInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(inputString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return R2SPassiveMultiTextInfo.parserXML(byteArrayInputStream);
	}
	
	/**
	 * Every direct child of Articles is parsed whatever its tag name, and children whose parse
	 * returns null are dropped; with three children where the second yields null, the list holds
	 * two items. If a child throws, the items added before it are still returned.
	 */
	private static List<R2SPassiveMultiTextInfoItem> parserArticlesXML(Element itemEle){
		List<R2SPassiveMultiTextInfoItem> list  = null;
		Element root = itemEle;
		if(root!=null){
			try {
				list  = new ArrayList<R2SPassiveMultiTextInfoItem>();
				for(int i=0;i<root.elements().size();i++){
					R2SPassiveMultiTextInfoItem info = R2SPassiveMultiTextInfoItem.parserXML((Element) root.elements().get(i));
					if(info!=null){
						list.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * CreateTime is written as plain text, while the other string fields go into CDATA sections so
	 * markup characters in titles or URLs need no escaping. If building throws, for example
	 * because Articles is null, null is returned.
	 */
	public String toXML(){
		String xmlStr = null;

		try {
			Document document = DocumentHelper.createDocument();
			Element root = document.addElement("xml");
			Element itemToUserName = root.addElement("ToUserName");
			itemToUserName.addCDATA(ToUserName);
			Element itemFromUserName = root.addElement("FromUserName");
			itemFromUserName.addCDATA(FromUserName);	
			Element itemCreateTime = root.addElement("CreateTime");
			itemCreateTime.setText(CreateTime);
			Element itemMsgType = root.addElement("MsgType");
			itemMsgType.addCDATA(MsgType);
			Element itemArticleCount = root.addElement("ArticleCount");
			// Both ArticleCount and the loop below read Articles.size(), so two articles give "2"
			// and exactly two item elements.
			itemArticleCount.setText(String.valueOf(Articles.size()));
			Element itemArticles = root.addElement("Articles");
			for(int i=0;i<Articles.size();i++){
				R2SPassiveMultiTextInfoItem item = Articles.get(i);
				Element subRoot = itemArticles.addElement("item");
				Element subItemTitle = subRoot.addElement("Title");
				subItemTitle.addCDATA(item.getTitle());				
				Element subItemDescription = subRoot.addElement("Description");
				subItemDescription.addCDATA(item.getDescription());
				Element subItemPicUrl = subRoot.addElement("PicUrl");
				subItemPicUrl.addCDATA(item.getPicUrl());				
				Element subItemUrl = subRoot.addElement("Url");
				subItemUrl.addCDATA(item.getUrl());
			}
			
	        xmlStr = document.asXML();  
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return xmlStr;
	}
	

}
