/*
 * Shows one community charity project and lets the user sign up for it or pass it on to the share
 * screen. onCreate takes the News item from the "detail" extra and immediately fetches the full
 * record from the welfare endpoint by its id. The success handler fills in the title, quota,
 * sign-up count, HTML body and remaining places, and only then reveals the scroll view. Tapping
 * apply posts the same id to applyWelfare and closes the screen on success. Both requests check
 * connectivity first, send the session token and show a loading dialog that each callback hides.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Charity;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.Map;

import org.apache.http.Header;

public class CommunityCharityActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvTitile, tvApply, tvRecurt, tvContent, tvRemain;
	private Button btnApply;
	private RelativeLayout rlBack, rlRight;
	/**
	 * Item passed in under "detail"; its id keys both requests, and the object itself is forwarded
	 * to the share screen.
	 */
	private News news;
	private ScrollView sv;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_communitycharity);
		setHeader("社区公益");
		tvTitile = (TextView) findViewById(R.id.tvCharitylTitle);
		tvApply = (TextView) findViewById(R.id.tvApplyNum);
		tvRecurt = (TextView) findViewById(R.id.tvRecurtNum);
		tvContent = (TextView) findViewById(R.id.tvCharityContent);
		tvRemain = (TextView) findViewById(R.id.tvRemain);
		btnApply = (Button) findViewById(R.id.btnCharityApply);
		rlBack = (RelativeLayout) findViewById(R.id.rl_CharityLeft);
		rlRight = (RelativeLayout) findViewById(R.id.rl_CharityRight);
		sv = (ScrollView) findViewById(R.id.svCharity);
		// Must be set before getWelfareDetailTask runs, because that method reads news.getId() at
		// once.
		news = (News) getIntent().getExtras().getSerializable("detail");
		getWelfareDetailTask();
		btnApply.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		rlRight.setOnClickListener(this);

	}

	public void getWelfareDetailTask() {
		// With no network the request is skipped and the toast is the only feedback.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("id", news.getId());

		// Shown before the call; both the success and the failure callback hide it.
		LoadingDialog.show(this, "请稍后...");
		HttpUtil.get(UriHelper.getUrl("welfare"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						LoadingDialog.hide();
						LogTool.d("公益详情", new String(responseBody));
						// The helper returns a map holding the envelope under "itype" and, on
						// success, the parsed record under "charity".
						Map<String, Object> map = JsonHelper
								.CharityDetailHelper(new String(responseBody));
						IType itype = (IType) map.get("itype");
						if (itype.success) {
							// The content area is made visible only after a successful load.
							sv.setVisibility(View.VISIBLE);
							Charity charity = (Charity) map.get("charity");
							tvTitile.setText(charity.getTitle());
							tvApply.setText("招募 :" + charity.getApply() + "人");
							tvRecurt.setText("已报名 :" + charity.getRecruit()
									+ "人");
							tvContent.setText(Html.fromHtml(charity
									.getContent()));
							// Remaining places are quota minus signed-up: apply 20 and recruit 14
							// shows 6. There is no lower bound, so more sign-ups than the quota
							// would show a negative number.
							tvRemain.setText("剩余"
									+ (charity.getApply() - charity
									.getRecruit()) + "名额");
						} else {
							showToastMsg(itype.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
						showToastMsg("访问服务器失败!");
					}
				});

	}

	public void joinWelfareTask() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("id", news.getId());

		LoadingDialog.show(this, "请稍后...");
		// Sign-up uses POST with the same token and id as the detail request.
		HttpUtil.post(UriHelper.getUrl("applyWelfare"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						LoadingDialog.hide();
						LogTool.d("参加活动结果", new String(responseBody));
						IType itype = JsonHelper.baseData(new String(
								responseBody));
						if (itype.success) {
							showToastMsg("报名成功");
							// On success the screen closes rather than reloading the counts.
							CommunityCharityActivity.this.finish();

						} else {
							showToastMsg(itype.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
						showToastMsg("访问服务器失败!");
					}
				});

	}

	@Override
	public void onClick(View v) {
		Intent t;
		switch (v.getId()) {
			case R.id.rl_CharityLeft:
				ActivityUtil.goBack(this);
				break;
			case R.id.rl_CharityRight:
				t = new Intent(CommunityCharityActivity.this, ShareActivity.class);
				// The News object is handed to ShareActivity under the same "detail" key this
				// screen reads.
				t.putExtra("detail", news);
				startActivity(t);
				break;
			case R.id.btnCharityApply:
				joinWelfareTask();
				break;

		}
	}
}
