package com.app.IrregularVerbsDragunkin;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Builds the database from raw SQL scripts db_v1 to db_v16. Adding a script means raising
 * DB_VERSION and adding calls in both onCreate and onUpgrade.
 */
public class DBHelper extends SQLiteOpenHelper {

	private Context mContext;
	/**
	 * This must equal the number of the newest script.
	 */
	private static final int DB_VERSION = 16;

	public static String DB_NAME = "IrregularVerbsDragunkin.sqlite3";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.mContext = context;
	}

	/**
	 * Execute the SQL statements of a raw resource, one statement per line
	 * 
	 * @param db
	 *          The database on which to execute the statements
	 * @param resourceID
	 *          Res id of the script that contains SQL statements to be executed.
	 * @return the number of lines read
	 */

	public int executeSqlFile(SQLiteDatabase db, int resourceID) throws IOException {
		int rc = 0;// return code
		// open the sql file, read it line by line, skip comments, execute, close.
		InputStream insertsStream = mContext.getResources().openRawResource(resourceID);
		BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));

		// rc counts every line read, including blank and "--" lines, not only statements executed.
		while (insertReader.ready()) {
			String insertStmt = insertReader.readLine();
			if (insertStmt != null && insertStmt.length() > 0 && !insertStmt.equals("")) {
				insertStmt = insertStmt.trim();
				// do NOT execute empty lines or lines that start with -- (sql comment)
				if (!insertStmt.equals("") && !insertStmt.startsWith("--")) {
					db.execSQL(insertStmt);
				}
			}
			rc++;
		}
		insertReader.close();
		return rc;
	}

	/**
	 * Execute all SQL scripts to build the database
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Cursor cur;
		boolean needFirstBatch = true;
		Log.i(this.getClass().toString(), "onCreate db.getVersion() " + db.getVersion());
		// If GroupTable already exists, the data from db_v1 is treated as present and that script
		// is skipped.
		if (db.getVersion() == 0) {
			cur = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;",
				new String[] { "GroupTable" });
			if (cur.moveToFirst() && cur.getCount() > 0)
				needFirstBatch = false;
			cur.close();
		}
		// execute all scripts in a transaction
		db.beginTransaction();
		try {
			// execute 1st batch
			if (needFirstBatch)
				executeSqlFile(db, R.raw.db_v1);
			executeSqlFile(db, R.raw.db_v2);
			executeSqlFile(db, R.raw.db_v3);
			executeSqlFile(db, R.raw.db_v4);
			executeSqlFile(db, R.raw.db_v5);
			executeSqlFile(db, R.raw.db_v6);
			executeSqlFile(db, R.raw.db_v7);
			executeSqlFile(db, R.raw.db_v8);
			executeSqlFile(db, R.raw.db_v9);
			executeSqlFile(db, R.raw.db_v10);
			executeSqlFile(db, R.raw.db_v11);
			executeSqlFile(db, R.raw.db_v12);
			executeSqlFile(db, R.raw.db_v13);
			executeSqlFile(db, R.raw.db_v14);
			executeSqlFile(db, R.raw.db_v15);
			executeSqlFile(db, R.raw.db_v16);

			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Execute the SQL scripts needed to upgrade the database from one version to
	 * another. For upgrade from M to M+N the scripts M+1, M+2, ..., M+N are executed.
	 * For example upgrade from 1 to 5 - scripts 2-3-4-5 will be executed.
	 * 
	 * @param db
	 *          The database to upgrade
	 * @param oldVersion
	 *          The old version number to upgrade from
	 * @param newVersion
	 *          The new version number to upgrade to
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each script runs once when oldVersion < N ≤ newVersion. For example, going from 11 to 16
		// runs v12 through v16. db_v1 never runs here.
		Log.d(this.getClass().toString(), "onUpgrade. oldVersion " + oldVersion + " newVersion "
			+ newVersion);
		if (oldVersion != newVersion)
			Log.i(this.getClass().toString(), " --- onUpgrade database from " + oldVersion + " to "
				+ newVersion + " version --- ");
		// execute all needed scripts in a transaction
		db.beginTransaction();
		try {
			// run each script newer than oldVersion, in ascending order
			if ((oldVersion == 0 || oldVersion == 1) && newVersion > 1)
				executeSqlFile(db, R.raw.db_v2);
			if ((oldVersion == 0 || oldVersion == 1 || oldVersion == 2) && newVersion > 2)
				executeSqlFile(db, R.raw.db_v3);
			if (oldVersion <= 3 && newVersion > 3)
				executeSqlFile(db, R.raw.db_v4);
			if (oldVersion <= 4 && newVersion > 4)
				executeSqlFile(db, R.raw.db_v5);
			if (oldVersion <= 5 && newVersion > 5)
				executeSqlFile(db, R.raw.db_v6);
			if (oldVersion <= 6 && newVersion > 6)
				executeSqlFile(db, R.raw.db_v7);
			if (oldVersion <= 7 && newVersion > 7)
				executeSqlFile(db, R.raw.db_v8);
			if (oldVersion <= 8 && newVersion > 8)
				executeSqlFile(db, R.raw.db_v9);
			if (oldVersion <= 9 && newVersion > 9)
				executeSqlFile(db, R.raw.db_v10);
			if (oldVersion <= 10 && newVersion > 10)
				executeSqlFile(db, R.raw.db_v11);
			if (oldVersion <= 11 && newVersion > 11) {
				executeSqlFile(db, R.raw.db_v12);
				// reset countOfBtnStart to zero unless ads are forced to show
				SharedPreferences activityPrefs = mContext.getSharedPreferences("MainActivity",
					Context.MODE_PRIVATE);
				boolean forceToShowAdView = activityPrefs.getBoolean("forceToShowAdView", false);
				if (!forceToShowAdView)
					activityPrefs.edit().putInt("countOfBtnStart", 0).commit();
			}
			if (oldVersion <= 12 && newVersion > 12)
				executeSqlFile(db, R.raw.db_v13);
			if (oldVersion <= 13 && newVersion > 13)
				executeSqlFile(db, R.raw.db_v14);
			if (oldVersion <= 14 && newVersion > 14)
				executeSqlFile(db, R.raw.db_v15);
			if (oldVersion <= 15 && newVersion > 15) {
				executeSqlFile(db, R.raw.db_v16);
				// reset the ad view settings
				SharedPreferences activityPrefs = mContext.getSharedPreferences("MainActivity",
					Context.MODE_PRIVATE);
				SharedPreferences.Editor e = activityPrefs.edit();
				e.putBoolean("forceToShowAdView", false);
				e.putBoolean("userDecideToShowAdView", false);
				e.putInt("countOfBtnStart", 0);
				e.commit();
				MainActivity.showAdView = 0;
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
