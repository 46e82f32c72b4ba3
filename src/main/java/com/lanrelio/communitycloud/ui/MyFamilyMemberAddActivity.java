/*
 * Collects a new family member's name, relationship, sex and optional mobile number and posts them
 * to the server. initViews links the radio group to sexId and the save button to
 * addFamilyMemberTask. That method checks the network, requires a name and a relationship, checks
 * the mobile number only when one is typed, and then sends the request. On success the screen
 * finishes, and the list screen reloads in its onResume.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import org.apache.http.Header;

/**
 * 添加家庭成员
 *
 */
public class MyFamilyMemberAddActivity extends BaseActivity {
	
	private EditText nameEditText;
	private RadioGroup sexgroup;//性别
	private EditText mobileEditText;
	private Button addbtn;//保存
	/**
	 * 1 means male, which is the default and matches the initial radio check; 0 means female. It
	 * is sent as the "sex" parameter in text form.
	 */
	private int sexId=1;
	private EditText relationshipEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfamily_member_add);
		
		setHeader("家庭成员添加");
		initViews();
		back(this);
		
	}
	
	/**
	 * 初始化组件
	 */
	private void initViews() {
		nameEditText = (EditText) findViewById(R.id.memberNameEdit);
		sexgroup = (RadioGroup) findViewById(R.id.sex);
		mobileEditText = (EditText) findViewById(R.id.memberMobileEdit);
		relationshipEditText = (EditText) findViewById(R.id.memberRelationshipEdit);
		addbtn = (Button) findViewById(R.id.memberAddbtn);
		mobileEditText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		
		// Checking male first keeps the radio group in line with sexId's starting value of 1.
		sexgroup.check(R.id.male);
		sexgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			//重写单击事件的处理方法
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
	               //点击按钮后触发该事件，获得被点击按钮的id编号
	                 if(checkedId==R.id.female){
	                	 sexId=0;
	                 }else{
	                	 sexId=1;
	                 }
			}
		});
		
		addbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addFamilyMemberTask();
																
			}
		});
		
	}
	
	/**
	 * Checks run in order and each failure toasts and returns before anything is sent. Text is not
	 * trimmed, so a name of only spaces counts as filled.
	 */
	public void addFamilyMemberTask() {
		// 判断网络是否可用
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		
		String name = "";
		if (nameEditText.getText() != null) {
			name = nameEditText.getText().toString();
		}
		if(name.equals("")){
			showToastMsg("姓名不能为空!");
			return;
		}
		
		String relationship = "";
		if (relationshipEditText.getText() != null) {
			relationship = relationshipEditText.getText().toString();
		}
		
		if(relationship.equals("")){
			showToastMsg("关系不能为空!");
			return;
		}
		
		String mobile = "";
		if (mobileEditText.getText() != null) {
			mobile = mobileEditText.getText().toString();
		}

		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		params.put("relation", relationship);
		params.put("name", name);//必填
		params.put("sex", ""+sexId);//必填	
		// An empty mobile number leaves "phone" out of the request. A non-empty number that fails
		// isMobileNO stops the save, and the params built so far are dropped.
		if(!mobile.equals("")){
			if(!isMobileNO(mobile)){
				showToastMsg("请输入正确号码格式!");
				return;
			}
			params.put("phone", mobile);//非必填					
		}
		LoadingDialog.show(this, "请稍后");
		// 访问服务器
		HttpUtil.post(UriHelper.getUrl("family/addFamilyMember"), params,
				new AsyncHttpResponseHandler() {
					
					// Any success callback shows the added toast and closes this screen.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						LoadingDialog.hide();
						LogTool.d("登陆结果", new String(response));
						showToastMsg("添加成功");
						finish();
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
	 * The whole string must match: "13812345678" passes, being 1, then 3, then nine digits.
	 * "12812345678" fails on its second digit and "1381234567" fails for having only ten digits.
	 * Null or empty input returns false before the regex runs.
	 */
	public static boolean isMobileNO(String mobiles) {
		/*
		    第一位必定为1，第二位必定为3或5或8，其他位置的可以为0-9
        */
		String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。  
        if (TextUtils.isEmpty(mobiles)) return false;  
        else return mobiles.matches(telRegex);  
	}
	
	

}
