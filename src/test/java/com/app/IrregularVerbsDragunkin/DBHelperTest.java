package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest extends AppTest {

	@Test
	public void buildsGroupsAndVerbsAndResetsStartCountOnUpgradeFrom11() {
		DBHelper dbh = new DBHelper(app);
		SQLiteDatabase db = dbh.getWritableDatabase();
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "GroupTable"));
		assertEquals(16, DatabaseUtils.queryNumEntries(db, "Infinitive"));

		app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
			.putInt("countOfBtnStart", 12).commit();
		dbh.onUpgrade(db, 11, 16);
		assertEquals(0, app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
			.getInt("countOfBtnStart", -1));
		dbh.close();
	}
}
