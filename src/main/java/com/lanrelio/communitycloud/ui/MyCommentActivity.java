/*
 * Lists the user's own comments in pages of ten, adding each page's rows below those already
 * shown. currentPage is shared between the request and its callbacks: it sets the offset, moves
 * forward as soon as the request is sent, and steps back when the load fails. Tapping "more" then
 * asks for the following page, or asks for the same page again after a failure.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Post;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyCommentActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout llPosts;
	private TextView tvMore;
	/**
	 * The page size, sent as "count". It also multiplies the page index to give the offset.
	 */
	private int pageCount = 10;
	/**
	 * The zero-based index of the next page to fetch. It starts at 0.
	 */
	private int currentPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		setHeader("我的评论");
		back(this);
		llPosts = (LinearLayout)findViewById(R.id.llPosts);
		tvMore = (TextView)findViewById(R.id.tvMorePost);
		tvMore.setOnClickListener(this);
		getMyCommentTask();
	}

	
	private void getMyCommentTask(){
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
		}else{
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			// The offset is the page index times the page size. For example, page 2 gives first=20
			// and count=10.
			params.put("first", currentPage*pageCount);
			params.put("count", pageCount);
			LoadingDialog.show(this, "请稍后");
			HttpUtil.get(UriHelper.getUrl("myComment"), params, new AsyncHttpResponseHandler() {
				
				@SuppressWarnings("null")
				@Override
				public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("我的评论", new String(responseBody));
					Map<String,Object> map = JsonHelper.PostHelper(new String(responseBody));
					IType itype = (IType) map.get("itype");
					if(itype.success){
						// A null list adds no rows, yet the page still counts as loaded because
						// currentPage is not stepped back.
						List<Post> posts = (List<Post>) map.get("posts");
						if(posts!=null){
							for (int i = 0; i < posts.size(); i++) {
								Post post = posts.get(i);
								// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so
								// each row fills the width.
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
								View view = LayoutInflater.from(MyCommentActivity.this).inflate(R.layout.posts_item, null);
								view.setLayoutParams(lp);
								TextView tvName = (TextView) view.findViewById(R.id.tvPostName);
								TextView tvTime = (TextView) view.findViewById(R.id.tvPostTime);
								TextView tvContent = (TextView) view.findViewById(R.id.tvPostContent);
								tvName.setText(post.getName());
								tvTime.setText(post.getTime());
								tvContent.setText(post.getContent());
								// Rows are appended, never cleared, so earlier pages stay visible
								// above the new one.
								llPosts.addView(view);
							}
						}
					}else{
						// This undoes the advance made when the request was sent, so the next tap
						// asks for this page again.
						currentPage--;
						showToastMsg(itype.message);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					currentPage--;
					showToastMsg("访问服务器失败");
				}
			});
			// The page advances when the request is sent and steps back if the load fails. A slow
			// load still moves the next offset on.
			currentPage++;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvMorePost:
			getMyCommentTask();
			break;
		}
	}

}
