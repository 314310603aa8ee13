/*
 * Serves two read-only result sets by URI: every entry of the default shared preferences as
 * _id/name/value rows built in memory, and the _id of each Infinitive row whose Active column is
 * 0, read through DBHelper. A static UriMatcher turns the path into a code, and both getType and
 * query switch on that code. onCreate only builds the helper; the database is opened on the first
 * word query. Insert, delete and update change nothing and return 0 or null.
 */
package com.app.IrregularVerbsDragunkin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;
import java.util.Map.Entry;

public class AppContentProvider extends ContentProvider {

	// fields for my content provider
	static final String PREFERENCES_PATH = "preferences";
	static final String UNACTIVEWORDS_PATH = "unactivewords";
	static final String AUTHORITY = "com.app.IrregularVerbsDragunkin.AppContentProvider";

	// content types
	static final String PREFERENCES_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
		+ "/vnd." + AUTHORITY + "." + PREFERENCES_PATH;

	/**
	 * Both types use the cursor-dir base type, giving strings of the form
	 * vnd.android.cursor.dir/vnd.<authority>.<path>, which getType hands back for the matching
	 * path.
	 */
	static final String UNACTIVEWORDS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
		+ "/vnd." + AUTHORITY + "." + UNACTIVEWORDS_PATH;

	// query stuff
	static final int URI_PREFERENCES = 1;
	static final int URI_UNACTIVEWORDS = 2;
	// set up a URI matcher
	private static final UriMatcher uriMatcher;
	static {
		// the root node matches nothing
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Only URIs with this authority and exactly the preferences or unactivewords path map to
		// codes 1 and 2; any other URI gets NO_MATCH, which query rejects and getType answers with
		// null.
		uriMatcher.addURI(AUTHORITY, PREFERENCES_PATH, URI_PREFERENCES);
		uriMatcher.addURI(AUTHORITY, UNACTIVEWORDS_PATH, URI_UNACTIVEWORDS);
	}

	DBHelper dbh;
	SQLiteDatabase database;

	public AppContentProvider() {
		super();
	};

	@Override
	public String getType(Uri uri) {
		Log.d(this.getClass().toString(), "getType");
		String _result = null;
		switch (uriMatcher.match(uri)) {
		case URI_PREFERENCES:
			_result = PREFERENCES_CONTENT_ITEM_TYPE;
			break;
		case URI_UNACTIVEWORDS:
			_result = UNACTIVEWORDS_CONTENT_ITEM_TYPE;
			break;
		}
		return _result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		dbh = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
		String sortOrder) {
		Log.d(this.getClass().toString(), "query");
		Cursor _result = null;

		switch (uriMatcher.match(uri)) {

		case URI_PREFERENCES:
			Log.d(this.getClass().toString(), "URI_PREFERENCES");
			// The counter is put into the row and raised there, then raised once more after
			// addRow, so the rows get _id 1, 3, 5 and so on.
			int _id = 1;
			String name, value;
			// Order of projections matters
			String[] columnNames = new String[] { "_id", "name", "value" };
			MatrixCursor matrixCursor = new MatrixCursor(columnNames); // start the cursor

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
			Map<String, ?> keys = sp.getAll();

			for (Entry<String, ?> entry : keys.entrySet()) {
				Log.d(this.getClass().toString(), "map values _id: " + _id + ", name: "
					+ entry.getKey() + ", value: " + entry.getValue().toString());
				name = entry.getKey();
				value = entry.getValue().toString();
				// Order of data matters as well
				Object[] data = new Object[] { _id++, name, value };
				matrixCursor.addRow(data);
				_id++;
			}
			_result = matrixCursor;
			break;

		case URI_UNACTIVEWORDS:
			Log.d(this.getClass().toString(), "URI_UNACTIVEWORDS");

			// getReadableDatabase opens or creates the file through DBHelper, running its onCreate
			// or onUpgrade scripts on first use.
			database = dbh.getReadableDatabase();
			_result = database.query("Infinitive as i ",
				new String[] { "i._id" },
				"i.Active = 0", null/* Selection Args */,
				null/* group By */, null/* Having */, null/* order By */);
			break;

		default:
			throw new IllegalArgumentException("Wrong URI: " + uri);
		}
		// Registers the cursor for change notifications on the requested URI, so clients watching
		// it can re-query; only the two matched paths get here, because the default case throws.
		_result.setNotificationUri(getContext().getContentResolver(), uri);
		return _result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
