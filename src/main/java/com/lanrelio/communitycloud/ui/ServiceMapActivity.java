/*
 * Shows community businesses both as a paged list and as numbered markers on a Baidu map, with a
 * swipeable detail pager tied to those markers. On start it fetches the current community's
 * address. Each load (refresh, load-more, search, category or community change) then clears the
 * markers and requests five rows from the yellow-page service. After a page arrives, the community
 * address is geocoded for a center marker, and each geocode result drives the next step: rows with
 * coordinates are marked at once, and rows without them are geocoded by address one at a time.
 * When the page's last row is marked, the pager is filled and shown; pager swipes, marker taps and
 * list taps all highlight the same row index.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.MapCategoryPopListAdapter;
import com.lanrelio.communitycloud.adapter.MapSearchDetailAdapter;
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
import com.lanrelio.communitycloud.ui.widget.LoopViewPager;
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
 * One instance serves as the click, broadcast, pull-list, geocode and list-item listener, so the
 * fields below are the state those callbacks share, read and reset.
 */
public class ServiceMapActivity extends BaseActivity implements
		View.OnClickListener, SwitchBroadcastHelper.SwitchBroadcastListenser,
		XListView.IXListViewListener, OnGetGeoCoderResultListener, AdapterView.OnItemClickListener {
	private DBManger db;
	private EditText etSearch;
	private ImageView ivSearch;
	private XListView xvYello;
	private RelativeLayout mapShow, goList;
	private YelloAdapter adapter;
	private ImageView zoomUp, zoomDown;
	/**
	 * Set only by load-more, so the "no more content" toast appears for a pull-up that returns a
	 * short page and not for a refresh.
	 */
	private boolean isLoading = false;
	private int currentId = 0;
	private List<Community> commUser;
	private String[] communityNames;
	private SwitchBroadcastHelper helper;
	/**
	 * True while a first-page reload is pending: getBusinessTask then requests offset 0 and
	 * empties the list. onLoad clears it before geocoding starts, and onGetGeoCodeResult ignores
	 * results while it is set.
	 */
	private boolean isRefreing;

	// address
	private GeoCoder mSearch = null;

	// map
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * While true, the next successful geocode result is taken as the community center rather than
	 * a business row; every reload sets it back to true.
	 */
	private boolean isMarkCenter = true;

	// center address
	CommunityAddressData communityAddressData = null;

	// current markers
	private int index = 0;
	/**
	 * Normal marker icons by row position, with drawableId1 holding the highlighted icons at the
	 * same positions. Ten entries cover the five-row pages requested. index (above) is one past
	 * the last row placed, so a row's icon is drawableId2[index - 1].
	 */
	private int[] drawableId2 = new int[] { R.drawable.r1, R.drawable.r2,
			R.drawable.r3, R.drawable.r4, R.drawable.r5, R.drawable.r6,
			R.drawable.r7, R.drawable.r8, R.drawable.r9, R.drawable.r10 };
	private int[] drawableId1 = new int[] { R.drawable.z1, R.drawable.z2,
			R.drawable.z3, R.drawable.z4, R.drawable.z5, R.drawable.z6,
			R.drawable.z7, R.drawable.z8, R.drawable.z9, R.drawable.z10 };
	/**
	 * Parallel lists in which entry i belongs to row i of the current page; markers are added in
	 * row order, which keeps the positions aligned with the pager and the icon arrays.
	 */
	private List<OverlayOptions> curenteOptions = new ArrayList<OverlayOptions>();
	private List<LatLng> currentLocations = new ArrayList<LatLng>();
	private List<Marker> currentMarker = new ArrayList<Marker>();
	private Drawable mapDrawable, listDaDrawable;
	private ImageView showImageView;
	/**
	 * Holds only the most recently received page, not every row in the list adapter, so marker and
	 * pager positions count from that page's first row.
	 */
	private List<Yello> yellos;

	private InfoWindow mInfoWindow;
	private LinearLayout infoView;
	private TextView name, address, phone;
	private ImageView imageView;
	private DisplayImageOptions options;
	/**
	 * Shared by image loads so that a finished image re-shows the info window with its picture.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Sent as the category parameter on every business request; a pick in the category popup
	 * replaces it and triggers a reload.
	 */
	private String categoryId = "";

	/**
	 * Created on the first tap of the category button and reused afterwards.
	 */
	private PopupWindow categoryPop;
	private View categoryBtn;
	private TextView categoryText;

	// ViewPager
	private MapSearchDetailAdapter pagerAdapter;
	private LoopViewPager mViewPager;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	// UI
	private UiSettings mUiSettings;
	BitmapDescriptor mCurrentMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_map_layout);
		mViewPager = (LoopViewPager) findViewById(R.id.viewpager);

		mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages beyond the markers placed so far have no location yet, so only in-range
				// positions move the map.
				if (position >= 0 && position < currentLocations.size()) {

					changeMarkerIcon(position);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(currentLocations.get(position)));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		};
		pagerAdapter = new MapSearchDetailAdapter(this);

		back(this);
		db = new DBManger(this);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		goList = (RelativeLayout) findViewById(R.id.goList);
		xvYello = (XListView) findViewById(R.id.xvYello);
		mapShow = (RelativeLayout) findViewById(R.id.mapShow);
		zoomUp = (ImageView) findViewById(R.id.zoomup);
		zoomDown = (ImageView) findViewById(R.id.zoomdown);
		Resources res = getResources();
		mapDrawable = res.getDrawable(R.drawable.mapicon);
		listDaDrawable = res.getDrawable(R.drawable.listicon);
		showImageView = (ImageView) findViewById(R.id.imagshow);
		categoryBtn = findViewById(R.id.classification);
		categoryBtn.setOnClickListener(this);
		categoryText = (TextView) findViewById(R.id.category);
		// Both zoom buttons set absolute levels (16 here, 15 below), so repeated taps do not keep
		// zooming.
		zoomUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 放大
				if (mBaiduMap == null)
					return;
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
				mBaiduMap.setMapStatus(msu);
			}
		});

		zoomDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBaiduMap == null)
					return;
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
				mBaiduMap.setMapStatus(msu);
			}
		});
		// Toggles between list and map. The icon shows the view you would switch to, and the info
		// window is hidden because the map is going out of view.
		goList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (xvYello.getVisibility() == View.VISIBLE) {
					showImageView.setImageDrawable(listDaDrawable);
					xvYello.setVisibility(View.GONE);
					mapShow.setVisibility(View.VISIBLE);
				} else {
					showImageView.setImageDrawable(mapDrawable);
					xvYello.setVisibility(View.VISIBLE);
					mapShow.setVisibility(View.GONE);
					if (mBaiduMap != null)
						mBaiduMap.hideInfoWindow();
				}
			}
		});
		commUser = CcApplication.getInstance().getCommunityUser();
		communityNames = new String[commUser.size()];

		for (int i = 0; i < commUser.size(); i++) {
			communityNames[i] = commUser.get(i).getName();
		}

		// The list and map are set up only when the user has at least one community; otherwise
		// mBaiduMap stays null, which the zoom and refresh handlers check for.
		if (commUser != null && commUser.size() != 0) {
			initXlist();
			initMap();

		}
	}

	/**
	 * 初始化记录
	 */
	private void initXlist() {
		db = new DBManger(ServiceMapActivity.this);
		adapter = new YelloAdapter(ServiceMapActivity.this);
		xvYello.setAdapter(adapter);

		// Starts the load chain: the community address request, on success, calls prepare, which
		// fetches the first page.
		getCommunitCenterTask();

		ivSearch.setOnClickListener(this);
		xvYello.setXListViewListener(this);
		xvYello.setPullLoadEnable(true);
		xvYello.setPullRefreshEnable(true);
		helper = new SwitchBroadcastHelper(this);
		helper.init();
		helper.addListener(this);
		xvYello.setOnItemClickListener(this);
	}

	/**
	 * Binds the map view, registers this activity for geocode results, locks the map to a flat,
	 * unrotated view, hides the built-in controls, and wires taps on the map and its markers.
	 */
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		mapOptions.scaleControlEnabled(false);
		mapOptions.zoomControlsEnabled(false);
		mapOptions.compassEnabled(false);
		mapOptions.overlookingGesturesEnabled(false);
		mapOptions.rotateGesturesEnabled(false);
		// The same level the zoom-up button restores.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);

		// UI
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);

		// 获取地图的一些控件
		int childCount = mMapView.getChildCount();
		View zoom = null;
		// Finds the built-in zoom control among the map view's children so it can be hidden in
		// favour of the custom zoom buttons.
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		// Child 3 is removed before child 1 so that removing the first does not shift the position
		// of the second.
		mMapView.removeViewAt(3);
		mMapView.removeViewAt(1);

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

		});
		// marker click
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only business markers carry extra info; the center marker has none, so taps on
				// it do nothing beyond the map's default handling.
				Bundle bundle = marker.getExtraInfo();
				if (bundle != null) {
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(marker.getPosition()));
					changeMarkerIcon(bundle.getInt("index", 0));
					// Keeps the pager on the same row as the tapped marker; the page-change
					// listener then re-centers the map on that same location.
					mViewPager.setCurrentItem(bundle.getInt("index", 0), true);
				}
				// Returning false leaves the tap to the map's own marker handling as well.
				return false;
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		infoView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.map_info_window, null);
		name = (TextView) infoView.findViewById(R.id.name);
		imageView = (ImageView) infoView.findViewById(R.id.imageView);
		address = (TextView) infoView.findViewById(R.id.address);
		phone = (TextView) infoView.findViewById(R.id.phone);

		// Every image state (loading, empty URI, failure) falls back to the same default picture,
		// and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ad_default_img)
				.showImageForEmptyUri(R.drawable.ad_default_img)
				.showImageOnFail(R.drawable.ad_default_img)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * Ends the pull-to-refresh and pull-up animations after any response. It also clears
	 * isRefreing, which must happen before the center geocode so that its result is not ignored.
	 */
	public void onLoad() {
		if (isRefreing)
			isRefreing = false;
		xvYello.stopRefresh();
		xvYello.stopLoadMore();
		xvYello.setRefreshTime(Utility.getStringDate());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (helper != null) {
			helper.removeListener(this);
			helper.destroy();
		}
		if (mSearch != null)
			mSearch.destroy();
		if (mMapView != null)
			mMapView.onDestroy();
	}

	@Override
	public void changed() {
		etSearch.setText(null);
		prepare(null);
	}

	@Override
	public void onRefresh() {

		if (mBaiduMap == null)
			return;
		mBaiduMap.clear();
		isMarkCenter = true;
		isRefreing = true;
		isLoading = false;
		index = 0;
		curenteOptions.clear();
		currentLocations.clear();
		currentMarker.clear();
		if (yellos != null)
			yellos.clear();
		adapter.clear();
		pagerAdapter.notifyDataSetChanged();
		mViewPager.setVisibility(View.GONE);

		getBusinessTask(currentId, etSearch.getText().toString());
	}

	@Override
	public void onLoadMore() {
		mBaiduMap.clear();
		isMarkCenter = true;
		index = 0;
		isRefreing = false;
		curenteOptions.clear();
		currentLocations.clear();
		currentMarker.clear();
		isLoading = true;
		getBusinessTask(currentId, etSearch.getText().toString());
	}

	/**
	 * get business data
	 */
	private void prepare(String companyName) {
		mBaiduMap.clear();
		isMarkCenter = true;
		index = 0;
		curenteOptions.clear();
		currentLocations.clear();
		currentMarker.clear();

		// Hidden by both response handlers of the community and business requests.
		LoadingDialog.show(ServiceMapActivity.this, "请稍后...");
		isRefreing = true;
		isLoading = false;
		getBusinessTask(currentId, companyName);
	}

	/**
	 * get community center
	 */
	public void getCommunitCenterTask() {
		// Without a network, no request is sent and the business load chain does not start.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			// The community is identified by the current community's county code, the same value
			// the business request uses.
			params.put("communityId", CcApplication.getInstance()
					.getCurrentComm().getCountyCode());
			HttpUtil.get(UriHelper.getUrl("region/getCommunityInfo"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {

							LoadingDialog.hide();
							LogTool.d("地址数据", new String(arg2));
							if (StringUtil.ifNetSuccess(new String(arg2))) {
								Gson gson = new Gson();
								String data = null;
								try {
									JSONObject object = new JSONObject(
											new String(arg2));
									data = object.getString("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The service may return the data field as the text "null" or an
								// empty array; in either case no address is kept and the fallback
								// address is used for the map.
								if (data != null && !data.equals("null")
										&& !data.equals("[]")) {
									communityAddressData = gson.fromJson(data,
											CommunityAddressData.class);
								}
								prepare(null);

							} else {
								// A response that fails the success check logs the user out:
								// activities are finished, login is opened and the stored user and
								// community tables are dropped.
								ExitActivityUtil.getInstance().finishActivity();
								ActivityUtil.next(ServiceMapActivity.this,
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							LoadingDialog.hide();
							showToastMsg("访问服务器失败!");
							onLoad();
						}
					});
		}
	}

	/**
	 * 获取商家数据
	 */
	public void getBusinessTask(int currentId, String companyName) {
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());

		// Five rows per page: a refresh requests from 0, and load-more on adapter page 2 sends
		// first = 10 and count = 5.
		int i = isRefreing ? 0 : adapter.getCurPage();
		params.put("first", i * 5);
		params.put("communityId", CcApplication.getInstance()
				.getCurrentComm().getCountyCode());
		params.put("count", 5);

		// Null means no name filter, while the search button passes the typed text even if it is
		// empty.
		if (companyName != null) {
			params.put("companyName", companyName);
		}
		params.put("category", categoryId);
		LogTool.d("黄页数据", params.toString());
		HttpUtil.get(UriHelper.getUrl("yellowpagelist"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						LoadingDialog.hide();
						LogTool.d("商家数据", new String(arg2));
						Map<String, Object> map = JsonHelper.YelloListHelper(new String(arg2));
						IType itype = (IType) map.get("itype");

						if (itype.success) {
							// The adapter is re-attached after clearing so that the list redraws
							// from the first row.
							if (isRefreing) {
								adapter.clear();
								xvYello.setAdapter(adapter);
								yellos = null;
							}
							List<Yello> tempYellos = (List<Yello>) map
									.get("yellos");

							if (tempYellos != null && tempYellos.size() > 0) {
								yellos = tempYellos;
								adapter.addRecord(yellos);
							} else {
								mViewPager.setVisibility(View.GONE);
							}

							// A page shorter than five rows is treated as the last one, so pull-up
							// loading is turned off until a page of five arrives again.
							if (tempYellos == null
									|| tempYellos.size() < 5
									|| tempYellos.size() == 0) {
								xvYello.setPullLoadEnable(false);

								if (isLoading) {
									showToastMsg("无更多内容");
									isLoading = false;
								}

							} else {
								xvYello.setPullLoadEnable(true);
							}

						} else {
							showToastMsg(itype.message);
							// Only this exact message sends the user back to the splash screen and
							// drops the stored tables; other failures only show the message.
							if (itype.message.equals("无效令牌")) {
								ExitActivityUtil.getInstance()
										.finishActivity();
								ActivityUtil.next(ServiceMapActivity.this,
										SplashActivity.class);
								ServiceMapActivity.this.finish();
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							}
						}

						// Fixed fallback city and address, used when no community address was
						// loaded; otherwise the province, and district plus county, form the
						// query.
						String city = "上海市";
						String add = "示例区示例路1号";
						if (communityAddressData != null
								&& communityAddressData.getProvince() != null) {
							city = communityAddressData.getProvince();
							add = communityAddressData.getDistrict()
									+ communityAddressData.getCounty();
						}

						// Must run before the geocode call: it clears isRefreing, without which
						// onGetGeoCodeResult would drop the center result and no markers would be
						// placed.
						onLoad();

						// This request places the center marker; its result then starts marking
						// this page's rows.
						mSearch.geocode(new GeoCodeOption().city(city)
								.address(add));

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LoadingDialog.hide();
						showToastMsg("访问服务器失败!");
						onLoad();
					}
				});
	}

	@Override
	public void onClickItem(int position) {
	}

	/**
	 * Blocking prompt that opens the community screen with type 1 and closes this one; it cannot
	 * be dismissed by tapping outside.
	 */
	public void dialog() {
		AlertDialog mdialog = new AlertDialog.Builder(this)
				.setMessage("请添加社区!")
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Bundle bundle = new Bundle();
						bundle.putInt("type", 1);
						ActivityUtil.next(ServiceMapActivity.this,
								MyCommunityActivity.class, bundle, -1);
						ServiceMapActivity.this.finish();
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
		commUser = CcApplication.getInstance().getCommunityUser();
		communityNames = new String[commUser.size()];

		for (int i = 0; i < commUser.size(); i++) {
			communityNames[i] = commUser.get(i).getName();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSearch:
			prepare(etSearch.getText().toString());
			break;
		case R.id.classification:
			showCategoryPopupWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// An error only shows a toast, so no further rows are geocoded or marked for this load.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ServiceMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
		} else {
			// Results that arrive during a pending reload belong to the old data and are skipped.
			if (!isRefreing) {
				if (isMarkCenter) {
					mBaiduMap.addOverlay(new MarkerOptions()
							.position(result.getLocation()).icon(
									BitmapDescriptorFactory
											.fromResource(R.drawable.dw)));
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(result.getLocation()));
					isMarkCenter = false;
				} else {

					// Any later result is the location for the row at index - 1, which showPonits
					// requested just before incrementing index.
					addMarkerOptions(result.getLocation());
				}
				if (yellos != null && yellos.size() > 0) {
					if (index < yellos.size()) {
						int i = index;
						// Marks rows with coordinates until one lacks them, then geocodes that row
						// and stops; its result resumes here. Example: for rows A (coordinates), B
						// (none), C (coordinates), A is marked, B is geocoded, and B's result
						// marks B and then C.
						for (; i < yellos.size(); i++) {
							if (yellos.get(i).getLatLng() == null) {
								showPonits(yellos.get(i));
								index++;
								break;
							}
							index++;
							addMarkerOptions(yellos.get(i).getLatLng());
						}

					}
				}
			}
		}
	}

	/**
	 * Places the marker for row index - 1, where index has already been advanced past that row. It
	 * stores the row and its position in the marker, which marker taps read back.
	 */
	private void addMarkerOptions(LatLng ladlng) {

		int temp = index - 1;
		if (temp >= 0 || temp <= yellos.size()) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(drawableId2[index - 1]);
			MarkerOptions option = new MarkerOptions().position(ladlng).icon(
					bitmap);

			Bundle bundle = new Bundle();
			bundle.putSerializable("yello", yellos.get(index - 1));
			bundle.putInt("index", index - 1);
			option.extraInfo(bundle);

			currentLocations.add(ladlng);
			currentMarker.add((Marker) mBaiduMap.addOverlay(option));
			curenteOptions.add(option);

			// When the page's last row has its marker, the pager receives the rows and locations
			// and starts with the first marker highlighted.
			if (index == yellos.size()) {
				pagerAdapter.setYellos(yellos);
				pagerAdapter.setCurrentLocations(currentLocations);
				changeMarkerIcon(0);
				mViewPager.setAdapter(pagerAdapter);
				mViewPager.setOnPageChangeListener(mOnPageChangeListener);
				mViewPager.setVisibility(View.VISIBLE);
				pagerAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Re-shows the info window once an image finishes loading so that the window picks up the
	 * loaded picture.
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			mBaiduMap.showInfoWindow(mInfoWindow);
		}

	}

	/**
	 * Geocodes a row's address inside the community's province, or the fallback city. The answer
	 * arrives in onGetGeoCodeResult, which marks the row at index - 1.
	 */
	private void showPonits(Yello yello) {
		String city = "上海市";

		if (communityAddressData != null
				&& communityAddressData.getProvince() != null) {
			city = communityAddressData.getProvince();
		}
		Log.v(city, yello.address);
		mSearch.geocode(new GeoCodeOption().city(city).address(yello.address));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// List positions are one ahead of the rows, and markers and pager pages cover only the
		// latest page, so the index is shifted past earlier rows. performClick then switches the
		// view from the list back to the map.
		int item = position - 1;
		// Example: with 10 list rows and a latest page of 5, a tap at position 8 gives item 7,
		// then 7 - (10 - 5) = 2, the third marker.
		if (yellos != null)
			item -= adapter.getCount() - yellos.size();
		if (item < 0 || item >= currentLocations.size())
			return;
		changeMarkerIcon(item);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newLatLng(currentLocations.get(item)));
		mViewPager.setCurrentItem(item, true);
		goList.performClick();

	}

	private void showCategoryPopupWindow() {
		// First tap builds and shows the popup; later taps toggle it between shown and dismissed.
		if (categoryPop == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.map_category_pop_layout, null);
			categoryPop = new PopupWindow(view, Utility.dp2px(this, 100),
					LayoutParams.WRAP_CONTENT);
			final MapCategoryPopListAdapter categoryAdapter = new MapCategoryPopListAdapter(
					this);
			NoScrollListView list = (NoScrollListView) view
					.findViewById(R.id.category_list);
			list.setAdapter(categoryAdapter);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					categoryPop.dismiss();
				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Row 0 restores the default label; other rows show the chosen category's
					// name.
					if (position == 0) {
						categoryText.setText("分类");
					} else {
						categoryText.setText("" + categoryAdapter.getName(position));
					}
					// The chosen item becomes the category filter, and onRefresh reloads the first
					// page with it.
					categoryId = (String) categoryAdapter.getItem(position);
					onRefresh();
					categoryAdapter.setSelected(position);
					categoryAdapter.notifyDataSetChanged();
					categoryPop.dismiss();
				}
			});
			// A background drawable is set so the focusable, outside-touchable popup can be
			// dismissed by a touch outside it.
			categoryPop.setBackgroundDrawable(new BitmapDrawable());
			categoryPop.setFocusable(true);
			categoryPop.setOutsideTouchable(true);
			categoryPop.setAnimationStyle(android.R.style.Animation_Dialog);
			categoryPop.showAsDropDown(categoryBtn, 0,
					Utility.dp2px(this, 10));
		} else if (!categoryPop.isShowing()) {
			categoryPop.showAsDropDown(categoryBtn, 0,
					Utility.dp2px(this, 10));
		} else {
			categoryPop.dismiss();
		}
	}

	/**
	 * Highlights the marker at the given position and resets the others.
	 */
	private void changeMarkerIcon(int selected) {
		// Each marker gets the icon for its own row position, highlighted only at the selected
		// position; a selected value outside the marker range resets every marker to its normal
		// icon.
		for (int i = 0; i < currentMarker.size(); i++) {
			if (i == selected) {
				currentMarker.get(i).setIcon(
						BitmapDescriptorFactory.fromResource(drawableId1[i]));
			} else {
				currentMarker.get(i).setIcon(
						BitmapDescriptorFactory.fromResource(drawableId2[i]));
			}
		}
	}
}
