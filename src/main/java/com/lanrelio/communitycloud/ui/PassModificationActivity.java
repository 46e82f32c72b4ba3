/*
 * Collects the old and new passwords, checks them locally and posts them with the session tokenId
 * to the resetPwd endpoint. On a successful reply the screen returns to the previous one; on a
 * rejection it shows the server's message. Only the three password fields are read when
 * submitting.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import org.apache.http.Header;

public class PassModificationActivity extends BaseActivity implements View.OnClickListener {
	private EditText account;
	private EditText oldPass;
	private EditText newPass;
	private EditText passAgain;
	private Button btnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modification);
		setHeader("修改密码");
		setLeftDrawable(R.drawable.back);
		back(this);
		account = (EditText) findViewById(R.id.etModifyAccount);
		oldPass = (EditText) findViewById(R.id.etOldPass);
		newPass = (EditText) findViewById(R.id.etNewPass);
		passAgain = (EditText) findViewById(R.id.etPassAgin);
		btnConfirm = (Button) findViewById(R.id.btnModifyConfirm);
		btnConfirm.setOnClickListener(this);
		// Puts the cursor in the account field as soon as the screen opens.
		account.setFocusable(true);
		account.setFocusableInTouchMode(true);
		account.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnModifyConfirm:
			modifyPassTask();
			break;
		default:
			break;
		}
	}
	public void modifyPassTask( ) {
		// The network check comes first, so nothing is validated or sent while offline.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("请检查您的网络");
		} else {
			String oldPassWord = oldPass.getText().toString();
			String newPassWord = newPass.getText().toString();
			String pass2 = passAgain.getText().toString();

			// Checks run in order and stop at the first failure: empty old password, then a new
			// password under 6 characters ("abc12" fails, "abc123" passes), then a mismatch with
			// the confirmation. The old password has no length rule.
			if (TextUtils.isEmpty(oldPassWord)) {
				showToastMsg("密码不能为空");
			} else if (TextUtils.isEmpty(newPassWord) || newPassWord.length() < 6) {
				showToastMsg("新密码至少6位");
			} else if (!newPassWord.equals(pass2)) {
				showToastMsg("两次密码不一致!");
			} else {
				// The dialog appears only after validation passes, and both callbacks hide it.
				LoadingDialog.show(this, "请稍后...");
				RequestParams params = new RequestParams();
				params.put("tokenId", CcApplication.getInstance().getTokenId());
				//原密码
				params.put("origPwd", oldPassWord);
				//新密码
				params.put("newPwd", newPassWord);
				HttpUtil.post(UriHelper.getUrl("resetPwd"), params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						LoadingDialog.hide();
						LogTool.d("修改密码返回结果", new String(responseBody));
						// The success flag of the parsed reply chooses between leaving the screen
						// and showing the server's message.
						IType baseData = JsonHelper.baseData(new String(responseBody));
						if (baseData.success) {
							showToastMsg("修改密码成功");
							ActivityUtil.goBack(PassModificationActivity.this);
						} else {
							showToastMsg(baseData.message);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						LoadingDialog.hide();
						showToastMsg("访问服务器失败!");
					}
				});
			}
		}
	}

	}
