/*
 * Shows the property-management contact for the current community. On view creation it requests
 * the property record by token and community id, then fills five text fields from the JSON data
 * object via Gson. Tapping either phone field opens the dialer with that number, and a loading
 * dialog covers the request.
 */
package com.lanrelio.communitycloud.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Property;
import com.lanrelio.communitycloud.ui.BaseActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系：当前社区的物业名称、电话、负责人、负责人电话和地址，点电话拨号。
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {

	private TextView name, phone, manager, managerPhone, address;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, container, false);
		name = (TextView) view.findViewById(R.id.propertyName);
		phone = (TextView) view.findViewById(R.id.propertyPhone);
		manager = (TextView) view.findViewById(R.id.propertyManager);
		managerPhone = (TextView) view.findViewById(R.id.propertyManagerPhone);
		address = (TextView) view.findViewById(R.id.propertyAddress);
		phone.setOnClickListener(this);
		managerPhone.setOnClickListener(this);
		// The request starts only after all five fields are bound, because the success callback
		// writes into them.
		getPropertyInfoTask();
		return view;
	}

	private void getPropertyInfoTask() {
		final BaseActivity activity = (BaseActivity) getActivity();
		// Without a network the request is skipped after a toast, and the fields keep their layout
		// defaults.
		if (!NetworkUtils.checkNetWork()) {
			activity.showToastMsg("当前网络不可用!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("communityId", CcApplication.getInstance().getCurrentComm().getCommunityId());
		// The dialog is hidden in both callbacks, so it never outlives the request.
		LoadingDialog.show(activity, "请稍后...");
		HttpUtil.get(UriHelper.getUrl("region/getPropertyInfo"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.hide();
				LogTool.d("联系信息", new String(responseBody));
				try {
					String data = new JSONObject(new String(responseBody)).optString("data");
					// optString gives an empty string when data is absent and the text "null" when
					// it holds JSON null. Both cases count as no record, and the fields stay
					// unchanged.
					if (data.length() > 0 && !"null".equals(data)) {
						Property property = new Gson().fromJson(data, Property.class);
						name.setText(property.getName());
						phone.setText(property.getTelphone());
						manager.setText(property.getManagerName());
						managerPhone.setText(property.getManagerMobile());
						address.setText(property.getAddress());
					}
				} catch (JSONException e) {
					// A body that is not valid JSON is only logged; the screen keeps its current
					// values.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				activity.showToastMsg("访问服务器失败!");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both phone fields share this handler. An empty field, for example before data loads,
		// opens nothing.
		String number = ((TextView) v).getText().toString();
		if (number.length() > 0) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		}
	}
}
