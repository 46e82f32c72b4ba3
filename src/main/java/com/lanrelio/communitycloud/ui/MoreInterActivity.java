/*
 * Hosts a single FragMent1 that shows the activity list, under a back button and header; the
 * activity itself holds no list state and its lifecycle methods add nothing.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.fragment.FragMent1;

/**
 * 活动列表，内容由 FragMent1 展示
 */
public class MoreInterActivity extends BaseActivity {
	private FragMent1 f4;
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_interactivity);
		back(this);
		setHeader("活动列表");
		fm = getSupportFragmentManager();
		// The fragment is created and added on first creation only; all list content lives in it.
		if (savedInstanceState == null) {
			f4 = new FragMent1(400);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.more_interactive_main, f4).commit();
		} else {
			// After recreation the fragment manager restores the fragment itself, so only the
			// reference is looked up; adding it again would put a second copy in the container.
			f4 = (FragMent1) fm.findFragmentById(R.id.more_interactive_main);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onLoad() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
