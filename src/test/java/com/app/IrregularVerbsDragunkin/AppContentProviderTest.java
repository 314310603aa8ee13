/*
 * Uses a ContentResolver to exercise the app's content provider. It serves the default preferences
 * and the inactive infinitives as read-only cursors, gives a directory MIME type for each known
 * path, and refuses any other path.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest extends AppTest {
	private static final String BASE = "content://com.app.IrregularVerbsDragunkin.AppContentProvider/";

	@Test
	public void givesPreferencesAndInactiveWordsAndChangesNothing() {
		// Exactly one preference is stored, so the preferences cursor is expected to hold that
		// single row, with name and value columns.
		setPreference("lpLanguage", "1");
		// This makes two inactive rows, ids 3 and 7; moveToLast then expects 7, so the cursor
		// comes back in ascending id order.
		sql("UPDATE Infinitive SET Active = 0 WHERE _id IN (3, 7)");
		ContentResolver resolver = app.getContentResolver();

		Cursor preferences = resolver.query(Uri.parse(BASE + "preferences"), null, null, null, null);
		preferences.moveToFirst();
		assertEquals(1, preferences.getCount());
		assertEquals("lpLanguage", preferences.getString(preferences.getColumnIndex("name")));
		assertEquals("1", preferences.getString(preferences.getColumnIndex("value")));
		preferences.close();

		Cursor words = resolver.query(Uri.parse(BASE + "unactivewords"), null, null, null, null);
		assertEquals(2, words.getCount());
		words.moveToLast();
		assertEquals(7, words.getInt(words.getColumnIndex("_id")));
		words.close();

		// Update, delete and insert all report no effect (0, 0 and null), and the count afterwards
		// proves that both inactive rows are still there.
		ContentValues values = new ContentValues();
		values.put("Active", 1);
		assertEquals(0, resolver.update(Uri.parse(BASE + "unactivewords"), values, null, null));
		assertEquals(0, resolver.delete(Uri.parse(BASE + "unactivewords"), null, null));
		assertNull(resolver.insert(Uri.parse(BASE + "unactivewords"), values));
		assertEquals(2, count("SELECT count(*) FROM Infinitive WHERE Active = 0"));
	}

	@Test
	public void typesPerPathAndRefusesAnotherUri() {
		ContentResolver resolver = app.getContentResolver();
		assertEquals("vnd.android.cursor.dir/vnd.com.app.IrregularVerbsDragunkin.AppContentProvider"
			+ ".preferences", resolver.getType(Uri.parse(BASE + "preferences")));
		assertEquals("vnd.android.cursor.dir/vnd.com.app.IrregularVerbsDragunkin.AppContentProvider"
			+ ".unactivewords", resolver.getType(Uri.parse(BASE + "unactivewords")));
		// An unknown path gives a null type from getType, but query on the same path throws
		// IllegalArgumentException.
		assertNull(resolver.getType(Uri.parse(BASE + "other")));
		assertThrows(IllegalArgumentException.class,
			() -> resolver.query(Uri.parse(BASE + "other"), null, null, null, null));
	}
}
