/*
 * Lets the user pick a province, city, county and street, pre-filling the first three from a Baidu
 * location fix matched by name against the local area database (DBManger). Each row click opens
 * AreaListActivity with request code 1 and a "type" level in the bundle. onActivityResult stores
 * the returned Area in the field and label for that level. A street result (type 4) triggers a
 * region/community request whose first Community becomes comm, and confirm sends comm back once
 * the street label has text. The labels act as the selection state: a level can only be opened
 * when its parent's label is non-empty.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Area;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AreaSelectActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rlRight, llProvince, llCity, llCounty, llStreet;
	private TextView tvCity, tvCounty, tvProvince, tvStreet, tvComm;
	private DBManger db;
	private List<Area> provinces;
	/**
	 * Current selection per level; their codes drive the child queries in onClick, so they start
	 * as empty Area objects instead of null and keep old values when labels are cleared.
	 */
	private Area privinceArea = new Area(), cityArea = new Area(),
			countyArea = new Area(), streetArea = new Area();
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Address map from the last location fix that carried a non-null province.
	 */
	private Map<String, String> locationMap;
	/**
	 * Last Area returned by AreaListActivity for any type other than 3; for type 4 it is the
	 * street.
	 */
	private Area area = new Area();
	/**
	 * Community sent back on confirm; set from the first community of a street lookup or from a
	 * type 3 result.
	 */
	private Community comm = new Community();
	/**
	 * Applied in BadiduLocation together with tempcoor: high-accuracy mode and gcj02 coordinates.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_select);
		back(this);
		setHeader("社区选择");
		// The database must exist before the location listener can fire, since the listener
		// matches names through db.
		db = new DBManger(this);
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// Registered before BadiduLocation starts the client, so the first fix reaches
		// MyLocationListener.
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		llProvince = (RelativeLayout) findViewById(R.id.rlProvince);
		llCity = (RelativeLayout) findViewById(R.id.rlCity);
		llCounty = (RelativeLayout) findViewById(R.id.rlCounty);
		llStreet = (RelativeLayout) findViewById(R.id.rlStreet);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvCounty = (TextView) findViewById(R.id.tvCounty);
		tvProvince = (TextView) findViewById(R.id.tvProvince);
		tvStreet = (TextView) findViewById(R.id.tvStreet);
		rlRight = (RelativeLayout) findViewById(R.id.rlConfirm);
		// Views are looked up first because the listener writes to tvProvince, tvCity and
		// tvCounty.
		BadiduLocation();

		llProvince.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llCounty.setOnClickListener(this);
		llStreet.setOnClickListener(this);
		rlRight.setOnClickListener(this);
	}

	/**
	 * Loads the province list from region/province and preselects its first entry into
	 * privinceArea and the province label.
	 */
	public void getProvinceTask() {
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
		} else {
			RequestParams params = new RequestParams();
			// The dialog shown here is hidden in both the success and failure callbacks.
			LoadingDialog.show(this, "请稍后...");
			HttpUtil.get(UriHelper.getUrl("region/province"), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							LoadingDialog.hide();
							LogTool.d("省列表接口", new String(response));
							// AreaListHelper returns a map with an "itype" status under one key
							// and the parsed "areas" list under another.
							HashMap<String, Object> map = (HashMap<String, Object>) JsonHelper
									.AreaListHelper(new String(response));
							IType itype = (IType) map.get("itype");
							if (itype.success) {
								provinces = (List<Area>) map.get("areas");
								privinceArea = provinces.get(0);
								tvProvince.setText(provinces.get(0).getName());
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

	/**
	 * 百度定位
	 */
	public void BadiduLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor); // 设置返回的定位结果坐标系
		// Address lookup is required because the listener reads the province, city, district and
		// street names.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// This loading dialog is hidden at the end of onReceiveLocation.
		LoadingDialog.show(this, "定位信息获取中");
		// Explicitly asks for a fix once the client reports itself started.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
	}

	/**
	 * 定位监听，根据定位结果填写省、市、县
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The map is filled from the address fields for every location type; the GPS and
			// network branches put the same values again and only add text to sb.
			Map<String, String> map = new HashMap<>();
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			map.put("province", location.getProvince());
			map.put("city", location.getCity());
			map.put("cityCode", location.getCityCode());
			map.put("district", location.getDistrict());
			map.put("street", location.getStreet());
			map.put("streetCode", location.getStreetNumber());
			map.put("address", location.getAddrStr());
			sb.append(location.getRadius());
			LogTool.d("location.getLocType()", "" + location.getLocType());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				map.put("province", location.getProvince());
				map.put("city", location.getCity());
				map.put("cityCode", location.getCityCode());
				map.put("district", location.getDistrict());
				map.put("street", location.getStreet());
				map.put("streetCode", location.getStreetNumber());
				map.put("address", location.getAddrStr());
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				map.put("province", location.getProvince());
				map.put("city", location.getCity());
				map.put("cityCode", location.getCityCode());
				map.put("district", location.getDistrict());
				map.put("street", location.getStreet());
				map.put("streetCode", location.getStreetNumber());
				map.put("address", location.getAddrStr());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			LoadingDialog.hide();
			// A null province is treated as a failed fix; anything else counts as success even if
			// later lookups match nothing.
			if (map != null && map.get("province") != null) {
				locationMap = map;
				LogTool.d("定位信息", locationMap.toString());
				// The literal text "null" is also rejected. A name not found in the database
				// leaves the previous selection and label unchanged.
				if (map.get("province") != null
						&& !map.get("province").equals("null")) {
					Area pro = db.queryAreaByName(map.get("province"));
					if (pro != null) {
						privinceArea = pro;
						tvProvince.setText(privinceArea.getName());
					}
				}
				// When province and city names are equal, the city row is looked up by a fixed
				// name under the province code instead of by its own name. Example: a district
				// ending in "区" queries "市辖区"; any other ending queries "县". Without a district, no
				// city is matched.
				if (map.get("province") != null && map.get("city") != null) {
					if (map.get("province").equals(map.get("city"))) {
						Area city;
						String cityStr = map.get("district");
						String end = TextUtils.isEmpty(cityStr) ? "" : String.valueOf(cityStr.charAt(cityStr
								.length() - 1));
						// end holds the district's last character, and an empty district gives an
						// empty end.
						if (TextUtils.isEmpty(cityStr)) {
							city = null;
						} else if (end.equals("区")) {
							// Uses privinceArea's code, so it depends on the province lookup
							// above; if that failed, the code of the earlier or empty selection is
							// used.
							city = db.queryArea("市辖区",
									privinceArea.getCode());
						} else {
							city = db.queryArea("县", privinceArea.getCode());
						}
						if (city != null) {
							cityArea = city;
							tvCity.setText(cityArea.getName());
						}
					} else if (map.get("city") != null
							&& !map.get("city").equals("null")) {
						Area city = db.queryAreaByName(map.get("city"));
						if (city != null) {
							cityArea = city;
							tvCity.setText(cityArea.getName());
						}
					}
				}
				// The district is matched by its own name whatever happened with the city; the
				// street is never filled from the location.
				if (map.get("district") != null
						&& !map.get("district").equals("null")) {
					Area county = db.queryAreaByName(map.get("district"));
					if (county != null) {
						countyArea = county;
						tvCounty.setText(countyArea.getName());
					}
				}
			} else {
				// 获取定位信息失败
				showToastMsg("定位信息获取失败!");
			}
		}

	}

	@Override
	protected void onStop() {
		// Location is started only in onCreate, so after a stop the activity does not locate again
		// when it comes back.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Type codes sent to AreaListActivity: 0 province, 1 city, 2 county, 4 street.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.rlProvince:
			// Clearing the lower labels blocks the lower rows until they are chosen again; the
			// lower *Area fields still hold their old values.
			tvCity.setText("");
			tvCounty.setText("");
			tvStreet.setText("");
			// Provinces come from the local database here, not from getProvinceTask. When the
			// query returns null, no "areas" extra is sent.
			List<Area> provinces = db.queryArea(2);
			if (provinces != null) {
				bundle.putSerializable("areas", (Serializable) provinces);
			}
			bundle.putInt("type", 0);
			ActivityUtil.next(this, AreaListActivity.class, bundle, 1);
			break;
		case R.id.rlCity:
			tvCounty.setText("");
			tvStreet.setText("");
			// The guard checks the label text, not privinceArea, so a province filled in by
			// location counts as chosen.
			if (TextUtils.isEmpty(tvProvince.getText().toString())) {
				showToastMsg("请选择省");
			} else {
				List<Area> citys = db.queryArea(privinceArea.getCode());
				if (citys != null) {
					bundle.putSerializable("areas", (Serializable) citys);
				}
				bundle.putInt("type", 1);
				ActivityUtil.next(this, AreaListActivity.class, bundle, 1);
			}
			break;
		case R.id.rlCounty:
			tvStreet.setText("");
			if (TextUtils.isEmpty(tvCity.getText().toString())) {
				showToastMsg("请选择市");
			} else {
				List<Area> countys = db.queryArea(cityArea.getCode());
				if (countys != null) {
					bundle.putSerializable("areas", (Serializable) countys);
				}
				bundle.putInt("type", 2);
				ActivityUtil.next(this, AreaListActivity.class, bundle, 1);
			}
			break;
		case R.id.rlStreet:
			if (TextUtils.isEmpty(tvCounty.getText().toString())) {
				showToastMsg("请选择县");
			} else {
				// The street level passes the county Area itself under "area" instead of a list of
				// children.
				bundle.putInt("type", 4);
				bundle.putSerializable("area", countyArea);
				ActivityUtil.next(this, AreaListActivity.class, bundle, 1);
			}
			break;
		case R.id.rlConfirm:
			// Confirm checks only the street label; comm is whatever the last community lookup or
			// type 3 result left.
			Bundle bd = new Bundle();
			bd.putSerializable("community", comm);
			if (TextUtils.isEmpty(tvStreet.getText().toString())) {
				showToastMsg("请选择街道");
			} else {
				ActivityUtil.goBackWithResult(this, 0, bd);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 with data is handled; requestCode is not checked.
		if (resultCode == 0 && data != null) {
			Bundle bd = data.getExtras();
			int type = bd.getInt("type");
			// A type 3 result carries a Community under the "area" key.
			if (type == 3) {
				comm = (Community) bd.getSerializable("area");
			} else if (type == 4) {
				area = (Area) bd.getSerializable("area");

				if (!NetworkUtils.checkNetWork()) {
					showToastMsg("当前网络不可用!");
					// This return skips the switch below, so the street label keeps its previous
					// text when there is no network.
					return;
				} else {
					RequestParams params = new RequestParams();
					LogTool.d("code", area.getCode() + "");
					params.put("code", area.getCode());
					// A final copy is needed for the callback, because area can be replaced by a
					// later result before the response arrives.
					final Area street = area;
					String uri = "region/community";
					LogTool.d("uri", uri);
					HttpUtil.get(UriHelper.getUrl(uri), params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] response) {
									LoadingDialog.hide();
									LogTool.d("省列表接口", new String(response));
									Map<String, Object> map = (HashMap<String, Object>) JsonHelper
											.communityHelper(new String(
													response));
									IType itype = (IType) map.get("itype");
									if (itype.success) {
										List<Community> comms = (List<Community>) map
												.get("communitys");
										// An empty or null list leaves comm and the street label
										// unchanged.
										if (comms != null && comms.size() > 0) {
											comm = comms.get(0);
											tvStreet.setText(street.getName());
										}
									} else {
										showToastMsg(itype.message);
									}
								}

								// On failure comm keeps its previous value and the street stays empty.
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									showToastMsg("访问服务器失败!");
								}
							});
				}
			} else {
				// Covers types 0 to 2 and any other value; the switch below applies it.
				area = (Area) bd.getSerializable("area");
			}
			// Shows the returned area at its level. Street (4) clears the text until its community
			// lookup succeeds; the street Area stays in area.
			switch (type) {
			case 0:
				tvProvince.setText(area.getName());
				privinceArea = area;
				break;
			case 1:
				tvCity.setText(area.getName());
				cityArea = area;
				break;
			case 2:
				tvCounty.setText(area.getName());
				countyArea = area;
				break;
			case 4:
				tvStreet.setText("");
				break;

			default:
				break;
			}
		}

	}
}
