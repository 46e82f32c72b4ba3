/*
 * Paging state kept as strings: a zero-based current page, the page size and the total page count.
 * Callers parse them before any arithmetic; for example, the third page is pageNo "2".
 */
package com.belvalin.wonserver.po.S2C.client;

/**
 * 分页信息
 *
 */
public class S2CPageInfoItem {
	// 当前页数，从0开始
	private String pageNo;
	// 每页条数
	private String pageSize;
	// 总页数
	private String pageTotalCount;

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageTotalCount() {
		return pageTotalCount;
	}

	public void setPageTotalCount(String pageTotalCount) {
		this.pageTotalCount = pageTotalCount;
	}
}
