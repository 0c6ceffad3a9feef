/*
 * Serves the one-row autoruns table (_id, switch, pagename, classname) that keeps the boot auto-run
 * switch and the chosen app, for this app and others.
 */
package com.veldanix.settings.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class AutoRunProvider extends ContentProvider {
	private static final String TABLE = "autoruns";
	/**
	 * Set in onCreate; the database file is opened lazily, by the first getReadableDatabase or
	 * getWritableDatabase call in the methods below.
	 */
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// The table is created in autorun.db at schema version 1, and its onCreate runs only when
		// that file does not exist yet.
		mHelper = new SQLiteOpenHelper(getContext(), "autorun.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The id column takes its name from AutoRun.AutoRuns._ID; switch, pagename and
				// classname are plain TEXT, so the switch is stored as a string such as "0" or
				// "1".
				db.execSQL("CREATE TABLE " + TABLE + " (" + AutoRun.AutoRuns._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, switch TEXT, pagename TEXT, classname TEXT)");
			}

			// Empty, so raising the version number above 1 would leave the existing table exactly
			// as it is.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is ignored, so every URI reaches the same table; the selection is passed through
		// unchanged, with no grouping.
		return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Each insert adds a new row, and nothing here limits the table to one row.
		// SQLiteDatabase.insert returns -1 on failure, so the returned URI then ends in -1.
		return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(TABLE, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed; a null selection updates every row.
		return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row and returns their count.
		return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
}
