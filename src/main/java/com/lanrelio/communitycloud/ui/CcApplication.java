/*
 * Application subclass that holds process-wide session state behind getters and setters, reachable
 * through the static getInstance: user info, account, tokens, community lists, services, current
 * community and an advert bitmap. onCreate takes the server address from the manifest meta-data
 * CC_SERVER_URL, then sets up the Baidu map SDK, JPush, CrashHandler and Universal Image Loader.
 * clear resets the login-related fields but leaves service, serviceCode and userId as they are.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.type.UserInfo;
import com.lanrelio.communitycloud.utils.CrashHandler;

import java.util.List;

import mobile.wonders.wdyun.application.Application;
import mobile.wonders.wdyun.util.MetaDataUtil;

public class CcApplication extends Application {

   private List<Services> service;
   private UserInfo userInfo;
   private String userAccount, userId;
   private List<Community> communityUser, communityAll;
   private String tokenId, smyTokenId, smyUsername;
   private Community currentComm;
   private Bitmap advter;
   private final String communityId = "310110020000";
   private int serviceCode;
   /**
    * Assigned only at the end of onCreate, so getInstance returns null until then.
    */
   private static CcApplication mIns = null;
   public static CcApplication getInstance() {
       return mIns;
   }
   
   @Override
   public void onCreate() {
      super.onCreate();
      // The server must be set before any UriHelper.getUrl call, such as the request URLs built in
      // AreaSelectActivity.
      UriHelper.setServer((String) MetaDataUtil.getMetaData(this, "CC_SERVER_URL"));
      // 初始化百度地图 SDK
      SDKInitializer.initialize(this);
      // 初始化极光推送
      JPushInterface.setDebugMode(true);
      JPushInterface.init(this);
      // 获取CrashHandle实例
      CrashHandler crashHandler = CrashHandler.getInstance();
      // 初始化
      crashHandler.init(getApplicationContext());
      // UniversalImageLoader配置
      initImageLoader(this);
      mIns = this;
   }

   /**
    * Requires setService to have supplied a list, because service starts null. Duplicates are
    * detected through the element's equals.
    */
   public void addService(Services e) {
      if (!service.contains(e)) {
         service.add(e);
      }
   }

   public void clear() {
      // setAdvter runs before setUserInfo(null), so the current user's avatar is cleared as well.
      setAdvter(null);
      setCommunityAll(null);
      setCommunityUser(null);
      setCurrentComm(null);
      setSmyTokenId(null);
      setSmyUsername(null);
      setTokenId(null);
      setUserAccount(null);
      setUserInfo(null);
   }

   // UniversalImageLoader配置
   private void initImageLoader(Context context) {
      // Loader threads run at priority NORM_PRIORITY - 2, which is 3. LIFO order loads the newest
      // requests first, disc cache files are named by MD5, and only one size per image is kept in
      // memory.
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
            .enableLogging().build();
      ImageLoader.getInstance().init(config);
   }

   public Bitmap getAdvter() {
      return advter;
   }

   /**
    * The bitmap is mirrored into the current userInfo only; a UserInfo set later does not receive
    * it.
    */
   public void setAdvter(Bitmap advter) {
      if (userInfo != null) {
         userInfo.setAdavter(advter);
      }
      this.advter = advter;
   }

   public int getServiceCode() {
      return serviceCode;
   }

   public void setServiceCode(int serviceCode) {
      this.serviceCode = serviceCode;
   }

   public List<Services> getService() {
      return service;
   }

   public void setService(List<Services> service) {
      this.service = service;
   }

   public UserInfo getUserInfo() {
      return userInfo;
   }

   public void setUserInfo(UserInfo userInfo) {
      this.userInfo = userInfo;
   }

   public String getUserAccount() {
      return userAccount;
   }

   public void setUserAccount(String userAccount) {
      this.userAccount = userAccount;
   }

   public Community getCurrentComm() {
      return currentComm;
   }

   public void setCurrentComm(Community currentComm) {
      this.currentComm = currentComm;
   }

   public List<Community> getCommunityUser() {
      return communityUser;
   }

   public void setCommunityUser(List<Community> communityUser) {
      this.communityUser = communityUser;
   }

   /**
    * Requires communityUser to have been set to a list, because it starts null.
    */
   public void addCommunityUser(Community community) {
      communityUser.add(community);
   }

   public List<Community> getCommunityAll() {
      return communityAll;
   }

   public void setCommunityAll(List<Community> communityAll) {
      this.communityAll = communityAll;
   }

   public String getTokenId() {
      return tokenId;
   }

   public void setTokenId(String tokenId) {
      this.tokenId = tokenId;
   }

   public String getSmyTokenId() {
      return smyTokenId;
   }

   public void setSmyTokenId(String smyTokenId) {
      this.smyTokenId = smyTokenId;
   }

   public String getSmyUsername() {
      return smyUsername;
   }

   public void setSmyUsername(String smyUsername) {
      this.smyUsername = smyUsername;
   }

   /**
    * Returns the value stored by setUserId.
    */
   public String getUserId_2() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public String getChannelId() {
      return "YOUR_CHANNEL_ID";
   }

   public String getAppKey() {
      return "YOUR_APP_KEY";
   }

   /**
    * Returns the fixed communityId constant, not a value held in session state.
    */
   public String getCommunityId() {
      return communityId;
   }

}
