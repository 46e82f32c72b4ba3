/*
 * Exception carrying a server error code both as its message and in the public SERVER_ERROR_CODE
 * field.
 */
package com.lanrelio.communitycloud.utils;

/**
 * @描述：服务器端异常
 **/
public class ParseException extends ApplicationException {
	public String SERVER_ERROR_CODE = "";
	public ParseException(String errorCode) {
		super(errorCode);
		SERVER_ERROR_CODE = errorCode;
	}

    private static final long serialVersionUID = 1L;

}
