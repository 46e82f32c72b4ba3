/*
 * Shows a swipeable guide whose enter button logs in as a guest for a community. onCreate saves a
 * default communityId to the "CommunityFile" preferences. onActivityResult can replace it with a
 * Community returned by another screen and log in at once. visitorsLogin posts the communityId to
 * "guestLogin". On success it replaces the stored user and community data in the local database
 * and CcApplication, records the login time, then opens MainActivity and finishes. The DBManger
 * helper opened in onCreate is closed either after a successful login or in onDestroy.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.UserGuiderAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.viewflow.CircleFlowIndicator;
import com.lanrelio.communitycloud.viewflow.ViewFlow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class NewUserGuiderActivity extends BaseActivity {

	private ViewFlow viewFlow;
	private UserGuiderAdapter adapter;
	private CircleFlowIndicator indic;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Set to null after closing, so the success path and onDestroy never close it twice.
	 */
	private DBManger helper;
	/**
	 * The community being logged into: the default set in onCreate until a result replaces it.
	 */
	private Community item = new Community();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_user_guider_layout);
		helper = new DBManger(this);
		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences("CommunityFile", 0);
		editor = sp.edit();
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		adapter = new UserGuiderAdapter(this);
		adapter.setEnterBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				visitorsLogin();
			}
		});
		viewFlow.setmSideBuffer(5); // 实际图片张数
		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator(indic);

		// 默认登陆小区
		item.setCommunityId("310110020000");
		// commit writes the default id immediately, so communityId exists even if the user never
		// logs in.
		editor.putString("communityId", item.getCommunityId());
		editor.commit();
		item.setIsDefault(1);
	}

	@Override
	protected void onDestroy() {
		if (helper != null) {
			helper.closeDB();
			helper = null;
		}
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		// Only a result code of 0 with non-null data is handled. The returned "community" extra
		// replaces item, is saved, and login starts at once.
		switch (resultCode) {
		case 0:
			if (data != null) {
				bundle = data.getExtras();
				item = (Community) bundle.getSerializable("community");
				editor.putString("communityId", item.getCommunityId());
				editor.commit();
				item.setIsDefault(1);
				visitorsLogin();
			}
			break;
		}

	}

	/**
	 * 登陆
	 */
	private void visitorsLogin() {
		// Without a network only a toast is shown and no request is made.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			LoadingDialog.show(this, "请稍后");
			RequestParams params = new RequestParams();
			params.put("communityId", item.getCommunityId());
			HttpUtil.post(UriHelper.getUrl("guestLogin"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("登陆结果", new String(responseBody));
							// The parsed map is read for "user" (success flag, message, ids) and
							// "communitys" (the community list).
							Map<String, Object> result = JsonHelper
									.LoginHelper(new String(responseBody));
							User user = (User) result.get("user");
							List<Community> temp = (List<Community>) result
									.get("communitys");
							LogTool.d("登陆结果", "1111");
							// On failure the server's message is shown and nothing local is
							// changed.
							if (user.success) {

								// 删除之前数据
								helper.deleteTable("user_data");
								// Both tables are cleared before inserting, so only this login's
								// user and communities remain.
								helper.deleteTable("community_data");

								// The login time is stored as text in year-month-day
								// hour:minute:second form.
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date curDate = new Date(System
										.currentTimeMillis());// 获取当前时间
								String str = formatter.format(curDate);
								showToastMsg("登陆成功");
								editor.putString("loginTime", str);
								editor.commit();
								// 记录tokenId、UserID
								User userService = new User();
								// A fresh User with only the token and user id is what gets stored
								// in the database.
								userService.setTokenId(user.getTokenId());
								userService.setUserId(user.getUserId());
								helper.addUser(userService);
								CcApplication.getInstance().setUserId(
										user.getUserId());// 记录userId
								CcApplication.getInstance().setTokenId(
										user.getTokenId());// 记录tokenId
								// An empty community list skips community storage; otherwise the
								// first community becomes the current one.
								if (temp.size() != 0) {
									helper.addCommunity(temp);// 小区写入本地数据库
									CcApplication.getInstance().setCommunityUser(
											temp);// 记录Communitys
									CcApplication.getInstance().setCurrentComm(
											temp.get(0));
								}
								// The helper is closed and nulled after finish is requested, so
								// the later onDestroy finds null and skips closing.
								ActivityUtil.next(NewUserGuiderActivity.this,
										MainActivity.class);
								finish();
								helper.closeDB();
								helper = null;
							} else {
								showToastMsg(user.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Any failed request, whatever the status code, gives the same toast.
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
						}
					});
		}
	}

}
