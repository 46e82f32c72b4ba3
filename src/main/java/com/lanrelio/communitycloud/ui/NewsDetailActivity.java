/*
 * Shows one news item in full: it loads the item's detail from the server, fills the title,
 * source, author, time, a picture carousel and an HTML body, and lets the user favorite the item
 * or share it. onCreate reads the passed-in News, which supplies the id, then starts the detail
 * request. The request callback fills the views, and if there are pictures it posts a message so
 * the handler sets up the carousel. The favorite label's text is the only record of favorite
 * state; it decides whether a tap adds or removes the favorite. The share popup is built once and
 * then shown or hidden on later taps.
 */
package com.lanrelio.communitycloud.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.GalleryAdapter;
import com.lanrelio.communitycloud.adapter.NewsDetailAdapter;
import com.lanrelio.communitycloud.adapter.ShareGridAdapter;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.Showing;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.viewflow.CircleFlowIndicator;
import com.lanrelio.communitycloud.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click from the title bar, the side share panel, the favorite entry and the retry
 * view in one switch on the view id.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener{

	//初始化广告
	private final int INIT_AD_HEIGHT = 2;
	private final int AUTO_PLAY_AD = 3;
	
	
    private FrameLayout imageFrameLayout;
	//广告
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;
	private GalleryAdapter adapter;
	
	// 右侧分享按钮弹出分享窗口
	private PopupWindow shareWindow;
	// 分享窗口父布局
	private View viewparent;
	// 回退键
	private RelativeLayout rlLeft;
	// 分享键
	private RelativeLayout rlRight;
	
	private WebView tvContent;
	private TextView tvTtile;
	private TextView tvAddress;
	private TextView shoucang;
	private TextView tvTime;
	private TextView author;
	
	//加载出错界面
	private LinearLayout llLoadFalse;
	//新闻界面
	private ScrollView svNews;
	//侧栏分享平台的布局
	private RelativeLayout platlistz;
	//侧栏分享平台
	private LinearLayout platlist1,platlist2,platlist3,platlist4,platlist5;
	
	// 服务器返回结果数据
	private News result = new News();
	/**
	 * The item handed in through the "detail" extra; its id keys every request and is what gets
	 * shared. result is the server's fuller copy and is what fills the views.
	 */
	private News news = new News();
	private List<Showing> adss = new ArrayList<Showing>();
	
	/**
	 * Message 1 is posted from the detail callback once result holds pictures; the carousel is
	 * configured here, and the adapter is built from result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// The side buffer matches the picture count, so three paths give a buffer of 3.
				viewFlow.setmSideBuffer(result.getPicPaths().length);
				viewFlow.setFlowIndicator(indic);
				viewFlow.setTimeSpan(4500);
				viewFlow.setSelection(4000); // 设置初始位置
				viewFlow.setAdapter(new NewsDetailAdapter(NewsDetailActivity.this, result));
				viewFlow.startAutoFlowTimer();
				
				break;
			}

			// Other message codes fall through to the base handling untouched.
			super.handleMessage(msg);

		}
	};
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_news_detail);
		ExitActivityUtil.getInstance().addActivity(this);
		
		// getExtras() must not be null here, and "detail" must hold a News, because newsDetail()
		// reads news.getId() right away.
		Bundle bundle = getIntent().getExtras();
		news = (News) bundle.getSerializable("detail");
		
		// Only starts the asynchronous request; the views it fills are looked up in the rest of
		// this method.
		newsDetail();
		
		viewparent= findViewById(R.id.parent);
		platlistz = (RelativeLayout) findViewById(R.id.platlistz);
		tvTtile = (TextView) findViewById(R.id.tvDetailTitle);
		tvAddress = (TextView) findViewById(R.id.tvDetailAdress);
		author = (TextView) findViewById(R.id.tvDetailAuthor);
		tvTime = (TextView) findViewById(R.id.tvDetailTime);
		tvContent = (WebView) findViewById(R.id.tvDetailContent);
		tvContent.getSettings().setDefaultTextEncodingName("UTF-8");
		WebSettings webSettings = tvContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// Default clients keep page navigation inside this WebView, and JavaScript in the body can
		// run.
		tvContent.setWebViewClient(new WebViewClient());
		tvContent.setWebChromeClient(new WebChromeClient());
		rlLeft = (RelativeLayout) findViewById(R.id.rl_Left);
		rlRight = (RelativeLayout) findViewById(R.id.rl_Right);
		llLoadFalse = (LinearLayout) findViewById(R.id.LoadFalse);
		svNews = (ScrollView) findViewById(R.id.svNews);
		
		platlist1 = (LinearLayout) findViewById(R.id.platlist1);
		platlist2 = (LinearLayout) findViewById(R.id.platlist2);
		platlist3 = (LinearLayout) findViewById(R.id.platlist3);
		platlist4 = (LinearLayout) findViewById(R.id.platlist4);
		platlist5 = (LinearLayout) findViewById(R.id.platlist5);
		
		shoucang = (TextView) findViewById(R.id.tvShare5);
		// Any non-null "shoucang" extra shows the cancel-favorite label at once; the server check
		// below can still overwrite it.
		if(bundle.getSerializable("shoucang") != null){
			shoucang.setText("取消收藏");
		}
		// The favorite state is only asked for when the parsed user id is above zero; an id of 0
		// or below keeps the label from the layout or the extra.
		if(Integer.parseInt((CcApplication.getInstance().getUserId_2()))>0){
			hasFavorit();
		}
		imageFrameLayout=(FrameLayout)findViewById(R.id.framelayout);
		indic = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		// The carousel is given its enclosing ScrollView, presumably so horizontal swipes and
		// vertical scrolling can share the screen.
		viewFlow.setParentScrollView((ScrollView) findViewById(R.id.svNews));
		
		platlistz.setOnClickListener(this);
		rlLeft.setOnClickListener(this);
		rlRight.setOnClickListener(this);
		llLoadFalse.setOnClickListener(this);
		
		platlist1.setOnClickListener(this);
		platlist2.setOnClickListener(this);
		platlist3.setOnClickListener(this);
		platlist4.setOnClickListener(this);
		platlist5.setOnClickListener(this);
	}

	/**
	 * 请求新闻详情
	 */
	public void newsDetail() {
		// Also run again from the retry view, so each call shows the loading dialog again, and
		// each callback hides it.
		LoadingDialog.show(NewsDetailActivity.this, "加载中...");
		RequestParams params=new RequestParams();
		params.put("tokenId",CcApplication.getInstance().getTokenId());
		params.put("id", news.getId());
		Log.d("令牌", "id " + news.getId());
		HttpUtil.get(UriHelper.getUrl("content"), params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				Log.d("详细内容查询结果", new String(responseBody));
				// The whole body is parsed into result before any view is touched; success decides
				// between filling the page and showing the server's message.
				result = JsonHelper.newsDetailHelper(new String(responseBody));

				if (result.success) {
					svNews.setVisibility(View.VISIBLE);
					llLoadFalse.setVisibility(View.GONE);
					// 刷新界面
					int type = result.getChannelId();
					// Channel ids 100, 200, 300, 400 and 2033 each get their own header title; any
					// other id leaves the header as it was.
					switch (type) {
					case 100:
						// 社区动态
						setHeader("社区动态");
						break;
					case 200:
						// 通知公告
						setHeader("通知公告");
						break;
					case 300:
						// 社区公益
						setHeader("社区公益");
						break;
					case 400:
						// 社区活动
						setHeader("社区活动");
						break;
					case 2033:
						// 活动风采
						setHeader("活动风采");
						break;
					default:
						break;
					}
					tvTtile.setText(result.getTitle());
					// A missing source, an empty one and the literal text "null" are all treated
					// as absent, and the line is blanked rather than left with old text.
					if (result.getOrigin() != null && !result.getOrigin().equals("") && !result.getOrigin().equals("null")) {						
						tvAddress.setText("来源:" + result.getOrigin());
					}else{
						tvAddress.setText("");
					}
									
					if(result.getAuthor() != null && !result.getAuthor().equals("") && !result.getAuthor().equals("null")){
						author.setText("本稿由" + result.getAuthor() + "提供");
					}else{
						author.setText("");
					}
					tvTime.setText(Utility.formatLongDate2(result.getReleaseDate()));
					// Pictures are hidden when the array is null or empty, or when its single
					// entry is the text "null"; for example, ["a.jpg"] posts message 1, while
					// ["null"] hides the frame.
					if (result.getPicPaths() != null && result.getPicPaths().length > 0) {
						if (result.getPicPaths().length == 1 && result.getPicPaths()[0].equals("null")) {
							imageFrameLayout.setVisibility(View.GONE);
						}else {
							// Carousel setup goes through the handler, which was built on the
							// thread that created the activity.
							Message msg = NewsDetailActivity.this.handler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
					}else{
						imageFrameLayout.setVisibility(View.GONE);
					}
					// The body is loaded only when present; the image base URL lets relative image
					// paths in the HTML resolve.
					if (result.getTxt() != null && !result.getTxt().equals("")&& !result.getTxt().equals("null")) {
						// Below KITKAT the encoding is passed as its own argument; from KITKAT on
						// it goes in the MIME type and the encoding argument is null.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {					
							tvContent.loadDataWithBaseURL(UriHelper.BASE_IP_IMAGE,result.getTxt(),"text/html", "utf-8",null);
						} else {
							tvContent.loadDataWithBaseURL(UriHelper.BASE_IP_IMAGE,result.getTxt(),"text/html;charset=UTF-8", null, null);
						} 
					}

				} else {
					showToastMsg(result.message);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				// A failed request swaps the news view for the retry view, and tapping that view
				// calls newsDetail() again.
				llLoadFalse.setVisibility(View.VISIBLE);
				svNews.setVisibility(View.GONE);
				showToastMsg("获取详细信息失败");
			}
		});

	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
				
			// A tap on the side panel's background closes it; each item below also closes it after
			// acting.
			case R.id.platlistz:
				platlistz.setVisibility(View.GONE);
				break;
			case R.id.rl_Left:
				ActivityUtil.goBack(this);
				break;
			case R.id.rl_Right:
				showSharePopupWindow();
				break;
			// The first four side-panel items open the share screen with the same News and differ
			// only in the shareName resource passed.
			case R.id.platlist1:
				Intent intent1=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
				intent1.putExtra("detail", news);
				intent1.putExtra("shareName", getResources().getString(R.string.Qzone));
				startActivity(intent1);
				platlistz.setVisibility(View.GONE);
				break;
			case R.id.platlist2:
				Intent intent2=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
				intent2.putExtra("detail", news);
				intent2.putExtra("shareName", getResources().getString(R.string.xinlang_wb));
				startActivity(intent2);
				platlistz.setVisibility(View.GONE);
				break;
			case R.id.platlist3:
				Intent intent3=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
				intent3.putExtra("detail", news);
				intent3.putExtra("shareName", getResources().getString(R.string.weixin));
				startActivity(intent3);
				platlistz.setVisibility(View.GONE);
				break;
			case R.id.platlist4:
				Intent intent4=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
				intent4.putExtra("detail", news);
				intent4.putExtra("shareName", getResources().getString(R.string.weixin_frend));
				startActivity(intent4);
				platlistz.setVisibility(View.GONE);
				break;
			case R.id.platlist5:
				// An id below zero sends the user to login. Otherwise the label text picks the
				// action: while it reads "收藏" a tap adds the favorite, and any other text cancels
				// it.
				if(Integer.parseInt((CcApplication.getInstance().getUserId_2()))<0){
					Intent intent6=new Intent(NewsDetailActivity.this,LoginActivity.class);
					startActivity(intent6);
				}else{
				if(shoucang.getText().equals("收藏")){
					addfavorit();
				}else{
					cancelFavorit();
				}
				platlistz.setVisibility(View.GONE);
				}
				break;
			case R.id.LoadFalse:
				//加载网络错误重新加载详细内容
				newsDetail();
				break;
			default:
			} 
	}
	/**添加收藏
	 */	
	public void addfavorit(){
		// With no network only a toast is shown, and no request is sent.
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
		}else{
		
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", news.getId());
			System.out.println("信息发布ID时"+news.getId());
			
			HttpUtil.post(UriHelper.getUrl("addFavorite"), params, new AsyncHttpResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				
				// A body that is not JSON is logged and ignored, so the label keeps its current
				// text.
				JSONObject json=null;
				try {
					json = new JSONObject(new String(bytes));
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// optBoolean gives false when "success" is missing, so a reply without it counts
				// as a failed add.
				Boolean success = json.optBoolean("success");
				String message = json.optString("message");
				if(success){
					showToastMsg("收藏成功");
					// The label flips only after the server confirms, which makes the next tap a
					// cancel.
					shoucang.setText("取消收藏");
				}else{
					System.out.println(message);
					showToastMsg("收藏失败");
				}
	
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("获取详细信息失败");
				}
			});
		}
	}
	
	//取消收藏
	public void cancelFavorit(){
		// Unlike adding, with no network this returns silently, with no toast.
		if(NetworkUtils.checkNetWork()){
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", news.getId());
			HttpUtil.post(UriHelper.getUrl("cancelFavorite"), params, new AsyncHttpResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				
				JSONObject json = null;
				try {
					json = new JSONObject(new String(bytes));
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				Boolean success = json.optBoolean("success");
				String message = json.optString("message");
				if(success){
					showToastMsg("取消收藏");
					// Setting the text back to "收藏" makes the next tap an add again.
					shoucang.setText("收藏");
				}else{
					System.out.println(message);
					showToastMsg("失败");
				}
	
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("获取详细信息失败");
				}
			});
		}
		
	}
	//判断是否被收藏
	public void hasFavorit(){
		if(NetworkUtils.checkNetWork()){
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("contentId", news.getId());
			// Asks the server whether this item is already a favorite; the reply's "data" boolean
			// sets the label.
			HttpUtil.get(UriHelper.getUrl("content"+"/"+"isMyFavorite"), params, new AsyncHttpResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				JSONObject json=null;
				try {
					json = new JSONObject(new String(bytes));
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				Boolean success = json.optBoolean("success");
				json.optString("message");
				// If success is true but "data" is missing, optBoolean gives false and the label
				// shows the add text.
				if(success){
					Boolean has = json.optBoolean("data");
					if(has){
						shoucang.setText("取消收藏");
					} else {
						shoucang.setText("收藏");
					}
				}else{
					showToastMsg("失败");
				}
	
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("获取详细信息失败");
				}
			});
		}
		
	}
	
	/**
	 * 显示分享popwindow
	 */
	private void showSharePopupWindow() {
		// The popup is built on the first call only; after that a call hides it if it is showing
		// and shows it otherwise.
		if (shareWindow == null) {
			View shareView = LayoutInflater.from(this).inflate(R.layout.share_popup_window, null);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// The width is the full display width and the height is the parent view's height at
			// the first call; it is not recomputed later.
			shareWindow = new PopupWindow(shareView, dm.widthPixels, viewparent.getHeight());
			
			GridView gridView = (GridView) shareView.findViewById(R.id.grid_view);
			gridView.setAdapter(new ShareGridAdapter(this));
			
			
			// A tap anywhere on the popup's own background closes it.
			shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareWindow.dismiss();
				}
			});
			
			// Grid positions 0 to 6 open the share screen with a different shareName; position 7
			// copies a link, and any other position only closes the popup.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					switch (position) {
					case 0:
						//微信:
						Intent intent11=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
						intent11.putExtra("detail", news);
						intent11.putExtra("shareName", getResources().getString(R.string.weixin));
						startActivity(intent11);
						break;
					case 1:
						//微信好友
						Intent intent12=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
						intent12.putExtra("detail", news);
						intent12.putExtra("shareName", getResources().getString(R.string.weixin_frend));
						startActivity(intent12);
						break;
					case 2:
						//qq好友
						Intent intent2=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
						intent2.putExtra("detail", news);
						intent2.putExtra("shareName", getResources().getString(R.string.QQ));
						startActivity(intent2);
						break;
					case 3:
						//qq空间
						Intent intent1=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
						intent1.putExtra("detail", news);
						intent1.putExtra("shareName", getResources().getString(R.string.Qzone));
						startActivity(intent1);
						break;
					case 4:
						//新浪微博
						Intent intent14=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
						intent14.putExtra("detail", news);
						intent14.putExtra("shareName", getResources().getString(R.string.xinlang_wb));
						startActivity(intent14);
						break;
					case 5:
						//短信
						Intent intent3=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
						intent3.putExtra("detail", news);
						intent3.putExtra("shareName", getResources().getString(R.string.duanxin));
						startActivity(intent3);
						break;
					case 6:
						//邮件
						Intent intent4=new Intent(NewsDetailActivity.this,ShareDetailActivity.class);
						intent4.putExtra("detail", news);
						intent4.putExtra("shareName", getResources().getString(R.string.Email));
						startActivity(intent4);
						break;
					case 7:
						//复制到粘贴板
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
						// The link is built from the item id; for example, id 42 passes
						// "/detailed?id=42" to getPath.
						String link = UriHelper.getPath("/detailed?id="+news.getId());
						
						ClipData clip = ClipData.newPlainText("label", link);
						cmb.setPrimaryClip(clip);
						
						Toast.makeText(getApplicationContext(), "已复制Url到黏贴板", Toast.LENGTH_SHORT).show();
						
						break;
					default:							
							break;
					}
					// Every grid tap closes the popup, whether it shared, copied or did nothing.
					shareWindow.dismiss();
				}
			});
			
			// A background drawable together with focus and outside touch lets a tap outside the
			// popup or the back key dismiss it.
			shareWindow.setBackgroundDrawable(new BitmapDrawable());
			shareWindow.setFocusable(true);
			shareWindow.setOutsideTouchable(true);
			shareWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
		} else {
			if (shareWindow.isShowing()) {
				shareWindow.dismiss();
			} else {
				shareWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
			}
			
		}
	
	}
	/**
	 * A loading listener that fades an image in only the first time its URI finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every instance shares one record of URIs already shown, and
		 * calls from different threads can add to it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Images that failed to load are skipped and never recorded, so one that loads
				// later still gets the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public static final int APP_CLASSIFY_ALL = 0;
	public static final int APP_CLASSIFY_CARD_SUPPORT = 1;
	

}
