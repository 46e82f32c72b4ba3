/*
 * Edits one profile field chosen by the "type" extra: "nick", "birth", or anything else, which is
 * treated as the identity card number. onCreate sets the title from the type. Tapping rlSave calls
 * UpdateUserInfoTask, which posts the entered text to user/update under the matching parameter
 * name. On success the activity returns result code 0 with a bundle holding the type and the new
 * text, so the caller can refresh its display.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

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

public class PersonInfoSetActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rlSave;
	private EditText etType;
	/**
	 * Read once in onCreate and used both for the title and for the request parameter name, so the
	 * two if-chains must stay in step.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personifo_set);
		back(this);
		// Throws if the intent has no extras or no "type", since the equals calls below need a
		// non-null value.
		type = this.getIntent().getExtras().getString("type");
		if(type.equals("nick")){
			this.setHeader("修改昵称");
		}else if(type.equals("birth")){
			this.setHeader("修改生日");
		}else{
			this.setHeader("修改身份证");
		}
		etType = (EditText) findViewById(R.id.etPersonType);
		rlSave = (RelativeLayout) findViewById(R.id.rlSave);
		rlSave.setOnClickListener(this);
	}
	
	private void UpdateUserInfoTask(){
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		}
		else
		{
        	// Final so the callback can send it back to the caller. It is posted exactly as typed,
        	// with no empty or format check.
        	final String content = etType.getText().toString();      	
			RequestParams params = new RequestParams();
			// Sets the parameters' content encoding to UTF-8 for non-ASCII input such as Chinese
			// nicknames.
			params.setContentEncoding("utf-8");
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			if(type.equals("nick")){
				params.put("realname", content);
			}else if(type.equals("birth")){
				params.put("birthday", content);
			}else{
				params.put("identityCard", content);
			}
			LoadingDialog.show(this, "请稍后...");		
			HttpUtil.post(UriHelper.getUrl("user/update"), params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("修改"+type, new String(responseBody));
							IType itype = JsonHelper.baseData(new String(responseBody));
							if(itype.success){
								showToastMsg("修改成功");
								Bundle bundle=new Bundle();
								bundle.putString("type", type);
								bundle.putString("detail", content);
								// The caller gets result code 0 with the type under "type" and the
								// new value under "detail".
								ActivityUtil.goBackWithResult(PersonInfoSetActivity.this,0, bundle);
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
		switch(v.getId()){
		case R.id.rlSave:
			UpdateUserInfoTask();
			break;
		}
	}

}
