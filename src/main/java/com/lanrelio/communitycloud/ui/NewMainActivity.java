/*
 * Builds a four-tab bottom navigation on a FragmentTabHost, giving each tab an indicator from
 * getIndicator, and sends taps on the fourth tab through a login check before switching to it.
 * Each time the activity is created it asks the server for the latest version. If the server's
 * version number compares newer than the installed one, it offers a download dialog. Back presses
 * are timed against lastTime, so the app finishes only on a second press within exitTime. Other
 * code can switch tabs by index through changeTab.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.fragment.AboutFragment;
import com.lanrelio.communitycloud.fragment.HomeFragment;
import com.lanrelio.communitycloud.fragment.PersonalFragment;
import com.lanrelio.communitycloud.fragment.ServiceFragment;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.Map;

import org.apache.http.Header;

public class NewMainActivity extends BaseActivity {

	protected FragmentTabHost tabHost;
	protected FragmentManager fragmentManager;
	/**
	 * Toast text shown on the first back press of a pair.
	 */
	protected final String isExit = "再按一次退出程序";
	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press is
	 * always far outside the exit window.
	 */
	private long lastTime;

	/**
	 * Tags for newTabSpec, in the same order as LABELS and the addTab calls. TABS.length also
	 * bounds changeTab.
	 */
	private final String[] TABS = { "home", "service", "suggest", "person" };// 4个导航选项卡
	private final String[] LABELS = { "首页", "服务", "关于", "个人" };// 名称
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private static final long exitTime = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		fragmentManager = getSupportFragmentManager();
		tabHost = (FragmentTabHost) findViewById(R.id.tabHost);
		// setup must run before any addTab. R.id.tabcontent is the container the tab fragments are
		// placed in.
		tabHost.setup(this, fragmentManager, R.id.tabcontent);
		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.addTab(
				tabHost.newTabSpec(TABS[0]).setIndicator(
						getIndicator(LABELS[0], R.drawable.bg_shouye_selector)),
				HomeFragment.class, null);
		tabHost.addTab(
				tabHost.newTabSpec(TABS[1]).setIndicator(
						getIndicator(LABELS[1], R.drawable.bg_zixun_selector)),
				ServiceFragment.class, null);
		tabHost.addTab(
				tabHost.newTabSpec(TABS[2]).setIndicator(
						getIndicator(LABELS[2], R.drawable.bg_canyu_selector)),
				AboutFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec(TABS[3]).setIndicator(
				getIndicator(LABELS[3], R.drawable.bg_gerenzhongxin_selector)),
				PersonalFragment.class, null);
		// 个人中心
		tabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        // This listener replaces the one the tab widget attached to the fourth indicator,
		        // so that tab only switches here. A user id below zero counts as not logged in and
		        // opens LoginActivity instead. A non-numeric id makes parseInt throw
		        // NumberFormatException.
		        if(Integer.parseInt(CcApplication.getInstance().getUserId_2())<0){
		        	Intent intent = new Intent(NewMainActivity.this, LoginActivity.class);
		        	startActivity(intent);
		        }else{
		        	tabHost.setCurrentTab(3);
		        }
			}
		});
		// The version check runs once per onCreate, not on resume.
		getLatestVersionTask();
	}

	/**
	 * 图标下面的字体
	 * 
	 * @param lable
	 * @param drawableId
	 * @return
	 */
	private View getIndicator(String lable, int drawableId) {
		View view = LayoutInflater.from(this).inflate(R.layout.custom_tab,
				null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(lable);
		// The drawable is set as the top compound drawable, so the icon sits above the label.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		return view;
	}

	public void changeTab(int index) {
		// Indexes outside 0..3 are ignored instead of being passed to setCurrentTab.
		if (index >= 0 && index < TABS.length) {
			tabHost.setCurrentTab(index);
		}
	}

	// 再次退出
	public void onBackPressed() {
		long newTime = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms (1500
		// later) exits. A press at 12500 ms instead would show the toast again.
		if (newTime - lastTime > exitTime) {
			Toast.makeText(getApplicationContext(), isExit, Toast.LENGTH_SHORT)
					.show();
			lastTime = newTime;
		} else {
			// ExitActivityUtil is told to finish before this activity finishes itself.
			ExitActivityUtil.getInstance().finishActivity();
			finish();
		}
	}
	/**
	 * 获取最新的版本
	 */
	private void getLatestVersionTask() {
		// Without a network only a toast is shown: no request is sent and no loading dialog
		// appears.
		if (!NetworkUtils.checkNetWork()) {
			// 网络不可用
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			// The loading dialog opens before the request, and both callbacks hide it.
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.get(UriHelper.getUrl("version/latestVer"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("版本信息", new String(responseBody));
							// The parsed map is read for "itype" (the success flag) and
							// "versionNum".
							Map<String, Object> map = JsonHelper.VersionInfoHelper(new String(responseBody));
							IType itype = (IType) map.get("itype");

							if (itype.success) {
								String versionNum = (String) map.get("versionNum");
								String versionInfo = (String) map.get("versionInfo");
								//新版本，与本地版本对比
								boolean isNewerVer = Utility.compare(versionNum, Utility.getVersion(NewMainActivity.this));
								if(isNewerVer){
									// The download URL carries the current tokenId as a query
									// parameter.
									DownloadDialog dialog = new DownloadDialog(NewMainActivity.this,UriHelper.BASE_HTTP_URL+"version/download?tokenId="+CcApplication.getInstance().getTokenId());
		             					dialog.show();
								}
								
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A failed request only closes the dialog and tells the user nothing.
							LoadingDialog.hide();
						}
					});

		}

	}



}
