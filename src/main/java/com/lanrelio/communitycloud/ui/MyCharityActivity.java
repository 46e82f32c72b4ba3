/*
 * Shows the details of one community charity item and lets the user sign up for it. onCreate binds
 * the views and reads the Charity passed in the launching intent's "detail" extra, then at once
 * requests the full details. Both requests send the stored token and that item's id. A successful
 * detail response fills in the title, counts and HTML body and reveals the scroll view, and a
 * successful sign-up closes the screen. Each request shows a loading dialog that both of its
 * callbacks hide.
 */
package com.lanrelio.communitycloud.ui;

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
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.Map;

import org.apache.http.Header;

public class MyCharityActivity extends BaseActivity implements View.OnClickListener{

	private Button btnApply;
	/**
	 * Holds the item passed in by the launching screen. Both network tasks read its id, so it must
	 * be set before either one runs.
	 */
	private Charity news;
	private TextView tvTitile,tvContent;
	private TextView tvApply,tvRecurt,tvRemain;
	private RelativeLayout rlBack,rlRight;
	private ScrollView sv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The scroll view in this layout stays out of sight until a detail response succeeds and
		// makes it visible.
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
		// This must come before getWelfareDetailTask, which reads news.getId(). A launch without
		// extras fails here.
		news = (Charity) getIntent().getExtras().getSerializable("detail");
		getWelfareDetailTask();
		btnApply.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		rlRight.setOnClickListener(this);
	}

	/**
	 * Without a network connection it only shows a toast and sends nothing, so the screen keeps
	 * its initial layout.
	 */
	public void getWelfareDetailTask(){
		
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
		}else{
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", news.getId());
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.get(UriHelper.getUrl("welfare"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("公益详情", new String(responseBody));
					Map<String,Object> map = JsonHelper.CharityDetailHelper(new String(responseBody));
					IType itype = (IType) map.get("itype");
					// When the server reports failure, its own message is shown and the views stay
					// unfilled.
					if(itype.success){
						sv.setVisibility(View.VISIBLE);
						Charity charity = (Charity) map.get("charity");
						tvTitile.setText(charity.getTitle());
						tvApply.setText("招募 :"+charity.getApply()+"人");
						tvRecurt.setText("已报名 :"+charity.getRecruit()+"人");
						// The content arrives as HTML and is rendered through Html.fromHtml, not
						// shown as raw text.
						tvContent.setText(Html.fromHtml(charity.getContent()));
						// The places left are the recruiting target minus the number signed up.
						// For example, 20 and 8 give "剩余12名额".
						tvRemain.setText("剩余"+(charity.getApply() - charity.getRecruit())+"名额");
					}else{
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
		
		
	}
	
	
	
	/**
	 * Posts the sign-up for the same item. On success it shows a toast and closes the screen;
	 * otherwise the server's message is shown and the screen stays open.
	 */
	public void joinWelfareTask(){
		
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
		}else{
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", news.getId());
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.post(UriHelper.getUrl("applyWelfare"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("参加活动结果", new String(responseBody));
					IType itype = JsonHelper.baseData(new String(responseBody));
					if(itype.success){
						showToastMsg("报名成功");
						finish();
					}else{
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
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the back area and the apply button act here. Any other view id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.rl_CharityLeft:
			ActivityUtil.goBack(this);
			break;
		case R.id.btnCharityApply:
			joinWelfareTask();
			break;
		default:
			break;
		}
		
	}


}
