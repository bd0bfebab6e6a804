/*
 * Builds and runs a single UPDATE on history while holding the HistoryDatabase lock. Fields that
 * are null, definition, orgDefinition and siteName values that are empty, and numbers equal to
 * Integer.MIN_VALUE are left out of SET. addDate is always set to the current time. Rows are
 * chosen by mid and vid when mid is above 0, and by pluginUrl otherwise, matching recordExists.
 */
package tv.galnotec.movie.tools;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class HistoryUpdateTask implements Runnable {
	final HistoryDatabase owner;
	private final int status;
	private final String definition;
	private final String siteName;
	private final String pluginUrl;
	private final String orgDefinition;
	private final int mid;
	private final int vid;
	private final String lastPlayUrl;
	private final int lastPlayTime;

	HistoryUpdateTask(HistoryDatabase database, String lastPlayUrl, int lastPlayTime, int status, String definition,
			String orgDefinition, String siteName, int mid, int vid, String pluginUrl) {
		owner = database;
		this.lastPlayUrl = lastPlayUrl;
		this.lastPlayTime = lastPlayTime;
		this.status = status;
		this.definition = definition;
		this.orgDefinition = orgDefinition;
		this.siteName = siteName;
		this.mid = mid;
		this.vid = vid;
		this.pluginUrl = pluginUrl;
	}

	@Override
	public void run() {
		// One operation at a time: each closes the helper that the others share.
		synchronized (owner) {
			Log.d("DatabaseHelper", "updateHistory: getWritableDatabase");
			SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
			try {
				// 取值以参数绑定，避免拼接进 SQL
				List<String> args = new ArrayList<String>();
				// Every optional clause ends in a comma and addDate always comes last, so the SET
				// list never ends with a stray comma. For example, a lastPlayUrl alone with mid 5
				// and vid 2 gives "update history set  lastPlayUrl=?, addDate = ? where mid=? and
				// vid=?" with args [url, now, "5", "2"].
				String sql = "update history set ";
				// Only null is skipped here, so an empty lastPlayUrl still overwrites the stored
				// value.
				if (lastPlayUrl != null) {
					sql += " lastPlayUrl=?,";
					args.add(lastPlayUrl);
				}
				if (lastPlayTime != Integer.MIN_VALUE) {
					sql += " lastPlayTime = ?,";
					args.add(String.valueOf(lastPlayTime));
				}
				if (status != Integer.MIN_VALUE) {
					sql += " status=?,";
					args.add(String.valueOf(status));
				}
				if (definition != null && !"".equals(definition)) {
					sql += "definition=?,";
					args.add(definition);
				}
				if (orgDefinition != null && !"".equals(orgDefinition)) {
					sql += "orgDefinition=?,";
					args.add(orgDefinition);
				}
				if (siteName != null && !"".equals(siteName)) {
					sql += "siteName=?,";
					args.add(siteName);
				}
				sql += " addDate = ?";
				args.add(owner.dateFormat.format(new Date()));
				if (mid > 0) {
					sql += " where mid=? and vid=?";
					args.add(String.valueOf(mid));
					args.add(String.valueOf(vid));
				} else {
					sql += " where pluginUrl=?";
					// String.valueOf turns a null pluginUrl into the text "null", which becomes
					// the bound value.
					args.add(String.valueOf(pluginUrl));
				}
				Log.d("DatabaseHelper", "updateHistory: execSQL " + sql);

				// Values are added in the same order as the ? markers, and the binding depends on
				// that order.
				db.execSQL(sql, args.toArray());

				Log.d("DatabaseHelper", "updateHistory: execSQL finished");

			} catch (Exception e) {
				e.printStackTrace();
			}
			owner.dbHelper.close();
			Log.d("DatabaseHelper", "updateHistory: close");
		}
	}
}
