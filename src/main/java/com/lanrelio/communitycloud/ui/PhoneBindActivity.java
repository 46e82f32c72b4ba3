/*
 * Lets a user change their bound mobile number. onClick sends the code image to getVertifyCode and
 * the confirm button to resetPhone. getVertifyCode checks the number field, starts the shared
 * 60-second TimeCount and asks the server to send a code. resetPhone checks the password, number
 * and code, then posts them with the app's token. While the timer runs the code image cannot be
 * clicked; onDestroy cancels the timer so it stops touching views. Each request shows
 * LoadingDialog and hides it again in both its success and failure callbacks.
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

public class PhoneBindActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Countdown that keeps the code image disabled between sends; it is built in onCreate and
	 * cancelled in onDestroy.
	 */
	private TimeCount time;
	
	private EditText etPass,etNewphone,etVertifyCode;	
	private TextView tvVertifyCode;
	private ImageView ivPhoneVertifyCode;
	private Button btnConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone);
		
		setHeader("修改手机号码");
		setLeftDrawable(R.drawable.back);
		back(this);
		
		// The total is 60000 ms with a 1000 ms tick, so the label updates about once a second for
		// one minute.
		time = new TimeCount(60000, 1000);
		
		etPass = (EditText) findViewById(R.id.etBindPhonePass);
		etNewphone = (EditText) findViewById(R.id.etNewPhone);
		etVertifyCode = (EditText) findViewById(R.id.etPhoneVertifyCode);
		tvVertifyCode = (TextView) findViewById(R.id.tvBindPhoneVertifyCode);
		ivPhoneVertifyCode = (ImageView) findViewById(R.id.ivBindPhoneVertifyCode);
		btnConfirm = (Button) findViewById(R.id.btnBindPhoneConfirm);
		
		// The password field gets focus first, so typing starts there.
		etPass.setFocusable(true);
		etPass.setFocusableInTouchMode(true);
		etPass.requestFocus();
		
		btnConfirm.setOnClickListener(this);
		ivPhoneVertifyCode.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled before super so that onTick and onFinish no longer write to this
		// activity's views.
		time.cancel();
		super.onDestroy();
	}
	
	//重置手机号
	public void resetPhone(){
		// Without a network the method returns before reading any field, and nothing is sent.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("请检查您的网络");
			return;
		}
		
		String pass = etPass.getText().toString();
		String newPhone = etNewphone.getText().toString();
		String vertifyCode = etVertifyCode.getText().toString();
		// The checks run in order and only the first failure shows a toast; no request is made
		// until all three fields pass.
		if (TextUtils.isEmpty(pass)) {
			showToastMsg("密码不能为空");
		} else if (TextUtils.isEmpty(newPhone) || !Utility.isMobileNum(newPhone)) {
			showToastMsg("请输入正确的手机号");
		} else if (TextUtils.isEmpty(vertifyCode)) {
			showToastMsg("请输入验证码");
		}else{
			LoadingDialog.show(PhoneBindActivity.this, "请稍后...");
			RequestParams params = new RequestParams();
			
			// The token comes from the application object, so the server ties the change to the
			// signed-in account.
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("pwd", pass);
			params.put("mobile", newPhone);
			params.put("authCode", vertifyCode);
			HttpUtil.post(UriHelper.getUrl("resetMobile"), params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] heads,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("修改手机号返回结果", new String(responseBody));
							// baseData turns the JSON body into an IType; on success the screen
							// closes via ActivityUtil.goBack, otherwise the server's message is
							// shown.
							IType result = JsonHelper.baseData(new String(responseBody));
							if (result.success) {
								showToastMsg("修改手机号成功");
								ActivityUtil.goBack(PhoneBindActivity.this);
							} else {
								showToastMsg(result.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] heads,
								byte[] responseBody, Throwable error) {
							// Every transport or HTTP failure gets the same generic toast; the
							// dialog is hidden first so it never stays on screen.
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
						}
					});

			
		}
	}
	
	//获取验证码

	public void getVertifyCode(){
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		String userPhone = etNewphone.getText().toString();
		if (TextUtils.isEmpty(userPhone) || !Utility.isMobileNum(userPhone)) {
			showToastMsg("请输入正确的手机号!");
			return;
		}else{
			// The countdown starts before the request is sent, so the image stays disabled for the
			// full minute even if sending fails.
			time.start();
			RequestParams params = new RequestParams();
			params.put("mobile", userPhone);
			LoadingDialog.show(PhoneBindActivity.this,"请稍后...");
			if (!TextUtils.isEmpty(userPhone)) {
				
				HttpUtil.get(UriHelper.getUrl("sendAuthCode"), params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] heads,
									byte[] responseBody) {
								LoadingDialog.hide();
								LogTool.d("获取验证码", new String(responseBody));
								IType itype = JsonHelper.baseData(new String(
										responseBody));
								if (itype.success) {
									showToastMsg("验证码已发送");
									
								} else {
									showToastMsg(itype.message);
								}
							}
		
							@Override
							public void onFailure(int statusCode, Header[] heads,
									byte[] responseBody, Throwable error) {
								LoadingDialog.hide();
								showToastMsg("访问服务器失败!");
							}
						});
			} else {
				showToastMsg("手机号不能为空!");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Routes clicks by view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.ivBindPhoneVertifyCode:
			getVertifyCode();
			break;
		case R.id.btnBindPhoneConfirm:
			resetPhone();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Inner, non-static class, so it can reach this activity's views directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvVertifyCode.setText("重新发送");
			ivPhoneVertifyCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared again on every tick, and onFinish is what restores it.
			ivPhoneVertifyCode.setClickable(false);
			// Integer division truncates: 59500 ms left shows 59.
			tvVertifyCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
	
}
