/*
 * Keeps one writable SQLite handle, opened in the constructor through DBService, and reads and
 * writes four tables: user_data, community_data, message_data and cc_region. The query methods
 * build a fresh User, Community, Area or PushMessageTo from cursor rows by column name. Most of
 * them catch exceptions, log the message and return null, so null means failure while an empty
 * list or unset object means no match. Message storage is kept to a sliding id window: addMessage
 * asks GetMaxId and GetMinId for the current range and lets deleteMessage drop the oldest row once
 * the span reaches 50. It then inserts the new row with the next id. The shared handle stays open
 * until closeDB is called.
 */
package com.lanrelio.communitycloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanrelio.communitycloud.type.Area;
import com.lanrelio.communitycloud.type.Community;
import com.lanrelio.communitycloud.type.PushMessageTo;
import com.lanrelio.communitycloud.type.User;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * communitycloud 本地数据库读写
 */
public class DBManger {

	/**
	 * Opens and upgrades the schema; getPushMessageTos also asks it for a handle of its own.
	 */
	private DBService service;

	/**
	 * Shared by every method except getPushMessageTos; taken once in the constructor.
	 */
	private SQLiteDatabase db;

	public DBManger(Context context) {
		service = new DBService(context);
		// getWritableDatabase runs DBService.onCreate or onUpgrade when needed, so the tables
		// exist before any method here runs.
		db = service.getWritableDatabase();
	}

	/**
	 * 添加用户
	 * 
	 * @param data
	 */
	public void addUser(User data) {
		// Any exception is caught and dropped without logging, so the caller gets no sign that the
		// insert did not happen.
		try {
			ContentValues values = new ContentValues();
			db.beginTransaction();
			values.put("userName", data.getUsername());
			values.put("tokenId", data.getTokenId());
			values.put("smyTokenId", data.getSmyTokenId());
			values.put("smyUsername", data.getSmyUsername());
			values.put("userId", data.getUserId());
			// user_data has no key, so a second call adds another row; queryUser then reports the
			// values of the last row read.
			db.insert("user_data", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
		}
	}

	/**
	 * 更新用户的smy信息
	 * 
	 * @param smyTokenId
	 * @param smyUsername
	 */
	public void updateSmyInfo(String smyTokenId, String smyUsername) {
		try {
			ContentValues values = new ContentValues();
			db.beginTransaction();
			values.put("smyTokenId", smyTokenId);
			values.put("smyUsername", smyUsername);
			// A null where clause updates every row of user_data, which matches queryUser treating
			// the table as one user.
			db.update("user_data", values, null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts each community as its own row, outside a transaction and with no duplicate check; an
	 * empty list inserts nothing. community_data keys rows on its own autoincrement id, so the
	 * same communityId can be stored twice.
	 */
	public void addCommunity(List<Community> comms) {
		for (int i = 0; i < comms.size(); i++) {
			ContentValues values = new ContentValues();
			Community community = comms.get(i);
			values.put("communityId", community.getCommunityId());
			values.put("communityName", community.getName());
			values.put("isDefault", community.getIsDefault());
			values.put("countyCode",
					community.getCountyCode());
			values.put("districtCode",
					community.getDistrictCode());
			values.put("county", community.getCounty());
			values.put("district", community.getDistrict());
			values.put("type", community.getType());
			db.insert("community_data", null, values);
		}
	}

	/**
	 * Returns every cc_region row of the given type. The int is joined straight into the SQL text.
	 * Returns null on an exception, and an empty list when nothing matches.
	 */
	public List<Area> queryArea(int type) {
		List<Area> areas = new ArrayList<Area>();
		try {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM cc_region where type=" + type, null);
			while (cursor.moveToNext()) {
				Area area = new Area();
				area.setCode(cursor.getString(cursor.getColumnIndex("code")));
				area.setName(cursor.getString(cursor.getColumnIndex("name")));
				area.setParentCode(cursor.getString(cursor.getColumnIndex("parent_code")));
				area.setType(cursor.getInt(cursor.getColumnIndex("type")));
				area.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				areas.add(area);
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			areas = null;
		}
		return areas;
	}

	/**
	 * Lists all regions whose parent_code equals the argument, which is bound as a parameter;
	 * returns null on failure and an empty list when none match.
	 */
	public List<Area> queryArea(String parent_code) {
		List<Area> areas = new ArrayList<Area>();
		try {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM cc_region where parent_code=?",
					new String[]{parent_code});
			while (cursor.moveToNext()) {
				Area area = new Area();
				area.setCode(cursor.getString(cursor.getColumnIndex("code")));
				area.setName(cursor.getString(cursor.getColumnIndex("name")));
				area.setParentCode(cursor.getString(cursor.getColumnIndex("parent_code")));
				area.setType(cursor.getInt(cursor.getColumnIndex("type")));
				area.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				areas.add(area);
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			areas = null;
		}
		return areas;
	}
	
	/**
	 * Uses only the first row when several regions share the name. With no match it returns an
	 * Area whose fields were never set, not null; null only follows an exception.
	 */
	public Area queryAreaByName(String name) {
		Area area = new Area();
		try {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM cc_region where name=?",
					new String[]{name}
					);
			if(cursor.moveToFirst())
			{
				area.setCode(cursor.getString(cursor.getColumnIndex("code")));
				area.setName(cursor.getString(cursor.getColumnIndex("name")));
				area.setParentCode(cursor.getString(cursor.getColumnIndex("parent_code")));
				area.setType(cursor.getInt(cursor.getColumnIndex("type")));
				area.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			area = null;
		}
		return area;
	}
	
	/**
	 * Same filter as queryArea(String) but keeps only the first child row, or returns an unset
	 * Area when there is none.
	 */
	public Area queryAreaByParentCode(String parent_code) {
		Area area = new Area();
		try {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM cc_region where parent_code=?",
					new String[]{parent_code}
					);
			if(cursor.moveToFirst())
			{
				area.setCode(cursor.getString(cursor.getColumnIndex("code")));
				area.setName(cursor.getString(cursor.getColumnIndex("name")));
				area.setParentCode(cursor.getString(cursor.getColumnIndex("parent_code")));
				area.setType(cursor.getInt(cursor.getColumnIndex("type")));
				area.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			area = null;
		}
		return area;
	}
	
	
	/**
	 * Narrows a name lookup to one parent, for a name that occurs under several parents; the
	 * return rules are the same as in queryAreaByName.
	 */
	public Area queryArea(String name, String parent_code) {
		Area area = new Area();
		try {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM cc_region where name=? and parent_code=?",
					new String[]{name, parent_code}
					);
			if(cursor.moveToFirst())
			{
				area.setCode(cursor.getString(cursor.getColumnIndex("code")));
				area.setName(cursor.getString(cursor.getColumnIndex("name")));
				area.setParentCode(cursor.getString(cursor.getColumnIndex("parent_code")));
				area.setType(cursor.getInt(cursor.getColumnIndex("type")));
				area.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			area = null;
		}
		return area;
	}

	/**
	 * 从数据库删除社区
	 * @param comm
	 */
	public void deleteCommunity(Community comm) {
		// Removes every row with this communityId, including duplicates from addCommunity. The log
		// line runs whether or not any row matched.
		db.delete("community_data",
				"communityId=?",
				new String[] { comm.getCommunityId() });
		LogTool.d("删除数据库社区列表" + comm.getName() + "成功");
	}

	/**
	 * 根据社区ID查找社区信息
	 * 
	 * @param id
	 * @return
	 */
	public Community queryCommById(String id) {
		// Returns an unset Community when the id is absent and null only when the query throws.
		Community data = new Community();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM community_data where communityId=?",
					new String[] { id });
			if (cursor.moveToFirst()) {
				data.setCommunityId(cursor.getString(cursor
						.getColumnIndex("communityId")));
				data.setName(cursor.getString(cursor
						.getColumnIndex("communityName")));
				data.setIsDefault(cursor.getInt(cursor
						.getColumnIndex("isDefault")));
				data.setCountyCode(cursor.getString(cursor
						.getColumnIndex("countyCode")));
				data.setDistrictCode(cursor.getString(cursor
						.getColumnIndex("districtCode")));
				data.setCounty(cursor.getString(cursor
						.getColumnIndex("county")));
				data.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				data.setDistrict(cursor.getString(cursor
						.getColumnIndex("district")));
			}
			cursor.close();

		} catch (Exception e) {
			LogTool.d(e.getMessage());
			data = null;
		}
		return data;
	}

	/**
	 * Filters on countyCode despite the parameter name, and returns the first matching community
	 * or an unset one.
	 */
	public Community queryCommByCountyCode(String id) {
		Community data = new Community();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM community_data where countyCode=?",
					new String[] { id });
			if (cursor.moveToFirst()) {
				data.setCommunityId(cursor.getString(cursor
						.getColumnIndex("communityId")));
				data.setName(cursor.getString(cursor
						.getColumnIndex("communityName")));
				data.setIsDefault(cursor.getInt(cursor
						.getColumnIndex("isDefault")));
				data.setCountyCode(cursor.getString(cursor
						.getColumnIndex("countyCode")));
				data.setDistrictCode(cursor.getString(cursor
						.getColumnIndex("districtCode")));
				data.setCounty(cursor.getString(cursor
						.getColumnIndex("county")));
				data.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				data.setDistrict(cursor.getString(cursor
						.getColumnIndex("district")));
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			data = null;
		}
		return data;
	}

	/**
	 * 查询所有社区信息
	 * 
	 * @return
	 */
	public List<Community> queryCommunity() {
		// There is no exception handling here, so query errors reach the caller; an empty table
		// gives an empty list.
		List<Community> datas = new ArrayList<Community>();
		Cursor cursor = db.rawQuery("SELECT * FROM community_data", null);
		while (cursor.moveToNext()) {
			Community data = new Community();
			data.setCommunityId(cursor.getString(cursor
					.getColumnIndex("communityId")));
			data.setName(cursor.getString(cursor
					.getColumnIndex("communityName")));
			data.setCountyCode(cursor.getString(cursor
					.getColumnIndex("countyCode")));
			data.setDistrictCode(cursor.getString(cursor
					.getColumnIndex("districtCode")));
			data.setCounty(cursor.getString(cursor
					.getColumnIndex("county")));
			data.setType(cursor.getString(cursor
					.getColumnIndex("type")));
			data.setDistrict(cursor.getString(cursor
					.getColumnIndex("district")));
			data.setIsDefault(cursor.getInt(cursor
					.getColumnIndex("isDefault")));
			datas.add(data);
		}
		cursor.close();
		return datas;
	}

	/**
	 * 获取本地用户信息
	 * 
	 * @return
	 */
	public User queryUser() {
		// Never returns null: with no rows the User keeps its defaults. With several rows each one
		// overwrites the fields, leaving the last row's values.
		User user = new User();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM user_data",
				null);

		while (cursor.moveToNext()) {
			// A failure while reading one row is printed, and the loop goes on; fields set from
			// earlier rows stay.
			try {
				user.setUsername(cursor.getString(cursor
						.getColumnIndex("userName")));
				user.setTokenId(cursor.getString(cursor
						.getColumnIndex("tokenId")));
				user.setSmyTokenId(cursor.getString(cursor
						.getColumnIndex("smyTokenId")));
				user.setSmyUsername(cursor.getString(cursor
						.getColumnIndex("smyUsername")));
				user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return user;
	}

	/**
	 * Empties the named table but keeps the table itself; the name is placed into the SQL text as
	 * given.
	 */
	public void deleteTable(String tablename) {
		try {
			db.execSQL("delete from " + tablename);
		} catch (Exception e) {
			LogTool.d(e.getMessage());
		}
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Closes the shared handle; calls on it after this throw IllegalStateException.
		db.close();
	}

	/** 添加推送消息记录 **/
	public void addMessage(PushMessageTo messageTo) {
		try {
			// Trims before inserting if max id minus min id has reached 50. For example, with ids
			// 1..51 the span is 51-1=50, so id 1 is removed and 52 is then added. The span counts
			// ids, not rows, so gaps left by deletMessage still count toward it.
			deleteMessage(GetMaxId(), GetMinId());
			ContentValues contentValues = new ContentValues();
			db.beginTransaction();
			// The id is set by hand to one past the current maximum instead of being left to
			// AUTOINCREMENT. An empty table gives GetMaxId 0, so the first message gets id 1.
			contentValues.put("id", GetMaxId() + 1);
			contentValues.put("title", messageTo.getTitle());
			contentValues.put("alert", messageTo.getAlert());
			contentValues.put("content", messageTo.getContent());
			contentValues.put("type", messageTo.getType());
			contentValues.put("time", messageTo.getCCtime());
			// Every new message starts in state N; only updateMessage writes another state.
			contentValues.put("state", "N");
			contentValues.put("attributes",
					messageTo.getAttributesString());
			db.insert("message_data", null, contentValues);
			db.setTransactionSuccessful();
			db.endTransaction();
			// GetMaxId here already reads the id just inserted.
			Log.v("插入了一条记录", GetMaxId() + "  " + messageTo.getState());
		} catch (Exception e) {
		}
	}

	/**
	 * A null state lists every message; otherwise only rows with that exact state are returned,
	 * such as N for messages added but not yet updated. There is no ORDER BY, and the method
	 * returns null on failure.
	 */
	public List<PushMessageTo> queryMessageTos(String state) {
		List<PushMessageTo> pushMessageTos = new ArrayList<PushMessageTo>();
		try {
			Cursor cursor = null;
			if (state == null)
				cursor = db.rawQuery("SELECT * FROM message_data", null);
			else
				cursor = db.rawQuery("SELECT * FROM message_data where state=?",
						new String[] { state });
			while (cursor.moveToNext()) {
				PushMessageTo messageTo = new PushMessageTo();
				messageTo.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				messageTo.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				messageTo.setAlert(cursor.getString(cursor
						.getColumnIndex("alert")));
				messageTo.setAttributesString(cursor.getString(cursor
						.getColumnIndex("attributes")));
				messageTo.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				messageTo.setState(cursor.getString(cursor
						.getColumnIndex("state")));
				messageTo.setCCtime((cursor.getString(cursor
						.getColumnIndex("time"))));
				messageTo.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				pushMessageTos.add(messageTo);
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			pushMessageTos = null;
		}

		return pushMessageTos;
	}

	/**
	 * 获取所有推送消息记录
	 */
	public List<PushMessageTo> getPushMessageTos() {
		// Takes its handle from service instead of the shared field. SQLiteOpenHelper returns its
		// cached database while that is open, and reopens it after closeDB.
		SQLiteDatabase db = service.getWritableDatabase();
		List<PushMessageTo> pushMessageTos = new ArrayList<PushMessageTo>();

		String sql = "select * from message_data";
		// This query runs outside the try, so an error here reaches the caller instead of
		// producing null.
		Cursor cursor = db.rawQuery(sql, null);

		try {
			while (cursor.moveToNext()) {
				PushMessageTo messageTo = new PushMessageTo();
				messageTo.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				messageTo.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				messageTo.setAlert(cursor.getString(cursor
						.getColumnIndex("alert")));
				messageTo.setAttributesString(cursor.getString(cursor
						.getColumnIndex("attributes")));
				messageTo.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				messageTo.setState(cursor.getString(cursor
						.getColumnIndex("state")));
				messageTo.setCCtime((cursor.getString(cursor
						.getColumnIndex("time"))));
				messageTo.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				pushMessageTos.add(messageTo);
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			pushMessageTos = null;
		}
		return pushMessageTos;
	}

	/** 获取数据库最小值的id **/
	public int GetMinId() {
		// Reads the first row of an ascending sort to get the smallest id. An empty table or an
		// error gives 0, as in GetMaxId, so an empty table has span 0 and nothing is trimmed.
		int i = 0;
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM message_data order by id asc", null);
			while (cursor.moveToNext()) {
				i = cursor.getInt(cursor.getColumnIndex("id"));
				cursor.close();
				return i;
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			i = 0;
		}
		return i;
	}

	/** 获取数据库最大值的id **/
	public int GetMaxId() {
		// Reads the first row of a descending sort to get the largest id, or 0.
		int i = 0;
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM message_data order by id desc", null);
			while (cursor.moveToNext()) {
				i = cursor.getInt(cursor.getColumnIndex("id"));
				break;
			}
			cursor.close();
		} catch (Exception e) {
			LogTool.d(e.getMessage());
			i = 0;
		}
		return i;
	}

	/** 记录跨度达到50时删除最小id的记录 **/
	public void deleteMessage(int mid, int minid) {
		// The test is on the id difference, and one call removes at most the single row whose id
		// is minid.
		if (mid - minid >= 50) {
			db.beginTransaction();
			db.delete("message_data", "id=?",
					new String[] { minid + "" });
			LogTool.d("删除数据库信息表" + minid + "成功");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Counts all messages, or only those in one state. count(*) always returns one row, so
	 * moveToFirst succeeds even on an empty table. The method returns 0 if the query throws.
	 */
	public int getMessageCloesCounts(String state) {
		int count = 0;
		try {
			Cursor cursor = null;
			if (state == null)
				cursor = db.rawQuery("SELECT count(*) FROM message_data", null);
			else
				cursor = db.rawQuery("SELECT count(*) FROM message_data where state=?",
						new String[] { state });
			cursor.moveToFirst();
			long total = cursor.getLong(0);
			cursor.close();
			count = (int) total;
		} catch (Exception e) {
			LogTool.d(e.getMessage());
		}
		return count;
	}

	/** 更新信息 根据ID **/
	public boolean updateMessage(PushMessageTo messageTo) {
		// Overwrites every column of the row whose id matches, state included, so a null field on
		// messageTo is written as NULL. Returns true only if a row changed; a missing id or an
		// exception gives false.
		try {
			ContentValues contentValues = new ContentValues();
			db.beginTransaction();
			contentValues.put("id", messageTo.getId());
			contentValues.put("title", messageTo.getTitle());
			contentValues.put("alert", messageTo.getAlert());
			contentValues.put("content", messageTo.getContent());
			contentValues.put("type", messageTo.getType());
			contentValues.put("time", messageTo.getCCtime());
			contentValues.put("state", messageTo.getState());
			contentValues.put("attributes",
					messageTo.getAttributesString());
			String where = "id=?";
			String[] whereValue = { String.valueOf(messageTo.getId()) };
			// 更新信息
			int rows = db.update("message_data", contentValues, where,
					whereValue);
			db.setTransactionSuccessful();
			db.endTransaction();
			Log.v("更新了一条文件ji录", messageTo.getId() + "");
			if (rows > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/** 删除记录 ID **/
	public boolean deletMessage(int id) {
		// Deletes one message by id and reports whether such a row existed. Unlike the trimming in
		// addMessage, it can remove any id and leave a gap inside the window.
		db.beginTransaction();
		String where = "id=?";
		String[] whereValue = { String.valueOf(id) };
		// 删除信息
		int rows = db.delete("message_data", where, whereValue);
		db.setTransactionSuccessful();
		db.endTransaction();
		Log.v("删除了一条记录", id + "");
		if (rows > 0)
			return true;
		else
			return false;
	}

}
