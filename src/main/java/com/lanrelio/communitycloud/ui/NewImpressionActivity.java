/*
 * Hosts two tabs in one container: a list of impression themes and an activity-style view. Each is
 * a fragment that is kept alive and toggled by hide and show rather than replaced. initView shows
 * the impression fragment first, reusing any fragment the manager already holds under its
 * class-name tag. changeFragment later hides the current fragment, then shows or adds the chosen
 * one. The type field records the active tab and oldFragment records the visible fragment.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.fragment.ActivitiesStyleFragment;
import com.lanrelio.communitycloud.fragment.NewImpressionFragment;

/**
 * 新印象 Activity
 * 
 */
public class NewImpressionActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView newImpression, activityStyle;
	private View newImpressionCon, activityStyleCon;
	/**
	 * 0 is the impression tab and 1 the style tab; it is -1 until initView picks tab 0, so a tap
	 * on the already active tab is ignored.
	 */
	private int type = -1;
	private Fragment activityStyleFrag;
	private Fragment newImperssionFrag;
	private Fragment oldFragment;
	private FragmentManager mManager;
	/**
	 * Reassigned for each switch, because a transaction can be committed only once.
	 */
	private FragmentTransaction mTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.new_impression_layout);
		initView();

	}

	private void initView() {
		setHeader("印象");
		back(this);

		newImpression = (TextView) findViewById(R.id.newImpression);
		activityStyle = (TextView) findViewById(R.id.activityStyle);

		newImpressionCon = findViewById(R.id.newImpressionCon);
		activityStyleCon = findViewById(R.id.activityStyleCon);

		newImpressionCon.setOnClickListener(this);
		activityStyleCon.setOnClickListener(this);

		mManager = getSupportFragmentManager();
		mTransaction = mManager.beginTransaction();
		// After the activity is recreated the manager may still hold both fragments; hiding the
		// style fragment keeps it from overlapping the impression tab.
		Fragment restoredStyleFrag = mManager.findFragmentByTag(
				ActivitiesStyleFragment.class.getSimpleName());
		if (restoredStyleFrag != null) {
			mTransaction.hide(restoredStyleFrag);
		}
		newImperssionFrag = mManager.findFragmentByTag(
				NewImpressionFragment.class.getSimpleName());
		if (newImperssionFrag == null) {
			newImperssionFrag = new NewImpressionFragment();
			// 现将fragment添加到容器中
			mTransaction.add(R.id.content, newImperssionFrag,
					NewImpressionFragment.class.getSimpleName());
		} else {
			mTransaction.show(newImperssionFrag);
		}
		// Marks the impression fragment as the one to hide on the next switch.
		oldFragment = newImperssionFrag;
		mTransaction.commit();

		type = 0;
		changeButtonStyle(type);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newImpressionCon:
			if (type != 0) {
				type = 0;
				changeFragment(type);
				changeButtonStyle(type);
			}
			break;
		case R.id.activityStyleCon:
			if (type != 1) {
				type = 1;
				changeFragment(type);
				changeButtonStyle(type);
			}
			break;
		default:
			break;
		}
	}

	private void changeFragment(int type) {
		mTransaction = mManager.beginTransaction();
		// Hides whatever is on screen before the target is shown or added.
		if (oldFragment != null) {
			mTransaction.hide(oldFragment);
		}

		String tag;
		if (type == 0) {
			tag = NewImpressionFragment.class.getSimpleName();
		} else {
			tag = ActivitiesStyleFragment.class.getSimpleName();
		}
		// Fragments are found by their class-name tag, so one added earlier is reused with its
		// state.
		Fragment frag = mManager.findFragmentByTag(tag);
		if (frag != null) {
			oldFragment = frag;
			// Only a hidden fragment needs show.
			if (frag.isHidden()) {
				mTransaction.show(frag);
			}
		} else {
			// Reached the first time a tab is opened; the field may already hold a fragment that
			// was created but not found by tag.
			if (type == 0) {
				if (newImperssionFrag == null) {
					newImperssionFrag = new NewImpressionFragment();
				}
				oldFragment = newImperssionFrag;
				// 现将fragment添加到容器中
				mTransaction.add(R.id.content, newImperssionFrag,
						NewImpressionFragment.class.getSimpleName());

			} else {
				if (activityStyleFrag == null) {
					activityStyleFrag = new ActivitiesStyleFragment();
				}
				oldFragment = activityStyleFrag;
				mTransaction.add(R.id.content, activityStyleFrag,
						ActivitiesStyleFragment.class.getSimpleName());
			}
		}
		mTransaction.commit();
	}

	private void changeButtonStyle(int type) {
		// The selected state and the bottom drawable mark the active tab; the other tab gets a
		// plain white background.
		if (type == 0) {
			newImpression.setSelected(true);
			activityStyle.setSelected(false);

			newImpression.setBackground(getResources().getDrawable(
					R.drawable.new_impress_bottom_bg));
			activityStyle.setBackgroundColor(getResources().getColor(
					android.R.color.white));
		} else {
			newImpression.setSelected(false);
			activityStyle.setSelected(true);

			activityStyle.setBackground(getResources().getDrawable(
					R.drawable.new_impress_bottom_bg));
			newImpression.setBackgroundColor(getResources().getColor(
					android.R.color.white));
		}
	}
}
