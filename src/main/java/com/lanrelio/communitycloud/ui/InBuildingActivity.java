/*
 * Shows a fixed under-construction screen: sets its layout, calls back(this) and sets the header
 * text.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;

import com.lanrelio.communitycloud.R;

public class InBuildingActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_building);
		
		back(this);
		
		setHeader("建设中");
	}
	
}
