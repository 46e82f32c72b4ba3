/*
 * Shows the account security screen: it reads the last login time stored under "loginTime" in the
 * private "CommunityFile" preferences and shows it. Taps on the password row open the password
 * change screen, and taps on the phone row open the phone binding screen.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.utils.ActivityUtil;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rlPassSet;
	private RelativeLayout rlPhoneBind;
	private TextView tvLastLoginTime;
	
	private SharedPreferences sp;
	private String time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsafe);
		setHeader("账号安全");
		setLeftDrawable(R.drawable.back);
		back(this);
		
		sp = getSharedPreferences("CommunityFile", Context.MODE_PRIVATE);
		// Null when no login time has ever been saved under this key.
		time = sp.getString("loginTime", null);
		
		rlPassSet = (RelativeLayout)findViewById(R.id.passSet);
		rlPhoneBind = (RelativeLayout) findViewById(R.id.phoneBind);
		
		tvLastLoginTime = (TextView)findViewById(R.id.tvLastLoginTime);
		
		tvLastLoginTime.setText(time);
		
		// Both rows share this activity as their listener, and onClick tells them apart by view
		// id.
		rlPassSet.setOnClickListener(this);
		rlPhoneBind.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.passSet:
			ActivityUtil.next(this, PassModificationActivity.class);
			break;
		case R.id.phoneBind:
			ActivityUtil.next(this, PhoneBindActivity.class);
			break;
		}
	}

}
