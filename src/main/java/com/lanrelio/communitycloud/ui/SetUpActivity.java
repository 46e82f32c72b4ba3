/*
 * Shows the settings screen with a back button and eight message and connection checkboxes.
 * onCreate registers this activity as the change listener for every checkbox, so any toggle from
 * any box arrives in the single onCheckedChanged callback, which can tell them apart by
 * buttonView.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.lanrelio.communitycloud.R;

public class SetUpActivity extends BaseActivity implements OnCheckedChangeListener{

	/**
	 * Each checkbox below is looked up by its layout id in onCreate; they are only used after
	 * setContentView has inflated activity_setup.
	 */
	private CheckBox mShowOfflineRosterSwitch;
	
	private CheckBox mNewMsgSoundSwitch;
	private CheckBox mNewMsgVibratorSwitch;
	private CheckBox mNewMsgLedSwitch;
	private CheckBox mVisiableNewMsgSwitch;
	private CheckBox mShowHeadSwitch;
	private CheckBox mConnectionAutoSwitch;
	private CheckBox mPoweronReceiverMsgSwitch;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		setHeader("设置");
		setLeftDrawable(R.drawable.back);
		back(this);
		
		mShowOfflineRosterSwitch = (CheckBox) findViewById(R.id.show_offline_roster_switch);
		mShowOfflineRosterSwitch.setOnCheckedChangeListener(this);
		mNewMsgSoundSwitch = (CheckBox) findViewById(R.id.new_msg_sound_switch);
		mNewMsgSoundSwitch.setOnCheckedChangeListener(this);
		mNewMsgVibratorSwitch = (CheckBox) findViewById(R.id.new_msg_vibrator_switch);
		mNewMsgVibratorSwitch.setOnCheckedChangeListener(this);
		mNewMsgLedSwitch = (CheckBox) findViewById(R.id.new_msg_led_switch);
		mNewMsgLedSwitch.setOnCheckedChangeListener(this);
		mVisiableNewMsgSwitch = (CheckBox) findViewById(R.id.visiable_new_msg_switch);
		mVisiableNewMsgSwitch.setOnCheckedChangeListener(this);
		mShowHeadSwitch = (CheckBox) findViewById(R.id.show_head_switch);
		mShowHeadSwitch.setOnCheckedChangeListener(this);
		mConnectionAutoSwitch = (CheckBox) findViewById(R.id.connection_auto_switch);
		mConnectionAutoSwitch.setOnCheckedChangeListener(this);
		mPoweronReceiverMsgSwitch = (CheckBox) findViewById(R.id.poweron_receiver_msg_switch);
		mPoweronReceiverMsgSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Receives toggles from all eight checkboxes, since each one was registered with this activity
	 * in onCreate.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
}
