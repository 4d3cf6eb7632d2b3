package com.evvalia.djplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * One SQLite database holding two playlist tables with the same columns. Each song method takes
 * the table name, so the same methods serve either playlist.
 */
public class DBAdapter {

	/**
	 * Constants for the fields that exist in the tables
	 */

	static final String KEY_ROWID = "_id";
	static final String KEY_NAME = "name";

	/**
	 * Database and table info for SQLiteOpenHelper
	 */

	static final String TAG = "DBAdapter";
	static final String DATABASE_NAME = "playlist";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases created at the older
	 * version.
	 */
	static final int DATABASE_VERSION = 1;

	public static final String TABLE_PLAYLIST1 = "playlist1";
	public static final String TABLE_PLAYLIST2 = "playlist2";

	/**
	 * Both tables share the same schema, so every song method accepts either table name.
	 */
	private static final String CREATE_TABLE_PLAYLIST1_QUERY = "CREATE TABLE "
			+ TABLE_PLAYLIST1 + "(" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME
			+ " TEXT NOT NULL" + ");";
	
	private static final String CREATE_TABLE_PLAYLIST2_QUERY = "CREATE TABLE "
			+ TABLE_PLAYLIST2 + "(" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME
			+ " TEXT NOT NULL" + ");";

	/**
	 * Context of application who uses us.
	 */
	
	final Context context;

	DatabaseHelper DBHelper;
	SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// *****************************************************************************************//
	// Table Functions (tables are selected by name)
	// 1. insertSong
	// 2. deleteSong
	// 3. getAllSongs
	// 4. getSong
	// 5. updateSong
	// *****************************************************************************************//
	static int i = 0;

	/**
	 * Open the database connection.
	 */
	public DBAdapter open() throws SQLException {
		// Call this before any song method, because they all use db, which stays null until now.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * close the database connection.
	 */
	public void close() {
		// The db field keeps its old reference after this, so call open() again before any further
		// song call.
		DBHelper.close();
	}

	/**
	 * Insert a Song into the database.
	 * 
	 * @param name
	 * @param table
	 * @return the row id of the new song, or -1 on error
	 */
	public long insertSong(String name, String table) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		return db.insert(table, null, initialValues);
	}

	public boolean deleteSong(long rowId, String table) {
		// rowId is a long, so it is written into the clause as plain digits. This returns true
		// only if a row was removed.
		return db.delete(table, KEY_ROWID + " = " + rowId, null) > 0;
	}

	public boolean deleteSong(String songName, String table) {
		// The name is passed as a bound argument, so quotes in it are matched literally. Every row
		// with that name is removed.
		return db.delete(table, KEY_NAME + " = ?", new String[] { songName }) > 0;
	}
	
	public Cursor getAllSongs(String table) {
		return db.query(table, new String[] { 
				
				KEY_ROWID,
				KEY_NAME
				},
				null, null, null, null, null);
	}

	// get single song
	public Cursor getSong(long _id, String table) throws SQLException {
		// _id is the primary key, so this matches at most one row. With no match, the cursor comes
		// back empty, so check getCount before reading.
		Cursor mCursor = db.query(true, table, new String[] { KEY_ROWID,
				KEY_NAME }, KEY_ROWID + " = " + _id, null, // -
															// SelectionArgs
				null, // - Group by
				null, // - Having
				null, // - Order by
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Only the name column is written.
	 */
	public boolean updateSong(long rowId, String name, long stamp, String table) {

		ContentValues args = new ContentValues();

		args.put(KEY_NAME, name);

		return db.update(table, args, KEY_ROWID + " = " + rowId, null) > 0;

	}

	/*
	 * "Creating/Upgrading Database" subclass "DatabaseHelper".
	 */

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			try {

				// Both tables are created here. An SQLException is printed and swallowed, and the
				// database is still marked with DATABASE_VERSION.
				db.execSQL(CREATE_TABLE_PLAYLIST1_QUERY);
				db.execSQL(CREATE_TABLE_PLAYLIST2_QUERY);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + "presets");

			onCreate(db);
		}
	}

}
