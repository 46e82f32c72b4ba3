/*
 * Builds the address for the inherited web screen: it appends the current token as a tokenId query
 * parameter and adds the service base path in front of a relative path.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;

public class ServiceActivity extends ServiceWebActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUrl() {
		
		String tempUrl = "/cc/services/fuwu/serve";

		if (tempUrl.endsWith("?"))
			tempUrl += "tokenId="
					+ CcApplication.getInstance().getTokenId();
		else
			tempUrl += "?tokenId="
					+ CcApplication.getInstance().getTokenId();

		if (!tempUrl.startsWith("http"))
			tempUrl = UriHelper.SERVICE_PATH + tempUrl;
		
		url = tempUrl;
		
	}

	
	
}
