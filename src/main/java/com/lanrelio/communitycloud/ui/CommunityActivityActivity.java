/*
 * Shows one community activity's details, picture carousel, comment list and sign-up button, and
 * lets the user sign up, comment, favorite and share it. onCreate takes the activity id from the
 * launching intent, binds views and click handlers, then starts three independent requests for the
 * details, the comment total and the first comment page. Their callbacks fill the views in
 * whatever order the responses arrive. The details callback posts a message to the handler to
 * start the carousel and then calls checkJoin, which either marks the user as signed up or falls
 * through to checkEndtime. Shared state includes the loaded detail object, the comment page
 * counter and total, and the favorite label text, which also serves as the favorite flag that
 * onClick reads.
 */
package com.lanrelio.communitycloud.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ActivityImageAdapter;
import com.lanrelio.communitycloud.adapter.ShareGridAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.Post;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.viewflow.CircleFlowIndicator;
import com.lanrelio.communitycloud.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick switch handles every button, panel and link
 * registered in onCreate; the share popup's grid uses its own listener instead.
 */
public class CommunityActivityActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout rlBack;
	private RelativeLayout rlRight;

	/**
	 * Favorite entry label; its current text is the only record of whether the activity is
	 * favorited, since onClick compares it to choose between adding and cancelling.
	 */
	private TextView shoucang;

	/**
	 * Container that gets one inflated row per comment, both from paged loads and from comments
	 * the user adds.
	 */
	private LinearLayout llPosts;
	private EditText etPost;
	private Button btnApply;
	private TextView tvPostNum;
	private TextView tvMorePost;
	private TextView tvTitle, tvAuthor, tvPublishTime, tvContent;
	/**
	 * Created on the first share tap and reused afterwards, so later taps only toggle it.
	 */
	private PopupWindow shareWindow;
	/**
	 * Anchor for the popup; its height when the popup is first built also becomes the popup
	 * height.
	 */
	private View viewparent;
	/**
	 * Share entries of the in-layout panel: 1 to 4 open the share screen and 5 toggles the
	 * favorite.
	 */
	private LinearLayout platlist1, platlist2, platlist3, platlist4, platlist5;
	/**
	 * Panel holding the share entries; tapping its background or any entry hides it.
	 */
	private RelativeLayout platlistz;

	/**
	 * Null until the details request succeeds; the share intents, the carousel message and
	 * checkEndtime all read it.
	 */
	private Activitys activitys;
	/** 传入的新闻详情 */
	private News news = null;
	/** 活动id */
	private int activityid;

	/** 活动的图片，轮播 */
	private ViewFlow viewFlow;
	/** 圆点提示 */
	private CircleFlowIndicator indic;
	/** 轮播图 */
	private FrameLayout imageFrameLayout;

	/**
	 * A Handler built with the default constructor binds to the looper of the thread that creates
	 * the activity, so message 1 sets up the carousel on that thread; it is sent only when the
	 * loaded details have picture paths.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The side buffer equals the picture count, so three pictures give a buffer of 3.
				viewFlow.setmSideBuffer(activitys.getPicPaths().length); // 实际的图片张数
				viewFlow.setFlowIndicator(indic);
				viewFlow.setTimeSpan(4500);
				viewFlow.setSelection(4000); // 设置初始位置
				viewFlow.startAutoFlowTimer(); // 启动自动播放
				// The adapter is set last, after buffer, indicator, interval and timer are
				// configured.
				viewFlow.setAdapter(new ActivityImageAdapter(CommunityActivityActivity.this, activitys));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/** 活动详情 */
	private ScrollView sv;
	/** 当前评论页 */
	private int currentPage;
	/** 已加载的评论 */
	private List<Post> currentPost = new ArrayList<Post>();
	/** 每页条数 */
	private int pageCount = 6;
	/** 评论总数 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_community_activity);
		setHeader("活动征集");
		viewparent = findViewById(R.id.parent);

		// The extras must hold either an Integer under id or a News under detail; when id is
		// absent, the id is read from the News object and news is kept.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle.getSerializable("id") == null) {
			news = (News) bundle.getSerializable("detail");
			activityid = news.getId();
		} else {
			activityid = (Integer) bundle.getSerializable("id");
		}

		rlBack = (RelativeLayout) findViewById(R.id.rl_ActivityLeft);
		btnApply = (Button) findViewById(R.id.btnActivityApply);
		tvTitle = (TextView) findViewById(R.id.tvActivityTitle);
		tvAuthor = (TextView) findViewById(R.id.tvActivityAuthor);
		tvPublishTime = (TextView) findViewById(R.id.tvActivityPublishTime);
		tvContent = (TextView) findViewById(R.id.tvActivityContent);
		tvPostNum = (TextView) findViewById(R.id.tvPostsNum);
		tvMorePost = (TextView) findViewById(R.id.tvMorePost);
		llPosts = (LinearLayout) findViewById(R.id.llPosts);
		etPost = (EditText) findViewById(R.id.etPost);
		// 分享
		rlRight = (RelativeLayout) findViewById(R.id.rl_ActivityRight);

		sv = (ScrollView) findViewById(R.id.svActivity);

		// 分享平台
		platlistz = ((RelativeLayout) findViewById(R.id.platlistz));
		platlist1 = ((LinearLayout) findViewById(R.id.platlist1));
		platlist2 = ((LinearLayout) findViewById(R.id.platlist2));
		platlist3 = ((LinearLayout) findViewById(R.id.platlist3));
		platlist4 = ((LinearLayout) findViewById(R.id.platlist4));
		platlist5 = ((LinearLayout) findViewById(R.id.platlist5));
		shoucang = (TextView) findViewById(R.id.tvShare5);
		// Any non-null shoucang extra switches the label to the cancel text, marking the activity
		// as already favorited; an absent extra keeps the layout's text.
		if (bundle.getSerializable("shoucang") == null) {
		} else {
			shoucang.setText("取消收藏");
		}
		imageFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		// The carousel is given its enclosing scroll view, the same svActivity that sv holds.
		viewFlow.setParentScrollView((ScrollView) findViewById(R.id.svActivity));

		// All of these views share this activity's onClick, which switches on the view id.
		platlistz.setOnClickListener(this);
		platlist1.setOnClickListener(this);
		platlist2.setOnClickListener(this);
		platlist3.setOnClickListener(this);
		platlist4.setOnClickListener(this);
		platlist5.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		rlRight.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		tvMorePost.setOnClickListener(this);
		findViewById(R.id.ivAddPost).setOnClickListener(this);

		// These run last because their callbacks write to the views found above.
		getActivityDetail();
		// The count request and the first page request run in parallel; both callbacks compare the
		// loaded size with count, so whichever finishes second settles the more-comments link.
		getCommentCount();
		getCommentListTask();
	}

	/** 获取活动详情 */
	public void getActivityDetail() {
		// 判断网络
		if (!NetworkUtils.checkNetWork()) {
			// When offline, the apply button and the indicator are hidden and no request is made,
			// so activitys stays null and sv keeps its layout visibility.
			showToastMsg("当前网络不可用!");
			btnApply.setVisibility(View.GONE);
			indic.setVisibility(View.GONE);
		} else {
			// 封装请求参数
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", activityid);

			// The loading dialog is hidden again in both callbacks.
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.get(UriHelper.getUrl("activity"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("活动详情", new String(responseBody));

					// The helper returns a map with the status under itype and, on success, the
					// parsed detail under activity.
					Map<String, Object> map = JsonHelper.ActivityDetailHelper(new String(responseBody));
					IType itype = (IType) map.get("itype");
					if (itype.success) {
						sv.setVisibility(View.VISIBLE);
						activitys = (Activitys) map.get("activity");
						LogTool.d("活动详情123", activitys.getTitle());
						tvTitle.setText(activitys.getTitle());
						tvAuthor.setText(activitys.getAuthor());
						
						// Null paths hide the carousel frame; otherwise the carousel is set up
						// through the handler message, which reads getPicPaths() for its buffer.
						if (activitys.getPicPaths() == null) {
							imageFrameLayout.setVisibility(View.GONE);
						} else {
							Message mesg = handler.obtainMessage();
							mesg.what = 1;
							mesg.sendToTarget();
						}
						tvPublishTime.setText(Utility.formatLongDate2(activitys.getPublishTime()));
						// The content is rendered as HTML.
						tvContent.setText(Html.fromHtml(activitys.getContent()));
						LogTool.d("活动ID", activitys.getId() + "");
						LogTool.d("活动截止日期", activitys.getApplyEndTime() + "");
						// checkEndtime returns early while activitys is null, so this call, made
						// after it is set, is the one that can apply the sign-up deadline.
						checkJoin();

					} else {
						// On a failed status only the server message is shown and the views stay
						// as laid out.
						showToastMsg(itype.message);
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

	/** 报名接口 */
	public void applyActivityTask() {
		// 判断网络
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			LogTool.d("活动ID", activityid + "");
			// 封装请求参数
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", activityid);

			LoadingDialog.show(this, "请稍后...");
			// Sign-up is a POST with the token and the activity id.
			HttpUtil.post(UriHelper.getUrl("applyActivity"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("参加活动结果", new String(responseBody));

					IType itype = JsonHelper.baseData(new String(responseBody));
					// On success the button shows the signed-up text and becomes unclickable, the
					// same state checkJoin gives a user who has already joined.
					if (itype.success) {
						showToastMsg("已报名");
						btnApply.setText("已报名");
						btnApply.setPressed(true);
						btnApply.setClickable(false);
					} else {
						showToastMsg(itype.message);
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

	/**
	 * 获得评论总数
	 */
	private void getCommentCount() {

		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", activityid);
			params.put("checked", false);

			// No loading dialog is shown for this request.
			HttpUtil.get(UriHelper.getUrl("comment/count"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LogTool.d("评论总数", new String(responseBody));

					Map<String, Object> map = JsonHelper.PostCountHelper(new String(responseBody));
					IType itype = (IType) map.get("itype");
					if (itype.success) {
						// count is cast from the map as an Integer.
						count = (Integer) map.get("count");
						tvPostNum.setText(count + "");
						// The link is shown here only when at least one comment is loaded and more
						// exist, e.g. 6 loaded of 10; with nothing loaded yet, the list callback
						// decides.
						if (currentPost.size() > 0 && currentPost.size() < count) {
							tvMorePost.setVisibility(View.VISIBLE);
						}

					} else {
						showToastMsg(itype.message);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("访问服务器失败");
				}
			});

		}

	}

	/** 分页获取评论列表 */
	private void getCommentListTask() {
		// 判断网络
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			// 封装请求参数
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", activityid);
			// The offset is page times page size: page 0 asks for items 0 to 5, and page 2 asks
			// for six items starting at offset 12.
			params.put("first", currentPage * pageCount);
			params.put("count", pageCount);

			HttpUtil.get(UriHelper.getUrl("comment/list"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LogTool.d("评论列表数据", new String(responseBody));

					// The helper yields itype and posts; a null posts list leaves the list and the
					// link unchanged.
					Map<String, Object> map = JsonHelper.PostHelper(new String(responseBody));
					IType itype = (IType) map.get("itype");
					if (itype.success) {
						List<Post> posts;
						posts = (List<Post>) map.get("posts");
						if (posts != null) {
							// New posts are added after the ones already shown, so the list only
							// grows; the size of currentPost decides whether the link is shown.
							currentPost.addAll(posts);
							LogTool.d("当前评论总数", "" + currentPost.size());
							LogTool.d("评论总数", count + "");
							// The link stays visible while fewer comments are loaded than the
							// total. If count is still 0, it is hidden until the count arrives.
							if (currentPost.size() < count) {
								tvMorePost.setVisibility(View.VISIBLE);
							} else {
								tvMorePost.setVisibility(View.GONE);
							}
							// Each post gets its own inflated posts_item row, appended to llPosts
							// in response order.
							for (int i = 0; i < posts.size(); i++) {
								Post post = posts.get(i);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										android.view.ViewGroup.LayoutParams.MATCH_PARENT,
										android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
								// The row is inflated with a null parent, so its layout params are
								// set explicitly before it is added.
								View view = LayoutInflater.from(CommunityActivityActivity.this).inflate(R.layout.posts_item, null);
								view.setLayoutParams(lp);

								TextView tvName = (TextView) view.findViewById(R.id.tvPostName);
								TextView tvTime = (TextView) view.findViewById(R.id.tvPostTime);
								TextView tvContent = (TextView) view.findViewById(R.id.tvPostContent);
								tvName.setText(post.getName());
								tvTime.setText(post.getTime());
								tvContent.setText(post.getContent());

								llPosts.addView(view);

							}
						}

					} else {
						showToastMsg(itype.message);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showToastMsg("获取数据失败!");
					currentPage--;
				}
			});
			// Advanced as soon as the request is queued, so every call asks for the next offset;
			// a failed request steps it back.
			currentPage++;
		}

	}

	/** 添加帖子 */
	private void addPostTask() {
		// 判断网络
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			// The text is captured before the request, so the callback shows exactly what was sent
			// even if the field changes in the meantime.
			final String content = etPost.getText().toString();
			// Empty text stops here with a prompt and no request.
			if (TextUtils.isEmpty(content)) {
				showToastMsg("请输入评论类容");
			} else {
				// 封装请求参数
				RequestParams params = new RequestParams();
				params.put("tokenId", CcApplication.getInstance().getTokenId());
				params.put("contentId", activityid);
				params.put("text", content);

				HttpUtil.post(UriHelper.getUrl("comment/add"), params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						LogTool.d("添加评论", new String(responseBody));

						IType itype = JsonHelper.baseData(new String(responseBody));

						// On success the field is cleared and a row is appended locally from the
						// sent text and the current account name, without reloading the list or
						// changing count or currentPost.
						if (itype.success) {
							etPost.setText("");
							Post post = new Post();
							post.setContent(content);
							post.setName(CcApplication.getInstance().getUserAccount());
							post.setTime("2014-12-12");
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.MATCH_PARENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							View view = LayoutInflater.from(CommunityActivityActivity.this).inflate(R.layout.posts_item, null);
							view.setLayoutParams(lp);

							TextView tvName = (TextView) view.findViewById(R.id.tvPostName);
							TextView tvTime = (TextView) view.findViewById(R.id.tvPostTime);
							TextView tvContent = (TextView) view.findViewById(R.id.tvPostContent);
							tvName.setText(post.getName());
							tvTime.setText(post.getTime());
							tvContent.setText(post.getContent());

							llPosts.addView(view);
						} else {
							showToastMsg(itype.message);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						showToastMsg("添加失败");
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id for every view registered in onCreate.
		switch (v.getId()) {
		case R.id.rl_ActivityLeft:
			ActivityUtil.goBack(CommunityActivityActivity.this);
			break;
		case R.id.rl_ActivityRight:
			showSharePopupWindow();
			break;
		case R.id.platlistz:
			platlistz.setVisibility(View.GONE);
			break;
		case R.id.platlist5:
			// The label text is the favorite state: the plain label adds and any other text
			// cancels. The panel hides at once, before the request returns.
			if (shoucang.getText().equals("收藏")) {
				addfavorit();
			} else {
				cancelFavorit();
			}
			platlistz.setVisibility(View.GONE);
			break;
		case R.id.platlist4: {
			// Entries 1 to 4 each open the share screen with the loaded detail under detail2 and a
			// platform name from string resources, then hide the panel.
			Intent i = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
			i.putExtra("detail2", activitys);
			i.putExtra("shareName", getResources().getString(R.string.weixin_frend));
			startActivity(i);
			platlistz.setVisibility(View.GONE);
		}
			break;
		case R.id.platlist3: {
			Intent i = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
			i.putExtra("detail2", activitys);
			i.putExtra("shareName", getResources().getString(R.string.weixin));
			startActivity(i);
			platlistz.setVisibility(View.GONE);
		}
			break;
		case R.id.platlist2: {
			Intent i = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
			i.putExtra("detail2", activitys);
			i.putExtra("shareName", getResources().getString(R.string.xinlang_wb));
			startActivity(i);
			platlistz.setVisibility(View.GONE);
		}
			break;
		case R.id.platlist1: {
			Intent i = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
			i.putExtra("detail2", activitys);
			i.putExtra("shareName", getResources().getString(R.string.Qzone));
			startActivity(i);
			platlistz.setVisibility(View.GONE);
		}
			break;

		// Apply, more-comments and add-comment taps go straight to their request methods, each of
		// which checks the network first.
		case R.id.btnActivityApply:
			applyActivityTask();
			break;
		case R.id.tvMorePost:
			// Loads the next page at the offset held by currentPage.
			getCommentListTask();
			break;
		case R.id.ivAddPost:
			addPostTask();
			break;
		
		}
	}

	/**
	 * 检查是否报名，若未报名则检查是否超过截止日期
	 */
	@SuppressLint("ResourceAsColor")
	public void checkJoin() {
		// 判断网络
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			// 封装请求参数
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", activityid);

			// The status check is a POST; the isJoin helper returns itype and, on success, a
			// Boolean under results.
			HttpUtil.post(UriHelper.getUrl("checkIsJoinActivity"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LogTool.d("报名状态", new String(responseBody));

					Map<String, Object> map = JsonHelper.isJoin(new String(responseBody));
					IType itype = (IType) map.get("itype");
					// When the status is not successful, nothing changes and no message is shown.
					if (itype.success) {
						boolean isjoin = (Boolean) map.get("results");
						// A joined user gets the disabled signed-up button; any other user goes on
						// to the deadline check, so the deadline is only checked for users not yet
						// signed up.
						if (isjoin) {
							btnApply.setPressed(true);
							btnApply.setText("已报名");
							btnApply.setClickable(false);

						} else {
							checkEndtime();
						}

					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showToastMsg("访问服务器失败");
				}
			});

		}
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so checkJoin is requested on first display as
		// well as on every return to the screen; the details callback requests it again once
		// activitys is loaded.
		super.onResume();
		/**
		 * 重新检查是否加入活动和是否过期的代码
		 */
		checkJoin();
	}

	/**
	 * Sends the add-favorite POST and, when the reply's success flag is true, switches the label
	 * to its cancel text; offline it does nothing and shows no message.
	 */
	public void addfavorit() {
		// 判断网络
		if (NetworkUtils.checkNetWork()) {
			// 封装请求参数
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", activityid);

			HttpUtil.post(UriHelper.getUrl("addFavorite"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(new String(responseBody));
					} catch (JSONException e) {
						e.printStackTrace();
						showToastMsg("收藏失败");
						return;
					}
					// optBoolean yields false when success is missing, so a reply without the flag
					// counts as a failure; a body that cannot be parsed shows the failure toast
					// and returns.
					Boolean success = jsonObject.optBoolean("success");
					String message = jsonObject.optString("message");
					if (success) {
						showToastMsg("收藏成功");
						shoucang.setText("取消收藏");
					} else {
						// The server message goes only to standard output; the toast text is
						// fixed.
						System.out.println(message);
						showToastMsg("收藏失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("获取详细信息失败");
				}
			});
		}
	}

	/**
	 * Mirror of addfavorit: on success the label goes back to the plain favorite text, so the next
	 * tap adds again.
	 */
	public void cancelFavorit() {
		// 判断网络
		if (NetworkUtils.checkNetWork()) {
			// 封装请求参数
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", activityid);

			HttpUtil.post(UriHelper.getUrl("cancelFavorite"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(new String(responseBody));
					} catch (JSONException e) {
						e.printStackTrace();
						showToastMsg("失败");
						return;
					}
					Boolean success = jsonObject.optBoolean("success");
					String message = jsonObject.optString("message");
					if (success) {
						showToastMsg("取消收藏");
						shoucang.setText("收藏");
					} else {
						System.out.println(message);
						showToastMsg("失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("获取详细信息失败");
				}
			});
		}
	}

	/**
	 * Asks the server whether the activity is a favorite and sets the label from the data flag:
	 * true gives the cancel text, while false or a missing flag gives the favorite text. A body
	 * that cannot be parsed returns silently.
	 */
	public void hasFavorit() {
		// 判断网络
		if (NetworkUtils.checkNetWork()) {
			// 封装请求参数
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", activityid);

			HttpUtil.get(UriHelper.getUrl("content/isMyFavorite"), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(new String(responseBody));
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					Boolean success = jsonObject.optBoolean("success");
					String message = jsonObject.optString("message");
					if (success) {
						Boolean has = jsonObject.optBoolean("data");
						if (has == true) {
							shoucang.setText("取消收藏");
						} else {
							shoucang.setText("收藏");
						}
					} else {
						showToastMsg("失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("获取详细信息失败");
				}
			});
		}
	}

	/**
	 * 若报名截止时间已过，则显示报名已结束并禁用报名按钮
	 */
	public void checkEndtime() {

		// Without loaded details there is no deadline to compare, so nothing changes.
		if (activitys != null) {
			if (!TextUtils.isEmpty(activitys.getApplyEndTime() + "")) {
				Date today = new Date();
				// The end time is passed to Date(long), so it is read as milliseconds since the
				// epoch.
				Date aplayendtime = new Date(activitys.getApplyEndTime());
				Calendar c1 = Calendar.getInstance();
				c1.setTime(aplayendtime);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(today);

				// An end time before now disables the button with the ended label, e.g. an end
				// time one hour ago; an end time still ahead leaves the button as it is. Nothing
				// here enables the button again.
				if (c1.before(c2)) {
					btnApply.setPressed(true);
					btnApply.setText("报名已结束");
					btnApply.setClickable(false);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * 显示分享菜单
	 */
	private void showSharePopupWindow() {
		// The first call builds and shows the popup; later calls dismiss it when it is showing and
		// show it again otherwise.
		if (shareWindow == null) {
			View shareView = LayoutInflater.from(this).inflate(R.layout.share_popup_window, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 创建一个PopupWindow
			// 参数1：contentView 指定PopupWindow的内容
			// 参数2：width 指定PopupWindow的width
			// 参数3：height 指定PopupWindow的height
			shareWindow = new PopupWindow(shareView, dm.widthPixels, viewparent.getHeight());

			/** 监听 */
			GridView gridView = (GridView) shareView.findViewById(R.id.grid_view);
			gridView.setAdapter(new ShareGridAdapter(this));
			// Tapping the content view outside the grid closes the popup.
			shareView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					shareWindow.dismiss();
				}
			});
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Positions 0 to 6 open the share screen, each with a different platform name;
					// position 7 copies the activity link instead, and any higher position only
					// dismisses.
					switch (position) {
					case 0: {
						Intent intent = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
						intent.putExtra("detail2", activitys);
						intent.putExtra("shareName", getResources().getString(R.string.weixin));
						startActivity(intent);
						break;
					}
					case 1: {
						Intent intent = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
						intent.putExtra("detail2", activitys);
						intent.putExtra("shareName", getResources().getString(R.string.weixin_frend));
						startActivity(intent);
						break;
					}
					case 2: {
						Intent intent = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
						intent.putExtra("detail2", activitys);
						intent.putExtra("shareName", getResources().getString(R.string.QQ));
						startActivity(intent);
						break;
					}
					case 3: {
						Intent intent = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
						intent.putExtra("detail2", activitys);
						intent.putExtra("shareName", getResources().getString(R.string.Qzone));
						startActivity(intent);
						break;
					}
					case 4: {
						Intent intent = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
						intent.putExtra("detail2", activitys);
						intent.putExtra("shareName", getResources().getString(R.string.xinlang_wb));
						startActivity(intent);
						break;
					}
					case 5: {
						Intent intent = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
						intent.putExtra("detail2", activitys);
						intent.putExtra("shareName", getResources().getString(R.string.duanxin));
						startActivity(intent);
						break;
					}
					case 6: {
						Intent intent = new Intent(CommunityActivityActivity.this, ShareDetailActivity.class);
						intent.putExtra("detail2", activitys);
						intent.putExtra("shareName", getResources().getString(R.string.Email));
						startActivity(intent);
						break;
					}
					case 7: {
						ClipboardManager myClipboard = (ClipboardManager) CommunityActivityActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
						// Uses the id passed in, so it works before the details load.
						ClipData myClip = ClipData.newPlainText("label", UriHelper.getPath("/activity?id=" + activityid));
						myClipboard.setPrimaryClip(myClip);
						Toast.makeText(getApplicationContext(), "已复制Url到黏贴板", Toast.LENGTH_SHORT).show();
						break;
					}
					}
					// Every item, including the copy, closes the popup afterwards.
					shareWindow.dismiss();
				}
			});

			// 点击空白处时，隐藏掉pop窗口
			shareWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置PopupWindow是否能响应外部点击事件
			shareWindow.setFocusable(true);
			// Focusable and outside-touchable, together with the background set above, let a tap
			// outside or the back key close the popup.
			shareWindow.setOutsideTouchable(true);
			// 设置PopupWindow的动画
			shareWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			// Shown anchored to the bottom of the parent view.
			shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
		} else if (shareWindow.isShowing()) {
			shareWindow.dismiss();
		} else {
			shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
		}
	}
}
