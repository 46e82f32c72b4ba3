/*
 * Checked application exception that carries only the supplied message.
 */
package com.lanrelio.communitycloud.utils;

/**
 * @描述：项目自异常
 **/
public class ApplicationException extends Exception {
	public ApplicationException(String msg){
		super(msg);
	}
	private static final long serialVersionUID = 1L;
}
