/*
 * Shows one family member, passed in the intent as a Serializable under "familymember". The
 * member's name, sex, phone and relationship fill four text views, and the back button finishes
 * the activity. initViews must run before the fields are filled, because it binds the views they
 * write to.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.FamilyMember;

public class FamilyMemberDetailActivity extends BaseActivity {

	private TextView nametTextView;
	private TextView mobileteTextView;
	private TextView sextTextView;
	private TextView relationshiptTextView;
	private Button backbtn;

	private FamilyMember familyMember = null;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_familymember);
		setHeader("家庭成员信息");
		initViews();
		Intent intent = getIntent();
		// Without the extra, every view keeps its layout text.
		if(intent.hasExtra("familymember")){
			familyMember = (FamilyMember) intent.getSerializableExtra("familymember");
			nametTextView.setText(familyMember.getName());
			// isGender true shows 男 and false shows 女.
			if(familyMember.isGender())
				{
				sextTextView.setText("男");
				}
			else
				{
				sextTextView.setText("女");
				}
			// A null or empty phone leaves the phone view untouched.
			if(familyMember.getPhone()!=null&&familyMember.getPhone().length()>0)
				{
				mobileteTextView.setText(familyMember.getPhone());
				}
			relationshiptTextView.setText(familyMember.getRelationName());
		}
		back(this);
	}
	private void initViews()
    {
    	nametTextView = (TextView) findViewById(R.id.memberNameText);
    	sextTextView = (TextView) findViewById(R.id.memberSexText);
    	mobileteTextView = (TextView) findViewById(R.id.memberPhoneText);
    	relationshiptTextView = (TextView) findViewById(R.id.memberRelationshipText);
    	backbtn = (Button) findViewById(R.id.memberBackbtn);
    	backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FamilyMemberDetailActivity.this.finish();
			}
		});
    }

}
