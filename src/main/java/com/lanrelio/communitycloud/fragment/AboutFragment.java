/*
 * Replaces the inherited service page URL with the contact-us path.
 */
package com.lanrelio.communitycloud.fragment;

public class AboutFragment extends ServiceFragment {

	@Override
	protected void setUrl() {
		super.setUrl();
		url = "cc/services/contactus/xjw";
	}
}
