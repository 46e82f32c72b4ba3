/*
 * Shows the community home screen: on every resume it starts four separate requests, for a service
 * grid, a weather line, top news and hot activities (three of each requested), and fills views
 * found once in onCreate. Service, news and activity responses are parsed in their callbacks,
 * stored in fields and announced to the handler by a message code, and handleMessage binds them to
 * the grid and to six image/text slots (news in slots 0-2, activities in slots 3-5). Weather text
 * is written straight into its TextView from the callback. A service or activity response that
 * fails the session check sends the user to login and clears the stored user and community tables.
 * A contact popup toggles from the contact label.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.HomeServiceAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.HomeRecommended;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the contact label, and the recommended images whenever
 * setRecommendedIfo registers it, all route through onClick.
 */
public class NewHomeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Endpoint for getWeatherInfo; the city is sent as the citypinyin request parameter rather
     * than being part of this string.
     */
    private String httpUrl = "http://apis.baidu.com/apistore/weatherservice/weather";  
    private String httpArg = "citypinyin=shanghai";  
    
    /**
     * Message codes for handler: each names which freshly stored field (news, services or
     * activitys) handleMessage should bind to views.
     */
    private static final int CHANGE_IMG=0;
    private static final int CHANGE_SERVICE=1;
    private static final int CHANGE_ACTIVITY=2;
    private HomeServiceAdapter serviceAdapter;// 适配器
    /**
     * Filled only by getPreferentialInfo; setRecommendedIfo and goWebPage both index it by slot
     * position.
     */
    private ArrayList<HomeRecommended> homeRecommendeds;
    private List<News> news;
    private List<Activitys> activitys=null;
    private List<Services> services=null;
    private GridView serviceView;
    private TextView weather;
    /**
     * Six slots shared by two data sources: handleMessage writes news into indexes 0-2 and
     * activities into 3-5, while setRecommendedIfo writes from index 0 upward; whichever runs last
     * owns a slot's image, text and click listener.
     */
    private ImageView[] recommendedImages=new ImageView[6];
    private TextView[] recommendedTexts=new TextView[6];
    private TextView contactUs;
    private PopupWindow contactUsPop;

	/**
	 * Used only to drop the user_data and community_data tables when a response fails the session
	 * check.
	 */
	private DBManger helper;
	private DisplayImageOptions activitysOptions;
	private DisplayImageOptions serviceOptions;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, otherwise they return null.
		setContentView(R.layout.activity_new_home);
		helper = new DBManger(NewHomeActivity.this);
		serviceView = (GridView)findViewById(R.id.serviceView);

		weather=(TextView)findViewById(R.id.weather);
		contactUs=(TextView)findViewById(R.id.contact_us);
		contactUs.setOnClickListener(this);
		
		// Array order matches the click cases in onClick: recommended1 is index 0, through
		// recommended6 at index 5.
		recommendedImages[0]=(ImageView)findViewById(R.id.recommended1);
		recommendedImages[1]=(ImageView)findViewById(R.id.recommended2);
		recommendedImages[2]=(ImageView)findViewById(R.id.recommended3);
		recommendedImages[3]=(ImageView)findViewById(R.id.recommended4);
		recommendedImages[4]=(ImageView)findViewById(R.id.recommended5);
		recommendedImages[5]=(ImageView)findViewById(R.id.recommended6);
		
		recommendedTexts[0]=(TextView)findViewById(R.id.recommended_tv1);
		recommendedTexts[1]=(TextView)findViewById(R.id.recommended_tv2);
		recommendedTexts[2]=(TextView)findViewById(R.id.recommended_tv3);
        recommendedTexts[3]=(TextView)findViewById(R.id.recommended_tv4);
        recommendedTexts[4]=(TextView)findViewById(R.id.recommended_tv5);
        recommendedTexts[5]=(TextView)findViewById(R.id.recommended_tv6);
	}
	

	@Override
	protected void onResume() {
    	// All loads run on every resume, not just on creation, so returning to this screen
    	// refreshes services, weather, news and activities; their callbacks may complete in any
    	// order.
    	super.onResume();
    	
    	
    	getService();
    	
    	getWeatherInfo();
    	
    	getTop();//获取滚动图片
        
    	getHotActivity();//获取热门活动
    	
	}

	// 获取服务数据
	private void getService(){
		//加载服务的图标按钮
		serviceOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.avatar).showImageForEmptyUri(R.drawable.avatar).showImageOnFail(R.drawable.avatar)
	    .cacheInMemory().cacheOnDisc().build();
		// The options above are built before the network check and later passed to
		// HomeServiceAdapter by CHANGE_SERVICE. With no network, no request or message is sent and
		// the grid keeps its previous adapter.
		if(NetworkUtils.checkNetWork()){
			RequestParams params=new RequestParams();
			
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			// Paging parameters: start at the first record and ask for eight services for the
			// grid.
			params.put("first", 1);
			params.put("count", 8);
			LogTool.d("获取服务的连接地址：", UriHelper.getUrl("services/getIndexService"));
			HttpUtil.get(UriHelper.getUrl("services/getIndexService"),
			        params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
				        byte[] responseBody) {
					 LogTool.d("TAG-获取首页服务", new String(responseBody));
					// A response that fails the session check closes this screen, opens login and
					// deletes the locally stored user and community tables.
					if(StringUtil.ifNetSuccess(new String(responseBody))==false){
						ExitActivityUtil.getInstance().finishActivity();
						ActivityUtil.next(NewHomeActivity.this, LoginActivity.class);
						helper.deleteTable("user_data");
						helper.deleteTable("community_data");
					}else{
						 Map<String,Object> map = JsonHelper.ServicesHelper(new String(responseBody));
				            // The helper returns a map and only its services entry is used; the
				            // list is stored before the message is posted so handleMessage reads
				            // the new value.
				            services = (List<Services>) map.get("services");
				        	Message msg = handler.obtainMessage();
							msg.what =CHANGE_SERVICE;
							handler.sendMessage(msg);
						
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
				        byte[] responseBody, Throwable error) {
					// Hides the loading dialog, which getTop may have opened for requests running
					// alongside this one.
					LoadingDialog.hide();
					showToastMsg("访问服务器失败!");
					LogTool.d("获取首页服务失败", "获取首页服务失败");
				}
			});
		}
	}

    /**
     * Fetches the recommended list and hands it to setRecommendedIfo straight from the callback,
     * without going through handler.
     */
    private void getPreferentialInfo() {
        if (NetworkUtils.checkNetWork()) {
            RequestParams params = new RequestParams();

            params.put("tokenId", CcApplication.getInstance().getTokenId());
           
            
            HttpUtil.get(UriHelper.getUrl("preferentialInfo"),
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] responseBody) {
                            homeRecommendeds=JsonHelper.homeRecommendedListHelper(new String(responseBody));
                            setRecommendedIfo();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {
                            showToastMsg("访问服务器失败!");
                        }
                    });
        }
    }

    /**
     * Binds homeRecommendeds to slots by position and registers this activity as each slot's click
     * listener, so onClick maps a tapped slot back to the same index in goWebPage.
     */
    private void setRecommendedIfo() {
        if (homeRecommendeds != null && homeRecommendeds.size() > 0) {

            // Slot index equals list index, so the list must hold no more than six entries to fit
            // the arrays.
            for (int i = 0; i < homeRecommendeds.size(); i++) {
                String img = homeRecommendeds.get(i).getTitlePicture();
                String txt = homeRecommendeds.get(i).getName();

                // Relative paths get the image host prefix: "upload/a.jpg" becomes BASE_IP_IMAGE +
                // "upload/a.jpg", while a value starting with http is used as is.
                if (!img.startsWith("http")) {
                    img = UriHelper.BASE_IP_IMAGE + img;
                }

                ImageLoader.getInstance().displayImage(img, recommendedImages[i]);
                recommendedImages[i].setOnClickListener(this);

                // The literal string "null" is treated like empty text and clears the label
                // instead of showing the word.
                if (!TextUtils.isEmpty(txt) && !"null".equals(txt)) {
                    recommendedTexts[i].setText(txt);
                } else {
                    recommendedTexts[i].setText("");
                }

            }

        }
    }

	@Override
	public void onClick(View v) {
		// Image cases only fire while this activity is that image's listener; handleMessage
		// replaces those listeners with its own per-item ones.
		switch (v.getId()) {
        case R.id.recommended1:
            goWebPage(0);
            break;
        case R.id.recommended2:
            goWebPage(1);
            break;
        case R.id.recommended3:
            goWebPage(2);
            break;
        case R.id.recommended4:
            goWebPage(3);
            break;
        case R.id.contact_us:
        	showContactUsPopWindow();
        	break;
        case R.id.recommended5:
        	goWebPage(4);
        	break;
        case R.id.recommended6:
        	goWebPage(5);
        	break;
        default:
            break;
        }
    }

    private void goWebPage(int i) {
        // Guards the index so a tap on a slot with no matching entry does nothing.
        if (homeRecommendeds != null && homeRecommendeds.size() > 0&&i<homeRecommendeds.size()) {
            // The service id chooses the target: one fixed id opens NewImpressionActivity, and any
            // other goes through the web page logic below.
            switch (homeRecommendeds.get(i).getServiceId()) {
            case "xinchengyinxiang":
                Intent t = new Intent(this, NewImpressionActivity.class);
                startActivity(t);
                break;
            default:
                Intent intent = new Intent(this, ServiceWebActivity.class);
                Bundle bundle = new Bundle();
                String txt = homeRecommendeds.get(i).getTxt();
                String url = homeRecommendeds.get(i).getExternalUrl();
                // Entries with inline text open the preferentialContent page for that id with the
                // token; only when the text is empty or "null" is the external URL used, and if
                // both are missing nothing is started.
                if (!TextUtils.isEmpty(txt)&&!txt.equals("null")) {
                    url = UriHelper.getPath("preferentialContent?id="
                            + homeRecommendeds.get(i).getId() + "&tokenId="
                            + CcApplication.getInstance().getTokenId());
                    bundle.putSerializable("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(url)&&!url.equals("null")) {
                    // Type "2" marks a path on the service host: "a.html" becomes SERVICE_PATH +
                    // "a.html?tokenId=" + token. Other types open the external URL unchanged.
                    if (homeRecommendeds.get(i).getType().equals("2")) {
                        url = UriHelper.SERVICE_PATH + url + "?tokenId="
                                + CcApplication.getInstance().getTokenId();
                    }
                    bundle.putSerializable("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


                break;
            }
        }
    }
	
	/**
	 * Weather needs no token; the service key travels as a header on the shared client, added just
	 * before this request and removed in both callbacks.
	 */
	private void getWeatherInfo() {
	    if (NetworkUtils.checkNetWork()) {
	        RequestParams params = new RequestParams();
	        // The city is fixed to shanghai in the request parameters.
	        params.put("citypinyin", "shanghai");
	        HttpUtil.getClient().addHeader("apikey", "YOUR_WEATHER_API_KEY");
	        HttpUtil.get(httpUrl,
	                params, new AsyncHttpResponseHandler() {

	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                    byte[] responseBody) {
	                // Removed first, before parsing, so the header is gone whether or not the body
	                // parses.
	                HttpUtil.getClient().removeHeader("apikey");
	                try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        JSONObject retData = object.optJSONObject("retData");
                        // A missing retData leaves the previous weather text in place; malformed
                        // JSON is only logged.
                        if (retData != null) {
                            String weather = retData.optString("weather");
                            String tmp = retData.optString("l_tmp");
                            String ht_tmp = retData.optString("h_tmp");
                            String today = "";
                            Calendar c = Calendar.getInstance(Locale.CHINA);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            today = sdf.format(c.getTime());
                            // With weather "sunny", l_tmp "10" and h_tmp "18" this shows "sunny
                            // 10-18º   " followed by today's date as yyyy/MM/dd. The local String
                            // weather shadows the TextView field, hence the qualified
                            // NewHomeActivity.this.weather.
                            NewHomeActivity.this.weather.setText(weather + " " + tmp + "-" + ht_tmp
                                    + "º   " + today);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

	                
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers,
	                    byte[] responseBody, Throwable error) {
	                // the shared client must not keep sending the key to other hosts
	                HttpUtil.getClient().removeHeader("apikey");
	                showToastMsg("访问服务器失败!");
	            }
	        });
	    }
	}
	
	// 获取滚动图片
	private void getTop() {
	    if (NetworkUtils.checkNetWork()) {
	    	
	        RequestParams params = new RequestParams();
	        
	        params.put("tokenId", CcApplication.getInstance().getTokenId());
	        // Needs a current community already selected; its id scopes the top news, and three
	        // items are requested to fill slots 0-2.
	        params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
	        params.put("num", 3);
	        
	        Log.v("获取轮播图片需要的id", " "+CcApplication.getInstance().getCurrentComm().getCommunityId());

	        // Only this request shows the loading dialog; both of its callbacks hide it.
	        LoadingDialog.show(NewHomeActivity.this, "请稍后");

	        HttpUtil.get(UriHelper.getUrl("index/topNews"), params,
	                new AsyncHttpResponseHandler() {

	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers,
	                            byte[] responseBody) {

	                        LoadingDialog.hide();
	                        LogTool.d("获取轮播图片数据",
	                                new String(responseBody));
	                        // Unlike services and activities, this response gets no session check
	                        // before it is parsed and posted.
	                        news=JsonHelper.newsHelper(new String(responseBody));
	                        Message msg = handler.obtainMessage();
							msg.what =CHANGE_IMG;
							handler.sendMessage(msg);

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
	
	private void getHotActivity(){
		if(NetworkUtils.checkNetWork()){
			activitysOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ad_default_img).showImageForEmptyUri(R.drawable.ad_default_img).showImageOnFail(R.drawable.ad_default_img)
		    .cacheInMemory().cacheOnDisc().build();
			RequestParams params=new RequestParams();
			
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
			// Three activities are requested, matching slots 3-5, which handleMessage fills with
			// the offset i + 3.
			params.put("num", 3);
			
			HttpUtil.get(UriHelper.getUrl("index/hotActivity"),
			        params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
				        byte[] responseBody) {
					 LogTool.d("获取的热门活动数据：", new String(responseBody));
					if(StringUtil.ifNetSuccess(new String(responseBody))==false){
						ExitActivityUtil.getInstance().finishActivity();
						ActivityUtil.next(NewHomeActivity.this, LoginActivity.class);
						helper.deleteTable("user_data");
						helper.deleteTable("community_data");
					}else{
						// Stored in the field before CHANGE_ACTIVITY is posted so handleMessage
						// reads this response's list.
						activitys=JsonHelper.ActivitysHelper(new String(responseBody));
						Message msg = handler.obtainMessage();
						msg.what = CHANGE_ACTIVITY;
						handler.sendMessage(msg);
						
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
	 * Created without a Looper argument, so it binds to the looper of the thread constructing the
	 * activity and runs handleMessage there; every view update from the three posted loads goes
	 * through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_IMG:
				
			    
			    // Each news item takes slot i counting from 0; the click listener set here
			    // replaces any earlier one on that image, including this activity.
			    for(int i=0;i<news.size();i++){
		            String img = news.get(i).getContentImg();
                    String txt = news.get(i).getTitle();
                    // Copied into a final local so the click listener captures this item's id
                    // rather than reading the list later.
                    final int id = news.get(i).getId();
                    if (!img.startsWith("http")) {
                        img = UriHelper.BASE_IP_IMAGE + img;
                    }

                    ImageLoader.getInstance().displayImage(img, recommendedImages[i]);
                    recommendedImages[i].setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // Opens the item's detail page with the token; the URL goes both into
                            // the bundle and in as a direct extra under the same key "url".
                            String url =UriHelper.getPath("/detailed?id=" + id + "&tokenId="
                                    + CcApplication.getInstance().getTokenId());
                            bundle.putSerializable("url", url);
                            intent.putExtras(bundle);
                            intent.putExtra("url",url);
                            intent.setClass(NewHomeActivity.this, ServiceWebActivity.class);
                            startActivity(intent);
                            
                        }
                    });

                    if (!TextUtils.isEmpty(txt) && !"null".equals(txt)) {
                        recommendedTexts[i].setText(txt);
                    } else {
                        recommendedTexts[i].setText("");
                    }
		        } 
				break;
			case CHANGE_SERVICE:
				// A new adapter is built on each load, so the grid shows exactly the latest
				// services list, using serviceOptions for its icons.
				serviceAdapter = new HomeServiceAdapter(NewHomeActivity.this,services,serviceOptions);
		        serviceView.setAdapter(serviceAdapter);
				break;
			case CHANGE_ACTIVITY:
				// Activity i goes into slot i + 3, so the second activity (i = 1) fills
				// recommended5 and its text view.
				for(int i=0;i<activitys.size();i++){
		            String img = activitys.get(i).getContentImg();
                    String txt = activitys.get(i).getTitle();
                    final int id=activitys.get(i).getId();
                    if (!img.startsWith("http")) {
                        img = UriHelper.BASE_IP_IMAGE + img;
                    }

                    ImageLoader.getInstance().displayImage(img, recommendedImages[i + 3]);
                    recommendedImages[i + 3].setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Checked at tap time, not when the slot was filled. getUserId_2 is
                            // parsed as an int, and a negative value such as "-1" sends the user
                            // to login instead of the apply screen.
                            if(Integer.parseInt(CcApplication.getInstance().getUserId_2())<0){
                                Intent intent = new Intent(NewHomeActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                            else{
                                Intent t = new Intent(NewHomeActivity.this, ActivityApplyActivity.class);
                                t.putExtra("id", id);
                                startActivity(t);
                            }
                            
                        }
                    });

                    if (!TextUtils.isEmpty(txt) && !"null".equals(txt)) {
                        recommendedTexts[i + 3].setText(txt);
                    } else {
                        recommendedTexts[i + 3].setText("");
                    }
		        } 
				break;
			}
		}
	};
	
	
	/**
	 * Builds the popup once and reuses it; later calls toggle between dismissing it and showing it
	 * under the contact label.
	 */
	private void showContactUsPopWindow() {

        if (contactUsPop == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View shareView = layoutInflater.inflate(R.layout.contact_us_pop_layout, null);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Width is 90% of the screen, so a 1080 px wide display gives 972 px; height is a
            // fixed 70 dp converted to pixels.
            contactUsPop = new PopupWindow(shareView, (int) (dm.widthPixels * 0.9),
                    Utility.dp2px(this, 70));
            // Tapping anywhere in the popup's own content also dismisses it.
            shareView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    contactUsPop.dismiss();
                }
            });
            // A background drawable together with focusable and outside-touchable lets a tap
            // outside the popup dismiss it.
            contactUsPop.setBackgroundDrawable(new BitmapDrawable());
            contactUsPop.setFocusable(true);
            contactUsPop.setOutsideTouchable(true);
            contactUsPop.setAnimationStyle(android.R.style.Animation_Dialog);
            contactUsPop.showAsDropDown(contactUs, 0, 0);
        } else {
            if (contactUsPop.isShowing()) {

                contactUsPop.dismiss();
            } else {
                contactUsPop.showAsDropDown(contactUs, 0, 0);
            }
        }

    }

}
