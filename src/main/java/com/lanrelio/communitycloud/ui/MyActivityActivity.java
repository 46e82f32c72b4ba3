/*
 * Shows one activity's details from the server, lets the user sign up for it, and lists its
 * comments page by page with a box for adding new ones. onCreate reads the Activitys object passed
 * in the intent and, using its id, fires three independent requests: the details, the comment
 * total and the first page of comments. Each request first checks the network and sends the stored
 * token id. Replies arrive on handler callbacks that fill the views or show a toast. The comment
 * total and the growing currentPost list are shared by the count and list callbacks, and both
 * decide whether the load-more link is shown, so either reply may arrive first.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Post;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Clicks from the back bar, the apply button, the load-more link and the add icon are all routed
 * through onClick below.
 */
public class MyActivityActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlBack;
	private Button btnApply;
	private TextView tvTitle;
	private TextView tvAuthor;
	private TextView tvPublishTime;
	private TextView tvContent;
	
	private RelativeLayout rlRight;
	private TextView tvPostNum;
	private TextView tvMorePost;
	private LinearLayout llPosts;
	private EditText etPost;
	private ImageView ivAdd;
	
	private ScrollView sv;
	
	//公共数据成员
	private Activitys news;
	/**
	 * Every comment loaded so far across all pages; its size compared with count decides whether
	 * more remain.
	 */
	private List<Post> currentPost = new ArrayList<Post>();//当前评论
	/**
	 * Total number of comments reported by the server; it stays 0 until the count reply arrives.
	 */
	private int count;
	/**
	 * Page size: each list request asks for this many comments.
	 */
	private int pageCount = 6;
	/**
	 * Index of the next page to request, starting at 0; it advances as each list request is sent.
	 */
	private int currentPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityactivity);
		setHeader("活动征集");
		
		// getExtras() returns null when the intent carries no extras, so the starter must put the
		// Activitys object under "detail". news supplies the id for every request on this screen.
		news = (Activitys) getIntent().getExtras().getSerializable("detail");
		
		//初始化控件
		rlBack = (RelativeLayout) findViewById(R.id.rl_ActivityLeft);
		btnApply = (Button) findViewById(R.id.btnActivityApply);
		tvTitle = (TextView) findViewById(R.id.tvActivityTitle);
		tvAuthor = (TextView) findViewById(R.id.tvActivityAuthor);
		tvPublishTime = (TextView) findViewById(R.id.tvActivityPublishTime);
		tvContent = (TextView) findViewById(R.id.tvActivityContent);
		
		rlRight = (RelativeLayout) findViewById(R.id.rl_ActivityRight);
		tvPostNum = (TextView) findViewById(R.id.tvPostsNum);
		tvMorePost = (TextView) findViewById(R.id.tvMorePost);
		llPosts = (LinearLayout) findViewById(R.id.llPosts);
		etPost = (EditText) findViewById(R.id.etPost);
		ivAdd = (ImageView) findViewById(R.id.ivAddPost);
		
		sv = (ScrollView) findViewById(R.id.svActivity);
		
		// The three requests run in parallel and may answer in any order, which is why both the
		// count and list callbacks recompute the load-more visibility.
		getActivityDetail();	//获取活动详细资料
		getCommentCount();
		getCommentListTask();
		
		rlBack.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		rlRight.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		tvMorePost.setOnClickListener(this);
		
	}

	
	//异步任务，获取活动详细信息
	@SuppressWarnings("deprecation")
	public void getActivityDetail()	{
		
		
		// With no network nothing is sent and the loading dialog is never shown.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", news.getId());
			LoadingDialog.show(MyActivityActivity.this, "请稍后...");
			
			HttpUtil.get(UriHelper.getUrl("activity"), params, new AsyncHttpResponseHandler() {
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					
					LoadingDialog.hide();
					LogTool.d("活动详情", new String(responseBody));
					// The helper's map carries the parsed status under "itype" and, on success,
					// the details under "activity".
					Map<String, Object> map = JsonHelper.ActivityDetailHelper(new String(responseBody));
					final IType itype = (IType) map.get("itype");
					if (itype.success) {
						// The scroll view is made visible only when the details arrive; a rejected
						// or failed reply leaves it as the layout set it.
						sv.setVisibility(View.VISIBLE);
						Activitys activity = (Activitys) map.get("activity");
						tvTitle.setText(activity.getTitle());
						tvAuthor.setText(activity.getAuthor());
						tvPublishTime.setText(Utility.formatLongDate2(activity.getPublishTime()));
						// The content is HTML from the server and is rendered with its markup
						// rather than as raw text.
						tvContent.setText(Html.fromHtml(activity.getContent()));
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
	
	
	//异步任务，活动申请
	@SuppressWarnings("deprecation")
	public void applyActivityTask()	{
		
		
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", news.getId());
			LoadingDialog.show(MyActivityActivity.this, "请稍后...");
			
			// Sign-up is a POST with the same token and id; the reply carries only a status, which
			// baseData parses.
			HttpUtil.post(UriHelper.getUrl("applyActivity"), params, new AsyncHttpResponseHandler() {
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					
					LoadingDialog.hide();
					LogTool.d("参加活动结果", new String(responseBody));
					final IType itype = JsonHelper.baseData(new String(responseBody));
					if (itype.success) {
						showToastMsg("报名成功");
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
	
	
	//异步任务，获取评论总数
	@SuppressWarnings("deprecation")
	private void getCommentCount()	{
	
		if (!NetworkUtils.checkNetWork())	{
			showToastMsg("当前网络不可用!");
		} else {
			
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", news.getId());
			params.put("checked", false);
			
			HttpUtil.get(UriHelper.getUrl("comment/count"), params, new AsyncHttpResponseHandler()	{
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)	{
					
					LogTool.d("评论总数", new String(responseBody));
					
					Map<String, Object> map = JsonHelper.PostCountHelper(new String(responseBody));
					final IType itype = (IType) map.get("itype");
					
					if (itype.success)	{
						// The count is stored so that later list replies can compare against it.
						count = (Integer) map.get("count");
						tvPostNum.setText(count + "");
						// Example: count 10 with 6 comments loaded shows the link, and once 10 are
						// loaded it is hidden. If the list has not replied yet, a size of 0 is
						// below any positive count.
						if (currentPost.size() < count)	{
							tvMorePost.setVisibility(View.VISIBLE);
						} else {
							tvMorePost.setVisibility(View.GONE);
						}
					} else {
						showToastMsg(itype.message);
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				
				}
			});
			
		}
	}
	
	//异步任务，获取当前评论
	@SuppressWarnings("deprecation")
	private void getCommentListTask()	{
		
		
		if (!NetworkUtils.checkNetWork())	{
			showToastMsg("当前网络不可用!");
		} else {
			
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", news.getId());
			// requestedPage records the page this request asks for, because currentPage changes
			// before the reply arrives.
			final int requestedPage = currentPage;
			// The offset is page times page size. Page 0 asks for comments 0 to 5, and page 2
			// starts at 12, each with a count of 6.
			params.put("first", currentPage * pageCount);
			params.put("count", pageCount);
			
			HttpUtil.get(UriHelper.getUrl("comment/list"), params, new AsyncHttpResponseHandler()	{
				
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)	{
					
					
					LogTool.d("评论列表数据", new String(responseBody));
					Map<String, Object> map = JsonHelper.PostHelper(new String(responseBody));
					final IType itype = (IType) map.get("itype");
					
					if (itype.success)	{
						List<Post> posts = (List<Post>) map.get("posts");
						// A null list adds nothing and leaves the link as it was.
						if (posts != null) {
							
							// New comments are appended and never replace earlier pages, so the
							// size grows toward count.
							currentPost.addAll(posts);
							
							LogTool.d("当前评论总数", currentPost.size() + "");
							LogTool.d("评论总数",  count + "");
							
							if (currentPost.size() < count)	{
								tvMorePost.setVisibility(View.VISIBLE);
							} else {
								tvMorePost.setVisibility(View.GONE);
							}
							
							//评论信息
							for (int i = 0; i < posts.size(); i++) {
								Post post = posts.get(i);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// Inflating with a null parent drops the row's root layout params,
								// so full width and wrap height are set explicitly on the next
								// line.
								View view = LayoutInflater.from(MyActivityActivity.this).inflate(R.layout.posts_item, null);
								view.setLayoutParams(lp);
								TextView tvName = (TextView) view
										.findViewById(R.id.tvPostName);
								TextView tvTime = (TextView) view
										.findViewById(R.id.tvPostTime);
								TextView tvContent = (TextView) view
										.findViewById(R.id.tvPostContent);

								tvName.setText(post.getName());
								tvTime.setText(post.getTime());
								tvContent.setText(post.getContent());

								llPosts.addView(view);

							}	
							
						}
					}
					else {
						showToastMsg(itype.message);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					
					// Example: page 0 is sent and currentPage becomes 1. If that request fails
					// while currentPage is still 1, it returns to 0. If page 1 was also sent in
					// the meantime (currentPage 2), it is left alone.
					if (currentPage == requestedPage + 1) {
						currentPage = requestedPage;
					}
					showToastMsg("获取数据失败!");
				}
			});
			
			// The page advances as soon as the request is sent, before any response, so the next
			// call asks for the following page; a failed request steps it back if no later page was asked for.
			currentPage ++;
		}
	}
	
	//异步请求，提交评论
		private void addPostTask()	{
			
			if (!NetworkUtils.checkNetWork())	{
				showToastMsg("当前网络不可用!");
			} else {
				
				// The text is captured before sending so the callback can show it after the field
				// has been cleared.
				final String content = etPost.getText().toString();
				
				// Empty input sends nothing and only shows a toast.
				if (TextUtils.isEmpty(content)) {
					showToastMsg("请输入评论类容");
				} else {
					
					RequestParams params = new RequestParams();
					params.put("tokenId", CcApplication.getInstance().getTokenId());
					params.put("contentId", news.getId());
					params.put("text", content);
					
					HttpUtil.post(UriHelper.getUrl("comment/add"), params, new AsyncHttpResponseHandler()	{
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)	{
							
							LogTool.d("添加评论", new String(responseBody));
							IType itype = JsonHelper.baseData(new String(responseBody));
							
							if (itype.success) {
								
								// The field is cleared only after the server accepts the comment,
								// so after a failure the text stays in the field for another try.
								etPost.setText("");
								// The row is built from the local text, the account name and a
								// fixed time string rather than from the reply; currentPost and
								// count are not changed.
								Post post = new Post();
								post.setContent(content);
								post.setName(CcApplication.getInstance().getUserAccount());
								post.setTime("2014-12-12");

								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								View view = LayoutInflater.from(MyActivityActivity.this).inflate(R.layout.posts_item, null);
								view.setLayoutParams(lp);
								TextView tvName = (TextView) view
										.findViewById(R.id.tvPostName);
								TextView tvTime = (TextView) view
										.findViewById(R.id.tvPostTime);
								TextView tvContent = (TextView) view
										.findViewById(R.id.tvPostContent);

								tvName.setText(post.getName());
								tvTime.setText(post.getTime());
								tvContent.setText(post.getContent());

								llPosts.addView(view);
							}
							else {
								showToastMsg(itype.message);
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
							showToastMsg("添加失败");
								
							
						}
					});
					
					
				}
			
			}
		}
		
	@Override
	public void onClick(View v) {

		// Clicks on rlRight, which is also registered as a listener, fall through to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.rl_ActivityLeft:	//返回
			ActivityUtil.goBack(this);
			break;
			
		case R.id.btnActivityApply:	//报名
			applyActivityTask();	//申请活动
			break;
			
			
		case R.id.tvMorePost:	//点击加载更多评论
			// Each tap asks for the page after the last one requested.
			getCommentListTask();
			break;
			
		case R.id.ivAddPost:	//添加评论
			addPostTask();
			break;
			
			

		default:
			break;
		}

	}

}
