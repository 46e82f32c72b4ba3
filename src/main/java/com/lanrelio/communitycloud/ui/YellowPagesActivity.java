/*
 * Shows a community's business directory both as a pull-to-refresh list of five-item pages and as
 * markers on a Baidu map, with one button switching between them. Loading runs as a chain: the
 * community address request fills communityAddressData and calls prepare, prepare requests the
 * first page of businesses, and that response geocodes the community address. The geocode result
 * that arrives while isMarkCenter is true places the center marker and starts geocoding a business
 * address, whose result then places that business's marker. The flag selected ties the info panel,
 * the marker icon and the dial button to one row of yellos. Search, refresh, load-more and
 * community-switch callbacks all reset the map state before reloading.
 */
package com.lanrelio.communitycloud.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.YelloAdapter;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.CommunityAddressData;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Yello;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.StringUtil;
import com.lanrelio.communitycloud.utils.SwitchBroadcastHelper;
import com.lanrelio.communitycloud.utils.Utility;
import com.lanrelio.communitycloud.utils.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is registered as the click listener, the community-switch listener, the list
 * pull listener, the geocoder listener and the row-tap listener.
 */
@SuppressLint("NewApi")
@Deprecated
public class YellowPagesActivity extends BaseActivity implements View.OnClickListener,
		SwitchBroadcastHelper.SwitchBroadcastListenser, XListView.IXListViewListener, OnGetGeoCoderResultListener,
		AdapterView.OnItemClickListener {
	private TextView title;
	private EditText etSearch;
	private ImageView ivSearch;
	private ImageView zoomUp;
	private ImageView zoomDown;
	private ImageView showImageView;
	private RelativeLayout mapShow;
	private Drawable listDaDrawable;
	private Drawable mapDrawable;
	private RelativeLayout rlCenter;
	private RelativeLayout goList;
	private XListView xvYello;
	private YelloAdapter adapter;
	private SwitchBroadcastHelper helper;
	/**
	 * True when the next business response should replace the list and request from offset 0;
	 * false only after onLoadMore.
	 */
	private boolean isRefreing;
	/**
	 * Set only by onLoadMore, so the "no more content" toast appears only for a pull-up load and
	 * is then cleared.
	 */
	private boolean isLoading = false;

	private DBManger db;
	private List<Community> commUser;
	/**
	 * Holds the names from commUser in the same order; onCreate and updateComms both rebuild it.
	 */
	private String[] communityNames;
	private int currentId = 0;

	/**
	 * Stays null until a page with results arrives; a refresh resets it to null before the new
	 * rows are appended.
	 */
	private List<Yello> yellos;
	private BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	private MapView mMapView;
	private UiSettings mUiSettings;
	/**
	 * One geocoder serves both the community-center lookup and the business lookups, so their
	 * results share onGetGeoCodeResult. It is created only in initMap.
	 */
	private GeoCoder mSearch = null;
	private boolean isMapShow = true;
	// 标记是否是地图中心
	private boolean isMarkCenter = true;
	private TextView yellowName;
	private TextView yellowAddress;
	private TextView yellowPhone;
	private ImageView yellowCall;

	/**
	 * Stays null when the address request fails or returns "null" or "[]"; geocoding then falls
	 * back to a fixed city and address.
	 */
	CommunityAddressData communityAddressData = null;
	private int index = 0;

	/**
	 * Index into yellos of the shown business. It picks the info-panel text, the dial number and
	 * the marker icon, and a reload resets it to 0.
	 */
	private int selected = 0;
    /**
     * Ten marker icons, indexed by selected in the non-center geocode branch.
     */
    private int drawableId2[] = { R.drawable.r1, R.drawable.r2, R.drawable.r3, R.drawable.r4,
            R.drawable.r5, R.drawable.r6, R.drawable.r7, R.drawable.r8, R.drawable.r9,
            R.drawable.r10 };
    private int drawableId1[] = { R.drawable.z1, R.drawable.z2, R.drawable.z3, R.drawable.z4,
            R.drawable.z5, R.drawable.z6, R.drawable.z7, R.drawable.z8, R.drawable.z9,
            R.drawable.z10 };
	/**
	 * Each business marker and its location are appended here in the geocode callback; every
	 * reload path clears both lists along with the map.
	 */
	private List<OverlayOptions> curenteOptions = new ArrayList<OverlayOptions>();
	private List<LatLng> currentLocations = new ArrayList<LatLng>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yellopage);
		back(this);

		db = new DBManger(this);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		rlCenter = (RelativeLayout) findViewById(R.id.rlCenter);
		goList = (RelativeLayout) findViewById(R.id.goList);
		title = (TextView) findViewById(R.id.tvTitle);
		xvYello = (XListView) findViewById(R.id.xvYello);

		mapShow = (RelativeLayout) findViewById(R.id.mapShow);
		zoomUp = (ImageView) findViewById(R.id.zoomup);
		zoomDown = (ImageView) findViewById(R.id.zoomdown);

		Resources resources = getResources();
		mapDrawable = resources.getDrawable(R.drawable.mapicon);
		listDaDrawable = resources.getDrawable(R.drawable.listicon);

		showImageView = (ImageView) findViewById(R.id.imagshow);
		yellowName = (TextView) findViewById(R.id.YelloName);
		yellowAddress = (TextView) findViewById(R.id.YelloAdrress);
		yellowPhone = (TextView) findViewById(R.id.YellpPhone);
		yellowCall = (ImageView) findViewById(R.id.YelloDial);
		yellowCall.setOnClickListener(this);

		zoomUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets an absolute zoom level rather than stepping, so the two buttons switch
				// between level 16 (the initial street level) and level 15.
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
				if (mBaiduMap != null) {
					mBaiduMap.setMapStatus(msu);
				}
			}
		});
		zoomDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
				if (mBaiduMap != null) {
					mBaiduMap.setMapStatus(msu);
				}

			}
		});
		goList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list and the map panel are never both visible. The icon shows the view the
				// next tap leads to, so listicon appears while the map is showing.
				if (xvYello.getVisibility() == View.VISIBLE) {
					showImageView.setImageDrawable(listDaDrawable);
					xvYello.setVisibility(View.GONE);
					mapShow.setVisibility(View.VISIBLE);
				} else {

					showImageView.setImageDrawable(mapDrawable);
					xvYello.setVisibility(View.VISIBLE);
					mapShow.setVisibility(View.GONE);
				}
			}
		});

		commUser = CcApplication.getInstance().getCommunityUser();
		communityNames = new String[commUser.size()];
		for (int i = 0; i < commUser.size(); i++) {
			communityNames[i] = commUser.get(i).getName();
		}
		// The list and map are set up only when the user has at least one community. Otherwise
		// mBaiduMap and mSearch stay null.
		if (commUser != null && commUser.size() != 0) {
			initXlist();
			initMap();
		}

	}

	private void initXlist() {
		db = new DBManger(this);
		adapter = new YelloAdapter(this);
		xvYello.setAdapter(adapter);
		// Starts the load chain: the community address request, then prepare, then the first
		// business page.
		getCommunitCenterTask();
		ivSearch.setOnClickListener(this);
		xvYello.setXListViewListener(this);
		xvYello.setPullLoadEnable(true);
		xvYello.setPullRefreshEnable(true);
		// Registers for community-switch broadcasts, which arrive in changed, updateComm and
		// updateComms; onDestroy unregisters.
		helper = new SwitchBroadcastHelper(this);
		helper.init();
		helper.addListener(this);
		xvYello.setOnItemClickListener(this);

	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 隐藏缩放按钮和比例尺
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		mapOptions.scaleControlEnabled(false);
		mapOptions.zoomControlsEnabled(false);
		mapOptions.compassEnabled(false);
		mapOptions.overlookingGesturesEnabled(false);
		mapOptions.rotateGesturesEnabled(false);
		// 缩放到街道
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		// 隐藏指南针，地图手势等
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		// 立体地图（翻转）
		mUiSettings.setOverlookingGesturesEnabled(false);
		// 地图旋转
		mUiSettings.setRotateGesturesEnabled(false);

		// 获取ZoomControls对象
		View zoom = null;
		// Scans the map view's children for its ZoomControls so they can be hidden.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		// 隐藏缩放控件
		zoom.setVisibility(View.GONE);
		// Index 3 is removed before index 1 because removing index 1 first would shift the child
		// that was at 3 down to index 2.
		mMapView.removeViewAt(3);
		mMapView.removeViewAt(1);

	}

	/**
	 * 业务逻辑
	 * 
	 * @param companyName
	 */
	private void prepare(String companyName) {
		// Clears the map and marker state so the next geocode result is treated as the center
		// again. It also shows the loading dialog, which the business response hides.
		mBaiduMap.clear();
		isMarkCenter = true;
		index = 0;
		selected = 0;
		curenteOptions.clear();
		currentLocations.clear();
		LoadingDialog.show(YellowPagesActivity.this, "请稍后...");
		isRefreing = true;
		isLoading = false;
		getBusinessTask(currentId, companyName);
	}

	// 获取小区地址信息
	public void getCommunitCenterTask() {

		// Without a network connection nothing is requested, so the list and map stay empty.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			// The community is identified to the server by the current community's county code.
			params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());
			HttpUtil.get(UriHelper.getUrl("region/getCommunityInfo"), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] Headers, byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("地址数据", new String(responseBody));
					if (StringUtil.ifNetSuccess(new String(responseBody))) {
						Gson gson = new Gson();
						String data = null;
						try {
							data = new JSONObject(new String(responseBody)).getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// prepare runs whether or not address data came back; in both cases the
						// business list still loads.
						if (data != null && !data.equals("null") && !data.equals("[]")) {
							communityAddressData = gson.fromJson(data, CommunityAddressData.class);
						}
						// 进一步的业务逻辑
						prepare(null);
					} else {

						// When the response is not a success, the activities are finished, the
						// login screen opens and the stored user and community tables are deleted.
						ExitActivityUtil.getInstance().finishActivity();
						ActivityUtil.next(YellowPagesActivity.this, LoginActivity.class);
						db.deleteTable("user_data");
						db.deleteTable("community_data");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] Headers, byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
					showToastMsg("访问服务器失败!");
					onLoad();
				}

			});
		}

	}

	// 获取商家列表
	public void getBusinessTask(int id, String companyName) {
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		// The offset counts in pages of five. A refresh sends 0, and a load-more with an adapter
		// page of 2 sends 2 × 5 = 10.
		params.put("first", (isRefreing ? 0 : adapter.getCurPage()) * 5);
		params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());
		params.put("count", 5);
		// A null name leaves the filter out. Search and refresh pass the edit text, so an empty
		// box sends an empty companyName.
		if (companyName != null) {
			params.put("companyName", companyName);
		}
		LogTool.d("黄页数据", params.toString());

		HttpUtil.get(UriHelper.getUrl("yellowpagelist"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] Headers, byte[] responseBody) {
				LoadingDialog.hide();
				LogTool.d("商家数据", new String(responseBody));
				Map<String, Object> temp = JsonHelper.YelloListHelper(new String(responseBody));
				IType i = (IType) temp.get("itype");
				if (i.success) {
					// A refresh drops both the adapter rows and yellos so the two stay aligned
					// before the new page is appended.
					if (isRefreing) {
						adapter.clear();
						xvYello.setAdapter(adapter);
						yellos = null;
					}
					List<Yello> temps = (List<Yello>) temp.get("yellos");
					if (temps != null && temps.size() > 0) {
						// yellos collects every non-empty page so list rows map onto it;
						// an empty load-more page adds nothing.
						if (yellos == null) {
							yellos = new ArrayList<Yello>();
						}
						yellos.addAll(temps);
						adapter.addRecord(temps);
					}
					// A short or empty page means the end of the data. For example, 3 results
					// disable load-more, while exactly 5 keep it enabled even if the next page
					// turns out empty.
					if (temps == null || temps.size() < 5) {
						xvYello.setPullLoadEnable(false);
						if (isLoading) {
							showToastMsg("无更多内容");
							isLoading = false;
						}
					} else {
						xvYello.setPullLoadEnable(true);
					}
				} else {
					showToastMsg(i.message);
					// An invalid-token message restarts the app at the splash screen and deletes
					// the stored user and community tables.
					if (i.message.equals("无效令牌")) {
						ExitActivityUtil.getInstance().finishActivity();
						ActivityUtil.next(YellowPagesActivity.this, SplashActivity.class);
						YellowPagesActivity.this.finish();
						db.deleteTable("user_data");
						db.deleteTable("community_data");
					}
				}

				// Refreshes the info panel even after a server error; an index beyond yellos shows
				// placeholder text.
				setSelections(selected);

				// These defaults are geocoded when no community address was fetched. Otherwise the
				// province is the city and the district plus county form the address.
				String city = "上海市";
				String address = "示例区示例路100号";
				if (communityAddressData != null && communityAddressData.getProvince() != null) {
					city = communityAddressData.getProvince();
					address = communityAddressData.getDistrict() + communityAddressData.getCounty();
				}
				// Geocoding the community center here starts the marker chain in
				// onGetGeoCodeResult, after both successful and error responses.
				mSearch.geocode(new GeoCodeOption().city(city).address(address));
				// Also runs on failure, so the pull indicators never stay spinning.
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] Headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				showToastMsg("访问服务器失败!");
				onLoad();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSearch:
			// Search is a full reload filtered by the box text, starting again from offset 0.
			prepare(etSearch.getText().toString());
			break;
		case R.id.YelloDial:
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call. With no shop shown there is nothing to dial.
			if (yellos != null && yellos.size() > selected) {
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + yellos.get(selected).phone));
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one ran, and stamps the
	 * refresh time.
	 */
	public void onLoad() {
		xvYello.stopRefresh();
		xvYello.stopLoadMore();
		xvYello.setRefreshTime(Utility.getStringDate());
	}

	@Override
	protected void onDestroy() {
		// The geocoder and the map view are released before the superclass teardown. The broadcast
		// helper is released after it.
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
		if (helper != null) {
			helper.removeListener(this);
			helper.destroy();
		}
	}

	@Override
	public void changed() {
		etSearch.setText(null);
		prepare(null);
	}

	@Override
	public void onRefresh() {
		mBaiduMap.clear();
		isMarkCenter = true;
		isRefreing = true;
		isLoading = false;
		index = 0;
		selected = 0;
		curenteOptions.clear();
		currentLocations.clear();
		getBusinessTask(currentId, etSearch.getText().toString());
	}

	@Override
	public void onLoadMore() {
		mBaiduMap.clear();
		isMarkCenter = true;
		index = 0;
		isRefreing = false;
		selected = 0;
		curenteOptions.clear();
		currentLocations.clear();
		isLoading = true;
		getBusinessTask(currentId, etSearch.getText().toString());
	}

	@Override
	public void onClickItem(int position) {

	}

	/**
	 * A prompt with only an "add" button that cannot be dismissed by tapping outside. It opens the
	 * community screen with type 1 and finishes this activity.
	 */
	public void dialog() {
		AlertDialog mdialog = new AlertDialog.Builder(this).setMessage("请添加社区!")
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						ActivityUtil.next(YellowPagesActivity.this, MyCommunityActivity.class, bundle, -1);
						YellowPagesActivity.this.finish();
						dialog.dismiss();
					}
				}).create();
		mdialog.setCanceledOnTouchOutside(false);
		mdialog.show();

	}

	@Override
	public void updateComm() {
		prepare(null);
	}

	@Override
	public void updateComms() {
		// Rebuilds the name array from the current community list without reloading businesses.
		commUser = CcApplication.getInstance().getCommunityUser();
		communityNames = new String[commUser.size()];
		for (int i = 0; i < commUser.size(); i++) {
			communityNames[i] = commUser.get(i).getName();
		}
	}

	/**
	 * 地址解析回调
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		Log.v("地址解析思密达", "-------------------");
		// On a failed lookup isMarkCenter is left unchanged, so a later result still takes the
		// center branch.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// The first result after a reset is the community center. It gets the dw marker and the
		// map centers on it; then the first business address is geocoded, and its result takes the
		// other branch because the flag is cleared here.
		if (isMarkCenter) {
			mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.dw)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			if (yellos != null && yellos.size() > 0) {
				showPonits(yellos.get(0));
			}
			isMarkCenter = false;
		} else {
            // A business marker uses the icon at the selected row's index, and the map recenters
            // on it. Earlier markers stay until the next reset clears the map.
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawableId2[selected]);
			OverlayOptions option = new MarkerOptions().position(result.getLocation()).icon(bitmap);
			currentLocations.add(result.getLocation());
			mBaiduMap.addOverlay(option);
			curenteOptions.add(option);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		}
	}

	/**
	 * 解析商家地址，以便在map中显示
	 * 
	 * @param yello
	 */
	private void showPonits(Yello yello) {
		// Geocodes a business address inside the community's province, falling back to the default
		// city when no address data exists.
		String city = "上海市";
		if (communityAddressData != null && communityAddressData.getProvince() != null) {
			city = communityAddressData.getProvince();
		}
		Log.v(city, yello.address);
		mSearch.geocode(new GeoCodeOption().city(city).address(yello.address));
	}

	/**
	 * 反向地理编码回调
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
		showImageView.setImageDrawable(listDaDrawable);
		xvYello.setVisibility(View.GONE);
		mapShow.setVisibility(View.VISIBLE);
		// Tapping the already selected business only shows the map, with no new geocode.
		if (selected == (positon - 1)) {
			return;
		}
		selected = positon - 1;
		showPonits(yellos.get(positon - 1));
		setSelections(selected);
	}

	/**
	 * Fills the info panel for one business, replacing each null field with placeholder text. An
	 * index beyond yellos, including a null yellos, shows placeholders for all three fields.
	 */
	private void setSelections(int selected) {
		if (yellos != null && yellos.size() > selected) {
			yellowName.setText(yellos.get(selected).name == null ? "未知标题" : yellos.get(selected).name);
			yellowAddress.setText("地址：" + (yellos.get(selected).address == null ? "未知" : yellos.get(selected).address));
			yellowPhone.setText("电话：" + (yellos.get(selected).phone == null ? "未知" : yellos.get(selected).phone));
		} else {
			yellowName.setText("未知标题");
			yellowAddress.setText("地址：未知");
			yellowPhone.setText("电话：未知");
		}

	}
}
