/*
 * Older variant of the theme detail screen, marked deprecated. It is the same two-tab host as the
 * impression list screen, except that the first tab is a detail fragment receiving the intent's
 * theme as an argument, and it adds a photo button. initView always adds a new detail fragment.
 * changeFragment hides the visible fragment and shows or adds the chosen one by its class-name
 * tag. The public setTokenPhotoBtnVisible lets other code show or hide the photo button.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.fragment.ActivitiesStyleFragment;
import com.lanrelio.communitycloud.fragment.NewImpressionDetailFragment;
import com.lanrelio.communitycloud.type.NewImpressionTheme;

/**
 * 新印象主题详情页面
 * 
 */
@Deprecated
public class NewImpressionDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Made visible in initView; its visibility can be changed later through
	 * setTokenPhotoBtnVisible.
	 */
	private RelativeLayout takingPhotoBtn;

	/**
	 * Read once from the theme extra, then passed to the detail fragment and to the album picker.
	 */
	private NewImpressionTheme theme;

	private TextView newImpression, activityStyle;
	private View newImpressionCon, activityStyleCon;
	/**
	 * 0 is the detail tab and 1 the style tab; it is -1 until initView selects tab 0.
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

		theme = (NewImpressionTheme) getIntent().getSerializableExtra("theme");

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

		takingPhotoBtn = (RelativeLayout) findViewById(R.id.taking_photo);
		takingPhotoBtn.setVisibility(View.VISIBLE);
		takingPhotoBtn.setOnClickListener(this);

		mManager = getSupportFragmentManager();
		mTransaction = mManager.beginTransaction();
		// The theme goes to the fragment as an argument under the key theme.
		newImperssionFrag = new NewImpressionDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("theme", theme);
		newImperssionFrag.setArguments(bundle);
		oldFragment = newImperssionFrag;
		// 现将fragment添加到容器中
		mTransaction.add(R.id.content, newImperssionFrag,
				NewImpressionDetailFragment.class.getSimpleName());
		mTransaction.commit();

		type = 0;
		changeButtonStyle(type);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taking_photo:
			// A negative user id means no one is logged in, so login opens; otherwise the album
			// picker receives this screen's theme.
			if (Integer
					.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {

				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent2 = new Intent(getApplication(), CustomPhotoAlbumActivity.class);
				intent2.putExtra("theme", theme);
				startActivity(intent2);
			}

			break;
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
		if (oldFragment != null) {
			mTransaction.hide(oldFragment);
		}

		String tag;
		if (type == 0) {
			tag = NewImpressionDetailFragment.class.getSimpleName();
		} else {
			tag = ActivitiesStyleFragment.class.getSimpleName();
		}
		// A fragment found under its class-name tag is reused; otherwise the chosen one is created
		// and added.
		Fragment frag = mManager.findFragmentByTag(tag);
		if (frag != null) {
			oldFragment = frag;
			if (frag.isHidden()) {
				mTransaction.show(frag);
			}
		} else {
			if (type == 0) {
				// A newly created detail fragment gets the same theme argument as in initView.
				if (newImperssionFrag == null) {
					newImperssionFrag = new NewImpressionDetailFragment();

					Bundle bundle = new Bundle();
					bundle.putSerializable("theme", theme);
					newImperssionFrag.setArguments(bundle);
				}
				oldFragment = newImperssionFrag;
				// 现将fragment添加到容器中
				mTransaction.add(R.id.content, newImperssionFrag,
						NewImpressionDetailFragment.class.getSimpleName());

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
		// white background.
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

	/**
	 * 设置是否可见
	 */
	public void setTokenPhotoBtnVisible(int isVisible) {
		// The argument goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE
		// or View.GONE.
		takingPhotoBtn.setVisibility(isVisible);
	}
}
