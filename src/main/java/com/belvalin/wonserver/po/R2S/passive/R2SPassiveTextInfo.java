/*
 * Converts a plain text reply between its XML form and this object. parserXML(String) encodes the
 * text as UTF-8 and delegates to the stream overload. That overload reads with SAXReader, prints
 * the document to standard output, and fills an instance from the trimmed child elements only when
 * the message is a non-empty text reply. toXML rebuilds the same element layout from the fields.
 */
package com.belvalin.wonserver.po.R2S.passive;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class R2SPassiveTextInfo {
	// 消息类型：text
	private String MsgType;
	// 消息创建时间
	private String CreateTime;
	// 接收消息用户
	private String ToUserName;
	// 发送消息用户
	private String FromUserName;
	// 消息内容
	private String Content;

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

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	
	/**
	 * Returns null for a null stream, a read failure, or a message that fails the content and type
	 * check below.
	 */
	public static R2SPassiveTextInfo parserXML(InputStream inputStream){
		R2SPassiveTextInfo info = null;
		if(inputStream!=null){
			try {			
				SAXReader reader = new SAXReader();
				// 禁止DOCTYPE，防止外部实体注入
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = reader.read(inputStream);
				System.out.println("####  RespMsgInfo");
				System.out.println(doc.asXML()); 
				Element root = doc.getRootElement();
				String content = root.elementTextTrim("Content");
				String msgType = root.elementTextTrim("MsgType");
				// Both values are trimmed first, so a Content of only spaces becomes "" and is
				// rejected. An absent Content or MsgType element is also rejected. MsgType "TEXT"
				// passes because the comparison ignores case.
				if(content!=null&&!content.equalsIgnoreCase("")&&msgType!=null&&msgType.equalsIgnoreCase("text")){
					info = new R2SPassiveTextInfo();							
					info.setToUserName(root.elementTextTrim("ToUserName"));					
					info.setFromUserName(root.elementTextTrim("FromUserName"));
					info.setCreateTime(root.elementTextTrim("CreateTime"));
					info.setMsgType(root.elementTextTrim("MsgType"));
					info.setContent(root.elementTextTrim("Content"));
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	/**
	 * UTF-8 is always available on the Java platform, so the stream overload is always given a
	 * stream for a non-null string.
	 */
	public static R2SPassiveTextInfo parserXML(String inputString){
		ByteArrayInputStream byteArrayInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(inputString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return R2SPassiveTextInfo.parserXML(byteArrayInputStream);
	}
	/**
	 * Emits an xml root with ToUserName, FromUserName, MsgType and Content in CDATA and CreateTime
	 * as plain text. Unlike the parser, an exception here is neither printed nor rethrown; the
	 * method just returns null.
	 */
	public String toXML(){
		String xmlStr = null;

		try {
			Document document = DocumentHelper.createDocument();
			Element root = document.addElement("xml");
			Element itemToUserName = root.addElement("ToUserName");
			itemToUserName.addCDATA(this.ToUserName);
			Element itemFromUserName = root.addElement("FromUserName");
			itemFromUserName.addCDATA(this.FromUserName);	
			Element itemCreateTime = root.addElement("CreateTime");
			itemCreateTime.setText(this.CreateTime);
			Element itemMsgType = root.addElement("MsgType");
			itemMsgType.addCDATA(this.MsgType);
			Element itemContent = root.addElement("Content");
			itemContent.addCDATA(this.Content);

			
	        xmlStr = document.asXML();  
		} catch (Exception e) {			
		}
		return xmlStr;
	}

}
