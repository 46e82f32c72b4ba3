/*
 * Hosts a three-tab screen whose content area R.id.interactive_main is swapped between
 * QuestionFragment, ContactFragment and ActivityFragMent through this fragment's child fragment
 * manager. onCreateView wires the title bar, a hidden suggestion button and the tab click
 * handlers, then adds a QuestionFragment only if the container is empty. A tab click repaints the
 * tabs and replaces the content, pushing the previous fragment onto the child back stack. After a
 * pop, a back-stack listener re-selects the tab matching the fragment now shown; it is registered
 * in onCreateView and removed in onDestroyView.
 */
package com.lanrelio.communitycloud.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.CommunityService;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.CommitSuggestActivity;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.LoginActivity;
import com.lanrelio.communitycloud.ui.NewMainActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.List;

import org.apache.http.Header;

/**
 * 互动界面
 * 
 */
public class InteractiveFragment extends BaseFragment implements OnClickListener {

	private ActivityFragMent activityFragment;
	private ContactFragment contactFragment;
	private QuestionFragment questionFragment;
	private FragmentManager fm;
	private TextView interactiveHD, tvGG, interactiveGY;
	private RelativeLayout interactiveHD2, tvGG2, interactiveGY2, goSuggest;
	private View backBtn;
	private TextView title;
	private List<Community> commUser;
	private String[] communityNames;
	private String color = "#333333";
	private LinearLayout ll_LoadFalse;
	private RelativeLayout rlCenter;
	/**
	 * Keeps the tab highlight in step with the child back stack: when a pop restores an earlier
	 * fragment, the tab for that fragment's type is selected again. If the container holds none of
	 * the three types, the highlight is left unchanged.
	 */
	private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			Fragment current = fm.findFragmentById(R.id.interactive_main);
			if (current instanceof ContactFragment) {
				selectTab(interactiveGY);
			} else if (current instanceof ActivityFragMent) {
				selectTab(interactiveHD);
			} else if (current instanceof QuestionFragment) {
				selectTab(tvGG);
			}
		}
	};

	/**
	 * Resets all three tabs to white text on grey, then gives the chosen tab the dark color from
	 * the color field on a fully transparent background, so only one tab looks selected.
	 */
	private void selectTab(TextView selected) {
		interactiveGY.setTextColor(Color.parseColor("#FFFFFF"));
		interactiveHD.setTextColor(Color.parseColor("#FFFFFF"));
		tvGG.setTextColor(Color.parseColor("#FFFFFF"));
		interactiveGY.setBackgroundColor(Color.parseColor("#C7C7C7"));
		interactiveHD.setBackgroundColor(Color.parseColor("#C7C7C7"));
		tvGG.setBackgroundColor(Color.parseColor("#C7C7C7"));
		selected.setTextColor(Color.parseColor(color));
		selected.setBackgroundColor(Color.parseColor("#00000000"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no parent layout params are generated for the root view
		// of fragment_interactive.
		View view = inflater.inflate(R.layout.fragment_interactive, null, false);
		title = (TextView) view.findViewById(R.id.tvTitle);
		title.setText("问卷");
		backBtn = view.findViewById(R.id.rlLeft);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The back button acts only when the host is NewMainActivity, switching it to tab
				// index 0; under any other host a click does nothing.
				if (getActivity() instanceof NewMainActivity) {
					((NewMainActivity) getActivity()).changeTab(0);
				}
			}
		});
		ll_LoadFalse = (LinearLayout) view.findViewById(R.id.LoadFalse);
		rlCenter = (RelativeLayout) view.findViewById(R.id.rlCenter);

		tvGG = ((TextView) view.findViewById(R.id.interactiveTZGG));
		interactiveGY = ((TextView) view.findViewById(R.id.interactiveSQGY));
		interactiveHD = ((TextView) view.findViewById(R.id.interactiveSHHD));

		tvGG2 = ((RelativeLayout) view.findViewById(R.id.interactiveTZGG2));
		interactiveGY2 = ((RelativeLayout) view.findViewById(R.id.interactiveSQGY2));
		interactiveHD2 = ((RelativeLayout) view.findViewById(R.id.interactiveSHHD2));

		goSuggest = ((RelativeLayout) view.findViewById(R.id.goSuggest));
		goSuggest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Integer.parseInt throws NumberFormatException if the stored user id is not an
				// integer string. A negative id opens LoginActivity; zero or above opens
				// CommitSuggestActivity with extra type = 200.
				if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				} else {
					Intent t = new Intent(getActivity(), CommitSuggestActivity.class);
					t.putExtra("type", 200);
					startActivity(t);
				}
			}
		});
		// 默认隐藏意见反馈布局
		goSuggest.setVisibility(View.GONE);

		// Transactions go through this fragment's child fragment manager, so the entries pushed by
		// the tab handlers land on the child back stack.
		fm = getChildFragmentManager();
		// The emptiness check keeps a recreated view from adding a second QuestionFragment when
		// the child manager already restored one. This first add is not put on the back stack, so
		// a back press cannot pop it out of the container.
		if (fm.findFragmentById(R.id.interactive_main) == null) {
			questionFragment = new QuestionFragment(UriHelper.getUrl("vote/questionList"));
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.interactive_main, questionFragment).commit();
		}

		// Highlights the question tab to match the default content; the direct listener call
		// further down corrects this if a restored fragment of another type is showing.
		selectTab(tvGG);
		// 注册监听器
		tvGG2.setOnClickListener(this);
		interactiveGY2.setOnClickListener(this);
		interactiveHD2.setOnClickListener(this);

		// Copies community names into an array in list order; an empty list gives an empty array.
		commUser = CcApplication.getInstance().getCommunityUser();
		communityNames = new String[commUser.size()];
		for (int k = 0; k < commUser.size(); k++) {
			communityNames[k] = commUser.get(k).getName();
		}

		ll_LoadFalse.setOnClickListener(this);
		rlCenter.setOnClickListener(this);

		// Invoked once by hand after registering, because restoring or adding the first fragment
		// does not change the back stack and so would not trigger it.
		fm.addOnBackStackChangedListener(backStackListener);
		backStackListener.onBackStackChanged();

		return view;
	}

	@Override
	public void onDestroyView() {
		// Removed before the view is torn down, so the listener does not repaint this view's
		// TextViews after it is gone and the next onCreateView does not register the same listener
		// a second time.
		fm.removeOnBackStackChangedListener(backStackListener);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Each case repaints the tabs so that exactly one shows as selected. It then
		// replaces the content with a new fragment instance and pushes the previous one onto the
		// back stack.
		switch (v.getId()) {
		case R.id.interactiveTZGG2:
			selectTab(tvGG);

			// A new instance is built on every click, even when the question tab is already shown,
			// so each tap adds another back-stack entry that takes its own back press to unwind.
			questionFragment = new QuestionFragment(UriHelper.getUrl("vote/questionList"));
			FragmentTransaction ft2 = fm.beginTransaction();
			ft2.replace(R.id.interactive_main, questionFragment);
			ft2.addToBackStack(null);
			ft2.commit();
			break;
		case R.id.interactiveSQGY2:
			selectTab(interactiveGY);

			contactFragment = new ContactFragment();
			FragmentTransaction ft3 = fm.beginTransaction();
			ft3.replace(R.id.interactive_main, contactFragment);
			ft3.addToBackStack(null);
			ft3.commit();

			break;
		case R.id.interactiveSHHD2:
			selectTab(interactiveHD);

			activityFragment = new ActivityFragMent();
			FragmentTransaction ft4 = fm.beginTransaction();
			ft4.replace(R.id.interactive_main, activityFragment);
			ft4.addToBackStack(null);
			ft4.commit();
			break;

		// Clicks on LoadFalse and rlCenter, which are also routed to this method, land here and do
		// nothing.
		default:
			break;
		}
	}

	/**
	 * 获取自定义社区服务
	 */
	private void getServiceTitle() {
		// Sends the session token and service id cc_canyu_srv. On success the title bar text
		// becomes the returned service name; otherwise the server's message is shown as a toast
		// through the host BaseActivity.
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("serviceId", "cc_canyu_srv");

		HttpUtil.get(UriHelper.getUrl("/services/getCommunityService"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Hides the shared loading dialog on both outcomes, whether or not it was shown.
				LoadingDialog.hide();
				LogTool.d("自定义社区服务", new String(responseBody));
				CommunityService result = JsonHelper.communityServiceHelper(new String(responseBody));
				if (result.success) {
					title.setText(result.getServiceName());
				} else {
					((BaseActivity) getActivity()).showToastMsg(result.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				((BaseActivity) getActivity()).showToastMsg("获取自定义社区服务失败");
			}
		});
	}
}
