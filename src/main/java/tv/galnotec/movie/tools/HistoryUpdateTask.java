package tv.galnotec.movie.tools;

import android.database.sqlite.SQLiteDatabase;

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

	HistoryUpdateTask(HistoryDatabase database, String lastPlayUrl2, int vid2, int status2, String definition2,
			String pluginUrl2, String siteName2, int mid2, int vid3, String lastPlayUrl3) {
		owner = database;
		lastPlayUrl = lastPlayUrl2;
		lastPlayTime = vid2;
		status = status2;
		definition = definition2;
		orgDefinition = pluginUrl2;
		siteName = siteName2;
		mid = mid2;
		vid = vid3;
		pluginUrl = lastPlayUrl3;
	}

	@Override
	public void run() {
		// One operation at a time: each closes the helper that the others share.
		synchronized (owner) {
			android.util.Log.d("DatabaseHelper", "updateHistory: getWritableDatabase");
			SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
			try {
				// 取值以参数绑定，避免拼接进 SQL
				List<String> args = new ArrayList<String>();
				String sql = "update history set ";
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
					args.add(String.valueOf(pluginUrl));
				}
				android.util.Log.d("DatabaseHelper", "updateHistory: execSQL " + sql);

				db.execSQL(sql, args.toArray());

				android.util.Log.d("DatabaseHelper", "updateHistory: execSQL finished");

			} catch (Exception e) {
				e.printStackTrace();
			}
			owner.dbHelper.close();
			android.util.Log.d("DatabaseHelper", "updateHistory: close");
		}
	}
}
