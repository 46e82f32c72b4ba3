/*
 * Declares a screen whose click handler does nothing and which adds no behaviour of its own to
 * BaseActivity.
 */
package com.lanrelio.communitycloud.ui;

import android.view.View;

public class MyAdvicesActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	}
}
