/*
 * Hosts PersonalFragment in the mainbody container.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.fragment.PersonalFragment;

/**
 * 旧版 MainActivity 的“个人中心”选项卡：与 NewMainActivity 的 person 选项卡一样，显示 PersonalFragment。
 */
public class MyInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		// Added only on first creation; after recreation the fragment manager restores the
		// existing one, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.mainbody, new PersonalFragment()).commit();
		}
	}
}
