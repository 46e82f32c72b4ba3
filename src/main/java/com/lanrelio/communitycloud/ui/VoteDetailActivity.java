/*
 * Shows one vote questionnaire and submits the user's answers. Creation takes a question from the
 * intent only for its id; getDetail then fetches the full question, fills the header text views
 * and a VoteAnswerAdapter, and decides whether the submit button is shown. The result map is given
 * to the adapter and later read by submitTask, which posts it and, on success, calls getDetail
 * again so the reloaded question can hide the button. onResume also calls getDetail, so the screen
 * reloads each time it returns to the foreground.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.VoteAnswerAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.JsonHttpResponseHandler;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.VoteQuestion;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class VoteDetailActivity extends BaseActivity implements OnClickListener {
	private VoteQuestion question;
	private RelativeLayout rlBack;
	private Button btnApply;
	private TextView tvTitle, tvAuthor, tvPublishTime;
	private ListView lvQuestions;
	private VoteAnswerAdapter adapter;
	/**
	 * Answer map read by submitTask; each key/value pair becomes one "key|value" entry of the
	 * submitted titles string.
	 */
	private Map<String, String> result = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_detail);
		setHeader("问卷调查");
		// Only the id of this intent copy is used before getDetail replaces the field with the
		// server's version.
		question = (VoteQuestion) getIntent().getExtras().getSerializable("detail");
		rlBack = (RelativeLayout) findViewById(R.id.rl_Left);
		btnApply = (Button) findViewById(R.id.btnApply);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		tvPublishTime = (TextView) findViewById(R.id.tvTime);
		lvQuestions = (ListView) findViewById(R.id.lvQuestions);

		rlBack.setOnClickListener(this);
		btnApply.setOnClickListener(this);

		getDetail();
	}

	private void getDetail() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			// Without a network the button is hidden, because there is no loaded question state to
			// decide whether voting is still allowed.
			btnApply.setVisibility(View.GONE);
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("questionId", question.getId());
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.get(UriHelper.getUrl("vote/getQuestion"), params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
					LoadingDialog.hide();

					try {
						if (response.getBoolean("success")) {
							LogTool.d("详细信息===================", response.getString("data"));
							// 成功
							question = new Gson().fromJson(response.getString("data"), VoteQuestion.class);

							tvTitle.setText(question.getName());
							tvAuthor.setText(question.getCreateUser());
							tvPublishTime.setText(Utility.formatLongDate2(question.getCreateDate()));

							// A new adapter is built on every reload but always receives the same
							// result map instance.
							adapter = new VoteAnswerAdapter(VoteDetailActivity.this, question, result);
							lvQuestions.setAdapter(adapter);
							// A committed or expired question hides the button; an open one shows it.
							if(question.getIsCommit() || checkEndtime(question)){
								btnApply.setText("已投票");
								btnApply.setPressed(true);
								btnApply.setClickable(false);
								btnApply.setVisibility(View.GONE);
							} else {
								btnApply.setVisibility(View.VISIBLE);
							}
						} else {
							// 失败
							showToastMsg(response.optString("message", getString(R.string.msg_common_error)));
						}
					} catch (JSONException e) {
						showToastMsg(getString(R.string.msg_json_illegal));
					}
				};

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					LoadingDialog.hide();
					showToastMsg("访问服务器失败");
				}
			});
		}
	}

	/**
	 * Needs question to hold an id, which onCreate sets before any click can arrive.
	 */
	private void submitTask() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("questionId", question.getId());
			String str="";
			
			// HashMap iteration order is unspecified, so the order of pairs in the string is not
			// fixed.
			Iterator<Entry<String, String>> it = result.entrySet().iterator();
			 while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			str+=entry.getKey() + "|" + entry.getValue()+",";
             Log.v("字符串啊字符串", entry.getKey() + "|" + entry.getValue());
            }	
			 // Strips the trailing comma: {"3":"7","5":"9"} builds "3|7,5|9," and is trimmed to
			 // "3|7,5|9" (pair order may differ).
			 if(str.length() > 0){
			 str=str.substring(0, str.length()-1);
			 }
			 // An empty map leaves str empty, so the request is sent without a titles parameter.
			 if(!str.equals("")){
            params.put("titles",str);
		}
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.post(UriHelper.getUrl("vote/saveQuestion"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingDialog.hide();
					IType itype = JsonHelper.baseData(new String(responseBody));
					if (itype.success) {
						showToastMsg("投票成功");
						// Reloading after a successful vote lets the server's commit flag hide the
						// button.
						getDetail();
					} else {
						showToastMsg(itype.message);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
					LoadingDialog.hide();
					showToastMsg("访问服务器失败!");

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_Left:
			ActivityUtil.goBack(this);
			break;
		case R.id.btnApply:
			//判断用户是否登陆
			int userId = Integer.parseInt(CcApplication.getInstance().getUserId_2());
			if(userId<0){
				Intent intent = new Intent(VoteDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			}else{
				submitTask();
			}

			break;

		default:
			break;
		}

	}

	public Map<String, String> getResult() {
		return result;
	}

	public void setResult(Map<String, String> result) {
		this.result = result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, e.g. coming back from LoginActivity, so the view
		// reflects the latest state.
		getDetail();
	}

	/**
	 * Returns true when the question's end date lies before the current time, i.e. voting has
	 * closed.
	 */
	public boolean checkEndtime(VoteQuestion questionResponse) {
		boolean isEndtimeAfterSystemTime = false;
		// A negative end date skips the comparison and returns false, so the question counts as
		// still open; 0 is treated as the epoch and therefore as already ended.
		if (questionResponse.getEndDate() >= 0) {

			Date today = new Date();
			Date aplayendtime = new Date(questionResponse.getEndDate());
			Calendar c1 = Calendar.getInstance();
			c1.setTime(aplayendtime);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(today);
			// Example: an end date of yesterday gives c1 before c2, so the method returns true and
			// getDetail hides the button.
			if (c1.before(c2)) {
				isEndtimeAfterSystemTime = true;
			}

		}
		return isEndtimeAfterSystemTime;
	}

}
