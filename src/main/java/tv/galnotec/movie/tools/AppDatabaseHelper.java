/*
 * Manages the SQLite database that holds the history and video tables. onCreate builds both tables
 * with CREATE TABLE IF NOT EXISTS, and both onUpgrade and onDowngrade run it again, so a missing
 * table is added and existing rows are kept. An upgrade that crosses version 5 also adds the
 * orgDefinition column to history when the stored schema lacks it. Opens and closes are counted
 * under the helper's lock, so the shared connection is closed only when the close calls catch up
 * with the opens.
 */
package tv.galnotec.movie.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Table names that every CREATE and ALTER statement here is built from.
	 */
	private final String historyTable = "history";
	private final String videoTable = "video";
	/**
	 * True only while getReadableDatabase is inside the superclass call; a getWritableDatabase
	 * call that arrives during that span is not counted a second time.
	 */
	private boolean readingDb = false;
	/**
	 * Number of opens not yet matched by close; close clamps it so it never stays below zero.
	 */
	private int referenceCount = 0;
	
	public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, 
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.createHistoryTable(db);
		this.createVideoTable(db);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Runs first so any table missing at the old version exists before a column is altered;
		// upgrading from 3 to 6, for example, creates missing tables and then adds orgDefinition.
		onCreate(db);
		// True only for an upgrade that crosses version 5: 5 to 6 adds the column, while 6 to 7
		// skips the check.
		if (oldVersion <= 5 && newVersion > 5) {
			addOrgDefinitionColumn(db);
		}
	}
	
	@Override
	synchronized public SQLiteDatabase getWritableDatabase() {
		Log.d("SqliteHelper", "getWritableDatabase: referencedCount=" + referenceCount);
		// A nested call made while a readable open is in progress was already counted by
		// getReadableDatabase.
		if(!readingDb){
			referenceCount ++;
		}
		return super.getWritableDatabase();
	}

	@Override
	synchronized public SQLiteDatabase getReadableDatabase() {
		referenceCount ++;
		// Set and cleared around the superclass call; because both methods share the helper's
		// lock, another thread cannot see the flag set.
		readingDb = true;
		SQLiteDatabase rdb = super.getReadableDatabase();
		readingDb = false;
		return rdb;
	}
	
    @Override
    synchronized public void close() {
		Log.d("SqliteHelper", "close: referencedCount=" + referenceCount);
        // With two opens, the first close leaves the count at 1 and the database open; the second
        // reaches 0 and closes it. An extra close is clamped back to 0.
        referenceCount --;
    	if(referenceCount <= 0){
    		referenceCount = 0;
    		super.close();
    	}
    }

	private void addOrgDefinitionColumn(SQLiteDatabase db) {
		try {
			// Tables built by createHistoryTable already have this column, and adding it twice
			// would make ALTER fail; any error here is printed and ignored.
			if (!hasColumn(db, historyTable, "orgDefinition")) {
				db.execSQL("alter table " + historyTable
						+ " add orgDefinition varchar");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL("PRAGMA user_version = " + String.valueOf(newVersion));
		}catch(Exception e){
			e.printStackTrace();
		}
		onCreate(db);
	}
	
	private void createHistoryTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS " + historyTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "mid INT,"
				+ "title VARCHAR,"
				+ "pluginid VARCHAR,"
				+ "pluginUrl VARCHAR,"
				+ "thumb VARCHAR,"
				+ "lastPlayUrl VARCHAR,"
				+ "lastPlayTime INT,"
				+ "lastSelectRate INT,"
				+ "status INT,vid INT,siteName String,definition VARCHAR,addDate DATE,"
				+ "orgDefinition varchar)"
				);
	}
	
	private void createVideoTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS " + videoTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "mid INT,"
				+ "name VARCHAR,"
				+ "size BIGINT,"
				+ "pluginUrl VARCHAR,"
				+ "thumb VARCHAR,"
				+ "definition VARCHAR,path VARCHAR,status INT,addDate DATE)"
				);
	}

	/**
	 * Reads the CREATE statement stored in sqlite_master for the table and checks, ignoring case,
	 * that it contains the column name followed by a space. For example, "orgdefinition varchar"
	 * matches "orgdefinition ". Returns false when no row matches or on any exception.
	 */
	private boolean hasColumn(SQLiteDatabase db, String table, String column) {
		try {
			Cursor cursor = db.rawQuery(
					"select * from sqlite_master where tbl_name=?",
					new String[] { table });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String create_sql = cursor.getString(cursor
							.getColumnIndex("sql"));
					if (create_sql.toLowerCase().indexOf(column.toLowerCase() + " ") >= 0) {
						cursor.close();
						return true;
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
