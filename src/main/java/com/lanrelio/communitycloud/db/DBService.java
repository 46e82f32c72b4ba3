/*
 * Creates and upgrades the app's SQLite file through SQLiteOpenHelper. onCreate first runs the
 * statements in the asset area.sql, then creates the community, user and message tables. onUpgrade
 * drops community_data, user_data and cc_region and reruns onCreate. message_data is not dropped,
 * and CREATE TABLE IF NOT EXISTS leaves its rows in place.
 */
package com.lanrelio.communitycloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * communitycloud 数据库创建与升级
 */
public class DBService extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "CommuintyCloud.db";
	/**
	 * Raising this makes the next open call onUpgrade, which wipes stored users, communities and
	 * regions.
	 */
	private static final int DATABASE_VERSION = 13;
	
	/**
	 * Used only to open asset files in executeAssetsSQL.
	 */
	private Context mContext;

	public DBService(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String creatComDB = "CREATE TABLE IF NOT EXISTS community_data"
			+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+"communityId TEXT,"
			+"countyCode TEXT,"
			+"type TEXT,"
			+"districtCode TEXT,"
			+"county TEXT,"
			+"district TEXT,"
			+" communityName TEXT,"
			+"isDefault INTEGER)";
		String creatUserDB = "CREATE TABLE IF NOT EXISTS user_data" +
				"(userName TEXT,tokenId TEXT," +
				" smyTokenId TEXT," +
				" smyUsername TEXT," +
				" userId TEXT)";
		String creatMessageDB = "CREATE TABLE IF NOT EXISTS message_data(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				" title TEXT,alert TEXT, " +
				"type TEXT," +
				" content TEXT," +
				" time TEXT," +
				" state TEXT," +
				" attributes TEXT" +
				")" ;
		// Runs before the other tables are created. An IOException is only logged, so those tables
		// are still created afterwards.
		executeAssetsSQL(db, "area.sql");
		db.execSQL(creatComDB);
		db.execSQL(creatUserDB);
		db.execSQL(creatMessageDB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion != newVersion){
			
			db.execSQL("DROP TABLE IF EXISTS community_data");
			db.execSQL("DROP TABLE IF EXISTS user_data");
			db.execSQL("DROP TABLE IF EXISTS cc_region");
			onCreate(db);
		}
	}
	
	/**
	 * Adds a TEXT column named new to both community_data and user_data.
	 */
	private void upgradeDatabaseToVersion1(SQLiteDatabase db){
		db.execSQL("ALTER TABLE community_data ADD COLUMN new TEXT");
		db.execSQL("ALTER TABLE user_data ADD COLUMN new TEXT");
	}

	/** 逐条执行assets中的SQL脚本，以";"结尾的行为一条语句的结束 **/
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(mContext.getAssets().open(schemaName)));

			String line;
			String buffer = "";
			System.out.println("路径:" + schemaName);
			while ((line = in.readLine()) != null)
			{
				// Lines are joined with no separator, so a statement split across lines needs
				// spacing inside the lines themselves.
				buffer += line;

				// A line whose trimmed end is ; closes the statement. Every ; is stripped before
				// execSQL, and any text after the last ; is never run.
				if (line.trim().endsWith(";"))
				{
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}

		} catch (IOException e)
		{
			Log.e("db-error", e.toString());
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					Log.e("db-error", e.toString());
				}
			}
		}
	}
}
