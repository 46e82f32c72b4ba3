/*
 * Static tables for two groups, government and third party: each count is 4, and each group has an
 * image array and a text array of four ints that line up by index.
 */
package com.lanrelio.communitycloud.ui;

public class ServiceHelp {
	public static int GOVERNMENTNUMBER = 4;//政府服务数量
	public static int THIRDPARTYNUMBER = 4;//第三方服务数量
	public static int[] GOVERNMENTIMAGE = { 2131296638,//政府服务图标
		      2131296641,
		      2131296644,
		      2131296647,
 };
	public static int[] THIRDPARTYIMAG = {2131296651,//第三方服务
		    2131296654,
		    2131296657,
		    2131296660,
		    };
	public static int[] GOVERNMENTTEXT = {2131296639,//政府服务文字说明
		  2131296642,
		  2131296645,
		  2131296648};
	public static int[] THIRDPARTYTEXT = {2131296652,//第三方服务文字说明
		  2131296655,
		  2131296658,
		  2131296661,};
}
