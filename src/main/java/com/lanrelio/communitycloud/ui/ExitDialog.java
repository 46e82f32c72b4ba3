/*
 * Shows a dialog with two rows: one closes the app and keeps the current community, the other logs
 * out. Closing calls ExitActivityUtil.exit and then saves the current community's ID under
 * "LastLoginComm" in the private "CommunityFile" preferences. Logging out posts the token to the
 * "logout" endpoint. Both the success and the failure callback then finish activities, open
 * SplashActivity, delete the user_data and community_data tables and dismiss the dialog. init
 * depends on onCreate setting the layout first, and the DBManger it builds is used by the logout
 * callbacks.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;

import org.apache.http.Header;

public class ExitDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private RelativeLayout l1,l2;
	private DBManger db;
	public ExitDialog(Context context) {
		super(context,R.style.Theme_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaolog_exit);
		init();
	}
	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Must run after setContentView, because both rows are looked up in the inflated layout and
	 * findViewById would return null before then.
	 */
	private void init(){
		l1 = (RelativeLayout) findViewById(R.id.llCloseApp);
		l2 = (RelativeLayout) findViewById(R.id.llExitLogin);
		l1.setOnClickListener(this);
		l2.setOnClickListener(this);
		db = new DBManger(context);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llCloseApp:
			ExitActivityUtil.getInstance().exit();
			
			/**********************保存用户当前切换的社区 ****************/
			SharedPreferences myPre = context.getSharedPreferences("CommunityFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = myPre.edit();// 获取编辑器
			
			// Requires a current community; if getCurrentComm() returns null, this line throws
			// before anything is written.
			editor.putString("LastLoginComm", CcApplication.getInstance().getCurrentComm().getCommunityId());
			// commit writes synchronously, so the value is stored before the dialog closes.
			editor.commit(); 

			dismiss();
			break;
		case R.id.llExitLogin:
			loginOut();
			break;

		default:
			break;
		}
	}
	
	public void loginOut(){
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());

		LoadingDialog.show(context, "正在退出");
		HttpUtil.post(UriHelper.getUrl("logout"), params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				LoadingDialog.hide();
				// The teardown below runs whatever value success holds.
				IType itype = JsonHelper.baseData(new String(responseBody));
				if(itype.success){
					
				}
				
				ExitActivityUtil.getInstance().finishActivity();
				Intent intent = new Intent(context, SplashActivity.class);
				context.startActivity(intent);
				
				// Success clears all application state through clear(), while the failure path
				// only sets the user info to null.
				CcApplication.getInstance().clear();
				db.deleteTable("user_data");
				db.deleteTable("community_data");
				dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				ExitActivityUtil.getInstance().finishActivity();
				Intent intent = new Intent(context, SplashActivity.class);
				context.startActivity(intent);
				db.deleteTable("user_data");
				db.deleteTable("community_data");
				CcApplication.getInstance().setUserInfo(null);
				dismiss();
			}
		});
	}
}
