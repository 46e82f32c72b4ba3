/*
 * Shows one community activity, fetched by the integer id passed in the launching intent, and lets
 * the user apply, cancel, sign in by scanning a code, favorite or share it. onCreate binds the
 * views and reads the id, and every onResume requests the details again; the network callback
 * stores the result in activitys and posts a message to handler, which runs showDetail on the main
 * thread. showDetail fills each field, hiding rows whose value is empty or the text "null", and
 * picks the join button's label and action from the applied flag, the apply window and the sign-in
 * window. onClick relies on activitys and canSignIn having been set by a finished detail load, and
 * a successful code scan returns through onActivityResult to signInTask.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ShareGridAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.zxing.view.MipcaActivityCapture;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the phone number, the join button, the share area and the favorites area,
 * switching on the clicked view's id.
 */
public class ActivityApplyActivity extends BaseActivity implements
		OnClickListener {

	private TextView activityName;
	private TextView activityApply;
	private TextView activityTime;
	private TextView activityAddr;
	private TextView activityDetailAddr;
	private TextView activityPrice;
	private TextView activityDetail;
	private TextView activityTips;
	private TextView activityTell;
	private TextView maxCount;
	private ImageView activityImage;
	private Button commit;
	private DisplayImageOptions options;

	/**
	 * The listener fades an image in only on its first successful load, using the static list in
	 * AnimateFirstDisplayListener.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Sent as "id" to the detail, check, apply and cancel calls, as "contentId" to the favorite
	 * calls, and as "activityId" to the sign-in call.
	 */
	private int activityid;
	/**
	 * Null until the first successful detail response, yet showDetail, checkEndtime, the join
	 * click, sharing and onActivityResult all read it.
	 */
	private Activitys activitys;
	/**
	 * Built on the first share tap, then reused and toggled between shown and dismissed.
	 */
	private PopupWindow shareWindow;
	private RelativeLayout share;
	private View viewparent;
	private ScrollView detailView;
	private LinearLayout timeContainer;
	private LinearLayout addrContainer;
	private LinearLayout detailContainer;
	private LinearLayout tipContainer;
	private LinearLayout tellContainer;
	private ImageView favoritesBtn;
	/**
	 * Seeded from activitys.isCollection() in showDetail and flipped by a successful favoritTask;
	 * it picks the add or cancel endpoint on the next tap.
	 */
	private boolean isFavorited = false;
	private RelativeLayout favorites;
	/**
	 * Set only in showDetail's applied branch; a join-button tap by an applied user scans a code
	 * when true and cancels the application when false.
	 */
	private boolean canSignIn=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views by id.
		setContentView(R.layout.activity_apply_activity_layout);
		initView();
		// Runs after initView and before the first onResume, so activityid is set before
		// getActivitysDetail sends it.
		getData();
	}

	private void initView() {
		setHeader("活动报名");
		back(this);
		viewparent = findViewById(R.id.parent);
		detailView = (ScrollView) findViewById(R.id.detailView);
		activityImage = (ImageView) findViewById(R.id.activity_image);
		favoritesBtn = (ImageView) findViewById(R.id.imagfavorites);
		activityName = (TextView) findViewById(R.id.activity_name);
		activityApply = (TextView) findViewById(R.id.activity_apply);
		activityTime = (TextView) findViewById(R.id.activity_time);
		activityAddr = (TextView) findViewById(R.id.activity_addr);
		activityDetailAddr = (TextView) findViewById(R.id.activity_detail_addr);
		activityPrice = (TextView) findViewById(R.id.activity_price);
		activityDetail = (TextView) findViewById(R.id.activity_detail);
		activityTips = (TextView) findViewById(R.id.activity_tip);
		activityTell = (TextView) findViewById(R.id.activity_tell);
		maxCount = (TextView) findViewById(R.id.activity_max_count);

		timeContainer = (LinearLayout) findViewById(R.id.time_container);
		addrContainer = (LinearLayout) findViewById(R.id.addr_container);
		detailContainer = (LinearLayout) findViewById(R.id.detail_container);
		tipContainer = (LinearLayout) findViewById(R.id.tip_container);
		tellContainer = (LinearLayout) findViewById(R.id.tell_container);

		activityTell.setOnClickListener(this);
		commit = (Button) findViewById(R.id.joinButton);
		commit.setOnClickListener(this);
		share = (RelativeLayout) findViewById(R.id.rl_ActivityRight);
		share.setOnClickListener(this);
		favorites = (RelativeLayout) findViewById(R.id.rl_favorites_btn);
		favorites.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The details are fetched on every resume, so state changed while another screen was on
		// top, such as an application sent from ActivityApplyCommitActivity, is shown again.
		getActivitysDetail();
	}

	private void getData() {
		// The extra must be an Integer stored under "id"; a missing extra unboxes null and throws.
		activityid = (Integer) getIntent().getExtras().getSerializable("id");
		// The avatar drawable stands in while loading, for an empty URI and on failure, and loaded
		// images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.avatar)
				.showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar).cacheInMemory()
				.cacheOnDisc().build();

	}

	/**
	 * 获取活动详情
	 */
	private void getActivitysDetail() {
		// Without a network the whole scroll view is hidden instead of showing empty or old
		// details.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			detailView.setVisibility(View.GONE);
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", activityid);
			// Both callbacks hide this dialog.
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.get(UriHelper.getUrl("activity"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("活动详情", new String(responseBody));
							// The helper's map holds an IType under "itype" and, on success, the
							// parsed Activitys under "activity".
							Map<String, Object> map = JsonHelper
									.ActivityDetailHelper(new String(
											responseBody));
							IType itype = (IType) map.get("itype");
							if (itype.success) {
								activitys = (Activitys) map.get("activity");
								// The view is updated through handler message 0, which calls
								// showDetail.
								sendMsg(0);
							} else {
								// On a server-side failure the previous contents stay as they
								// were.
								showToastMsg(itype.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
							detailView.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Message 0 shows the details; message 1 sets the join button, with arg1 0 meaning the user
	 * has applied and any other value meaning not applied. checkJoin and applyActivityTask send
	 * message 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showDetail();
				break;
			case 1:
				if (msg.arg1 == 0) {
					commit.setSelected(true);
					commit.setText("已报名");
					commit.setEnabled(false);
				} else {
					commit.setSelected(false);
					commit.setText("我要参加");
					commit.setEnabled(true);
					// checkEndtime can replace the "join" label with expired, not yet open or
					// full.
					checkEndtime();
				}
				break;
			}
		}
	};

	/**
	 * 显示活动详情
	 */
	private void showDetail() {

		// Each field below is treated as absent when empty or equal to the text "null", and its
		// view or row is then hidden.
		String description = activitys.getDescription();
		if (TextUtils.isEmpty(description) || description.equals("null")) {
			activityName.setVisibility(View.GONE);
		} else {
			activityName.setText(description);
		}
		// Both the start and the end time must be present for the time row to be shown.
		String activityStartTime = (String) activitys.getAttr().get(
				"activityStartTime");
		String activityEndTime = (String) activitys.getAttr().get(
				"activityEndTime");
		if (TextUtils.isEmpty(activityStartTime)
				|| "null".equals(activityStartTime)
				|| TextUtils.isEmpty(activityEndTime)
				|| "null".equals(activityEndTime)) {
			timeContainer.setVisibility(View.GONE);
		} else {
			// Both values are epoch milliseconds in text and are formatted and joined with " 至 ";
			// a non-numeric value makes parseLong throw.
			activityTime.setText(Utility.formatLongDate2(Long
					.parseLong(activityStartTime))
					+ " 至 "
					+ Utility.formatLongDate2(Long
							.parseLong(activityEndTime)));
		}
		String content = activitys.getContent();
		if (TextUtils.isEmpty(content) || content.equals("null")) {
			activityDetail.setVisibility(View.GONE);
			detailContainer.setVisibility(View.GONE);
		} else {
			// The content is HTML and is rendered to styled text rather than shown raw.
			activityDetail.setText(Html.fromHtml(activitys.getContent()));
		}

		// An absent limit shows the "no limit" label; a value such as "50" shows "活动报名上限50人".
		String maxApplyCount = activitys.getMaxApplyCount();
		if (TextUtils.isEmpty(maxApplyCount) || "null".equals(maxApplyCount)) {
			maxCount.setText("报名人数不限");
		} else {
			maxCount.setText("活动报名上限" + maxApplyCount + "人");
		}

		String origin = activitys.getOrigin();
		if (TextUtils.isEmpty(origin) || "null".equals(origin)) {
			activityApply.setVisibility(View.GONE);
		} else {
			activityApply.setText("本活动由" + activitys.getOrigin() + "提供");
		}

		// The favorites icon shows the cancel image when the activity is already a favorite.
		isFavorited = activitys.isCollection();
		if (isFavorited) {
			favoritesBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.cancel_favorites_btn));
		} else {
			favoritesBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.favorites_btn));
		}

		// The place, tips, phone and price rows are filled only when the attribute map exists;
		// otherwise those views keep their layout values.
		if (activitys.getAttr() != null) {
			String activityPlace = (String) activitys.getAttr().get(
					"activityPlace");
			if (TextUtils.isEmpty(activityPlace)
					|| "null".equals(activityPlace)) {
				addrContainer.setVisibility(View.GONE);
			} else {
				activityAddr.setText(activityPlace);
			}

			String tip = (String) activitys.getAttr().get("tips");
			if (TextUtils.isEmpty(tip) || "null".equals(tip)) {
				activityTips.setVisibility(View.GONE);
				tipContainer.setVisibility(View.GONE);
			} else {
				activityTips.setText(tip);
			}
			String tellNum = (String) activitys.getAttr().get("telephone");
			if (TextUtils.isEmpty(tellNum) || "null".equals(tellNum)) {
				activityTell.setVisibility(View.GONE);
				tellContainer.setVisibility(View.GONE);
			} else {
				activityTell.setText(tellNum);
			}

			String price = (String) activitys.getAttr().get("price");
			// A null, empty or "null" price reads as free; "30" becomes "￥30".
			activityPrice.setText((price == null || "".equals(price) || "null"
					.equals(price)) ? "免费" : "￥" + price);

		}

		// Only the first picture path is shown, loaded from BASE_IP_IMAGE plus that path.
		String[] picPaths = activitys.getPicPaths();
		if (picPaths != null && picPaths.length > 0) {

			if (!TextUtils.isEmpty(picPaths[0]) && !"null".equals(picPaths[0]))
				ImageLoader.getInstance().displayImage(
						UriHelper.BASE_IP_IMAGE + picPaths[0], activityImage,
						options, animateFirstListener);
		}

		// An applied user gets "cancel" until a day before the apply end, then "sign in" inside
		// the sign-in window or a disabled "applied" label; a user who has not applied gets
		// checkEndtime's result.
		if (activitys.isApply()) {
			// Cancelling switches sign-in off so that a join-button tap calls cancelApplyActivity.
			if (canCancelApplyActivity()) {
				canSignIn=false;
				commit.setSelected(false);
				commit.setText("取消报名");
				commit.setEnabled(true);
			} else {
				if (activitys.getAttr() != null) {
					String startTime = (String) activitys.getAttr().get(
							"activityStartTime");
					String endTime = (String) activitys.getAttr().get(
							"activityEndTime");
					if (!TextUtils.isEmpty(startTime)
							&& !"null".equals(startTime)
							&& !TextUtils.isEmpty(endTime)
							&& !"null".equals(endTime)) {
						// startTime and endTime are epoch milliseconds sent as text.
						// Long.parseLong throws on any non-numeric value; the literal "null" is
						// excluded by this check.
						if (canSignIn(Long.parseLong(startTime),
								Long.parseLong(endTime))) {
							// Inside the window from midnight of the start day to the end time,
							// the button becomes the sign-in action and canSignIn routes the next
							// tap to scanCode.
							commit.setSelected(false);
							commit.setText("我要签到");
							commit.setEnabled(true);
							canSignIn=true;
						}
						else {
							canSignIn=false;
							commit.setSelected(true);
							commit.setText("已报名");
							commit.setEnabled(false);
						}
					}
					else {
						// Missing or "null" activity times also leave the button disabled as
						// "applied".
						canSignIn=false;
						commit.setSelected(true);
						commit.setText("已报名");
						commit.setEnabled(false);
					}
				}
				else {
					canSignIn=false;
					commit.setSelected(true);
					commit.setText("已报名");
					commit.setEnabled(false);
				}
			}
		} else {
			checkEndtime();
		}
	}

	/**
	 * Compares now with the apply window: past the apply end gives "expired", before the apply
	 * start gives "starting soon", and inside it the capacity decides between "join" and "full".
	 * Example: a limit of "20" with 19 applied gives join; with 20 applied gives full.
	 */
	public void checkEndtime() {

		Date today = new Date();
		// Both apply times are used as epoch milliseconds.
		Date aplayendtime = new Date(activitys.getApplyEndTime());
		Date aplayStarttime = new Date(activitys.getApplyStartDate());
		Calendar end = Calendar.getInstance();
		end.setTime(aplayendtime);
		Calendar now = Calendar.getInstance();
		now.setTime(today);
		Calendar start = Calendar.getInstance();
		start.setTime(aplayStarttime);
		if (end.before(now)) {
			commit.setPressed(true);
			commit.setText("已过期");
			commit.setClickable(false);
		} else if (start.after(now)) {
			commit.setPressed(true);
			commit.setText("即将开始");
			commit.setClickable(false);
		} else {
			String maxApplyCount = activitys.getMaxApplyCount();
			// The checks short-circuit, so parseInt runs only on a present value; a non-numeric
			// limit throws NumberFormatException.
			if (TextUtils.isEmpty(maxApplyCount)
					|| "null".equals(maxApplyCount)
					|| Integer.parseInt(maxApplyCount) > activitys
							.getActualAppliedNumber()) {
				commit.setSelected(false);
				commit.setText("我要参加");
				commit.setEnabled(true);
			} else {
				commit.setPressed(true);
				commit.setText("报名人数已达上限");
				commit.setClickable(false);
			}
		}
	}

	/**
	 * Cancelling is allowed until 24 * 3600 * 1000 = 86,400,000 ms before the apply end. Example:
	 * with the apply end at 18:00 on some day, cancel is offered until 18:00 the day before; at
	 * exactly that moment end.before(now) is false, so it still returns true.
	 */
	private boolean canCancelApplyActivity() {
		Date today = new Date();
		Date aplayendtime = new Date(activitys.getApplyEndTime() - 24 * 3600
				* 1000);
		Calendar end = Calendar.getInstance();
		end.setTime(aplayendtime);
		Calendar now = Calendar.getInstance();
		now.setTime(today);
		if (end.before(now))
			return false;
		else
			return true;
	}

	/**
	 * Being static, the listener holds no reference to this screen.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so an image that has faded in once is not animated again on any later screen in
		 * the same process; the list is synchronized because loader callbacks touch it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the bitmap in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 发送消息至handler
	 * 
	 * @param what
	 */
	private void sendMsg(int what) {
		// obtainMessage takes a pooled Message; handler was created with this activity on the main
		// thread, so handleMessage runs there even when called from a network callback.
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);

	}

	private void sendMsg(int what, int arg1) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		handler.sendMessage(msg);

	}

	/**
	 * 分享
	 */
	private void showSharePopupWindow() {

		// The first call builds, wires and shows the window; later calls toggle it.
		if (shareWindow == null) {
			View shareView = LayoutInflater.from(this).inflate(
					R.layout.share_popup_window, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Full screen width and the root view's height, so the popup covers the page and a tap
			// on its background dismisses it.
			shareWindow = new PopupWindow(shareView, dm.widthPixels,
					viewparent.getHeight());
			GridView gridView = (GridView) shareView
					.findViewById(R.id.grid_view);
			gridView.setAdapter(new ShareGridAdapter(this));
			shareView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareWindow.dismiss();
				}
			});
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0 to 6 open ShareDetailActivity with the activity under "detail2"
					// and a channel name under "shareName"; position 7 copies a link instead.
					switch (position) {
					case 0:
						Intent i = new Intent(ActivityApplyActivity.this,
								ShareDetailActivity.class);
						i.putExtra("detail2", activitys);
						i.putExtra("shareName", getResources().getString(
								R.string.weixin));
						startActivity(i);
						break;
					case 1:
						i = new Intent(ActivityApplyActivity.this,
								ShareDetailActivity.class);
						i.putExtra("detail2", activitys);
						i.putExtra("shareName", getResources().getString(
								R.string.weixin_frend));
						startActivity(i);
						break;
					case 2:
						i = new Intent(ActivityApplyActivity.this,
								ShareDetailActivity.class);
						i.putExtra("detail2", activitys);
						i.putExtra("shareName",
								getResources().getString(R.string.QQ));
						startActivity(i);
						break;
					case 3:
						i = new Intent(ActivityApplyActivity.this,
								ShareDetailActivity.class);
						i.putExtra("detail2", activitys);
						i.putExtra("shareName", getResources().getString(
								R.string.Qzone));
						startActivity(i);
						break;
					case 4:
						i = new Intent(ActivityApplyActivity.this,
								ShareDetailActivity.class);
						i.putExtra("detail2", activitys);
						i.putExtra("shareName", getResources().getString(
								R.string.xinlang_wb));
						startActivity(i);
						break;
					case 5:
						i = new Intent(ActivityApplyActivity.this,
								ShareDetailActivity.class);
						i.putExtra("detail2", activitys);
						i.putExtra("shareName", getResources().getString(
								R.string.duanxin));
						startActivity(i);
						break;
					case 6:
						i = new Intent(ActivityApplyActivity.this,
								ShareDetailActivity.class);
						i.putExtra("detail2", activitys);
						i.putExtra("shareName",
								getResources().getString(R.string.Email));
						startActivity(i);

						break;
					case 7:
						ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// The copied link carries only the activity id.
						ClipData clipData = ClipData.newPlainText("label",
								UriHelper.getPath("/activity?id="
										+ activitys.getId()));
						manager.setPrimaryClip(clipData);
						Toast.makeText(getApplicationContext(), "已复制Url到黏贴板", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					// Runs after every item, including positions that match no case.
					shareWindow.dismiss();

				}
			});
			// A background drawable together with focus and outside touch lets a touch outside the
			// popup or the back key dismiss it.
			shareWindow.setBackgroundDrawable(new BitmapDrawable());
			shareWindow.setFocusable(true);
			shareWindow.setOutsideTouchable(true);
			shareWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0); // 设置显示窗口的位置
		} else {
			if (shareWindow.isShowing())
				shareWindow.dismiss();
			else
				shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0); // 设置显示窗口的位置

		}

	}

	/**
	 * 是否已经报名
	 */
	public void checkJoin() {
		// Asks the server whether this user has joined; on success handler message 1 updates the
		// button, and a reply whose IType is not successful changes nothing.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", activityid);
			HttpUtil.post(UriHelper.getUrl("checkIsJoinActivity"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							LogTool.d("报名状态", new String(responseBody));
							Map<String, Object> map = JsonHelper.isJoin(new String(responseBody));
							IType itype = (IType) map.get("itype");
							if (itype.success) {
								// "results" must be a Boolean; true sends arg1 0 (applied), false
								// sends arg1 1.
								boolean isjoin = (Boolean) map.get("results");
								if (isjoin) {
									sendMsg(1, 0);
								} else {
									sendMsg(1, 1);
								}

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							showToastMsg("访问服务器失败");
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_ActivityRight:
			// getUserId_2 is parsed as an int and a negative value means no login, so
			// LoginActivity opens instead; a non-numeric id throws.
			if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				showSharePopupWindow();
			}
			break;
		case R.id.activity_tell:
			if (!TextUtils.isEmpty(activityTell.getText().toString())) {
				// ACTION_CALL places the call directly with a "tel:" URI of the shown number.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"
						+ activityTell.getText().toString()));
				startActivity(intent);
			}
			break;
		case R.id.joinButton:
			if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// An applied user either scans for sign-in or cancels, as chosen by canSignIn;
				// otherwise the apply form opens with the activity under "activity".
				if (activitys.isApply()) {
					if (canSignIn)
						scanCode();
					else
						cancelApplyActivity();
				} else {
					Intent applyIntent = new Intent(this,
							ActivityApplyCommitActivity.class);
					applyIntent.putExtra("activity", activitys);
					startActivity(applyIntent);
				}
			}
			break;
		case R.id.rl_favorites_btn:
			if (Integer.parseInt(CcApplication.getInstance().getUserId_2()) < 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// The current favorite state picks the endpoint name sent to favoritTask.
				if (isFavorited) {
					favoritTask("cancelFavorite");
				} else {
					favoritTask("addFavorite");
				}
			}
			break;
		// Sends the application directly, without the apply form.
		case R.id.btnActivityApply:
			applyActivityTask();
			break;

		default:
			break;
		}

	}

	/**
	 * 参加活动
	 */
	public void applyActivityTask() {
		// On success the button is set to "applied" through handler message 1 rather than by
		// fetching the details again.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			LogTool.d("活动ID", activityid + "");
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", activityid);
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.post(UriHelper.getUrl("applyActivity"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							LogTool.d("参加活动结果", new String(responseBody));
							IType itype = JsonHelper.baseData(new String(
									responseBody));
							if (itype.success) {
								showToastMsg("已报名");
								sendMsg(1, 0);
							} else {
								showToastMsg("原因：" + itype.message);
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

	/**
	 * On success the details are fetched again, so showDetail recomputes the button from the new
	 * applied flag.
	 */
	private void cancelApplyActivity() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			LoadingDialog.show(this, "加载中...");
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("id", activityid);
			HttpUtil.post(UriHelper.getUrl("cancelActivity"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogTool.d("取消活动报名结果", new String(responseBody));
							IType itype = JsonHelper.baseData(new String(
									responseBody));
							if (itype.success) {
								showToastMsg("已取消");
								getActivitysDetail();
							} else {
								showToastMsg("原因：" + itype.message);
							}
							LoadingDialog.hide();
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

	/**
	 * url is the endpoint name, "addFavorite" or "cancelFavorite"; the reply is parsed as raw
	 * JSON, and on success isFavorited and the icon are flipped to match.
	 */
	public void favoritTask(final String url) {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			final boolean isAdd = url.equals("addFavorite");
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", activityid);

			HttpUtil.post(UriHelper.getUrl(url), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							JSONObject object = null;
							try {
								object = new JSONObject(new String(responseBody));
							} catch (JSONException e) {
								e.printStackTrace();
								showToastMsg("失败");
								return;
							}
							// optBoolean yields false when "success" is missing or not a boolean,
							// so such a reply counts as failure.
							Boolean success = object.optBoolean("success");
							String message = object.optString("message");
							if (success) {
								if (isAdd) {
									showToastMsg("收藏成功");
									isFavorited = true;
									favoritesBtn
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.cancel_favorites_btn));
								} else {
									isFavorited = false;
									favoritesBtn.setImageDrawable(getResources()
											.getDrawable(R.drawable.favorites_btn));
									showToastMsg("取消成功");
								}
							} else {
								System.out.println(message);
								showToastMsg("失败");
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							showToastMsg("获取详细信息失败");
						}
					});
		}
	}

	/**
	 * Matched in onActivityResult to recognise the scanner's result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	private void scanCode() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing scanner instance and clears whatever was
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

	}

	/**
	 * Called only after a scanned code matches this activity's id; sends a GET to "user/signIn"
	 * with activityId.
	 */
	private void signInTask() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			LoadingDialog.show(this, "加载中...");
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("activityId", activityid);
			HttpUtil.get(UriHelper.getUrl("user/signIn"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LoadingDialog.hide();
							IType result = JsonHelper.baseData(new String(
									responseBody));
							if (result.success) {
								showToastMsg("签到成功！");
							} else {
								showToastMsg(result.message);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LoadingDialog.hide();
							showToastMsg("签到失败！");
						}
					});
		}
	}

	/**
	 * True when now is strictly after midnight at the start of the start time's day (device time
	 * zone) and strictly before the end time. Example: start at 14:00 and end at 17:00 on day D
	 * allows sign-in from just after 00:00:00 on D until just before 17:00.
	 */
	private boolean canSignIn(long startTime, long endTime) {
		Date nowTime = new Date(System.currentTimeMillis());
		Date start = new Date(startTime);
		Date end = new Date(endTime);
		Calendar now = Calendar.getInstance();
		now.setTime(nowTime);
		Calendar nowday = Calendar.getInstance();
		Calendar startday = Calendar.getInstance();
		startday.setTime(start);
		// Only year, month, day, hour, minute and second are set here, so the milliseconds keep
		// the value from Calendar.getInstance().
		nowday.set(startday.get(Calendar.YEAR), startday.get(Calendar.MONTH),
				startday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Calendar enday = Calendar.getInstance();
		enday.setTime(end);
		if (now.before(enday) && now.after(nowday))
			return true;
        else 
        	return false;
		}

	/**
	 * 处理二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the scan request is handled: the "result" string must equal the activity id as
		// text, and a different code is ignored without a message.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// With RESULT_OK the data intent and its "result" extra are expected to be
				// present; otherwise these calls throw.
				Bundle bundle = data.getExtras();
				String activityId = bundle.getString("result");
				if (activityId.equals(activitys.getId() + ""))
					signInTask();
			}
			break;
		}
	}
}
