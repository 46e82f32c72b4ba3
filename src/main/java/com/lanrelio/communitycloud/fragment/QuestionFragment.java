/*
 * Shows one page-based list of vote questions from the endpoint given in the "listUrl" argument,
 * filtered by the current community, and opens VoteDetailActivity for a tapped item.
 * Pull-to-refresh and load-more both call getQuestionsTask, and isRefreshing decides whether it
 * fetches from offset zero and replaces the list or appends the next page. QuestionAdapter holds
 * both the loaded items and the count of pages loaded so far. Every outcome, including no network,
 * ends in onLoad so the list's spinners stop.
 */
package com.lanrelio.communitycloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.VoteQuestion;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.VoteDetailActivity;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;
import com.lanrelio.communitycloud.utils.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷列表（listUrl 为 vote/questionList 或 vote/getAllQuestions），每页 10 条，点击进入问卷详情。
 */
public class QuestionFragment extends BaseFragment implements IXListViewListener {

	/**
	 * Each request asks for this many rows; a reply with fewer is taken as the last page.
	 */
	private static final int PAGE_SIZE = 10;

	private XListView xlvQuestion;
	/**
	 * The adapter exists before the view, so the loaded list and page count persist across
	 * onCreateView calls for the same instance.
	 */
	private QuestionAdapter adapter = new QuestionAdapter();
	private boolean isRefreshing = false;

	public QuestionFragment() {
	}

	/**
	 * The URL goes into the arguments Bundle, which Android keeps when it recreates the fragment
	 * through the no-argument constructor.
	 */
	public QuestionFragment(String listUrl) {
		Bundle args = new Bundle();
		args.putString("listUrl", listUrl);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vote_question, container, false);
		xlvQuestion = (XListView) view.findViewById(R.id.xlvQuestion);
		xlvQuestion.setAdapter(adapter);
		xlvQuestion.setXListViewListener(this);
		xlvQuestion.setPullLoadEnable(true);
		xlvQuestion.setPullRefreshEnable(true);
		xlvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof VoteQuestion) {
					Intent intent = new Intent(getActivity(), VoteDetailActivity.class);
					intent.putExtra("detail", (VoteQuestion) item);
					startActivity(intent);
				}
			}
		});
		// The loading dialog shows only for this first load; getQuestionsTask hides it on every
		// outcome.
		LoadingDialog.show(getActivity(), "加载中...");
		onRefresh();
		return view;
	}

	private void getQuestionsTask() {
		final BaseActivity activity = (BaseActivity) getActivity();
		// The flag is copied at send time so the reply acts on the mode it was requested in, even
		// if another pull changes isRefreshing meanwhile.
		final boolean refreshing = isRefreshing;
		if (!NetworkUtils.checkNetWork()) {
			LoadingDialog.hide();
			activity.showToastMsg("当前网络不可用!");
			onLoad();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
		// A refresh always starts at 0; a load-more after two pages have loaded sends first = 2 *
		// 10 = 20.
		params.put("first", (isRefreshing ? 0 : adapter.page) * PAGE_SIZE);
		params.put("count", PAGE_SIZE);
		HttpUtil.get(getArguments().getString("listUrl"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				LogTool.d("问卷列表", new String(responseBody));
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json.optBoolean("success")) {
						List<VoteQuestion> result = new Gson().fromJson(json.getString("data"),
								new TypeToken<List<VoteQuestion>>() {
								}.getType());
						// A refresh clears the old rows only once its reply succeeds, so a failed
						// refresh keeps the current list.
						if (refreshing) {
							adapter.questions.clear();
							adapter.page = 0;
						}
						adapter.questions.addAll(result);
						// page counts successful replies, so after a refresh it is 1 and the next
						// load-more starts at row 10.
						adapter.page++;
						adapter.notifyDataSetChanged();
						// A short page hides load-more; the next successful full page turns it
						// back on.
						xlvQuestion.setPullLoadEnable(result.size() >= PAGE_SIZE);
					} else {
						activity.showToastMsg(json.optString("message"));
					}
				} catch (JSONException e) {
					activity.showToastMsg(getString(R.string.msg_json_illegal));
				}
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				activity.showToastMsg("访问服务器失败!");
				onLoad();
			}
		});
	}

	/**
	 * Both indicators are stopped whichever one triggered the request, and the shown refresh time
	 * is set to now.
	 */
	private void onLoad() {
		xlvQuestion.stopRefresh();
		xlvQuestion.stopLoadMore();
		xlvQuestion.setRefreshTime(Utility.getStringDate());
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		getQuestionsTask();
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		getQuestionsTask();
	}

	/**
	 * The interface requires this method; item taps are handled by the listener set in
	 * onCreateView.
	 */
	@Override
	public void onClickItem(int position) {
	}

	private class QuestionAdapter extends BaseAdapter {
		List<VoteQuestion> questions = new ArrayList<VoteQuestion>();
		/**
		 * The number of pages appended since the last refresh.
		 */
		int page = 0;

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vote_question_list_item, parent, false);
			}
			// The time label prefers "已参与" for questions already answered; only unanswered ones
			// show the deadline text.
			VoteQuestion question = questions.get(position);
			((TextView) convertView.findViewById(R.id.question)).setText(question.getName());
			// 截止时间为负表示长期有效
			((TextView) convertView.findViewById(R.id.tvTime)).setText(question.getIsCommit() ? "已参与"
					: question.getEndDate() < 0 ? "长期有效" : "截止 " + Utility.formatLongDate2(question.getEndDate()));
			return convertView;
		}
	}
}
