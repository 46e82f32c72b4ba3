/*
 * Shows the property-management details for one of the user's residential communities and lets the
 * user switch between them. Communities are read from the local database through DBManger and kept
 * only when their type is "xiaoqu". Their names are copied into an array in the same order, so one
 * dialog index selects both the name and the Community. The first community is shown at start.
 * Choosing another one in the dialog requests its property info, and only a successful reply moves
 * selectedCounty and currentCommunityId and refreshes the views. With no matching communities the
 * header controls are hidden and nothing is requested.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.Property;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private LinearLayout upLayout;
	private LinearLayout backLayout;
	private RelativeLayout rlCenter;
	private TextView propertyNameTextView, propertyPhoneTextView,
			propertyManagerTextView, propertymanagerPhoneTextView,
			addressTextView, centerNameTextView;
	private ImageView propertyLocation;
	/**
	 * Index of the shown community in both communityNames and communitiesList; it is also the
	 * preselected item in the dialog.
	 */
	private int selectedCounty = 0;
	/**
	 * Names in the same order as communitiesList, one per filtered community.
	 */
	private String[] communityNames;
	private List<Community> communitiesList;
	private DBManger helper;
	/**
	 * Id of the community set at start or last loaded successfully; the dialog compares the chosen
	 * id against it.
	 */
	private String currentCommunityId;
	private Community currentCommunity;
	private List<Community> county;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_center);
		helper = new DBManger(this);
		// The list must be filtered before the names are built from it, and the views must be
		// found before the title is set.
		getCommuniyList();
		getCommunityNames();
		initViews();
		// With nothing to show, the title bar and selector are hidden. This also keeps the dialog,
		// which opens from rlCenter, out of reach while currentCommunityId is null.
		if (communityNames != null && communityNames.length > 0) {
			title.setText(communityNames[0]);
			// Set before the request so it is non-null even when having no network stops the
			// request.
			currentCommunityId = communitiesList.get(0).getCommunityId();
			getPropertyInfoTask(currentCommunityId);
		} else {
			upLayout.setVisibility(View.GONE);
			rlCenter.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		centerNameTextView = (TextView) findViewById(R.id.centerName);
		propertyNameTextView = (TextView) findViewById(R.id.propertyName);
		propertyPhoneTextView = (TextView) findViewById(R.id.propertyPhone);
		propertyManagerTextView = (TextView) findViewById(R.id.propertyManager);
		propertymanagerPhoneTextView = (TextView) findViewById(R.id.propertyManagerPhone);
		addressTextView = (TextView) findViewById(R.id.propertyAddress);
		propertyLocation = (ImageView) findViewById(R.id.propertyLocation);
		upLayout = (LinearLayout) findViewById(R.id.uplayout);
		backLayout = (LinearLayout) findViewById(R.id.centerrlLeft);
		title = (TextView) findViewById(R.id.tvTitle);
		rlCenter = (RelativeLayout) findViewById(R.id.centerrlCenter);
		rlCenter.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	private void updateViews(Property property) {
		// Reads selectedCounty, so callers must first set it to the index of the loaded community.
		title.setText(communityNames[selectedCounty]);
		centerNameTextView.setText(communityNames[selectedCounty]);
		// A null property clears every field and hides the location icon.
		if (property == null) {
			propertyNameTextView.setText("");
			propertyPhoneTextView.setText("");
			propertyManagerTextView.setText("");
			propertymanagerPhoneTextView.setText("");
			addressTextView.setText("");
			propertyLocation.setVisibility(View.GONE);
		} else {
			propertyLocation.setVisibility(View.VISIBLE);
			// Only non-empty values are written; a null or empty value clears the view's text.
			if (property.getName() != null && !property.getName().equals("")) {
				propertyNameTextView.setText(property.getName());
			} else {
				propertyNameTextView.setText("");
			}
			if (property.getTelphone() != null
					&& !property.getTelphone().equals("")) {
				propertyPhoneTextView.setText(property.getTelphone());
			} else {
				propertyPhoneTextView.setText("");
			}
			if (property.getManagerName() != null
					&& !property.getManagerName().equals("")) {
				propertyManagerTextView.setText(property.getManagerName());
			} else {
				propertyManagerTextView.setText("");
			}
			if (property.getManagerMobile() != null
					&& !property.getManagerMobile().equals("")) {
				propertymanagerPhoneTextView.setText(property.getManagerMobile());
			} else {
				propertymanagerPhoneTextView.setText("");
			}
			if (property.getAddress() != null
					&& !property.getAddress().equals("")) {
				addressTextView.setText(property.getAddress());
			} else {
				addressTextView.setText("");
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void getPropertyInfoTask(final String communityId) {
		// When offline it returns early without touching the selection or the views.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}

		currentCommunity = helper.queryCommByCountyCode(communityId);
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", communityId);
		Log.v("communityId", communityId);
		LoadingDialog.show(MyCenterActivity.this, "请稍后...");
		HttpUtil.get(UriHelper.getUrl("region/getPropertyInfo"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LoadingDialog.hide();
						LogTool.d("中心信息", new String(responseBody));
						JSONObject jsonObject;
						Property property = null;
						try {
							jsonObject = new JSONObject(
									new String(responseBody));
							// getString throws when the reply has no "data" key. The catch below
							// then leaves the views and the selection unchanged, with no message.
							String dataStr = jsonObject.getString("data");
							// Empty data likewise changes nothing.
							if (dataStr != null && dataStr.length() > 0) {
								Gson gson = new Gson();
								property = gson.fromJson(dataStr,
										Property.class);
								currentCommunityId = communityId;
								// Finds the index of the chosen id. With ids [a, b, c] and c
								// chosen, selectedCounty becomes 2; an id not in the list keeps
								// the previous index.
								for (int i = 0; i < communitiesList.size(); i++) {
									if (communityId.equals(communitiesList.get(i).getCommunityId())) {
										selectedCounty = i;
										break;
									}
								}
								updateViews(property);
							}
						} catch (JSONException e) {
							e.printStackTrace();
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.centerrlLeft:
			ActivityUtil.goBack(this);
			break;
		case R.id.centerrlCenter:
			new AlertDialog.Builder(this)
					.setTitle("选择社区")
					.setSingleChoiceItems(communityNames, selectedCounty,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The selection changes only when the reply for the chosen
									// community arrives.
									Log.v("outd a", which + "");
									// Choosing the community already shown sends no request;
									// either way the dialog closes.
									if (currentCommunityId
											.equals(communitiesList.get(
													which)
													.getCommunityId())) {
										Log.v("outd a", currentCommunityId
												+ "");
									} else {
										Log.v("outd a", communitiesList.get(which)
												.getCommunityId() + "");
										getPropertyInfoTask(communitiesList.get(
												which).getCommunityId());
									}
									dialog.dismiss();
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		}

	}

	/**
	 * Keeps only entries whose type is exactly "xiaoqu", skipping any with a null type, and the
	 * filtered list replaces the full one.
	 */
	private void getCommuniyList() {
		communitiesList = helper.queryCommunity();
		List<Community> arrCommunities = new ArrayList<Community>();
		for (int i = 0; i < communitiesList.size(); i++) {
			if (communitiesList.get(i).getType() != null
					&& communitiesList.get(i).getType().equals("xiaoqu")) {
				arrCommunities.add(communitiesList.get(i));
			}
		}
		communitiesList = arrCommunities;
	}

	private void getCommunityNames() {
		// One name per filtered community, at the same index.
		communityNames = new String[communitiesList.size()];
		for (int i = 0; i < communitiesList.size(); i++) {
			communityNames[i] = communitiesList.get(i).getName();
		}
	}
}
