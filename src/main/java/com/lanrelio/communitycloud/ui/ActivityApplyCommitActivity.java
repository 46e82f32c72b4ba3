/*
 * Collects a sign-up for the event passed in the intent under "activity". It shows the event's
 * first picture, description and place, and it loads the neighbourhood committee list from the
 * server. In onResume it fills the phone and committee fields from cached or freshly fetched user
 * info. The user picks a committee and a companion count in list dialogs, and applyActivityTask
 * validates the input and posts it to "applyActivity". Indexes are shared state: selectedCommunity
 * and the dialog positions index both nameArray and comm, and the last nameArray slot means a
 * typed committee name.
 */
package com.lanrelio.communitycloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.UserInfo;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 提交报名信息
 * 
 */
public class ActivityApplyCommitActivity extends BaseActivity implements View.OnClickListener{
	private ImageView activityImage;
	private TextView description;
	private TextView address;
	private TextView dateText;
	private Activitys activitys;

	private DisplayImageOptions options;
	/**
	 * Fades an image in only the first time its URI finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private View selectDate;
	private TextView rcText;
	private View rcContainer;
	private TextView ccText;
	private View ccContainer;
	private String date = "";
	
	private View compContainer;
	private TextView compEdit;
	private EditText nameEdit;
	private EditText phoneEdit;
	private UserInfo info;
	
	private Button confirm;
	private DBManger db;
	/**
	 * Committee list from the server; entry i has the same name as nameArray[i].
	 */
	private List<Community> comm = new ArrayList<Community>();
	/**
	 * Committee names plus a trailing "其他", so its length is comm.size()+1; it is set only after
	 * the list request succeeds.
	 */
	private String[] nameArray;
	/**
	 * Companion choices "0" through carryCount, so a position in this array equals the count it
	 * shows.
	 */
	private String[] countArray;
	/**
	 * Stays -1 until a committee is picked in the dialog, and applyActivityTask refuses to submit
	 * while it is -1.
	 */
	private int selectedCommunity = -1;
	private int carryCount = 0;
	/**
	 * Chosen companion count; it is sent only when above zero.
	 */
	private int currCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_commit_layout);
		initView();
		initData();
	}
	/**
	 * Binds the views and registers this activity as click listener for the join button, the date
	 * row, the committee row and the companion row.
	 */
	private void initView() {
		confirm = (Button) findViewById(R.id.joinButton);
		confirm.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		
		dateText = (TextView) findViewById(R.id.date_text);
		activityImage = (ImageView) findViewById(R.id.activity_image);
		description = (TextView) findViewById(R.id.description);
		address = (TextView) findViewById(R.id.address);
		selectDate = findViewById(R.id.select_data_container);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);

		selectDate.setOnClickListener(this);
		
		rcContainer = findViewById(R.id.rc_container);
		rcContainer.setOnClickListener(this);
		rcText = (TextView) findViewById(R.id.rc_text);
		
		ccContainer = findViewById(R.id.cc_container);
		ccContainer.setOnClickListener(this);
		ccText = (TextView) findViewById(R.id.cc_text);
		
		compContainer = findViewById(R.id.company_container);
		compEdit = (TextView)findViewById(R.id.company_edit);

	}

	private void initData() {
		setHeader("我要参加");
		back(this);
		// Every later read of activitys depends on this extra being present.
		activitys = (Activitys) getIntent().getSerializableExtra("activity");
		
		String activityPic[] = activitys.getPicPaths();
		// Only the first picture path is shown; an empty value or the literal text "null" leaves
		// the image unset.
		if (activityPic != null && activityPic.length > 0) {
			if (!TextUtils.isEmpty(activityPic[0])&&!"null".equals(activityPic[0])) {
				ImageLoader.getInstance().displayImage(
						UriHelper.BASE_IP_IMAGE + activityPic[0], activityImage,
						options, animateFirstListener);
			}

		}
		String activityDescription = activitys.getDescription();
		if (!TextUtils.isEmpty(activityDescription)&&!"null".equals(activityDescription)) {
			description.setText(activityDescription);
		}else{
			description.setText("");
		}
		// The event place comes from the event's attribute map under "activityPlace".
		String activityAddress = (String) activitys.getAttr().get("activityPlace");
		if (!TextUtils.isEmpty(activityAddress)&&!"null".equals(activityAddress)) {
			address.setText(activityAddress);
		}else{
			address.setText("");
		}
		db = new DBManger(this);
		// 获取居委会列表
		getJuWeiListTask();
		
		String carryCountStr = (String) activitys.getAttr().get("carryCount");
		if(!TextUtils.isEmpty(carryCountStr)&&!"null".endsWith(carryCountStr)){
			// parseInt throws NumberFormatException for non-numeric text. For carryCount 3,
			// countArray becomes {"0","1","2","3"}, and the companion row is shown.
			carryCount = Integer.parseInt(carryCountStr);
			if(carryCount > 0){
				ccContainer.setVisibility(View.VISIBLE);
				countArray = new String[carryCount+1];
				for(int i = 0;i<carryCount+1;i++){
					countArray[i] =""+i;
				}
				
			}else{
				ccContainer.setVisibility(View.GONE);
			}
		}else{
			ccContainer.setVisibility(View.GONE);
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		info  = CcApplication.getInstance().getUserInfo();
		if(info == null){
			getUserInfoTask();
		}else{
			if(!TextUtils.isEmpty(info.getMobile())&&!"null".equals(info.getMobile())){
				phoneEdit.setText(info.getMobile());
			}
			if(!TextUtils.isEmpty(info.getCommitteeName())&&!"null".equals(info.getCommitteeName())){
				rcText.setText(""+info.getCommitteeName());
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.joinButton:
			// 根据输入信息提交报名
			applyActivityTask();
			break;
		case R.id.select_data_container:
			//ToDo 选择日期
			date = "2015-06-26";
			dateText.setText(date);
			break;
		case R.id.cc_container:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// which is the tapped position; because countArray[i] is "i", it is also the companion
			// count.
			builder.setTitle("请选择陪同人数").setItems(countArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ccText.setText(countArray[which]);
					currCount = which;
				}
			});
			builder.create().show();
			break;
		case R.id.rc_container:
			// 选择居委会
			AlertDialog.Builder rcBuilder = new AlertDialog.Builder(this);
			// The last entry ("其他") shows the company field for a typed name; any other entry
			// hides the field and clears it.
			rcBuilder.setTitle("请选择所属居委").setItems(nameArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					rcText.setText(nameArray[which]);
					selectedCommunity = which;
					if(which == nameArray.length-1){
						compContainer.setVisibility(View.VISIBLE);
					}else{
						compContainer.setVisibility(View.GONE);
						compEdit.setText("");
					}
				}
			});
			rcBuilder.create().show();
			break;
		}
	}
	
	/**
	 * Checks run in order (network, committee, name, phone length, phone pattern), and each
	 * failure shows a toast and returns before any request is made.
	 */
	public void  applyActivityTask(){
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
			return; 
		}
		if(selectedCommunity == -1){
			showToastMsg("请先选择所属居委");
			return;
		}
		String compName = compEdit.getText().toString();
		String name = nameEdit.getText().toString();
		if(TextUtils.isEmpty(name)){
			showToastMsg("请先填写真实姓名");
			return;
		}
		String phone = phoneEdit.getText().toString();
		if(TextUtils.isEmpty(phone)){
			showToastMsg("请先填写手机号码");
			return;
		}
		// The length check runs before the pattern, which needs a leading 1, a second digit among
		// 3, 4, 5, 7, 8, 9, and nine more digits. For example, "13812345678" passes, and
		// "12012345678" fails on its second digit.
		if(phone.length() !=11){
			showToastMsg("手机号码应为11位");
			return;
		}
		String check = "^[1][345789][0-9]{9}$"; // 验证方式
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(phone);
		boolean isMobile= matcher.matches(); // 验证手机号
		if(!isMobile){
			showToastMsg("手机号码不可用");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("id", activitys.getId());
		params.put("name", name);
		params.put("mobile", phone);
		// 添加所选居委，最后一项"其他"时使用填写的名称
		if(selectedCommunity == nameArray.length-1){
			// When "其他" is picked and the company field is blank, no committee id or name is sent.
			if(!TextUtils.isEmpty(compName)){
				params.put("committeeName", compName);
			}
		}else{
			// Valid because, for positions below comm.size(), nameArray holds comm's names in the
			// same order.
			params.put("committeeId", comm.get(selectedCommunity).getCommunityId());
			params.put("committeeName", comm.get(selectedCommunity).getName());
		}
		if(currCount > 0){
			params.put("carryCount", currCount);
		}
		
		
		// Both response callbacks hide this dialog.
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
						// On success the button is selected, relabelled and disabled, so this
						// screen cannot post the same sign-up again.
						if (itype.success) {
							showToastMsg("已报名");
							confirm.setSelected(true);
							confirm.setText("已报名");
							confirm.setEnabled(false);
							
						} else {
							showToastMsg("原因："+itype.message);
							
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
	/**
	 * Fetches the user's profile with the token. On success it caches the profile in
	 * CcApplication, so later onResume calls skip this request, and it fills the phone and
	 * committee text.
	 */
	private void getUserInfoTask() {
		if(!NetworkUtils.checkNetWork()){
			showToastMsg("当前网络不可用!");
			return; 
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		LogTool.d("tokenId", CcApplication.getInstance().getTokenId());
		HttpUtil.get(UriHelper.getUrl("user/info"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LogTool.d("用户信息", new String(arg2));
						Map<String, Object> map = JsonHelper.UserInfoHelper(new String(arg2));
						IType itype = (IType) map.get("itype");
						if (itype.success) {
							info = new UserInfo();
							info = (UserInfo) map.get("userInfo");
							if(info !=null){
								CcApplication.getInstance().setUserInfo(info);
								if(!TextUtils.isEmpty(info.getMobile())&&!"null".equals(info.getMobile())){
									phoneEdit.setText(info.getMobile());
								}
								if(!TextUtils.isEmpty(info.getCommitteeName())&&!"null".equals(info.getCommitteeName())){
								
									rcText.setText(""+info.getCommitteeName());
								}
							}
							
							
						} else {
							Toast.makeText(ActivityApplyCommitActivity.this, itype.message,
									Toast.LENGTH_SHORT).show();
							// An invalid-token reply finishes the tracked activities, opens the
							// login screen and deletes the local user and community tables.
							if (itype.message.equals("无效令牌")) {
								ExitActivityUtil.getInstance().finishActivity();
								ActivityUtil.next(ActivityApplyCommitActivity.this,
										LoginActivity.class);
								db.deleteTable("user_data");
								db.deleteTable("community_data");
							}
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						showToastMsg("访问服务器失败!");
					}
				});
	}
	/**
	 * Requests the committees of type "juwei" under the current community's id. On success it
	 * replaces comm and rebuilds nameArray; with no network or on failure, both keep their earlier
	 * values.
	 */
	private void getJuWeiListTask() {
		
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("code",  CcApplication.getInstance().getCurrentComm().getCommunityId());
		params.put("type",  "juwei");
		HttpUtil.get(UriHelper.getUrl("region/community"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						HashMap<String,Object> map = (HashMap<String, Object>) JsonHelper.communityHelper(new String(arg2));
						comm = (List<Community>) map.get("communitys");
						nameArray = communityListToStringArray(comm);
					
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						showToastMsg("访问服务器失败!");
					}
				});
	}
	/**
	 * Appends "其他" after the names; for names A and B it returns {"A","B","其他"}, and for an empty
	 * list it returns {"其他"}.
	 */
	private String[] communityListToStringArray(List<Community> comm) {
		String[] temp = new String[comm.size()+1];
		for(int i = 0; i < comm.size()+1;i++){
			if(i == comm.size()){
				temp[i] = "其他";
			}else{
				temp[i]=comm.get(i).getName();
			}
			
		}
		return temp;
	}
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by every listener instance for the life of
		 * the process; the list is synchronized for access from more than one thread.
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
					// Fades the view in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
