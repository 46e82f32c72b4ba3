/*
 * Registers a new account with phone, password, SMS code and community. communityId starts as the
 * app's current community; tapping the community row or name opens AreaSelectActivity with request
 * code 1. onActivityResult then replaces communityId and keeps the single picked Community in
 * mCommUser. getVertifyCode starts the 60-second TimeCount and requests a code. reigstTask checks
 * the fields and posts them; on success it saves the user and communities through DBManger, fills
 * CcApplication's session state, opens SplashActivity and finishes. getCommunity loads the
 * server's community list into parallel name and id arrays.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Reigster;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btnVertifyCode;
	private TextView tvVertifyCode,tvName;
	private Button btnConfirm;
	private EditText etPass, etPhone, etVertifyCode;
	
	/**
	 * Filled only by getCommunity's success callback, together with communityNames and
	 * communityIds.
	 */
	private List<Community> mComm;
	private List<Community> mCommUser = new ArrayList<Community>();
	private String[] communityIds, communityNames;
	
	private LinearLayout llCommunity;
	private LinearLayout rlCommunity;

	private TimeCount time;// 倒计时
	private DBManger helper;
	/**
	 * Counts the rows addView has appended; only the first row (i == 0) gets the accent color.
	 */
	private int i=0;
	/**
	 * reigstTask refuses to send while this is empty; it is set in onCreate and replaced in
	 * onActivityResult.
	 */
	private String communityId = "";
	/**
	 * The last Community returned by AreaSelectActivity.
	 */
	private Community item = new Community();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setHeader("注册");
		setLeftDrawable(R.drawable.back);
		back(this);
		time = new TimeCount(60000, 1000);
		helper = new DBManger(this);

		tvVertifyCode = (TextView) findViewById(R.id.tvVertifyCode);
		btnVertifyCode = (ImageView) findViewById(R.id.btnVertifyCode);
		etPass = (EditText) findViewById(R.id.etRegistePass);// 注册密码
		etPhone = (EditText) findViewById(R.id.etRegistePhone);// 注册手机号
		etVertifyCode = (EditText) findViewById(R.id.etRegisteVertifyCode);// 注册验证码
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		llCommunity = (LinearLayout)findViewById(R.id.rlCommunity);//社区
		tvName = (TextView) findViewById(R.id.rtvName_);

		tvVertifyCode.setText("");
		/*
		 *设置监听器...
		 */
		tvName.setOnClickListener(this);
		btnVertifyCode.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		llCommunity.setOnClickListener(this);
		
		// If the app has no current community, this stays empty and the user must pick one before
		// registering.
		communityId = CcApplication.getInstance().getCommunityId();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 注册请求
	public void reigstTask() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		
		
		final String userPass = etPass.getText().toString();
		final String userPhone = etPhone.getText().toString();
		// The phone number doubles as username and realname in the request.
		final String userName = userPhone;

		String userVertifyCode = etVertifyCode.getText().toString();
		// The password needs at least 6 characters and the code exactly 6; for example, code
		// "12345" gets the invalid-code toast and nothing is sent.
		if (TextUtils.isEmpty(userPass) || userPass.length() < 6) {
			showToastMsg("密码长度至少6个字符!");
		} else if (TextUtils.isEmpty(userPhone) || !Utility.isMobileNum(userPhone)) {
			showToastMsg("请输入正确的手机号!");
		} else if (TextUtils.isEmpty(userVertifyCode) || userVertifyCode.length() != 6) {
			showToastMsg("请输入正确的验证码!");
		} else if (TextUtils.isEmpty(communityId)) {
			showToastMsg("请选择社区!");
		} else {
			
			LoadingDialog.show(RegistActivity.this, "请稍后");
			RequestParams params = new RequestParams();
		     // Only one id is sent: the preset one or the last one picked.
		     params.put("communityIds", communityId+"");
		     
		     params.put("username", userName);
			 params.put("realname", userName);
		     
			params.put("password", userPass);
			params.put("mobile", userPhone);
			params.put("authCode", userVertifyCode);
			HttpUtil.post(UriHelper.getUrl("register"),
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] heads,
								byte[] responseBody) {
							LoadingDialog.hide();
							// registHelper parses the body into a Reigster carrying success,
							// message, tokenId and userId.
							Reigster reigster = JsonHelper
									.registHelper(new String(responseBody));
							if (reigster.success) {
								showToastMsg("注册成功");
								// The user row is stored locally together with the token the
								// server returned.
								User user = new User();
								user.setUsername(userName);
								user.setTokenId(reigster.tokenId);
								user.setUserId(reigster.userId);
								helper.addUser(user);
								// mCommUser holds at most the one picked community; it is empty
								// when the preset id was kept. A picked one replaces the guest's
								// rows, so SplashActivity starts in it.
								if (mCommUser.size() > 0) {
									helper.deleteTable("community_data");
								}
								helper.addCommunity(mCommUser);
								
								// These values make the new account the app's signed-in session
								// before SplashActivity starts.
								CcApplication.getInstance().setUserAccount(userName);
								CcApplication.getInstance().setCommunityUser(mCommUser);
								CcApplication.getInstance().setTokenId(reigster.tokenId);
								CcApplication.getInstance().setUserId(user.getUserId());
								// Uses the picked community if there is one; otherwise it looks up
								// the preset id in the local database.
								Community currentComm;
								if(mCommUser!=null&&mCommUser.size()>0){
									currentComm = mCommUser.get(0);
								}else{
									currentComm = helper.queryCommById(communityId);
								}
								CcApplication.getInstance().setCurrentComm(currentComm); 
								// The database is closed after the next screen is started, and
								// finish removes registration from the back stack.
								ActivityUtil.next(RegistActivity.this, SplashActivity.class);

								helper.closeDB();
								finish();
							} else {
								showToastMsg(reigster.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] heads,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
						}
					});
		}
	}

	// 得到社区
	public void getCommunity() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		
		RequestParams params = new RequestParams();
		HttpUtil.get(UriHelper.getUrl("communitylist"), params,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] heads,
							byte[] responseBody) {
						LogTool.d("社区列表", new String(responseBody));
						LoadingDialog.hide();
						// communityHelper returns a map holding an IType under "itype" and the
						// list under "communitys"; both casts are unchecked.
						HashMap<String, Object> map = (HashMap<String, Object>) JsonHelper.communityHelper(new String(responseBody));
						IType itype = (IType) map.get("itype");
						if (itype.success) {
							mComm = (List<Community>) map.get("communitys");
							// The two arrays are parallel: index i holds the name and id of the
							// same community.
							communityNames = new String[mComm.size()];
							communityIds = new String[mComm.size()];
							for (int i = 0; i < mComm.size(); i++) {
								communityNames[i] = mComm.get(i).getName();
								communityIds[i] = mComm.get(i).getCommunityId();
							}
						} else {
							showToastMsg(itype.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] heads,
							byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
						showToastMsg("获取社区列表失败!");
					}
				});
	}

	// 获取验证码
	public void getVertifyCode() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		String userPhone = etPhone.getText().toString();
		if (TextUtils.isEmpty(userPhone) || !Utility.isMobileNum(userPhone)) {
			showToastMsg("请输入正确的手机号!");
			return;
		}
		// As in reigstTask's flow, the countdown starts before the send, and the code button stays
		// disabled for the minute either way.
		time.start();
		RequestParams params = new RequestParams();
		params.put("mobile", userPhone);
		LoadingDialog.show(RegistActivity.this, "请稍后...");
		if (!TextUtils.isEmpty(userPhone)) {
			HttpUtil.get(UriHelper.getUrl("sendAuthCode"), params,
					new AsyncHttpResponseHandler() {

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

	/*
	 * 动态添加小区
	 */
	public void addView(String name) {
		// Inflates one community_item row, sets its name and appends it to llCommunity; the first
		// row gets the accent color, later ones white.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.community_item,null);
		view.setLayoutParams(lp);
		TextView text = (TextView) view.findViewById(R.id.tvName);
		TextView tvfirst = (TextView) view.findViewById(R.id.tvfirst);
		text.setText(name);
		llCommunity.addView(view);
		
		if(i==0){
			tvfirst.setTextColor(Color.parseColor("#369901"));
		}else{
			tvfirst.setTextColor(Color.parseColor("#ffffff"));
		}
		i++;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnVertifyCode:
			getVertifyCode();
			break;
		case R.id.rlCommunity://社区选择
			// Request code 1; the choice comes back in onActivityResult.
			ActivityUtil.next(this, AreaSelectActivity.class, null, 1);
			break;
		case R.id.rtvName_://社区选择
			ActivityUtil.next(this, AreaSelectActivity.class, null, 1);
			break;
		case R.id.btnConfirm://注册确定

			reigstTask();
			break;

		default:
			break;
		}

	}

	/**
	 * Same countdown as in the phone-change screen, here disabling btnVertifyCode.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvVertifyCode.setText("重新发送");
			btnVertifyCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnVertifyCode.setClickable(false);
			tvVertifyCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	         super.onActivityResult(requestCode, resultCode, data);
	         // Acts only on resultCode 0 with non-null data, reading the Serializable "community"
	         // extra.
	         if (resultCode == 0) {
	        	if(data!=null){
	        		item=(Community) data.getExtras().getSerializable("community");
	        		
	        		// Picking the current community again only shows a toast.
	        		if(communityId.equals(item.getCommunityId())){
	        			showToastMsg("该社区已添加");
	        		}else{
	        			tvName.setText(item.getName());
	        			// Removing before adding keeps at most one entry: picking A and then B
	        			// leaves [B].
	        			if(mCommUser.size()>0){
	        				mCommUser.remove(0);
	        			}
	        			mCommUser.add(item);
	        			communityId = item.getCommunityId();
	        		}
	        	}
	         }
	}
	
}
