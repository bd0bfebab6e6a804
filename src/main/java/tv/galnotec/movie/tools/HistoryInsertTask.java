/*
 * Inserts a history row, or refreshes the existing one, on a thread that saveHistory starts. It
 * locks the HistoryDatabase instance like every other operation.
 */
package tv.galnotec.movie.tools;

import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import tv.galnotec.movie.model.HistoryItem;

class HistoryInsertTask implements Runnable {
	private final HistoryItem r;
	final HistoryDatabase owner;

	HistoryInsertTask(HistoryDatabase database, HistoryItem record) {
		owner = database;
		r = record;
	}

	@Override
	public void run() {
		// One operation at a time: each closes the helper that the others share.
		synchronized (owner) {
			SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
			try {
				if (owner.recordExists(db, r)) {
					// 已经存在， 更新入库时间
					owner.updateHistoryByIds(r.getMid(), r.getVid(), r.getSiteName(), r.getPluginUrl(), r.getDefinition());
					return;
				} else {
					// Values follow the table's column order. A null first value is followed by 14
					// values, and the literals "-1", "-1" and "0" fill the three columns between
					// lastPlayUrl and vid.
					db.execSQL("insert into history values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new String[] { String.valueOf(r.getMid()), r.getTitle(), r.getPluginId(), r.getPluginUrl(),
									r.getThumb(), r.getLastPlayUrl(), "-1", "-1", "0", String.valueOf(r.getVid()),
									r.getSiteName(), r.getDefinition(), owner.dateFormat.format(new Date()),
									r.getOrgDefinition() });
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			owner.dbHelper.close();
		}
	}
}
