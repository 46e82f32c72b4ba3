/*
 * Wraps each server endpoint in a static method. Each method builds an ordered form map and checks
 * connectivity through HttpUtil2. It then sends a request to ServerConfig.baseUrl, passes the
 * reply through ErrorReporter.checkEmpty and maps it with Gson. Every call except
 * registerByChannel sends the header map from UserInfo.resume(); the config tasks first save
 * registerByChannel's result with saveAsCurrentUser. Replies carrying passive single or multi text
 * are kept as "s2c" LocalDialogInfo rows, either built inline or through
 * ResponseRecorder.saveResponse. Offline calls report a server error, while a failed request only
 * leaves the reply string null.
 */
package mobile.wonders.wdyun.api;

import android.util.Log;

import com.google.gson.Gson;
import com.belvalin.wonserver.po.C2S.C2STextInfo;
import com.belvalin.wonserver.po.S2C.client.S2CMenu;
import com.belvalin.wonserver.po.S2C.client.S2CServiceResponseInfo;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;

import mobile.wonders.wdyun.config.ServerConfig;
import mobile.wonders.wdyun.context.AppContext;
import mobile.wonders.wdyun.errors.ErrorReporter;
import mobile.wonders.wdyun.po.GroupResponseDetailInfo;
import mobile.wonders.wdyun.po.GroupResponseInfo;
import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.po.UserInfo;
import mobile.wonders.wdyun.util.HttpUtil2;

public final class RemoteApi {
	/**
	 * Created lazily by getInstance; every API method is static, so callers use the instance only
	 * as a call target.
	 */
	public static RemoteApi instance;
	
	public final String actionParam = "action";
	public final String jsonParam = "json";
	public final String sidParam = "sid";
	public final String sidsParam = "sids";
	public final String createTimeParam = "createtime";
	public final String keyParam = "key";
	public final String phoneParam = "phone";
	public final String deviceIdParam = "deviceid";
	public final String keywordParam = "keyword";
	public final String channelIdParam = "channelid";
	public final String eventParam = "event";
	public final String uidParam = "uid";
	public final String msgParam = "msg";
	
	private RemoteApi(){}
	
	//渠道注册
    public static UserInfo registerByChannel(String channelId,String uid){
    	// Posts with a null header map, then URL-decodes the reply before mapping it to UserInfo.
    	// Null is returned when offline, when the request throws, or when decoding or parsing
    	// fails.
    	UserInfo remoteData = null;
    	
		// LinkedHashMap keeps the parameters in insertion order, here channelid then uid.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();		
		param.put("channelid",channelId);
		param.put("uid",uid);				
		
		String remoteDataJson = null;	
		
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				// A thrown request is dropped without a report, unlike the offline branch, and
				// remoteDataJson stays null.
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/login/client/regbychannel", param,null);
				
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				// URLDecoder turns "%xx" escapes into bytes read as UTF-8 and "+" into a space, so
				// "a%20b+c" becomes "a b c". A malformed escape throws and is caught below,
				// leaving the result null.
				String decode = URLDecoder.decode(remoteDataJson, "UTF-8");
				remoteData = (UserInfo) new Gson().fromJson(decode, UserInfo.class);
			} catch (Exception e) {e.printStackTrace();}
		}
	
	   return remoteData;
    }

	
	/**
	 * Creates the single instance on first call and returns the same object afterwards.
	 */
	public static RemoteApi getInstance(){
		if (instance == null){
			instance = new RemoteApi();
		}
		
		return instance;
	}
	
	/** 发送文本消息 */
	public static S2CServiceResponseInfo sendTextInfo(C2STextInfo contentInfo) {		
		// Sends the whole C2STextInfo as one JSON string under "json". If Gson fails to serialize
		// it, the map stays empty and the post still goes out with no fields.
		S2CServiceResponseInfo remoteData = null;
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		String infoJson=null;
		try {
			Gson  gson = new Gson();
			infoJson=gson.toJson(contentInfo);
		} catch (Exception e) {
		}	
		if(infoJson!=null){
			param.put("json",infoJson);			
		}

		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				// The user's header map goes with the request, unlike registration.
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/client/toremote", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				Gson gb = new Gson();
				// This reply is parsed as it arrives, with no URL-decoding step, unlike
				// registerByChannel and the menu-info calls.
				remoteData = gb.fromJson(remoteDataJson, S2CServiceResponseInfo.class);
				
				
				//消息加入数据库
				if (remoteData != null && (remoteData.getPassiveMultiText() != null || remoteData.getPassiveSingleText()!=null)) {
					LocalDialogInfo localDialogInfo = new LocalDialogInfo();
					localDialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
					localDialogInfo.setType("s2c");
					// The row is filed under the server id of the outgoing message, and the uid is
					// the current user's platform id.
					localDialogInfo.setServiceid(contentInfo.getServerId());
					localDialogInfo.setUid(UserInfo.resume().getPlatformid());
					Gson gson = new Gson();
					localDialogInfo.setMsg(gson.toJson(remoteData));
					localDialogInfo.save();					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return remoteData;
	}
	
	/** 点击菜单 */
	public static S2CServiceResponseInfo clickMenu(String sid,String createTime,String key) {
		// Sends a menu click for service sid with the key and creation time. A reply with passive
		// text is stored under sid, following the same steps as sendTextInfo.
		S2CServiceResponseInfo remoteData = null;
		
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("sid",sid);
		param.put("createtime",createTime);
		param.put("key",key);		
		// deviceid carries the user's phone and is added only when a phone is known.
		if (UserInfo.resume().getPhone() != null){
			param.put("deviceid",UserInfo.resume().getPhone());
		}		

		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/client/menu/click", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				Gson gb = new Gson();
				remoteData = gb.fromJson(remoteDataJson, S2CServiceResponseInfo.class);
				
				//消息加入数据库
				if (remoteData != null && (remoteData.getPassiveMultiText() != null || remoteData.getPassiveSingleText()!=null)) {
					LocalDialogInfo localDialogInfo = new LocalDialogInfo();
					localDialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
					localDialogInfo.setType("s2c");
					localDialogInfo.setServiceid(sid);
					localDialogInfo.setUid(UserInfo.resume().getPlatformid());
					Gson gson = new Gson();
					localDialogInfo.setMsg(gson.toJson(remoteData));
					localDialogInfo.save();					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return remoteData;
	}
	
	/** 开启订阅*/
	public static S2CServiceResponseInfo subscribeEvent(String sid) {
		// Posts the fixed event "subscribe" for sid, with the phone as deviceid when known. A
		// reply with passive text is stored under sid.
		S2CServiceResponseInfo remoteData = null;
		
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("sid",sid);
		param.put("event","subscribe");	
		if (UserInfo.resume().getPhone() != null){
			param.put("deviceid",UserInfo.resume().getPhone());
		}		

		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/client/toremoteevent", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				Gson gb = new Gson();
				remoteData = gb.fromJson(remoteDataJson, S2CServiceResponseInfo.class);
				
				//消息加入数据库
				if (remoteData != null && (remoteData.getPassiveMultiText() != null || remoteData.getPassiveSingleText()!=null)) {
					LocalDialogInfo localDialogInfo = new LocalDialogInfo();
					localDialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
					localDialogInfo.setType("s2c");
					localDialogInfo.setServiceid(sid);
					localDialogInfo.setUid(UserInfo.resume().getPlatformid());
					Gson gson = new Gson();
					localDialogInfo.setMsg(gson.toJson(remoteData));
					localDialogInfo.save();					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return remoteData;
	}
	
	
	/** 转发给服务商自定义消息 */
	public static String sendCustomToRemote(String sid,String msg){
		// Returns the raw reply string without parsing or storing it. Unlike the other methods, a
		// request that throws also reports a server error.
		String remoteData = null;
		
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("sid",sid);
		param.put("msg",msg);	

		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteData = HttpUtil2.post(ServerConfig.baseUrl+"/client/toremotecustom", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {
				ErrorReporter.getInstance().reportServerError();
			}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		return remoteData;
	}
	
	/** 依据关键字群发 */
	public static GroupResponseInfo broadcastByKeyword(String keyword,String msg) {
		// Broadcasts msg to services matched by keyword. Each per-service reply in the
		// GroupResponseInfo is checked on its own.
		GroupResponseInfo remoteData = null;
		
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("keyword", keyword);
		param.put("msg",msg);

		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/client/toremotebroadcast", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				Gson gb = new Gson();
				remoteData = gb.fromJson(remoteDataJson, GroupResponseInfo.class);
				
				//消息加入数据库
				if (remoteData.getResponses()!=null) {
					List<GroupResponseDetailInfo> grdList=remoteData.getResponses();
					for (int i = 0; i < grdList.size(); i++) {
						GroupResponseDetailInfo grdInfo=grdList.get(i);
						// Entries without a response, or without passive text, are skipped. The
						// others are stored under the sId of their own service, not under a single
						// id for the whole call.
						if (grdInfo.getResponse()!=null&&(grdInfo.getResponse().getPassiveMultiText()!=null||grdInfo.getResponse().getPassiveSingleText()!=null)) {
							LocalDialogInfo localDialogInfo = new LocalDialogInfo();
							localDialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
							localDialogInfo.setType("s2c");
							localDialogInfo.setServiceid(grdInfo.getService().getsId());
							localDialogInfo.setUid(UserInfo.resume().getPlatformid());
							Gson gson = new Gson();
							localDialogInfo.setMsg(gson.toJson(grdInfo.getResponse()));
							localDialogInfo.save();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return remoteData;
	}
	
	
	/** 依据用户标识列表群发 */
	public static GroupResponseInfo broadcastBySids(List<String> sids,String msg) {
		// Joins the ids with "##": ["a","b","c"] gives "a##b##" from the loop plus "c", so
		// "a##b##c". ["a"] skips the loop and gives "a", and an empty list gives "".
		StringBuffer sidss = new StringBuffer();
		for (int i = 0; i < sids.size()-1; i++) {
			sidss.append(sids.get(i)+"##");
		}
		if (!sids.isEmpty()) {
			sidss.append(sids.get(sids.size()-1));
		}
		GroupResponseInfo remoteData = null;
		// Logs the joined id string at error level.
		Log.e("Param", sidss.toString());
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("sids", sidss.toString());
		param.put("msg",msg);
		
		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/client/toremotebroadcastbysids", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				Gson gb = new Gson();
				remoteData = gb.fromJson(remoteDataJson, GroupResponseInfo.class);
				
				//消息加入数据库
				if (remoteData.getResponses()!=null) {
					List<GroupResponseDetailInfo> grdList=remoteData.getResponses();
					for (int i = 0; i < grdList.size(); i++) {
						GroupResponseDetailInfo grdInfo=grdList.get(i);
						if (grdInfo.getResponse()!=null&&(grdInfo.getResponse().getPassiveMultiText()!=null||grdInfo.getResponse().getPassiveSingleText()!=null)) {
							LocalDialogInfo localDialogInfo = new LocalDialogInfo();
							localDialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
							localDialogInfo.setType("s2c");
							localDialogInfo.setServiceid(grdInfo.getService().getsId());
							localDialogInfo.setUid(UserInfo.resume().getPlatformid());
							Gson gson = new Gson();
							localDialogInfo.setMsg(gson.toJson(grdInfo.getResponse()));
							localDialogInfo.save();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return remoteData;
	}
	
	
	/** 获取主菜单信息*/
	public static S2CMenu getMenuInfo(String sid){
		// Fetches a service's main menu by GET. sid goes both into the path, as
		// "/client/menu/info/s1" for "s1", and into the parameter map. The reply is URL-decoded
		// before parsing.
		S2CMenu remoteData = null;
		
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();		
		param.put("sid",sid);

		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.get(ServerConfig.baseUrl+"/client/menu/info/"+sid, param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				String decode = URLDecoder.decode(remoteDataJson, "UTF-8");
				remoteData = (S2CMenu) new Gson().fromJson(decode, S2CMenu.class);
			} catch (Exception e) {e.printStackTrace();}
		}
	
	   return remoteData;
	}

	
//==========================================App部分==========================================
	/** 获取菜单信息 */
	public static S2CMenu getAppMenuInfo(String aid) {
		// Fetches an app's menu by GET with aid in the path and a null parameter map. The reply is
		// URL-decoded like getMenuInfo.
		S2CMenu remoteData = null;
		
		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.get(ServerConfig.baseUrl+"/app/menu/info/"+aid, null, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				String decode = URLDecoder.decode(remoteDataJson, "UTF-8");
				remoteData = (S2CMenu) new Gson().fromJson(decode, S2CMenu.class);
			} catch (Exception e) {e.printStackTrace();}
		}
	
	   return remoteData;
	}
	
	/** 点击菜单 */
	public static S2CServiceResponseInfo clickAppMenu(String aid,String key) {
		// Posts an app menu click. The raw reply is handed to ResponseRecorder.saveResponse under
		// aid, which stores any reply that parses, not only replies that carry passive text.
		S2CServiceResponseInfo remoteData = null;
		
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("aid",aid);		
		param.put("key",key);		
		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/app/menu/click", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				Gson gb = new Gson();
				remoteData = gb.fromJson(remoteDataJson, S2CServiceResponseInfo.class);
				//应答加入数据库，会话界面重新加载时显示
				ResponseRecorder.saveResponse(aid, remoteDataJson);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return remoteData;
	}
	
	/** 转发给服务商自定义消息 */
	public static String sendAppCustom(String aid,String msg){
		// Returns the raw reply string. Unlike sendCustomToRemote, a request that throws is not
		// reported.
		String remoteData = null;
		
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("aid",aid);
		param.put("msg",msg);	

		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteData = HttpUtil2.post(ServerConfig.baseUrl+"/app/toremotecustom", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		return remoteData;
	}
	
	/** 订阅事件 */
	public static S2CServiceResponseInfo subscribeApp(String aid) {
		// Posts a "subscribe" event for aid, with the phone as deviceid when known. The raw reply
		// is recorded through ResponseRecorder under aid.
		S2CServiceResponseInfo remoteData = null;
		
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("aid",aid);
		param.put("event","subscribe");	
		if (UserInfo.resume().getPhone() != null){
			param.put("deviceid",UserInfo.resume().getPhone());
		}		

		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/app/toremoteevent", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				Gson gb = new Gson();
				remoteData = gb.fromJson(remoteDataJson, S2CServiceResponseInfo.class);
				//应答加入数据库，会话界面重新加载时显示
				ResponseRecorder.saveResponse(aid, remoteDataJson);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return remoteData;
	}
	
	/** 发送文本消息 */
	public static S2CServiceResponseInfo sendAppText(String aid,String msg) {		
		// Sends msg as a plain field next to aid, not as a serialized object like sendTextInfo. A
		// reply with passive text is stored inline under aid.
		S2CServiceResponseInfo remoteData = null;
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("aid", aid);
		param.put("msg",msg);
		String remoteDataJson = null;
		if (HttpUtil2.isNetworkAvailable(AppContext.getInstance().getContext())){
			try {
				remoteDataJson = HttpUtil2.post(ServerConfig.baseUrl+"/app/toremote", param, UserInfo.resume().getHeaderMap());
			} catch (Exception e) {}
		}else{
			ErrorReporter.getInstance().reportServerError();
		}

		if (!ErrorReporter.getInstance().checkEmpty(remoteDataJson)){
			try {
				Gson gb = new Gson();
				remoteData = gb.fromJson(remoteDataJson, S2CServiceResponseInfo.class);
				
				//消息加入数据库
				if (remoteData != null && (remoteData.getPassiveMultiText() != null || remoteData.getPassiveSingleText()!=null)) {
					LocalDialogInfo localDialogInfo = new LocalDialogInfo();
					localDialogInfo.setDid(String.valueOf(System.currentTimeMillis()));
					localDialogInfo.setType("s2c");
					localDialogInfo.setServiceid(aid);
					localDialogInfo.setUid(UserInfo.resume().getPlatformid());
					Gson gson = new Gson();
					localDialogInfo.setMsg(gson.toJson(remoteData));
					localDialogInfo.save();					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return remoteData;
	}
}
