/*
 * Splash screen that waits three seconds and then picks the next screen from the "CommunityFile"
 * preferences and the local database. On first launch it does a guest login and records isFirst as
 * 1. On later launches it either restores a saved user from DBManger into CcApplication and opens
 * NewMainActivity, or guest-logs in with the saved community id, or opens AreaSelectActivity.
 * visitorsLogin sends the id held in item to guestLogin, replaces the stored user and community
 * tables with the result, and stores the token and user id globally. onActivityResult feeds the
 * community chosen in AreaSelectActivity into the same login.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.ShortcutUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * <p>文件名称:SplashActivity.java
 */
public class SplashActivity extends BaseActivity {
    private DBManger helper; // 数据库管理
   
    /**
     * Read once in onCreate. The delayed task writes 1 to preferences after starting
     * visitorsLogin, but this field keeps 0, so the first-launch login still routes to
     * AdvertisingActivity.
     */
    private int isFirst = 0; // 是否是第一次打开应用,0为第一次，其他为非第一次
    private SharedPreferences sp;// sp文件
    private SharedPreferences.Editor editor;
    private String lastComm;					// 最后一次进入的小区编号
    /**
     * The community whose id visitorsLogin sends. It is replaced in the not-logged-in branch and
     * by onActivityResult.
     */
    private Community item = new Community();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        helper = new DBManger(SplashActivity.this);
        
        // 删除 创建桌面快捷方式
        ShortcutUtil su = ShortcutUtil.getInstance();
        String shortcutName = getString(R.string.app_name);
        if (su.hasShortcut(SplashActivity.this, shortcutName)) {
            su.deleteShortCut(SplashActivity.this, shortcutName);
        }
        su.creatShortCut(SplashActivity.this, shortcutName,
                R.drawable.icon);
        
        
        // 获取sp文件,存取数据 用来存取小区编号和用户第一次打开应用该信息
        sp = getSharedPreferences("CommunityFile", Context.MODE_PRIVATE);
        editor = sp.edit();
        // This fixed id is written to "communityId" on every start and replaces any earlier value,
        // so the later read of that key returns it.
        item.setCommunityId("310110020000");
        editor.putString("communityId", item.getCommunityId()); // 小区编号
        editor.commit();
        item.setIsDefault(1);
        // Id of the community entered last time, or "" if none was stored. It is used to choose
        // the current community for a returning user.
        lastComm = sp.getString("LastLoginComm", "");
        isFirst = sp.getInt("isFirst", 0);
        // The decision runs on the main thread 3000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst == 0) {

                    visitorsLogin();
                    // 再把第一次打开应用改为非第一次
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("isFirst", 1);
                    editor.commit();

                } else { // 进来后直接判断数据库里有没有保存用户信息，有的话直接进主页面，没有就按保存的小区编号游客登录或进小区选择界面
                    // 数据库中有没有保存用户信息
                    User user = helper.queryUser();
                    // 利用令牌判断用户是否已经登陆
                    if (user.getTokenId() != null) { // 已经登陆
                        // 全局变量中保存 用户id,用户名,用户令牌,市民云用户名和令牌
                        CcApplication.getInstance().setTokenId(
                                user.getTokenId());
                        CcApplication.getInstance().setUserAccount(
                                user.getUsername());
                        CcApplication.getInstance().setSmyTokenId(
                                user.getSmyTokenId());
                        CcApplication.getInstance().setSmyUsername(
                                user.getSmyUsername());
                        CcApplication.getInstance().setUserId(user.getUserId());

                        List<Community> comm = helper.queryCommunity();
                        if (comm != null && comm.size() != 0) {
                        	 CcApplication.getInstance().setCommunityUser(
                        			 comm);
                        	 // A result whose community id is null is treated as "last community
                        	 // not found", which falls back to the default-selection loop.
                        	 Community communit=helper.queryCommById(lastComm);
                        	 if (communit.getCommunityId()!=null) {       						
                            	//全局变量中存入上次登陆的小区
                        		CcApplication.getInstance().setCurrentComm(
                                        communit);	 
                             }else {
                            //选择默认小区作为当前小区，没有默认小区时取第一个
								for (int j = 0; j < comm.size(); j++) {
									if (comm.get(j).getIsDefault()==1) {
										CcApplication.getInstance().setCurrentComm(
												comm.get(j));	
										break;
									}else {
										CcApplication.getInstance().setCurrentComm(
												comm.get(0));	
									}		
								}	
							}
                        }
                        ActivityUtil.next(SplashActivity.this,
                                NewMainActivity.class);
                        finish();
                        helper.closeDB();
                    } else {// 用户未登陆
                        String communityId = sp.getString("communityId", "");
                        // An empty id opens area selection with request code 1; the chosen
                        // community comes back through onActivityResult.
                        if (TextUtils.isEmpty(communityId)) {
                            // 未登陆且没有保存小区编号，进入小区选择界面
                            ActivityUtil.next(SplashActivity.this,
                                    AreaSelectActivity.class, null,
                                    1);
                        } else {
                            // A fresh Community carrying only the saved id, so the guest login is
                            // sent for that community.
                            item = new Community();
                            item.setCommunityId(communityId);
                            visitorsLogin();
                        }
                    }
                }
            }
        }, 3000);
    }

   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 with non-null data triggers login. The chosen community is read from
        // the "community" extra and marked as default before being sent.
        if (resultCode == 0 && data != null) {
            item = (Community) data.getExtras().getSerializable("community");
            item.setIsDefault(1);
            visitorsLogin();
        }
    }

    /**
     * 方法摘要：游客登录
     * 
     */
    private void visitorsLogin() {
        // Without a network the splash closes with a toast and opens no other screen.
        if (!NetworkUtils.checkNetWork()) {
            showToastMsg("当前网络不可用!");
            finish();
            return;
        }
        // The loading dialog is hidden in both callbacks before anything else runs.
        LoadingDialog.show(SplashActivity.this, "请稍后");
        RequestParams params = new RequestParams();
        params.put("communityId", item.getCommunityId());
        HttpUtil.post(UriHelper.getUrl("guestLogin"), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] response) {
                        LoadingDialog.hide();
                        LogTool.d("登陆结果", new String(response));
                        Map<String, Object> map = JsonHelper
                                .LoginHelper(new String(response));
                        User user = (User) map.get("user");
                        List<Community> temp = (List<Community>) map.get("communitys");
                        LogTool.d("登陆结果","1111");
                        // On success both tables are emptied first, so the database holds only
                        // this guest session and its communities.
                        if (user.success) {
                            // 清空用户表和小区表
                            helper.deleteTable("user_data");
                            helper.deleteTable("community_data");
                            // 记录游客登陆时间
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                            // The login time is stored as "yyyy-MM-dd HH:mm:ss" through the field
                            // editor.
                            editor.putString("loginTime", formatter.format(curDate));
                            editor.commit();
                            // Only the token and user id are saved. A later start therefore
                            // restores a user whose username and citizen-cloud fields come from
                            // this sparse record.
                            User user1 = new User();
                            user1.setTokenId(user.getTokenId());
                            user1.setUserId(user.getUserId());
                            helper.addUser(user1);
                            CcApplication.getInstance().setUserId(
                                    user.getUserId());
                            CcApplication.getInstance().setTokenId(
                                    user.getTokenId());

                            // The first community in the response becomes the current one; an
                            // empty list leaves the current community unchanged.
                            if (temp.size() != 0) {
                            	helper.addCommunity(temp);
                            	CcApplication.getInstance()
                                .setCommunityUser(temp);
                            	CcApplication.getInstance()
                                .setCurrentComm(temp.get(0));
							}
                            if(isFirst == 0){
                                ActivityUtil.next(SplashActivity.this,
                                        AdvertisingActivity.class);
                            }else{
                                ActivityUtil.next(SplashActivity.this,
                                        NewMainActivity.class);
                            }
                            finish();
                            helper.closeDB();

                        } else {
                            showToastMsg(user.message);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] errorResponse, Throwable e) {
                        LoadingDialog.hide();
                        showToastMsg("访问服务器失败!");
                        finish();
                    }
                });
    }



    /**
     * JPush is told about resume and pause so its lifecycle tracking follows this screen.
     */
    @Override
    protected void onResume() {
        JPushInterface.onResume(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(getApplicationContext());
        super.onPause();
    }

}
