/*
 * Base class of the Robolectric tests. Before each test it takes the application and sets
 * MainActivity.showAdView to 0. It offers helpers to set and read default preferences, start
 * MainActivity or the activity another one launched, run the main looper, read views, dialogs and
 * menus, record what MediaPlayer is given, and run SQL on the app database through a fresh
 * DBHelper.
 */
package com.app.IrregularVerbsDragunkin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import android.support.v7.view.menu.MenuBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The setup the tests share: a fresh free build with ads off, and the screens as the app opens them. */
public abstract class AppTest {
	protected Application app;

	@Before
	public void resetApp() {
		app = RuntimeEnvironment.getApplication();
		// showAdView is static, so it outlives a test; resetting it keeps a test that turns ads on
		// from leaking into the next one.
		MainActivity.showAdView = 0;
	}

	protected void setPreference(String key, String value) {
		// commit writes synchronously, so the value is stored before the activity under test reads
		// it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
	}

	protected String preference(String key) {
		return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
	}

	protected ActivityController<MainActivity> startMain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
			.setup();
		// Runs the work queued on the main looper, so dialogs and posted updates from creation
		// have happened before the test looks at the screen.
		idle();
		return controller;
	}

	/** Opens the activity that the given one started last, with the intent that it built. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early when the launched component is not the expected class, instead of building
		// the wrong activity.
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller;
	}

	/** Records what the media player is given to play; a raw resource is known by its offset. */
	protected static List<DataSource> recordSounds() {
		// Raw resources share one file descriptor, so each source is turned into a string keyed by
		// its start offset. sounds() builds its sources through the same transform, so the played
		// list and the expected list compare equal.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		List<DataSource> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			// Each prepared source gets a 250 ms duration and no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(250, 0);
		});
		return played;
	}

	protected List<DataSource> sounds(String... names) throws IOException {
		List<DataSource> result = new ArrayList<>();
		for (String name : names) {
			AssetFileDescriptor afd = app.getResources().openRawResourceFd(
				app.getResources().getIdentifier(name, "raw", app.getPackageName()));
			// Call recordSounds first, so that the transform it sets makes these entries match
			// what was played.
			result.add(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
				afd.getLength()));
			afd.close();
		}
		return result;
	}

	/** The options menu as the activity fills it. */
	protected static Menu menu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		// A MenuBuilder lets the activity's own menu inflation be inspected without an action bar.
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The infinitives that the word list shows, in order. */
	protected static String names(WordListActivity list) {
		StringBuilder s = new StringBuilder();
		// Reads the adapter directly, so rows that were never laid out are still counted.
		for (int i = 0; i < list.wordListAdapter.getCount(); i++)
			s.append(list.wordListAdapter.getWord(i).name).append(' ');
		return s.toString().trim();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static void clickButton(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	protected void sql(String statement, Object... args) {
		DBHelper dbh = new DBHelper(app);
		dbh.getWritableDatabase().execSQL(statement, args);
		dbh.close();
	}

	protected int count(String query, String... args) {
		DBHelper dbh = new DBHelper(app);
		SQLiteDatabase db = dbh.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, args);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		cursor.close();
		dbh.close();
		return result;
	}
}
