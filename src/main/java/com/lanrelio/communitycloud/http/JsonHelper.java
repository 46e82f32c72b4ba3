/*
 * Converts the server's JSON response strings into the app's model objects, with one static method
 * per response shape. Most methods parse the text into a JSONObject, read the common success and
 * message flags, and then copy fields from a "data" object or array into new model instances.
 * Results come back as the model itself, as a list, or as a HashMap whose keys (such as "itype"
 * plus a list key) the caller must know. Several methods instead write the flags into the shared
 * static success and message fields, so callers read those right after the call. Most methods
 * catch JSONException, print it and return whatever was built before the failing step.
 */
package com.lanrelio.communitycloud.http;

import com.baidu.mapapi.model.LatLng;
import com.lanrelio.communitycloud.type.ActivityStyle;
import com.lanrelio.communitycloud.type.Activitys;
import com.lanrelio.communitycloud.type.Advices;
import com.lanrelio.communitycloud.type.Area;
import com.lanrelio.communitycloud.type.Charity;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.CommunityAdvertising;
import com.lanrelio.communitycloud.type.CommunityService;
import com.lanrelio.communitycloud.type.Contribute;
import com.lanrelio.communitycloud.type.HomeRecommended;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.type.News;
import com.lanrelio.communitycloud.type.Post;
import com.lanrelio.communitycloud.type.Reigster;
import com.lanrelio.communitycloud.type.RootMenuitems;
import com.lanrelio.communitycloud.type.ServiceCategory;
import com.lanrelio.communitycloud.type.ServiceClassfy;
import com.lanrelio.communitycloud.type.ServiceInfo;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.type.ServicesContent;
import com.lanrelio.communitycloud.type.ShopCategory;
import com.lanrelio.communitycloud.type.ShopInfo;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.type.UserInfo;
import com.lanrelio.communitycloud.type.WeatherWarning;
import com.lanrelio.communitycloud.type.Yello;
import com.lanrelio.communitycloud.ui.UriHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state apart from the two static flags below. Every method is static and builds new
 * result objects on each call, so callers use the class without creating instances.
 */
public class JsonHelper {
	/**
	 * Set by the helpers that have no IType of their own to return, for example newsHelper,
	 * myFivorate, shopInfosHelper and weatherWarningHelper. Callers read it after the call, and
	 * each such call overwrites the value left by the previous one. It is false when the response
	 * lacks the key, because optBoolean defaults to false.
	 */
	public static boolean success = false;
	/**
	 * Companion to success, written by the same helpers at the same point in their parsing. Read
	 * it together with success rather than judging the outcome from its text.
	 */
	public static String message = "";

	/**
	 * Reads only the success and message envelope, for responses whose payload the caller does not
	 * need. If the text is not valid JSON, the exception is printed and the returned IType keeps
	 * the values a new IType starts with.
	 */
	public static IType baseData(String str) {
		IType base = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			base.success = jsonObject.optBoolean("success");
			base.message = jsonObject.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}

	/**
	 * Works like baseData but also copies userId and tokenId. These are read from the top level of
	 * the response, not from a data object, and absent keys become empty strings through
	 * optString.
	 */
	public static Reigster registHelper(String str) {
		Reigster result = new Reigster();
		try {
			JSONObject jsonObject = new JSONObject(str);
			result.success = jsonObject.optBoolean("success");
			result.message = jsonObject.optString("message");
			result.userId = jsonObject.optString("userId");
			result.tokenId = jsonObject.optString("tokenId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a map holding "user" (a User with the envelope plus tokenId and userId) and
	 * "communitys" (a List<Community>). "user" is put before the array is read. A response without
	 * a "communities" array therefore still yields the user but no "communitys" key, because
	 * getJSONArray throws and the catch ends the method.
	 */
	public static Map<String, Object> LoginHelper(String str) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Community> communitys = new ArrayList<Community>();
		User result = new User();
		try {
			JSONObject jsonObject = new JSONObject(str);
			result.success = jsonObject.optBoolean("success");
			result.message = jsonObject.optString("message");
			result.setTokenId(jsonObject.optString("tokenId"));
			result.setUserId(jsonObject.optString("userId"));
			map.put("user", result);
			JSONArray jsonArray = jsonObject.getJSONArray("communities");
			for (int i = 0; i < jsonArray.length(); i++) {
				Community community = new Community();
				community.setCommunityId(((JSONObject) jsonArray.get(i))
						.optString("communityId"));
				community.setName(((JSONObject) jsonArray.get(i))
						.optString("name"));
				community.setCountyCode(((JSONObject) jsonArray.get(i))
						.optString("countyCode"));
				community.setDistrictCode(((JSONObject) jsonArray.get(i))
						.optString("districtCode"));
				community.setCounty(((JSONObject) jsonArray.get(i))
						.optString("county"));
				community.setDistrict(((JSONObject) jsonArray.get(i))
						.optString("district"));
				community.setType(((JSONObject) jsonArray.get(i))
						.optString("type"));
				// isDefault is read as an int and defaults to 0 when absent; communityHelper below
				// does not read this field.
				community.setIsDefault(((JSONObject) jsonArray.get(i))
						.optInt("isDefault"));
				communitys.add(community);
			}
			map.put("communitys", communitys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Uses the same Community mapping as LoginHelper but reads a "data" array, returned under
	 * "communitys" with the envelope under "itype"; isDefault is not set here. A missing "data"
	 * array leaves only "itype" in the map.
	 */
	public static Map<String, Object> communityHelper(String jsonString) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		IType itype = new IType();
		List<Community> result = new ArrayList<Community>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			res.put("itype", itype);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				Community community = new Community();
				community.setCommunityId(((JSONObject) jsonArray.get(i))
						.optString("communityId"));
				community.setName(((JSONObject) jsonArray.get(i))
						.optString("name"));
				community.setCountyCode(((JSONObject) jsonArray.get(i))
						.optString("countyCode"));
				community.setDistrictCode(((JSONObject) jsonArray.get(i))
						.optString("districtCode"));
				community.setCounty(((JSONObject) jsonArray.get(i))
						.optString("county"));
				community.setDistrict(((JSONObject) jsonArray.get(i))
						.optString("district"));
				community.setType(((JSONObject) jsonArray.get(i))
						.optString("type"));
				result.add(community);
			}
			res.put("communitys", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Builds the news list from the "data" array and reports the envelope only through the static
	 * success and message fields. A missing "data" array returns an empty list with those fields
	 * already set. A failure partway through keeps the items added before it.
	 */
	public static List<News> newsHelper(String str) {
		List<News> news = new ArrayList<News>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				News new1 = new News();
				Map<String, String> maps = new HashMap<String, String>();
				new1.setId(((JSONObject) jsonArray.get(i)).optInt("id"));
				new1.setChannelId(((JSONObject) jsonArray.get(i))
						.optInt("channelId"));
				new1.setCommunityId(((JSONObject) jsonArray.get(i))
						.optString("communityId", ""));
				new1.setTitle(((JSONObject) jsonArray.get(i)).optString("title"));
				new1.setTitleImg(((JSONObject) jsonArray.get(i))
						.optString("titleImg"));
				new1.setContentImg(((JSONObject) jsonArray.get(i))
						.optString("contentImg"));
				new1.setReleaseDate(((JSONObject) jsonArray.get(i))
						.optLong("releaseDate"));
				new1.setDescription(((JSONObject) jsonArray.get(i))
						.optString("description"));
				new1.setAuthor(((JSONObject) jsonArray.get(i)).optString("author"));
				new1.setOrigin(((JSONObject) jsonArray.get(i)).optString("origin"));
				// tags are turned into a String[] by joining the array with commas and splitting
				// on commas again. If tags is missing or is not an array, the News gets no tags.
				JSONArray array = ((JSONObject) jsonArray.get(i))
						.optJSONArray("tags");
				if (array != null) {
					String strs = array.join(",");
					String[] reStr = strs.split(",");
					new1.setTags(reStr);
				}
				JSONObject obj = ((JSONObject) jsonArray.get(i))
						.optJSONObject("attr");
				// attr contributes only serviceId, type and externalUrl, each defaulting to "".
				// The News always receives a map, which is empty when attr is absent.
				if (obj != null) {
					maps.put("serviceId", obj.optString("serviceId", ""));
					maps.put("type", obj.optString("type", ""));
					maps.put("externalUrl", obj.optString("externalUrl", ""));
				}
				new1.setAttr(maps);
				news.add(new1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return news;
	}

	/**
	 * Parses an activity list into Activitys objects and reports the envelope through the static
	 * fields. Unlike newsHelper, the attr map is attached only when an attr object exists, so
	 * other activities keep whatever attr a new Activitys starts with.
	 */
	public static List<Activitys> ActivitysHelper(String str) {
		List<Activitys> activitys = new ArrayList<Activitys>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				Activitys activity = new Activitys();
				Map<String, String> maps = new HashMap<String, String>();
				activity.setId(((JSONObject) jsonArray.get(i)).optInt("id"));
				activity.setTitle(((JSONObject) jsonArray.get(i))
						.optString("title"));
				activity.setDescription(((JSONObject) jsonArray.get(i))
						.optString("description"));
				activity.setCommunityId(((JSONObject) jsonArray.get(i))
						.optString("communityId"));
				activity.setTitleImg(((JSONObject) jsonArray.get(i))
						.optString("titleImg"));
				// publishDate and applyEndDate are read as longs and become 0 when missing.
				activity.setPublishTime(((JSONObject) jsonArray.get(i))
						.optLong("publishDate"));
				activity.setApplyEndTime(((JSONObject) jsonArray.get(i))
						.optLong("applyEndDate"));
				activity.setActualAppliedNumber(((JSONObject) jsonArray.get(i))
						.optInt("actualAppliedNumber"));
				activity.setOrigin(((JSONObject) jsonArray.get(i))
						.optString("origin"));
				activity.setAuthor(((JSONObject) jsonArray.get(i))
						.optString("author"));
				activity.setApply(((JSONObject) jsonArray.get(i))
						.optBoolean("apply"));
				activity.setContentImg(((JSONObject) jsonArray.get(i)).optString("contentImg"));
				// opt returns null only for a missing key. A JSON null or a non-array value passes
				// this test, but optJSONArray then returns null, so the inner check is what skips
				// it.
				if(((JSONObject) jsonArray.get(i))
						.opt("tags")==null){
				}else{
					JSONArray array = ((JSONObject) jsonArray.get(i))
							.optJSONArray("tags");
					if (array != null) {
						String strs = array.join(",");
						String[] reStr = strs.split(",");
						activity.setTags(reStr);
					}
				}
				JSONObject obj = ((JSONObject) jsonArray.get(i))
						.optJSONObject("attr");
				if (obj != null) {
					maps.put("price", obj.optString("price", ""));
					maps.put("activityPlace", obj.optString("activityPlace", ""));
					maps.put("tips", obj.optString("tips", ""));
					maps.put("telephone", obj.optString("telephone", ""));
					activity.setAttr(maps);
				}
				activitys.add(activity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activitys;
	}

	/**
	 * Parses a single article from the "data" object into one News, which also carries the
	 * envelope in its own success and message fields. A missing "data" object leaves the News with
	 * only those two fields set.
	 */
	public static News newsDetailHelper(String str) {
		News news = new News();
		try {
			JSONObject jsonObject = new JSONObject(str);
			news.success = jsonObject.optBoolean("success");
			news.message = jsonObject.optString("message");
			JSONObject obj = jsonObject.getJSONObject("data");
			news.setId(obj.optInt("id"));
			news.setReleaseDate(obj.optLong("releaseDate"));
			news.setTitle(obj.optString("title"));
			news.setAuthor(obj.optString("author"));
			news.setOrigin(obj.optString("origin"));
			news.setChannelId(obj.optInt("channelId"));
			news.setTxt(obj.optString("txt"));
			news.setTitleImg(obj.optString("titleImg"));
			// JSON null is recognised by its string form "null"; a missing key counts as no pictures.
			if (obj.opt("picPaths") == null
					|| obj.get("picPaths").toString()
							.equals("null")) {
			} else {
				// join writes each element in JSON form, so an entry arrives as the text
				// "p\/1.jpg" including both quote marks. removeMarks then turns it into p/1.jpg.
				// Splitting on commas means a path that itself contains a comma becomes two
				// entries.
				JSONArray array = obj.optJSONArray("picPaths");
				String strs = array.join(",");
				String[] reStr = strs.split(",");
				reStr = removeMarks(reStr);
				news.setPicPaths(reStr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return news;
	}

	/**
	 * Parses services together with their menu items and a fixed three-entry root menu, returning
	 * "itype" and "services". getJSONArray and getJSONObject are strict here. If one service lacks
	 * menuItems, rootMenuitems or any of the keys "1", "2" and "3", the call throws and no
	 * "services" entry is put at all, not even the services parsed before it.
	 */
	public static Map<String, Object> ServicesInfoHleper(String str) {
		IType itype = new IType();
		List<Services> service = new ArrayList<Services>();
		Map<String, Object> maps = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			maps.put("itype", itype);
			JSONArray jsonArray1 = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray1.length(); i++) {
				Services sItem = new Services();
				List<ServicesContent> serviceContent = new ArrayList<ServicesContent>();
				JSONObject object1 = (JSONObject) jsonArray1.get(i);
				sItem.setServiceId(object1.optString("serviceId"));
				sItem.setName(object1.optString("name"));
				sItem.setLogoPath(object1.optString("logoPath"));// 图片url
				sItem.setDeveloperType(object1.optString("developerType"));
				sItem.setType(object1.optString("type"));
				sItem.setReMark(object1.optString("remark"));
				sItem.setFocusNum(object1.optInt("focusNum", 0));
				JSONArray jsonArray2 = object1.getJSONArray("menuItems");
				for (int j = 0; j < jsonArray2.length(); j++) {
					ServicesContent sc = new ServicesContent();
					JSONObject ob = (JSONObject) jsonArray2.get(j);
					sc.setId(ob.optInt("id"));
					sc.setServiceId(ob.optString("serviceId"));
					sc.setName(ob.optString("name"));
					sc.setOperateType(ob.optString("operateType"));
					sc.setAction(ob.optString("action"));
					sc.setColumnNo(ob.optInt("columnNo"));
					sc.setSortNo(ob.optInt("sortNo"));
					serviceContent.add(sc);
				}
				sItem.setServicesContent(serviceContent);
				// object1 is reassigned to the nested rootMenuitems object, so after this line the
				// service-level fields can no longer be reached through it.
				object1 = object1.getJSONObject("rootMenuitems");
				List<RootMenuitems> RootMenuilist = new ArrayList<RootMenuitems>();

				// Root menu entries are keyed by the strings "1", "2" and "3" rather than stored
				// as an array. They are fetched one by one and appended in that order, and their
				// names are also copied onto the service through setFitstName, setSecondName and
				// setLastName.
				JSONObject fitstobject = object1.getJSONObject("1");
				RootMenuitems RootMenufirst = new RootMenuitems();
				sItem.setFitstName(fitstobject.optString("name"));
				RootMenufirst.setName(fitstobject.optString("name"));
				RootMenufirst.setId(fitstobject.optString("id"));
				RootMenufirst.setOperateType(fitstobject
						.optString("operateType"));
				RootMenufirst.setAction(fitstobject.optString("action"));
				// columnNo and sortNo are kept as strings here, while ServicesContent stores its
				// own columnNo and sortNo as ints.
				RootMenufirst.setColumnNo(fitstobject.optString("columnNo"));
				RootMenufirst.setSortNo(fitstobject.optString("sortNo"));
				RootMenuilist.add(RootMenufirst);

				JSONObject secondobject = object1.getJSONObject("2");
				sItem.setSecondName(secondobject.optString("name"));
				RootMenuitems RootMenusec = new RootMenuitems();
				RootMenusec.setName(secondobject.optString("name"));
				RootMenusec.setId(secondobject.optString("id"));
				RootMenusec.setOperateType(secondobject
						.optString("operateType"));
				RootMenusec.setAction(secondobject.optString("action"));
				RootMenusec.setColumnNo(secondobject.optString("columnNo"));
				RootMenusec.setSortNo(secondobject.optString("sortNo"));
				RootMenuilist.add(RootMenusec);

				JSONObject thirdobject = object1.getJSONObject("3");
				sItem.setLastName(thirdobject.optString("name"));
				RootMenuitems RootMenuthird = new RootMenuitems();
				RootMenuthird.setName(thirdobject.optString("name"));
				RootMenuthird.setId(thirdobject.optString("id"));
				RootMenuthird.setOperateType(thirdobject
						.optString("operateType"));
				RootMenuthird.setAction(thirdobject.optString("action"));
				RootMenuthird.setColumnNo(thirdobject.optString("columnNo"));
				RootMenuthird.setSortNo(thirdobject.optString("sortNo"));
				RootMenuilist.add(RootMenuthird);

				sItem.setRootMenuitems(RootMenuilist);
				service.add(sItem);
			}
			maps.put("services", service);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return maps;
	}

	/**
	 * Produces the same output shape as ServicesInfoHleper, but the response items use serviceName
	 * and serviceLogo and have no root menu. webUrl and isGuestVisit are read after the menu
	 * items, so a missing menuItems array aborts before them and the whole "services" entry is
	 * left out.
	 */
	public static Map<String, Object> ServicesHelper(String str) {
		IType itype = new IType();
		List<Services> service = new ArrayList<Services>();
		Map<String, Object> maps = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			maps.put("itype", itype);
			JSONArray jsonArray1 = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray1.length(); i++) {
				Services sItem = new Services();
				List<ServicesContent> serviceContent = new ArrayList<ServicesContent>();
				JSONObject object1 = (JSONObject) jsonArray1.get(i);
				sItem.setServiceId(object1.optString("serviceId"));
				sItem.setName(object1.optString("serviceName"));
				sItem.setLogoPath(object1.optString("serviceLogo"));
				JSONArray jsonArray2 = object1.getJSONArray("menuItems");
				for (int j = 0; j < jsonArray2.length(); j++) {
					ServicesContent sc = new ServicesContent();
					JSONObject ob = (JSONObject) jsonArray2.get(j);
					sc.setId(ob.optInt("id"));
					sc.setServiceId(ob.optString("serviceId"));
					sc.setName(ob.optString("name"));
					sc.setOperateType(ob.optString("operateType"));
					sc.setAction(ob.optString("action"));
					sc.setColumnNo(ob.optInt("columnNo"));
					sc.setSortNo(ob.optInt("sortNo"));
					serviceContent.add(sc);
				}
				sItem.setServicesContent(serviceContent);
				sItem.setWebUrl(object1.optString("webUrl"));
				sItem.setIsGuestVisit(object1.optString("isGuestVisit"));
				service.add(sItem);
			}
			maps.put("services", service);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return maps;
	}

	/**
	 * Maps the "data" array into Charity items under "charitys". Here setApply receives
	 * actualAppliedNumber, setRecruit receives demand, and isAllowApply becomes the passed flag.
	 */
	public static Map<String, Object> MyJoinCharityHelper(String str) {
		Map<String, Object> maps = new HashMap<String, Object>();
		IType itype = new IType();
		List<Charity> charitys = new ArrayList<Charity>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			maps.put("itype", itype);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				Charity charity = new Charity();
				JSONObject o1 = (JSONObject) jsonArray.get(i);
				charity.setTitle(o1.optString("title"));
				charity.setApply(o1.optInt("actualAppliedNumber"));
				charity.setRecruit(o1.optInt("demand"));
				charity.setLogoPath(o1.optString("logoPath"));
				// publishDate is kept as a string here, unlike the activity helpers, which read it
				// with optLong.
				charity.setPublishTime(o1.optString("publishDate"));
				charity.setPassed(o1.optBoolean("isAllowApply"));
				charity.setContent(o1.optString("txt"));
				charity.setId(o1.optInt("id"));
				charitys.add(charity);
			}
			maps.put("charitys", charitys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return maps;
	}

	/**
	 * Parses one charity from the "data" object. "charity" is put only after every field has been
	 * copied, so a missing "data" object leaves the map holding "itype" alone. The id is not read
	 * here.
	 */
	public static Map<String, Object> CharityDetailHelper(String str) {
		Map<String, Object> map = new HashMap<String, Object>();
		IType itype = new IType();
		Charity charity = new Charity();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			map.put("itype", itype);
			JSONObject o1 = jsonObject.getJSONObject("data");
			charity.setTitle(o1.optString("title"));
			// In this detail parser, setApply receives demand and setRecruit receives
			// actualAppliedNumber.
			charity.setApply(o1.optInt("demand"));
			charity.setRecruit(o1.optInt("actualAppliedNumber"));
			charity.setLogoPath(o1.optString("logoPath"));
			charity.setPublishTime(o1.optString("publishDate"));
			charity.setPassed(o1.optBoolean("isAllowApply"));
			charity.setContent(o1.optString("txt"));
			map.put("charity", charity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Builds one Activitys from the "data" object and returns it under "activity" beside "itype".
	 * Its picture list merges picPaths with the title image through getFinallPics. Its attr map
	 * carries three keys beyond those of ActivitysHelper: activityStartTime, activityEndTime and
	 * carryCount.
	 */
	public static Map<String, Object> ActivityDetailHelper(String str) {
		Map<String, Object> map = new HashMap<String, Object>();
		IType itype = new IType();
		Activitys activity = new Activitys();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			map.put("itype", itype);
			JSONObject obj = jsonObject.getJSONObject("data");
			activity.setTitle(obj.optString("title"));
			activity.setId(obj.optInt("id"));
			activity.setAuthor(obj.optString("author"));
			activity.setContent(obj.optString("txt"));
			activity.setDescription(obj.optString("description"));
			activity.setPublishTime(obj.optLong("publishDate"));
			activity.setApplyEndTime(obj.optLong("applyEndDate"));
			activity.setApplyStartDate(obj.optLong("applyStartDate"));
			activity.setTitleImg(obj.optString("titleImg"));
			activity.setOrigin(obj.optString("origin"));
			activity.setApply(obj.optBoolean("apply"));
			activity.setCollection(obj.optBoolean("collection"));
			activity.setMaxApplyCount(obj.optString("maxApplyCount"));
			activity.setActualAppliedNumber(obj.optInt("actualAppliedNumber"));
			// A missing key and a JSON null both mean no pictures. In that case picPaths is set to
			// null and the title image is not added, whereas contributeListHelper still wraps the
			// title image.
			if (obj.opt("picPaths") == null || obj.get("picPaths").toString().equals("null")) {
				activity.setPicPaths(null);
			} else {
				JSONArray array = obj.optJSONArray("picPaths");
				String strs = array.join(",");
				String[] reStr = strs.split(",");
				reStr = removeMarks(reStr);
				// The title image is appended to the cleaned list unless it is already present.
				// For example, picPaths ["a.jpg"] with titleImg "t.jpg" gives {"a.jpg", "t.jpg"}.
				String[] sing = getFinallPics(activity.getTitleImg(), reStr);
				activity.setPicPaths(sing);
			}
			JSONObject obj1 = obj.optJSONObject("attr");
			if (obj1 != null) {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("price", obj1.optString("price", ""));
				maps.put("activityPlace", obj1.optString("activityPlace", ""));
				maps.put("tips", obj1.optString("tips", ""));
				maps.put("telephone", obj1.optString("telephone", ""));
				maps.put("activityStartTime", obj1.optString("activityStartTime"));
				maps.put("activityEndTime", obj1.optString("activityEndTime"));
				maps.put("carryCount", obj1.optString("carryCount"));
				activity.setAttr(maps);
			}
			map.put("activity", activity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses yellow-page entries into Yello objects under "yellos". name, address and phone are
	 * assigned to fields directly and the rest go through setters; telephones arrives as one
	 * string, not a list.
	 */
	public static Map<String, Object> YelloListHelper(String str) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Yello> yellos = new ArrayList<Yello>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			map.put("itype", itype);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o1 = jsonArray.getJSONObject(i);
				Yello y = new Yello();
				y.name = o1.optString("companyName");
				y.address = o1.optString("address");
				y.phone = o1.optString("telephones");
				y.setCategory(o1.optString("category"));
				y.setCommunityId(o1.optString("communityId"));
				y.setCreateTime(o1.optString("createTime"));
				y.setLogoPath(o1.optString("logoPath"));
				y.setSortNo(o1.optString("sortNo"));
				y.setYellowpageId(o1.optLong("yellowpageId"));
				// Coordinates default to 0 when absent, and the check below treats 0 as meaning no
				// location.
				y.setLatitude(o1.optDouble("latitude",0));
				y.setLongtitude(o1.optDouble("longtitude",0));
				// A LatLng is created only when both values are non-zero; the single & evaluates
				// both sides, and neither side has side effects. Example: latitude 31.2 with
				// longtitude 0 leaves the LatLng unset.
				if(y.getLatitude()!=0&y.getLongtitude()!=0){
					y.setLatLng(new LatLng(y.getLatitude(), y.getLongtitude()));
				}
				y.setSource(o1.optString("source"));
				y.setDescription(o1.optString("description"));
				y.setSnapshotUrl(o1.optString("snapshotUrl"));
				yellos.add(y);
			}
			map.put("yellos", yellos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses areas into Area objects under "areas", with type as an int that defaults to 0. Only a
	 * flat list is read: parentCode is stored on each item, but no tree is built here.
	 */
	public static Map<String, Object> AreaListHelper(String str) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		IType itype = new IType();
		List<Area> results = new ArrayList<Area>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			res.put("itype", itype);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o1 = jsonArray.getJSONObject(i);
				Area a = new Area();
				a.setCode(o1.optString("code"));
				a.setName(o1.optString("name"));
				a.setParentCode(o1.optString("parentCode"));
				a.setType(o1.optInt("type"));
				a.setRemark(o1.optString("remark"));
				results.add(a);
			}
			res.put("areas", results);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Maps a welfare list into Charity items under "charitys". It reads the same keys as
	 * MyJoinCharityHelper except txt, and passes demand to setApply and actualAppliedNumber to
	 * setRecruit.
	 */
	public static Map<String, Object> WefFareListHelper(String str) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		List<Charity> charitys = new ArrayList<Charity>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			res.put("itype", itype);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o1 = jsonArray.getJSONObject(i);
				Charity item = new Charity();
				item.setTitle(o1.optString("title"));
				item.setApply(o1.optInt("demand"));
				item.setRecruit(o1.optInt("actualAppliedNumber"));
				item.setLogoPath(o1.optString("logoPath"));
				item.setPublishTime(o1.optString("publishDate"));
				item.setPassed(o1.optBoolean("isAllowApply"));
				item.setId(o1.optInt("id"));
				charitys.add(item);
			}
			res.put("charitys", charitys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Parses activities and returns them under "results", not "activitys". It builds a richer attr
	 * map than ActivitysHelper and falls back to another key for the publish time.
	 */
	public static Map<String, Object> ActivityListHelper(String str) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		List<Activitys> results = new ArrayList<Activitys>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			res.put("itype", itype);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o1 = jsonArray.getJSONObject(i);
				Activitys item = new Activitys();
				item.setTitle(o1.optString("title"));
				// origin is set only when it is non-empty, so an activity without one keeps the
				// Activitys default instead of receiving "".
				if (o1.optString("origin") == null
						|| o1.optString("origin").equals("")) {
				} else {
					item.setOrigin(o1.optString("origin"));
				}
				item.setId(o1.optInt("id"));
				item.setAuthor(o1.optString("author"));
				// optString renders a JSON null as the text "null", so that string also counts as
				// missing; in every missing case releaseDate is used instead. Example:
				// {"publishDate":null,"releaseDate":5} sets the publish time to 5.
				if (o1.optString("publishDate") == null
						|| o1.optString("publishDate").equals("")
						|| o1.optString("publishDate").equals("null")) {
					item.setPublishTime(o1.optLong("releaseDate"));
				} else {
					item.setPublishTime(o1.optLong("publishDate"));
				}
				item.setApplyEndTime(o1.optLong("applyEndDate"));
				item.setApplyStartDate(o1.optLong("applyStartDate"));
				item.setDescription(o1.optString("description"));
				item.setMaxApplyCount(o1.optString("maxApplyCount"));
				item.setActualAppliedNumber(o1.optInt("actualAppliedNumber"));
				item.setCommunityId(o1.optString("communityId"));
				item.setTitleImg(o1.optString("titleImg"));
				item.setApply(o1.optBoolean("apply"));
				Map<String, String> maps = new HashMap<String, String>();
				JSONObject obj = o1.optJSONObject("attr");
				if (obj != null) {
					maps.put("price", obj.optString("price"));
					maps.put("activityPlace", obj.optString("activityPlace"));
					maps.put("tips", obj.optString("tips"));
					maps.put("telephone", obj.optString("telephone"));
					maps.put("activityStartTime", obj.optString("activityStartTime"));
					maps.put("activityEndTime", obj.optString("activityEndTime"));
					maps.put("carryCount", obj.optString("carryCount"));
					item.setAttr(maps);
				}
				results.add(item);
			}
			res.put("results", results);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Unlike most helpers, success and message are read with getBoolean and getString, which throw
	 * when a key is missing or has the wrong type. Such a response yields an empty map with
	 * neither "itype" nor "userInfo". A missing "data" object leaves only "itype".
	 */
	public static Map<String, Object> UserInfoHelper(String str) {
		Map<String, Object> maps = new HashMap<String, Object>();
		IType itype = new IType();
		UserInfo info = new UserInfo();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.getBoolean("success");
			itype.message = jsonObject.getString("message");
			maps.put("itype", itype);
			JSONObject obj = jsonObject.getJSONObject("data");
			info.setAccount(obj.optString("username"));
			info.setUserName(obj.optString("realname"));
			info.setUserSex(obj.optBoolean("gender"));
			info.setBirthDay(obj.optLong("birthday"));
			info.setAddress(obj.optString("comefrom"));
			info.setMobile(obj.optString("mobile"));
			info.setCommitteeName(obj.optString("committeeName"));
			String userImg = obj.optString("userImg");
			// Values starting with http, which includes https, are kept as they are. Anything else
			// is treated as a path relative to UriHelper.BASE_USER_PHOTO, so "u/7.jpg" becomes
			// BASE_USER_PHOTO + "u/7.jpg".
			if (userImg.startsWith("http")) {
				info.setUserImage(userImg);
			} else {
				info.setUserImage(UriHelper.BASE_USER_PHOTO + userImg);
			}
			info.setIdentityCard(obj.optString("identityCard"));
			info.setInfo(obj.optString("intro"));
			// communityIds is stored as one string, in whatever form the server sent it.
			info.setIds(obj.optString("communityIds"));
			maps.put("userInfo", info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return maps;
	}

	/**
	 * Parses reply posts into Post objects under "posts": text becomes the content, replyTime the
	 * time (kept as a string) and commentUser the name.
	 */
	public static Map<String, Object> PostHelper(String str) {
		Map<String, Object> map = new HashMap<String, Object>();
		IType itype = new IType();
		List<Post> posts = new ArrayList<Post>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			map.put("itype", itype);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				Post post = new Post();
				JSONObject o1 = jsonArray.getJSONObject(i);
				post.setContent(o1.optString("text"));
				post.setTime(o1.optString("replyTime"));
				post.setName(o1.optString("commentUser"));
				posts.add(post);
			}
			map.put("posts", posts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Returns the head image address under "url", formed by prefixing the "data" string with
	 * UriHelper.BASE_IP. Unlike UserInfoHelper, it does not check whether the value is already an
	 * absolute address.
	 */
	public static Map<String, Object> UserHeadHelper(String str) {
		Map<String, Object> map = new HashMap<String, Object>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			map.put("itype", itype);
			String url = UriHelper.BASE_IP + jsonObject.optString("data");
			map.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The envelope and the count are all read with strict getters. A missing success or message
	 * throws before "itype" is put, and a missing or non-numeric "data" throws before "count" is
	 * put. getInt also accepts a numeric string such as "5".
	 */
	public static Map<String, Object> PostCountHelper(String str) {
		Map<String, Object> map = new HashMap<String, Object>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.getBoolean("success");
			itype.message = jsonObject.getString("message");
			map.put("itype", itype);
			int count = jsonObject.getInt("data");
			map.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Each category is built with its categoryId passed to the ServiceClassfy constructor, and the
	 * other fields are set afterwards. Results go under "classfys".
	 */
	public static Map<String, Object> ServiceClassfyHelper(String str) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<ServiceClassfy> classfys = new ArrayList<ServiceClassfy>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			map.put("itype", itype);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o1 = jsonArray.getJSONObject(i);
				ServiceClassfy item = new ServiceClassfy(
						o1.optString("categoryId"));
				item.setName(o1.optString("name"));
				item.setLogoPath(o1.optString("logoPath"));
				item.setSortNo(o1.optInt("sortNo"));
				item.setServiceNum(o1.optInt("serviceNum"));
				classfys.add(item);
			}
			map.put("classfys", classfys);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	
// version解析
	public static Map<String, Object> VersionInfoHelper(String str) {
		// Returns "versionNum" from versionNo and "versionInfo" from changeLog, both as strings,
		// beside "itype". A missing "data" object leaves only "itype".
		Map<String, Object> versionInfo = new HashMap<String, Object>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			versionInfo.put("itype", itype);
			JSONObject jsonObjects = jsonObject.getJSONObject("data");
			String versionNum = jsonObjects.optString("versionNo");
			String versinInfo = jsonObjects.optString("changeLog");
			versionInfo.put("versionNum", versionNum);
			versionInfo.put("versionInfo", versinInfo);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return versionInfo;
	}
// 我要反馈
	public static Map<String, Object> AdvicesListHelper(String str) {
		// Parses feedback entries, sending the envelope both to the static fields and to "itype".
		// optJSONArray turns a missing or null "data" into an empty "results" list instead of an
		// exception. "results" is therefore present unless one of the elements fails to parse.
		HashMap<String, Object> res = new HashMap<String, Object>();
		List<Advices> results = new ArrayList<Advices>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			res.put("itype", itype);
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if(jsonArray != null){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o1 = jsonArray.getJSONObject(i);
					Advices item = new Advices();
					item.setFkPersonId(o1.optInt("fkPersonId"));
					item.setCommunityId(o1.optString("communityId"));
					item.setAdviceContent(o1.optString("adviceContent"));
					item.setFkDate(o1.optLong("fkDate"));
					item.setStatus(o1.optInt("status"));
					item.setAdviceId(o1.optInt("adviceId"));
					item.setUserId(o1.optInt("userId"));
					item.setCreatTime(o1.optLong("creatTime"));
					item.setDeleteFlag(o1.optInt("deleteFlag"));
					item.setType(o1.optInt("type"));
					item.setFkAuthor(o1.optString("fkAuthor"));
					item.setFkContent(o1.optString("fkContent"));
					results.add(item);
				}
			}
			res.put("results", results);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns the "data" value as a Boolean under "results". optBoolean yields false when the
	 * value is absent or cannot be read as a boolean.
	 */
	public static Map<String, Object> isJoin(String str) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		IType itype = new IType();
		try {
			JSONObject jsonObject = new JSONObject(str);
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			res.put("itype", itype);
			res.put("results", jsonObject.optBoolean("data"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Parses the shared-content list, which sits one level deeper than other lists: "data" is an
	 * object whose "result" array holds the items. Items use contentId and contentTitle for id and
	 * title, and sharePlatform goes to setPingtai. The envelope is reported only through the
	 * static fields.
	 */
	public static List<News> myshare(String str) {

		List<News> news = new ArrayList<News>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONObject newobj=jsonObject.getJSONObject("data");
			JSONArray jsonArray = newobj.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				News new1 = new News();
				new1.setId(((JSONObject) jsonArray.get(i)).optInt("contentId"));
				new1.setChannelId(((JSONObject) jsonArray.get(i))
						.optInt("channelId"));
				new1.setTitle(((JSONObject) jsonArray.get(i)).optString("contentTitle"));
				new1.setTitleImg(((JSONObject) jsonArray.get(i))
						.optString("titleImg"));
				new1.setReleaseDate(((JSONObject) jsonArray.get(i))
						.optLong("releaseDate"));
				new1.setDescription(((JSONObject) jsonArray.get(i))
						.optString("description"));
				new1.setAuthor(((JSONObject) jsonArray.get(i)).optString("author"));
				new1.setPingtai(((JSONObject) jsonArray.get(i)).optString("sharePlatform"));
				news.add(new1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return news;
	
	}
	
	
	/**
	 * Uses the newsHelper mapping limited to id, channel, title, title image, release date,
	 * description and author. Tags, attr and community are not read, so they stay at the News
	 * defaults.
	 */
	public static List<News> myFivorate(String str) {

		List<News> news = new ArrayList<News>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				News new1 = new News();
				new1.setId(((JSONObject) jsonArray.get(i)).optInt("id"));
				new1.setChannelId(((JSONObject) jsonArray.get(i))
						.optInt("channelId"));
				new1.setTitle(((JSONObject) jsonArray.get(i)).optString("title"));
				new1.setTitleImg(((JSONObject) jsonArray.get(i))
						.optString("titleImg"));
				new1.setReleaseDate(((JSONObject) jsonArray.get(i))
						.optLong("releaseDate"));
				new1.setDescription(((JSONObject) jsonArray.get(i))
						.optString("description"));
				new1.setAuthor(((JSONObject) jsonArray.get(i)).optString("author"));
				news.add(new1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return news;
	
	}

	
	
	
	/**
	 * Returns the "data" value as a string and records the envelope in the static fields. The
	 * result is null only when the text fails to parse; otherwise a missing "data" gives
	 * optString's default.
	 */
	public static String adviceUserimg(String str) {
		List<News> news = new ArrayList<News>();
		String img=null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			img = jsonObject.optString("data");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return img;
	
	}
	
	/**
	 * Cleans strings produced by JSONArray.join: an element wrapped in double quotes loses that
	 * outer pair and every backslash. Elements not quoted at both ends are left untouched. The
	 * array is changed in place and the same instance is returned.
	 */
	public static String[] removeMarks(String[] reStr) {
		for (int i = 0; i < reStr.length; i++) {
			if (reStr[i].startsWith("\"") && reStr[i].endsWith("\"")) {
				reStr[i] = reStr[i].substring(1, reStr[i].length() - 1);
				// The Java literal is the regex for a single backslash, so join's escapes such as
				// \/ collapse to /. A backslash that was part of the value itself is removed as
				// well.
				reStr[i] = reStr[i].replaceAll("\\\\", "");
			}
		}
		return reStr;
	}

	/**
	 * Combines a picture list with a title image, handling four null cases. If both are present,
	 * the list is returned unchanged when any element equals titleimage; otherwise a copy one
	 * entry longer is returned with titleimage last. With only titleimage it returns a one-element
	 * array, with only reStr it returns reStr itself, and with neither it returns null. Example:
	 * {"a","b"} with "c" gives {"a","b","c"}, while with "b" it gives the original array.
	 */
	public static String[] getFinallPics(String titleimage, String[] reStr) {

		if (reStr != null&& titleimage != null) {
			boolean isInPaths = false;
			for (int j = 0; j < reStr.length; j++) {
				// The comparison is an exact equals, so a title image that differs from a list
				// entry only in case or prefix is still appended.
				if (reStr[j].equals(titleimage)) {
					isInPaths = true;
					break;
				}
			}
			String[] picStr=null;
			if(isInPaths){
				picStr = reStr;
			}else{
				picStr = new String[reStr.length + 1];
				// Copies reStr into the first reStr.length slots and fills the single extra slot
				// at the end with titleimage.
				for(int t=0;t<picStr.length;t++){
					if(t<reStr.length ){
						picStr[t]=reStr[t];
					}else{
						picStr[t]=titleimage;
					}
				}
			}
			
			
			return picStr;
		}else if(reStr==null&&titleimage!=null){//如果只有titleImage
			String[] picStr=new String[1];
			picStr[0]=titleimage;
			return picStr;
		}else if(reStr!=null&&titleimage==null){//如果只有reStr
			return reStr;
		}else {
			return null;
			}
	}

	
	/**
	 * Parses service categories with their nested service info lists under "ServiceCategory". Text
	 * that fails to parse returns an empty map with no "itype". Later failures are swallowed by a
	 * catch of any Exception, without printing. The envelope is written both to "itype" and to the
	 * static fields.
	 */
	public static Map<String, Object> moreServices(String jsonData) {
		HashMap<String, Object> maps = new HashMap<String, Object>();
		ArrayList<ServiceCategory> serviceCategorys = new ArrayList<ServiceCategory>();
		IType itype = new IType();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonData);
		} catch (Exception e) {
			return maps;
		}
		try {
			itype.success = jsonObject.optBoolean("success");
			itype.message = jsonObject.optString("message");
			success = itype.success;//类静态变量 成功标记 提示信息
			message = itype.message;
			maps.put("itype", itype);
			// A missing data array still produces the "ServiceCategory" key, holding an empty
			// list, so callers can rely on that key in this case.
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray == null) {
				maps.put("ServiceCategory", serviceCategorys);//jsonArry为空也不报错
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					ServiceCategory serviceCategory = new ServiceCategory();
					ArrayList<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
					serviceCategory.setCategoryId(item.optString("categoryId"));
					serviceCategory.setName(item.optString("name"));
					serviceCategory.setLogoPath(item.optString("logoPath"));
					// Each category is expected to carry a ccServiceInfo array. If one does not,
					// the exception from reading it is caught below and "ServiceCategory" is never
					// put, leaving only "itype".
					JSONArray array = item.optJSONArray("ccServiceInfo");
					for (int j = 0; j < array.length(); j++) {
						JSONObject infoitem = array.getJSONObject(j);
						ServiceInfo serviceInfo = new ServiceInfo();
						serviceInfo.setCategoryId(infoitem
								.optString("categoryId"));
						serviceInfo.setId(infoitem.optString("id"));
						serviceInfo.setLogoPath(infoitem.optString("logoPath"));
						serviceInfo.setgLogoPath(infoitem
								.optString("gLogoPath"));
						serviceInfo.setName(infoitem.optString("name"));
						serviceInfo.setRemark(infoitem.optString("remark"));
						serviceInfo.setServiceId(infoitem
								.optString("serviceId"));
						serviceInfo.setTel(infoitem.optString("tel"));
						serviceInfo.setUrl(infoitem.optString("url"));
						serviceInfo.setWebUrl(infoitem.optString("webUrl"));
						serviceInfo.setIsGuestVisit(infoitem.optString("isGuestVisit"));
						serviceInfos.add(serviceInfo);
					}
					serviceCategory.setInfoList(serviceInfos);
					serviceCategorys.add(serviceCategory);
				}
				maps.put("ServiceCategory", serviceCategorys);
			}
		} catch (Exception e) {

		}
		return maps;
	}

	
	/**
	 * 新印象
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<NewImpressionTheme> NewImpressionThemeListHelper(
			String jsonData) {
		// Parses impression themes from the "data" array into NewImpressionTheme objects and
		// reports the envelope only through the static fields. A missing array returns an empty
		// list.
		ArrayList<NewImpressionTheme> themes = new ArrayList<NewImpressionTheme>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray data = jsonObject.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject jobject = data.getJSONObject(i);
				NewImpressionTheme theme = new NewImpressionTheme();
				theme.setApplyCount(jobject.optInt("applyCount"));
				theme.setApplyEndDate(jobject.optLong("applyEndDate"));
				theme.setChannelId(jobject.optInt("channelId"));
				theme.setCmsContentId(jobject.optInt("cmsContentId"));
				theme.setCommunityId(jobject.optString("communityId"));
				theme.setPublishDate(jobject.optLong("publishDate"));
				theme.setReleaseDate(jobject.optLong("releaseDate"));
				theme.setStatus(jobject.optInt("status"));
				theme.setTitle(jobject.optString("title"));
				theme.setTitleImg(jobject.optString("titleImg"));
				theme.setTxt(jobject.optString("txt"));
				themes.add(theme);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return themes;
	}

	/**
	 * 新印象 详情
	 * @param jsonData
	 * @return
	 */
	public static NewImpressionTheme newImpressionThemeHelper(String jsonData) {
		try {
			// The theme is returned only from inside the try. Any JSONException, including a
			// missing "data" object, makes the method return null, so callers must check for it.
			// success and message are set first, so they survive a later failure.
			NewImpressionTheme theme = new NewImpressionTheme();
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONObject jobject = jsonObject.getJSONObject("data");
			theme.setApplyCount(jobject.optInt("applyCount"));
			theme.setApplyEndDate(jobject.optLong("applyEndDate"));
			theme.setChannelId(jobject.optInt("channelId"));
			theme.setCmsContentId(jobject.optInt("cmsContentId"));
			theme.setCommunityId(jobject.optString("communityId"));
			theme.setPublishDate(jobject.optLong("publishDate"));
			theme.setReleaseDate(jobject.optLong("releaseDate"));
			theme.setStatus(jobject.optInt("status"));
			theme.setTitle(jobject.optString("title"));
			theme.setTitleImg(jobject.optString("titleImg"));
			theme.setTxt(jobject.optString("txt"));
			return theme;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 投稿 列表
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<Contribute> contributeListHelper(String jsonData) {
		// Parses submitted contributions. Each item's picture list is the cleaned picPaths when
		// present, or otherwise the title image alone.
		ArrayList<Contribute> contributes = new ArrayList<Contribute>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray data = jsonObject.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject jobject = data.getJSONObject(i);
				Contribute contribute = new Contribute();
				contribute.setContentId(jobject.optInt("contentId"));
				contribute.setPraiseNum(jobject.optInt("praiseNum"));
				contribute.setStatus(jobject.optInt("status"));
				contribute.setTitleImg(jobject.optString("titleImg"));
				contribute.setTxt(jobject.optString("txt"));
				contribute.setUploadDate(jobject.optLong("uploadDate"));
				contribute.setUserImg(jobject.optString("userImg"));
				contribute.setUsername(jobject.optString("username"));
				if (jobject.opt(
						"picPaths") == null || jobject.get(
						"picPaths").toString().equals("null")) {
					// getFinallPics with a null list returns a one-element array holding the title
					// image, or null when the title image is null.
					contribute.setPicPaths(getFinallPics(contribute.getTitleImg(),null));// 添加titleImage
				} else {
					JSONArray array = jobject.optJSONArray("picPaths");
					String strs = array.join(",");
					String[] reStr = strs.split(",");
					reStr = removeMarks(reStr);
					// When picPaths exist, the title image is not merged into the list here,
					// unlike in ActivityDetailHelper.
					contribute.setPicPaths(reStr);
				}
				contributes.add(contribute);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contributes;
	}

	/**
	 * 活动风采
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<ActivityStyle> activityStyleHelper(String jsonData) {
		// Parses activity-style entries, with the envelope in the static fields. Pictures follow
		// the same rule as in contributeListHelper, and attr, when present, carries price,
		// activityPlace, tips and telephone.
		ArrayList<ActivityStyle> activityStyles = new ArrayList<ActivityStyle>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobject = jsonArray.getJSONObject(i);
				ActivityStyle activityStyle = new ActivityStyle();
				activityStyle.setAuthor(jobject.optString("author"));
				activityStyle.setAuthorUserId(jobject.optString("authorUserId"));
				activityStyle.setChannelId(jobject.optInt("channelId"));
				activityStyle.setChannelName(jobject.optString("channelName"));
				activityStyle.setCmsContentId(jobject.optInt("cmsContentId"));
				activityStyle.setCommunityId(jobject.optString("communityId"));
				activityStyle.setCommunityName(jobject
						.optString("communityName"));
				activityStyle.setContentImg(jobject.optString("contentImg"));
				activityStyle.setDescription(jobject.optString("description"));
				activityStyle.setIsNoti(jobject.optString("isNoti"));
				activityStyle.setIsTop(jobject.optString("isTop"));
				activityStyle.setOrigin(jobject.optString("origin"));
				activityStyle.setOriginUrl(jobject.optString("originUrl"));
				activityStyle.setRecommend(jobject.optString("recommend"));
				activityStyle.setReleaseDate(jobject.optLong("releaseDate"));
				activityStyle.setServiceTime(jobject.optString("serviceTime"));
				activityStyle.setStatus(jobject.optInt("status"));
				activityStyle.setTelephones(jobject.optString("telephones"));
				activityStyle.setTitle(jobject.optString("title"));
				activityStyle.setTitleaddress(jobject.optString(""));
				activityStyle.setTitleImg(jobject.optString("titleImg"));
				activityStyle.setTxt(jobject.optString("txt"));
				activityStyle.setAddress(jobject.optString("address"));
				if (jobject.opt(
						"picPaths") == null || jobject.get(
						"picPaths").toString().equals("null")) {
					activityStyle.setPicPaths(getFinallPics(activityStyle.getTitleImg(),null));// 添加titleImage
				} else {
					JSONArray array = jobject.optJSONArray("picPaths");
					String strs = array.join(",");
					String[] reStr = strs.split(",");

					reStr = removeMarks(reStr);
					activityStyle.setPicPaths(reStr);
				}
				Map<String, String> maps = new HashMap<String, String>();
				JSONObject obj = jobject.optJSONObject("attr");
				if (obj != null) {
					maps.put("price", obj.optString("price"));
					maps.put("activityPlace", obj.optString("activityPlace"));
					maps.put("tips", obj.optString("tips"));
					maps.put("telephone", obj.optString("telephone"));
					activityStyle.setAttr(maps);
				}
				activityStyles.add(activityStyle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activityStyles;
	}

	
	/**
	 * 	商家分类
	 * @param jsonData
	 * @return ArrayList<ShopCategory>
	 */
	public static ArrayList<ShopCategory> shopCategoryHelper(String jsonData) {
		// Parses shop categories from "data" into ShopCategory items, with the envelope in the
		// static fields. isBusiness stays a string, and sortNo is an int that defaults to 0.
		ArrayList<ShopCategory> shopCategories = new ArrayList<ShopCategory>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				ShopCategory shopCategory = new ShopCategory();
				JSONObject jobject = jsonArray.optJSONObject(i);
				shopCategory.setCategoryId(jobject.optString("categoryId"));
				shopCategory.setIsBusiness(jobject.optString("isBusiness"));
				shopCategory.setLogoPath(jobject.optString("logoPath"));
				shopCategory.setName(jobject.optString("name"));
				shopCategory.setSortNo(jobject.optInt("sortNo"));
				shopCategories.add(shopCategory);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopCategories;
	}
	
	
	/**
	 * 	商家详情列表
	 * @param jsonData
	 * @return ArrayList<ShopInfo>
	 */
	public static ArrayList<ShopInfo> shopInfosHelper(String jsonData) {
		// Parses shop entries from the "data" array into ShopInfo objects, reading every field,
		// including id, as a string. The envelope is reported through the static fields.
		ArrayList<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				ShopInfo shopInfo = new ShopInfo();
				JSONObject jobject = jsonArray.optJSONObject(i);
				shopInfo.setCategoryId(jobject.optString("categoryId"));
				shopInfo.setLogoPath(jobject.optString("logoPath"));
				shopInfo.setName(jobject.optString("name"));
				shopInfo.setId(jobject.optString("id"));
				shopInfo.setRemark(jobject.optString("remark"));
				shopInfo.setServiceId(jobject.optString("serviceId"));
				shopInfo.setTel(jobject.optString("tel"));
				shopInfo.setWebUrl(jobject.optString("webUrl"));
				shopInfo.setUrl(jobject.optString("url"));
				shopInfo.setgLogoPath(jobject.optString("gLogoPath"));
				shopInfo.setOctopusSid(jobject.optString("octopusSid"));
				shopInfos.add(shopInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopInfos;
	}
	
	

	/**
	 * 社区服务信息
	 * @param jsonData
	 * @return
	 */
	public static CommunityService communityServiceHelper(String jsonData) {
		// Parses one community service from the "data" object and stores the envelope on the
		// returned CommunityService itself. A missing "data" leaves only those two fields set.
		// sortNo is kept as a string.
		CommunityService communityService = new CommunityService();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			communityService.success = jsonObject.optBoolean("success");
			communityService.message = jsonObject.optString("message");
			JSONObject object = jsonObject.getJSONObject("data");
			communityService.setId(object.optString("id"));
			communityService.setServiceId(object.optString("serviceId"));
			communityService.setCommunityId(object.optString("communityId"));
			communityService.setServiceName(object.optString("serviceName"));
			communityService.setServiceLogo(object.optString("serviceLogo"));
			communityService.setServiceDescript(object.optString("serviceDescript"));
			communityService.setTel(object.optString("tel"));
			communityService.setSortNo(object.optString("sortNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return communityService;
	}
	
	
	/**
	 * 获取社区广告 图片地址
	 * @param jsonData
	 * @return
	 */
	public static CommunityAdvertising communityAdvertisingHelper(
			String jsonData) {
		// Always returns a CommunityAdvertising, left blank when data is missing or is not an
		// object. picPaths is set only when the array exists and has at least one entry, after the
		// same join, split and removeMarks cleaning as the other picture lists. The envelope goes
		// to the static fields.
		CommunityAdvertising advertising = new CommunityAdvertising();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONObject object = jsonObject.optJSONObject("data");
			if (object != null) {
				advertising.setAuthor(object.optString("author"));
				advertising.setChannelId(object.optString("channelId"));
				advertising.setCommunityId(object.optString("communityId"));
				advertising.setId(object.optString("id"));
				advertising.setReleaseDate(object.optString("releaseDate"));
				advertising.setTitle(object.optString("title"));
				JSONArray jsonArray = object.optJSONArray("picPaths");
				if (jsonArray != null && jsonArray.length() > 0) {
					String strs = jsonArray.join(",");
					String[] reStrs = strs.split(",");
					reStrs = removeMarks(reStrs);
					advertising.setPicPaths(reStrs);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return advertising;
	}
	
	
	public static ArrayList<HomeRecommended> homeRecommendedListHelper(String jsonData) {
		// Returns an empty list when data is missing, is not an array or is empty. Otherwise each
		// object becomes a HomeRecommended, with times read as longs (0 when absent) and most
		// other fields as strings.
		ArrayList<HomeRecommended> recommendeds = new ArrayList<HomeRecommended>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					HomeRecommended recommended = new HomeRecommended();
					recommended.setCommunityId(object.optString("communityId"));
					recommended.setCreateTime(object.optLong("createTime"));
					recommended.setEnabled(object.optString("enabled"));
					recommended.setEndTime(object.optLong("endTime"));
					recommended.setExternalUrl(object.optString("externalUrl"));
					recommended.setId(object.optInt("id"));
					recommended.setLocation(object.optString("location"));
					recommended.setName(object.optString("name"));
					recommended.setPmId(object.optString("pmId"));
					recommended.setServiceId(object.optString("serviceId"));
					recommended.setStartTime(object.optLong("startTime"));
					recommended.setTitlePicture(object.optString("titlePicture"));
					recommended.setTxt(object.optString("txt"));
					recommended.setType(object.optString("type"));
					recommended.setUpdateTime(object.optLong("updateTime"));
					recommendeds.add(recommended);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return recommendeds;
	}
	
	
	public static WeatherWarning weatherWarningHelper(String jsonData) {
		// Returns null in two cases: the response has no data object, or the text fails to parse
		// or read. Callers must null-check before use. In the first case success and message still
		// reflect the envelope, so a null with success true means no warning was sent.
		WeatherWarning weatherWarning = new WeatherWarning();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			success = jsonObject.optBoolean("success");
			message = jsonObject.optString("message");
			JSONObject object = jsonObject.optJSONObject("data");
			if(object == null){
				weatherWarning = null;
			}else{
				weatherWarning.setId(object.optInt("id"));
				weatherWarning.setContent(object.optString("content"));
				weatherWarning.setGuide(object.optString("guide"));
				weatherWarning.setLevel(object.optInt("level"));
				weatherWarning.setOperation(object.optString("operation"));
				weatherWarning.setReleaseDate(object.optLong("releaseDate"));
				weatherWarning.setType(object.optInt("type"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			weatherWarning = null;
		}
		return weatherWarning;
	}
}
