/*
 * Service record built on IType, so one object carries both the shared result fields (success,
 * message and data) and the service's own fields; among its own fields only serviceName can be
 * read back.
 */
package com.lanrelio.communitycloud.type;

/**
 * 社区服务。
 */
public class CommunityService extends IType {

	private String serviceName;
	private String id;
	private String serviceId;
	private String communityId;
	private String serviceLogo;
	private String serviceDescript;
	private String tel;
	/**
	 * Held as a String, so ordering by it with String.compareTo puts "10" before "9".
	 */
	private String sortNo;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setServiceLogo(String serviceLogo) {
		this.serviceLogo = serviceLogo;
	}

	public void setServiceDescript(String serviceDescript) {
		this.serviceDescript = serviceDescript;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}
}
