/*
 * Shows local HTML pages from the app's assets in a WebView, with three buttons that switch pages
 * and an icon that opens ServiceAddDetailActivity. The "name" extra sets both the title and the
 * mode. "入学帮" relabels the buttons and loads the school pages; any other name keeps the layout
 * labels and loads the health pages. Each button picks its page by comparing its own current
 * label, so the labels set in onCreate decide which set of files the clicks load.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.utils.ActivityUtil;

public class HeathDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivMore;
	private String name;
	private WebView webDetail;
	private WebSettings mWebSettings;
	private Button btnMyDoc,btnMyBody,btnDocOnline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heath_detail);
		
		back(this);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		webDetail = (WebView) findViewById(R.id.webHelathDetail);
		btnDocOnline = (Button) findViewById(R.id.btnDoctorOnline);
		btnMyBody = (Button) findViewById(R.id.btnMyBody);
		btnMyDoc = (Button) findViewById(R.id.btnMyDoc);
		
		mWebSettings = webDetail.getSettings();
		//设置字体大小
		mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
		//支持JS
		mWebSettings.setJavaScriptEnabled(true);
		//关闭缩放
		mWebSettings.setSupportZoom(false);
		//关闭内置缩放控件
		mWebSettings.setBuiltInZoomControls(false);
		//设置加载进来的页面自适应手机屏幕
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
	        
		mWebSettings.setDomStorageEnabled(true);
		//设置缓存
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 1024*1024*8 bytes is 8 MB for the application cache enabled below.
		mWebSettings.setAppCacheMaxSize(1024*1024*8);
		
		//设置可以访问文件
        mWebSettings.setAllowFileAccess(true);
        //启用应用缓存
        mWebSettings.setAppCacheEnabled(true);
		
		// Requires extras with a non-null "name"; otherwise getString or equals throws.
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		setHeader(name);
		if(name.equals("入学帮")){
			btnMyDoc.setText("热门学校");
			btnMyBody.setText("教学资源");
			btnDocOnline.setText("家长圈");
			webDetail.loadUrl("file:///android_asset/rxb.html");
		}else{
			webDetail.loadUrl("file:///android_asset/qcjk.html");
		}

		ivMore.setOnClickListener(this);
		btnDocOnline.setOnClickListener(this);
		btnMyBody.setOnClickListener(this);
		btnMyDoc.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMore:
			Bundle bundle = new Bundle();
			// Opens the detail screen with type 0 and the current page name.
			bundle.putInt("type", 0);
			bundle.putString("name", name);
			ActivityUtil.next(this, ServiceAddDetailActivity.class, bundle,
				-1);
			break;
		case R.id.btnMyDoc:
			// The header follows the tapped button's label. The health label 我的医生 loads wdys.html,
			// and any other label loads the school page rmxx.html.
			setHeader(btnMyDoc.getText().toString());
			if(btnMyDoc.getText().toString().equals("我的医生")){
				webDetail.loadUrl("file:///android_asset/wdys.html");
			}else{
				webDetail.loadUrl("file:///android_asset/rmxx.html");
			}
			break;
		case R.id.btnMyBody:
			setHeader(btnMyBody.getText().toString());
			if(btnMyBody.getText().toString().equals("我的体征")){
				webDetail.loadUrl("file:///android_asset/wdtz.html");
			}else{
				webDetail.loadUrl("file:///android_asset/jyzy.html");
			}
			break;
		case R.id.btnDoctorOnline:
			setHeader(btnDocOnline.getText().toString());
			if(btnDocOnline.getText().toString().equals("名医在线")){
				webDetail.loadUrl("file:///android_asset/myzx.html");
			}else{
				webDetail.loadUrl("file:///android_asset/jiazhangquan.html");
			}
			break;
		default:
			break;
		}
	}

}
