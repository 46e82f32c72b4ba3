/*
 * Displays one contribution's pictures, read from the "contribute" intent extra, in a swipeable
 * ViewFlow with a circle indicator. Under them it shows the author photo, name, upload date,
 * praise count and optional text. Each time the screen resumes, the server is asked whether the
 * user has already praised the contribution, and the toggle's label and icon are set from the
 * answer. Tapping the toggle then praises or cancels based on that label. Both requests also need
 * the "theme" extra for its CMS content id. On success, the server's returned count replaces the
 * displayed one.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ContributeImageAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Contribute;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.viewflow.CircleFlowIndicator;
import com.lanrelio.communitycloud.viewflow.ViewFlow;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看大图
 */
public class ViewPicturesActivity extends BaseActivity {

	private ViewFlow viewFlow;
	private ContributeImageAdapter adapter;
	private CircleFlowIndicator indic;
	private Contribute contribute;
	private ImageView photo;
	private TextView name;
	private TextView description;
	private TextView timeAndPraiseNum;
	private DisplayImageOptions options;
	private ImageView praise;
	private TextView praiseText;
	private NewImpressionTheme theme;
	private View praiseBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_picture_layout);
		// initData must run first, because initView reads contribute straight away.
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		contribute = (Contribute) intent.getSerializableExtra("contribute");
		theme = (NewImpressionTheme) intent.getSerializableExtra("theme");
	}

	private void initView() {
		setHeader("活动图片");
		back(this);
		// The stub, empty-URI and failure images are all the avatar drawable, so a missing author
		// photo still shows a placeholder.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar).showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar).cacheInMemory().cacheOnDisc().build();
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams layoutParams = viewFlow.getLayoutParams();
		// The pager takes the screen height minus 150dp. For example, with heightPixels 1920 at
		// density 3, 150dp is 450px, so the flow is 1470px tall.
		layoutParams.height = dm.heightPixels - Utility.dp2px(this, 150.0F);
		viewFlow.setLayoutParams(layoutParams);
		praise = (ImageView) findViewById(R.id.praise_icon);
		praiseText = (TextView) findViewById(R.id.praise_text);
		praiseBtn = findViewById(R.id.praise_container);
		praiseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label doubles as the praise state. "点赞" means the user has not praised yet,
				// so a tap praises. Any other label, such as "取消", makes a tap cancel.
				if (praiseText.getText().toString().equals("点赞")) {
					praiseContent();
				} else {
					cancelPraise();
				}

			}
		});
		// The adapter receives picPaths as they are. The side buffer is set to the picture count
		// only when that array is non-null.
		adapter = new ContributeImageAdapter(this, contribute.getPicPaths());
		if (contribute.getPicPaths() != null) {
			viewFlow.setmSideBuffer(contribute.getPicPaths().length); // 实际图片张数
		}
		viewFlow.setAdapter(adapter);
		viewFlow.setFlowIndicator(indic);
		photo = (ImageView) findViewById(R.id.author_photo);
		name = (TextView) findViewById(R.id.user_name);
		description = (TextView) findViewById(R.id.description);

		timeAndPraiseNum = (TextView) findViewById(R.id.time_praise);
		// getUserImg is a relative path appended to BASE_USER_PHOTO, which UriHelper.setServer can
		// repoint.
		ImageLoader.getInstance().displayImage(UriHelper.BASE_USER_PHOTO + contribute.getUserImg(), photo, options);
		name.setText(contribute.getUsername());
		// getUploadDate must be a string of milliseconds since the epoch, because Long.valueOf
		// parses it before formatting.
		timeAndPraiseNum.setText(formatDate(Long.valueOf(contribute.getUploadDate())) + "   " + contribute.getPraiseNum() + "人点赞");
		// Both an empty text and the literal string "null" hide the description.
		if (!TextUtils.isEmpty(contribute.getTxt()) && !contribute.getTxt().equals("null")) {
			description.setText("" + contribute.getTxt());
		} else {
			description.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checking in onResume refreshes the toggle every time the screen comes back to the front,
		// not only on first display.
		checkUserIsPraise();
	}

	// 判断是否已经给出点赞
	private void checkUserIsPraise() {
		// With no network, the user only sees a toast and the toggle keeps its current label.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", contribute.getContentId());
			HttpUtil.get(UriHelper.getUrl(UriHelper.REQ_GET_CHECKPRAISE), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// optBoolean gives false when "data" is missing or not a boolean, so such
						// a reply shows the "点赞" state.
						boolean praiseFlag = (new JSONObject(new String(responseBody))).optBoolean("data");
						if (praiseFlag) {
							praiseText.setText("取消");
							praise.setImageResource(R.drawable.cancel_praise_btn);
						} else {
							praiseText.setText("点赞");
							praise.setImageResource(R.drawable.contribute_love_icon);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// A failed check is silent, and the toggle keeps its previous state.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		}
	}

	/**
	 * The contribution id is sent as slaveContentId and the theme's CMS id as masterContentId. A
	 * loading dialog is shown here and hidden in both callbacks.
	 */
	private void praiseContent() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("slaveContentId", contribute.getContentId()); // 贡献的id
			params.put("masterContentId", theme.getCmsContentId()); // 主题id
			LoadingDialog.show(this, "请稍后");
			HttpUtil.get(UriHelper.getUrl(UriHelper.REQ_GET_PRAISE), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d(new String(responseBody));
					IType iType = JsonHelper.baseData(new String(responseBody));
					// The toggle flips only when baseData reports success. Otherwise the dialog
					// closes and nothing else changes.
					if (iType.success) {
						praiseText.setText("取消");
						praise.setImageResource(R.drawable.cancel_praise_btn);

						try {
							JSONObject data = (new JSONObject(new String(responseBody))).optJSONObject("data");
							// The shown count comes from the server's data.count rather than being
							// incremented locally. For example, data {"count":"12"} displays the
							// date followed by "12人点赞".
							timeAndPraiseNum.setText(formatDate(Long.valueOf(contribute.getUploadDate())) + "   " + data.optString("count") + "人点赞");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showToastMsg("点赞成功");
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

	/**
	 * Mirrors praiseContent, with the same parameters sent to the cancel endpoint.
	 */
	private void cancelPraise() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("slaveContentId", contribute.getContentId()); // 贡献的id
			params.put("masterContentId", theme.getCmsContentId()); // 主题id
			LoadingDialog.show(this, "请稍后");
			HttpUtil.get(UriHelper.getUrl(UriHelper.REQ_GET_CANCEL_PRAISE), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d(new String(responseBody));
					IType iType = JsonHelper.baseData(new String(responseBody));

					if (iType.success) {
						praiseText.setText("点赞");
						praise.setImageResource(R.drawable.contribute_love_icon);
						// This first restores the count carried in the intent. That text remains
						// if the body is not valid JSON; otherwise the next step overwrites it
						// with data.count.
						timeAndPraiseNum.setText(formatDate(Long.valueOf(contribute.getUploadDate())) + "   " + contribute.getPraiseNum() + "人点赞");
						try {
							JSONObject data = (new JSONObject(new String(responseBody))).optJSONObject("data");
							timeAndPraiseNum.setText(formatDate(Long.valueOf(contribute.getUploadDate())) + "   " + data.optString("count") + "人点赞");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showToastMsg("取消点赞成功");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("访问服务器失败");
				}
			});
		}
	}

	/**
	 * Formats milliseconds since the epoch as year/month/day in the device's default time zone,
	 * dropping the time of day. A new formatter is built on each call.
	 */
	private String formatDate(Long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(date);
	}

}
