/*
 * Checks DBHelper's scripts and upgrades. A new database holds 3 group rows and 16 verbs.
 * onUpgrade clears the start counter and the ad flags in the MainActivity preferences, depending
 * on the from and to versions. The script runner returns how many statements it ran, and onCreate
 * adds nothing when GroupTable already exists.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest extends AppTest {

	/**
	 * Seeds the values that onUpgrade may reset: 12 start presses, the forced flag as given, and
	 * the user's ad choice set to true.
	 */
	private SharedPreferences adCounters(boolean forced) {
		SharedPreferences prefs = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
		prefs.edit().putInt("countOfBtnStart", 12).putBoolean("forceToShowAdView", forced)
			.putBoolean("userDecideToShowAdView", true).commit();
		return prefs;
	}

	@Test
	public void buildsGroupsAndVerbsAndResetsStartCountOnUpgradeFrom11() {
		DBHelper dbh = new DBHelper(app);
		SQLiteDatabase db = dbh.getWritableDatabase();
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "GroupTable"));
		assertEquals(16, DatabaseUtils.queryNumEntries(db, "Infinitive"));

		SharedPreferences prefs = adCounters(false);
		dbh.onUpgrade(db, 11, 16);
		assertEquals(0, prefs.getInt("countOfBtnStart", -1));
		dbh.close();
	}

	@Test
	public void upgradeResetsAtTwelveUnlessForcedAndEverythingAtSixteen() {
		DBHelper dbh = new DBHelper(app);
		SQLiteDatabase db = dbh.getWritableDatabase();
		SharedPreferences prefs = adCounters(true);
		// With the forced flag set, the upgrade from 11 to 12 leaves the 12 presses as they are;
		// the first test shows 11 to 16 clearing them when the flag is off.
		dbh.onUpgrade(db, 11, 12);
		assertEquals(12, prefs.getInt("countOfBtnStart", -1));

		MainActivity.showAdView = 1;
		// showAdView is set to 1 first, so its later value of 0 proves that the upgrade itself
		// reset it.
		dbh.onUpgrade(db, 15, 16);
		assertEquals(0, prefs.getInt("countOfBtnStart", -1));
		assertFalse(prefs.getBoolean("forceToShowAdView", true));
		assertFalse(prefs.getBoolean("userDecideToShowAdView", true));
		assertEquals(0, MainActivity.showAdView);
		dbh.close();
	}

	@Test
	public void scriptsSkipBlankAndCommentLinesAndDbV1IsSkippedWhenGroupTableExists()
		throws Exception {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		DBHelper dbh = new DBHelper(app);
		// The v16 script counts one executed statement and the v1 script more than 40; blank lines
		// and comment lines add nothing to the count.
		assertEquals(1, dbh.executeSqlFile(db, R.raw.db_v16));
		assertTrue(dbh.executeSqlFile(db, R.raw.db_v1) > 40);
		assertEquals(16, DatabaseUtils.queryNumEntries(db, "Infinitive"));
		db.close();

		SQLiteDatabase existing = SQLiteDatabase.create(null);
		existing.execSQL("CREATE TABLE GroupTable (_id INTEGER PRIMARY KEY, Name TEXT)");
		// Run on a database that already has GroupTable, onCreate creates no Infinitive table.
		dbh.onCreate(existing);
		assertEquals(0, DatabaseUtils.longForQuery(existing,
			"SELECT count(*) FROM sqlite_master WHERE name = 'Infinitive'", null));
		existing.close();
	}
}
