/*
 * Gives singleton access to the history table in system.db (schema version 6) through
 * AppDatabaseHelper. Reads lock the instance and close the helper when done. saveHistory and
 * updateHistory run HistoryInsertTask and HistoryUpdateTask on new threads, which lock the same
 * instance, so every operation runs one at a time. Integer.MIN_VALUE means "not given" for vid,
 * lastPlayTime and status. A mid above 0 selects rows by mid and vid; otherwise rows are selected
 * by pluginUrl.
 */
package tv.galnotec.movie.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.galnotec.movie.model.HistoryItem;

public class HistoryDatabase {

	/**
	 * Replaced on every getInstance call, but only the context present at the first call reaches
	 * the helper.
	 */
	private static Context appContext;

	private static HistoryDatabase instance = null;
	AppDatabaseHelper dbHelper;

	private HistoryDatabase() {
		dbHelper = new AppDatabaseHelper(appContext, "system.db", null, 6);
	}

	/**
	 * Created together with the instance. The tasks use it to stamp addDate only inside blocks
	 * locked on the instance, so the SimpleDateFormat has one user at a time.
	 */
	static SimpleDateFormat dateFormat;

	@SuppressLint("SimpleDateFormat")
	public static HistoryDatabase getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new HistoryDatabase();
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return instance;
	}

	public synchronized List<HistoryItem> getAllHistory() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<HistoryItem> records = new ArrayList<HistoryItem>();
		// Takes the newest 60 rows and keeps the first, and so newest, row for each mid. Rows with
		// mid -1 are never merged. For example, rows with mids 7, 7, 3, -1, -1 give 7, 3, -1, -1,
		// so the list can hold fewer than 60 entries.
		Cursor cursor = db.rawQuery("SELECT * FROM history order by addDate desc limit 0,60", null);
		while (cursor.moveToNext()) {
			try {
				HistoryItem r = readRecord(cursor);
				boolean isRepeat = false;
				for (int j = 0; j < records.size(); j++) {
					if (r.getMid() == records.get(j).getMid() && r.getMid() != -1) {
						isRepeat = true;
						break;
					}
				}
				if (!isRepeat) {
					records.add(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		dbHelper.close();
		return records;
	}

	public HistoryItem getHistory(int mid) {
		// Integer.MIN_VALUE as vid picks the newest row for this mid. A mid of 0 or below falls
		// through to a pluginUrl query with "".
		return queryHistory(mid, Integer.MIN_VALUE, "");
	}

	public synchronized HistoryItem queryHistory(int mid, int vid, String pluginUrl) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		HistoryItem r = null;
		try {
			Cursor cursor;
			// A given vid matches one exact mid/vid row, and a missing vid takes the newest row
			// for the mid. Only the first row is read, and the result is null when nothing matches
			// or the query fails.
			if (mid > 0 && vid != Integer.MIN_VALUE) {
				cursor = db.rawQuery("SELECT * FROM history where mid=? and vid=?", new String[] { String.valueOf(mid),
						String.valueOf(vid) });
			} else if (mid > 0 && vid == Integer.MIN_VALUE) {
				cursor = db.rawQuery("SELECT * FROM history where mid=? order by addDate desc limit 0,1",
						new String[] { String.valueOf(mid) });
			} else {
				cursor = db.rawQuery("SELECT * FROM history where pluginUrl=?", new String[] { pluginUrl });
			}
			if (cursor.moveToNext()) {
				r = readRecord(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		dbHelper.close();
		return r;
	}

	public synchronized void clearHistory() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("delete from history");
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper.close();
	}

	@SuppressLint("SimpleDateFormat")
	private HistoryItem readRecord(Cursor cursor) {
		HistoryItem r = new HistoryItem();
		int mid = cursor.getInt(cursor.getColumnIndex("mid"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String pluginId = cursor.getString(cursor.getColumnIndex("pluginid"));
		String pluginUrl = cursor.getString(cursor.getColumnIndex("pluginUrl"));
		String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
		String lastPlayUrl = cursor.getString(cursor.getColumnIndex("lastPlayUrl"));

		// vid falls back to -1 and orgDefinition to "" when their columns cannot be read. addDate
		// stays as the current time when the stored text does not parse.
		int vid = -1;
		try {
			vid = cursor.getInt(cursor.getColumnIndex("vid"));
		} catch (Exception e) {

		}
		int lastPlayTime = cursor.getInt(cursor.getColumnIndex("lastPlayTime"));
		int status = cursor.getInt(cursor.getColumnIndex("status"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = cursor.getString(cursor.getColumnIndex("addDate"));
		String siteName = cursor.getString(cursor.getColumnIndex("siteName"));
		String definition = cursor.getString(cursor.getColumnIndex("definition"));

		Date addDate = new Date();
		try {
			addDate = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String orgDefinition = "";
		try {
			orgDefinition = cursor.getString(cursor.getColumnIndex("orgDefinition"));
		} catch (Exception e) {

		}

		r.setMid(mid);
		r.setTitle(title);
		r.setPluginId(pluginId);
		r.setPluginUrl(pluginUrl);
		r.setThumb(thumb);
		r.setLastPlayUrl(lastPlayUrl);
		r.setLastPlayTime(lastPlayTime);
		r.setStatus(status);
		r.setVid(vid);
		r.setSiteName(siteName);
		r.setDefinition(definition);
		r.setAddDate(addDate);
		r.setOrgDefinition(orgDefinition);

		return r;
	}

	public void saveHistory(final HistoryItem r) {
		final HistoryInsertTask task = new HistoryInsertTask(this, r);
		Thread t = new Thread(task);
		t.start();
	}

	/**
	 * The caller owns the open database; this method closes only its cursor. Rows match the way
	 * HistoryUpdateTask's WHERE clause does: by mid and vid when mid is above 0, otherwise by mid
	 * and pluginUrl.
	 */
	final boolean recordExists(SQLiteDatabase db, HistoryItem r) {
		boolean exists = true;
		Cursor cursor;
		if (r.getMid() > 0) {
			cursor = db.rawQuery("SELECT * FROM history where mid=? and vid=?", new String[] { String.valueOf(r.getMid()),
					String.valueOf(r.getVid()) });
		} else {
			cursor = db.rawQuery("SELECT * FROM history where mid=? and pluginUrl=?", new String[] {
					String.valueOf(r.getMid()), r.getPluginUrl() });
		}
		if (cursor.getCount() <= 0) {
			exists = false;
		}
		cursor.close();
		return exists;
	}

	public void updateHistory(int mid, String pluginUrl, String lastPlayUrl, int lastPlayTime, int status,
			int vid, String siteName, String definition, String orgDefinition) {
		// Returns before the write happens. The task waits for the instance lock, so it runs after
		// any operation already holding it.
		final HistoryUpdateTask runnable = new HistoryUpdateTask(this, lastPlayUrl, lastPlayTime, status, definition,
				orgDefinition, siteName, mid, vid, pluginUrl);
		Thread thread = new Thread(runnable);
		thread.start();
		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void updateHistoryBasic(int mid, String pluginUrl, String lastPlayUrl, int lastPlayTime, int vid,
			String siteName) {
		// status is set to Integer.MIN_VALUE and the definitions to "", so the update leaves those
		// columns unchanged.
		updateHistory(mid, pluginUrl, lastPlayUrl, lastPlayTime, Integer.MIN_VALUE, vid, siteName, "", "");
	}

	public void updateHistoryByIds(int mid, int vid, String siteName, String pluginUrl, String definition) {
		// A null lastPlayUrl and Integer.MIN_VALUE time and status leave those columns unchanged.
		// Only addDate and any non-empty definition or siteName are rewritten.
		updateHistory(mid, pluginUrl, null, Integer.MIN_VALUE, Integer.MIN_VALUE, vid, siteName, definition, "");
	}

}
