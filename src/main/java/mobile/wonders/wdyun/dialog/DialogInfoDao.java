/*
 * Reads and maintains locally stored messages, which are LocalDialogInfo rows in ActiveAndroid
 * keyed by serviceid and uid, where ext1 holds read state: 1 is read, "0" or null is unread.
 * countUnread and markRead are static and query the table directly. loadDialogs needs the lazily
 * created singleton; it trims a conversation to 30 rows and then marks every row read.
 */
package mobile.wonders.wdyun.dialog;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;

import mobile.wonders.wdyun.po.LocalDialogInfo;
import mobile.wonders.wdyun.util.LogUtil;

public class DialogInfoDao implements DialogInfoColumns {
	/**
	 * 单例
	 */
	private static DialogInfoDao instance;

	/**
	 * 同步锁
	 */
	private static final String SYNC_KEY = "SYNC_KEY";
	private String TAG = DialogInfoDao.class.getName();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	private Gson gson = new Gson();

	private DialogInfoDao() {

	}

	public static DialogInfoDao getInstance() {
		// Creation is guarded by a lock so that concurrent first calls get the same instance.
		synchronized (SYNC_KEY) {
			if (instance == null) {
				instance = new DialogInfoDao();
			}
			return instance;
		}
	}

	/**
	 * Rows kept per serviceid and uid pair by loadDialogs.
	 */
	private int maxCount = 30;

	public static void markRead(String serviceid, String uid) {

		try {
			new Update(LocalDialogInfo.class).set("ext1=1").where("serviceid=? and uid=?", serviceid, uid).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 统计未读消息
	 * 
	 * @param sid
	 * @param uid
	 * @return
	 */
	public static Integer countUnread(String sid, String uid) {
		Cursor c = null;
		Integer ret = 0;
		try {
			// Returns 0 when the query fails or yields no row, and the cursor is closed in every
			// case.
			c = ActiveAndroid.getDatabase().rawQuery(
					"SELECT COUNT(*) as total FROM LocalDialogInfo WHERE serviceid=? and uid=? and (ext1=? or ext1 is null)",
					new String[] { sid, uid, "0" });
			if (c.moveToFirst()) {
				ret = c.getInt(c.getColumnIndex("total"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {

				}
			}
		}
		return ret;
	}

	/**
	 * 读取会话消息，超出上限的旧消息会被删除，并将消息标记为已读
	 * 
	 * @param serviceid
	 * @param uid
	 */
	public final List<LocalDialogInfo> loadDialogs(String serviceid, String uid) {
		List<LocalDialogInfo> infoList = null;
		try {
			From select = new Select().from(LocalDialogInfo.class).where("serviceid=? and uid=?", serviceid, uid);
			LogUtil.e(TAG, select.toSql());
			infoList = select.execute();
			if (infoList.size() > maxCount) {
				// The bound is fixed because the list is not changed inside the loop: with 35
				// rows, indexes 0 to 4 are deleted in query order. Rows with a null did are
				// skipped, so more than 30 rows can remain.
				for (int i = 0; i < infoList.size() - maxCount; i++) {
					String did = infoList.get(i).getDid();
					if (did == null) {
						continue;
					}
					try {

						From delete = new Delete().from(LocalDialogInfo.class);
						delete.where("did=?", did);
						LogUtil.e(TAG, delete.toSql());
						delete.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 操作完成后重新查询显示的数据
				infoList = select.execute();
			}
			// 将未读消息改为已读
			new Update(LocalDialogInfo.class).set("ext1=1").where("serviceid=? and uid=?", serviceid, uid).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the first select threw before assigning the list.
		return infoList;
	}
}
