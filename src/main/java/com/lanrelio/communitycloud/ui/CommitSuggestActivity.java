/*
 * Lets the user type a suggestion of up to 200 characters and post it to the submitAdvice
 * endpoint, together with the session token and the category passed in by the caller. onCreate
 * reads the required "type" extra and attaches a text watcher that trims overflow and shows a live
 * count. Both submit views call doComitsuggestion, whose response handler shows the server's
 * result and leaves the screen on success. The history view opens MyInteractiveActivity instead.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;

import org.apache.http.Header;

public class CommitSuggestActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText suggestContent;
	private Button comitButton;
	private TextView historysugguest;
	private TextView comit;
	/**
	 * Category read from the "type" extra in onCreate and sent unchanged as the "type" request
	 * parameter.
	 */
	private int type;
	private TextView contentNum;// 已输入字数显示
	private CharSequence temp;// 当前输入的文本
	/**
	 * Count shown in contentNum; after every edit it lies between 0 and 200.
	 */
	private int num;// 输入字数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comitsuggest);
		setHeader("咨询建议");
		back(this);
		// The caller must put an Integer under "type": with no extras getExtras() returns null,
		// and with no entry the unboxing hits null, so either case throws here.
		type = (Integer) getIntent().getExtras().getSerializable("type");
		suggestContent = (EditText) findViewById(R.id.comitcontent);
		comitButton = (Button) findViewById(R.id.comitbutton);
		historysugguest = (TextView) findViewById(R.id.historysuggest);
		comit = (TextView) findViewById(R.id.comit);
		contentNum = (TextView) findViewById(R.id.txt_num);
		comit.setOnClickListener(this);
		comitButton.setOnClickListener(this);
		historysugguest.setOnClickListener(this);

		// 监听输入框
		suggestContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Hard cap of 200 characters: pasting 250 characters keeps the first 200 and the
				// counter shows 200. The delete re-enters the watcher, which then sees length 200
				// and only refreshes the count.
				if (arg0.length() > 200) {
					arg0.delete(200, arg0.length());
				}
				num = arg0.length();
				contentNum.setText(num + "");
			}
		});
		LogTool.d("投诉建议类型", type + "");

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.historysuggest:
				intent = new Intent(CommitSuggestActivity.this,
						MyInteractiveActivity.class);
				// Passes a fixed string under "cynr" for the history screen to read.
				intent.putExtra("cynr", "2131296613");
				startActivity(intent);
				break;
			// The text link and the button submit in exactly the same way.
			case R.id.comit:
				doComitsuggestion();
				break;
			case R.id.comitbutton:
				doComitsuggestion();
				break;
		}

	}

	public void doComitsuggestion() {

		String content = suggestContent.getText().toString();
		// Only a completely empty field is rejected; text made only of spaces passes and is sent.
		if (content == null || content.equals("")) {
			this.showToastMsg("请填写内容!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("type", type);
		params.put("content", content);
		// The post is asynchronous, so this method returns before the result arrives and the
		// callbacks run later.
		HttpUtil.post(UriHelper.getUrl("submitAdvice"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						LoadingDialog.hide();
						// The body is parsed into the common envelope that carries a success flag
						// and a message.
						IType itype = JsonHelper.baseData(new String(
								responseBody));
						if (itype.success) {
							showToastMsg("提交成功");
							// The screen closes only when the server reports success; otherwise
							// the text stays so the user can try again.
							ActivityUtil.goBack(CommitSuggestActivity.this);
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

}
