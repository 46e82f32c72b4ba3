/*
 * Lets a user recover a password by account name, mobile number and an SMS code. Tapping the code
 * image validates the number, starts a 60-second countdown and requests a code from
 * "sendAuthCode". Tapping the submit button validates all three fields and posts them to
 * "getBackPwd", then returns to the previous screen on success. The TimeCount timer updates the
 * code label and the code image, keeping the image unclickable until the countdown ends.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;

import org.apache.http.Header;

public class FindPassActivity extends BaseActivity implements View.OnClickListener {

	private EditText etPhone,etUser;
	private EditText etVertifyCode;
	private TextView tvVertifyCode;
	private Button btnFindPass;
	private ImageView ivVertifyCode;
	
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		setHeader("找回密码");
		back(this);
		
		// 60000 ms in total with a tick every 1000 ms gives about sixty updates of the
		// remaining-seconds label.
		time = new TimeCount(60000, 1000);
		
		etPhone = (EditText) findViewById(R.id.etPhone);
		etUser = (EditText) findViewById(R.id.etAccount);
		ivVertifyCode = (ImageView) findViewById(R.id.ivVertifyCode);
		etVertifyCode = (EditText) findViewById(R.id.etVertifyCode);
		tvVertifyCode = (TextView) findViewById(R.id.tvVertifyCode);
		btnFindPass = (Button) findViewById(R.id.btnFindPass);
		
		btnFindPass.setOnClickListener(this);
		ivVertifyCode.setOnClickListener(this);
		etUser.setFocusable(true);
		etUser.setFocusableInTouchMode(true);
		etUser.requestFocus();
	}
	
	public void FindPassTask(){
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("请检查您的网络");
			return;
		}
		String account = etUser.getText().toString(); 
		String phone = etPhone.getText().toString();
		String vertifyCode = etVertifyCode.getText().toString();
		
		// The checks stop at the first failing field and toast its message. A request is sent only
		// when the account, a valid mobile number and a code are all present.
		if(TextUtils.isEmpty(account)){
			showToastMsg("账号不能为空!");
		}else if(TextUtils.isEmpty(phone) || !Utility.isMobileNum(phone)){
			showToastMsg("请输入正确的手机号");
		}else if(TextUtils.isEmpty(vertifyCode)){
			showToastMsg("请输入验证码");
		}else{
			RequestParams params = new RequestParams();
			params.put("username", account);
			params.put("mobile", phone);
			params.put("authCode", vertifyCode);
			
			LoadingDialog.show(FindPassActivity.this, "请稍后...");
			HttpUtil.post(UriHelper.getUrl("getBackPwd"), params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("找回密码结果", new String(responseBody));
					IType itype = JsonHelper.baseData(new String(responseBody));
					if(itype.success){
						showToastMsg("相关信息已发送到您的手机");
						// On success the activity goes back through ActivityUtil. When the server
						// reports failure, its message is shown and the form stays open.
						ActivityUtil.goBack(FindPassActivity.this);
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
	

	public void getVertifyCode(){
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
			return;
		}
		String userPhone = etPhone.getText().toString();
		if(TextUtils.isEmpty(userPhone) || !Utility.isMobileNum(userPhone)){
			showToastMsg("请输入正确的手机号!");
			return;
		}
		// The countdown starts before the request is sent, so the code image stays unclickable for
		// the full minute even if the request fails.
		time.start();
		RequestParams params = new RequestParams();
		params.put("mobile", userPhone);
		LoadingDialog.show(FindPassActivity.this, "请稍后...");
		if(!TextUtils.isEmpty(userPhone)){
			HttpUtil.get(UriHelper.getUrl("sendAuthCode"), params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("获取验证码", new String(responseBody));
					IType itype = JsonHelper.baseData(new String(responseBody));
					if(itype.success){
						showToastMsg("验证码已发送");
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
		}else{
			showToastMsg("手机号不能为空!");
		}
	}

	@Override
	public void onClick(View v) {
		// Only these two views trigger requests; the code image is also the resend control that
		// TimeCount disables.
		switch (v.getId()) {
		case R.id.ivVertifyCode:
			getVertifyCode();
			break;
		case R.id.btnFindPass:
			FindPassTask();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Drives the resend control. Each tick disables the code image and shows the whole seconds
	 * left, and onFinish re-enables it with a resend label. Example: 45300 ms left gives 45 by
	 * integer division, so the label reads 45秒后重新发送.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvVertifyCode.setText("重新发送");
			ivVertifyCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			ivVertifyCode.setClickable(false);
			tvVertifyCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
}
