/*
 * Drives the app's start screen. It picks the translation language, reads from the SQLite database
 * and default preferences which word groups are active and how words are ordered, shows that
 * summary, and starts the repetition, word list and word group screens with those settings as
 * intent extras. Free and paid builds are told apart by whether the app name contains the pro name
 * string. In the free build, stored flags turn on banner and interstitial ads, and a loaded
 * interstitial is shown before a screen starts, with that screen opened from the ad's close
 * callback. Summary state lives in a Main holder kept across configuration changes, and numbered
 * dialogs chain the paid first-run flow: a thank-you, an optional copy of settings and inactive
 * words from the free app's content provider, then language setup.
 */
package com.app.IrregularVerbsDragunkin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.Locale;

public class MainActivity extends ActionBarActivity {
	/**
	 * Shown in the About dialog title; keeps this placeholder text if the package lookup in
	 * onCreate fails.
	 */
	private String app_ver = "version not found";
	private boolean paidVersion = false;
	/**
	 * Ad switch shared by all instances as a static: 1 turns the banner and interstitials on, 0
	 * leaves them off. It is also passed to the child screens as the showAdView extra. In the free
	 * build the code only ever raises it to 1.
	 */
	public static int showAdView = 0;
	/**
	 * Created only when ads are on in onCreate, so it stays null otherwise, which onDestroy
	 * checks.
	 */
	private AdView adView;
	/**
	 * Always created in onCreate, even with ads off, because the click handlers call isLoaded on
	 * it; only a load request depends on showAdView.
	 */
	private InterstitialAd mInterstitialAd;
	private static final String COLUMN_ID = "_id";
	private static final String TABLE_NAME = "GroupTable";
	/**
	 * Screen to open once the interstitial closes; set just before show() and read by the
	 * AdListener in onCreate. Any value other than the two list screens leads to the repetition
	 * screen.
	 */
	private String startActivityName;

	/**
	 * Index picked in language dialog 6, or -1 while nothing is picked; updated on every tap in
	 * the list and read when OK is pressed.
	 */
	private int currentLanguageDialogCheckedItem;

	private Main main;

	/**
	 * Screen state that survives rotation: onRetainCustomNonConfigurationInstance hands this
	 * object to the next instance, and onCreate takes it back through
	 * getLastCustomNonConfigurationInstance. firstCreation turns false on such a reuse, which
	 * stops the first-run dialogs and language setup from running again.
	 */
	static class Main {
		private Boolean firstCreation = true;

		private int languageID = 0;
		private String tvTableListAndOrderText = "";
		/**
		 * ORDER BY text built by GetGroupTableOrder, table part first and word part second, e.g.
		 * "gtr.GroupTableID asc, i._id desc"; it is null until built and passed unchanged to the
		 * repetition screen.
		 */
		private String order_by = null;
		/**
		 * Count of active words computed by GetWordCount and sent to the repetition screen as
		 * activeCount.
		 */
		private Integer activeCount = 0;
		private String tableOrderByText = "";
		private String wordOrderByText = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that the layout and the
		// theme attributes resolved later use it.
		Utils.setTheme(this);

		super.onCreate(savedInstanceState);

		try {
			app_ver = getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			app_ver = "version not found";
		}

		setContentView(R.layout.main);

		// The launcher icon is shown in place of the title.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.drawable.ic_launcher);
		actionBar.setDisplayShowTitleEnabled(false);

		Button btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(btnOnClick);

		// Paid build if the pro name string occurs anywhere inside the app name; the same test is
		// repeated for the first-run check and the buy menu entry.
		paidVersion = getString(R.string.app_name).indexOf(
				getString(R.string.app_ProName)) > -1 ? true : false;

		// Ads stay off in the paid build. In the free build they turn on when either flag is set
		// in this activity's private preferences: the user's choice in buy dialog 5 or the
		// start-button counter.
		if (paidVersion) {
			showAdView = 0;
		} else {
			boolean userDecideToShowAdView = getPreferences(MODE_PRIVATE)
					.getBoolean("userDecideToShowAdView", false);
			boolean forceToShowAdView = getPreferences(MODE_PRIVATE)
					.getBoolean("forceToShowAdView", false);
			if (userDecideToShowAdView || forceToShowAdView)
				showAdView = 1;
		}
		// ADD-ON ADMOB
		if (showAdView == 1) {
			// The banner is built in code, only when ads are on, and added at the bottom centre of
			// the lMain RelativeLayout; onDestroy releases it.
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.admob_publisher_id));
			adView.setAdSize(AdSize.BANNER);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, adView.getId());
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, adView.getId());

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.lMain);
			layout.addView(adView, lp);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		// The ad unit id is set here whatever the ad state, and a load is requested only when ads
		// are on.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_publisher_id));
		if (showAdView == 1)
			requestNewInterstitial();

		// Non-null only when the activity is recreated after a configuration change. Reusing it
		// keeps the language and summary fields and marks the state as not first, so the dialogs
		// below are skipped.
		Main data = (Main) getLastCustomNonConfigurationInstance();
		if (data == null) {
			main = new Main();
		} else {
			main = data;

			main.firstCreation = false;
		}

		// On the first launch of the paid build, the flag is cleared at once and thank-you dialog
		// 2 starts the copy-from-free chain, which ends in setLanguageAndText. Every other launch
		// goes straight to language setup. The flag is written only in the paid build, and both
		// paths run only on first creation, so a rotation does not repeat them.
		boolean firstrun = getPreferences(MODE_PRIVATE).getBoolean("firstrun",
				true);
		if (firstrun
				&& getString(R.string.app_name).indexOf(
						getString(R.string.app_ProName)) > -1) {
			getPreferences(MODE_PRIVATE).edit().putBoolean("firstrun", false)
					.commit();

			if (main.firstCreation)
				showDialog(2);
		} else {
			if (main.firstCreation)
				setLanguageAndText();
		}

		// Every close requests the next ad first and then opens the screen recorded in
		// startActivityName, so the user still reaches the screen they asked for after the ad.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				if (startActivityName
						.equalsIgnoreCase("WordGroupListActivity")) {
					startWordGroupListActivity();
				} else if (startActivityName.equalsIgnoreCase("WordListActivity")) {
					startWordListActivity();
				} else if (startActivityName
						.equalsIgnoreCase("RepetitionActivity")) {
					startRepetitionActivity();
				} else {
					startRepetitionActivity();
				}
			}
		});
	}

	/**
	 * Runs from the OK button of dialog 2. The free app counts as present only when its package is
	 * found and its versionCode is above 14; dialog 3 then offers the copy, otherwise language
	 * setup runs directly. A missing package throws NameNotFoundException, which leaves the flag
	 * false.
	 */
	public void copySettingsFromFree() {
		boolean freePackagenstalled = false;
		try {
			PackageManager pm = getPackageManager();
			pm.getApplicationInfo(getString(R.string.app_freePackageName), 0);

			if (pm.getPackageInfo(getString(R.string.app_freePackageName), 0).versionCode > 14)
				freePackagenstalled = true;
		} catch (NameNotFoundException e) {
			// the free version is not installed
		}

		if (freePackagenstalled)
			showDialog(3);
		else
			setLanguageAndText();
	}

	/**
	 * Reads name/value rows from the free app's content provider at its preferences path and
	 * writes each value as a string into this app's default preferences, overwriting keys that
	 * have the same name. The editor is committed only after every row is read. Any exception,
	 * including the one a null cursor causes at moveToFirst, makes the method return false.
	 */
	private boolean copySettingsFromFree_Preferences() {
		boolean res = false;
		try {
			Uri preferencesUri = Uri.parse("content://"
					+ getString(R.string.app_freePackageName)
					+ ".AppContentProvider/" + "preferences");
			Cursor cursor = getContentResolver().query(preferencesUri, null, null,
					null, null);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Editor editor = prefs.edit();
			if (cursor.moveToFirst()) {
				do {
					editor.putString(
							cursor.getString(cursor.getColumnIndex("name")),
							cursor.getString(cursor.getColumnIndex("value")));
				} while (cursor.moveToNext());
			}
			editor.commit();
			cursor.close();
			res = true;
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	/**
	 * Collects _id values from the free app's unactivewords path and sets Active to false on the
	 * matching Infinitive rows. The list is seeded with 0 so the IN clause is always valid SQL:
	 * ids 3 and 7 give "_id in (0,3,7)", and an empty cursor gives "_id in (0)". Any exception
	 * returns false.
	 */
	private boolean copySettingsFromFree_UnActiveWords() {
		boolean res = false;
		try {
			Uri unActiveWordsUri = Uri.parse("content://"
					+ getString(R.string.app_freePackageName)
					+ ".AppContentProvider/" + "unactivewords");
			Cursor cursor = getContentResolver().query(unActiveWordsUri, null, null,
					null, null);
			String whereClause = "0";
			if (cursor.moveToFirst()) {
				do {
					whereClause += "," + String.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
				} while (cursor.moveToNext());
			}
			whereClause = COLUMN_ID + " in (" +  whereClause + ")";
			cursor.close();
			DBHelper dbh = new DBHelper(this.getApplicationContext());
			SQLiteDatabase database = dbh.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("Active", false);
			database.update("Infinitive", cv,
					whereClause, null);
			dbh.close();
			res = true;
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	@Override
	protected void onDestroy() {
		// adView exists only if the banner was built in onCreate; removing its views and
		// destroying it before super.onDestroy releases the ad.
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return main;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Settles the language ID and then fills the texts. A stored lpLanguage of 0, or no stored
	 * value, means the language is not chosen yet. In that case the system language's English
	 * name, lower-cased, is looked up in the language array; e.g. a German locale gives "german",
	 * which matches only if the array holds that exact text. A match whose value is not 18 is
	 * saved and used. If no ID results, the ID becomes 18 and dialog 6 asks the user; otherwise
	 * setAllText runs now.
	 */
	protected void setLanguageAndText() {
		String systemLanguageName = Locale
				.getDefault()
				.getDisplayLanguage(Locale.ENGLISH)
				.toLowerCase(Locale.getDefault());

		int preferenceLanguageID = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("lpLanguage", "0"));

		main.languageID = 0;

		String[] language_array = getResources().getStringArray(
				R.array.language);
		String[] language_values_array = getResources().getStringArray(
				R.array.language_values);

		if (preferenceLanguageID == 0) {
			int systemLanguageName_index = Arrays.asList(language_array)
					.indexOf(systemLanguageName);
			if (systemLanguageName_index > -1) {
				if (Integer.parseInt(language_values_array[systemLanguageName_index]) != 18) {
					main.languageID = Integer
							.parseInt(language_values_array[systemLanguageName_index]);

					// This file name, package name plus "_preferences", is the one
					// PreferenceManager's default preferences use, so later reads of lpLanguage
					// see this ID.
					SharedPreferences prefs = getSharedPreferences(
							getApplicationContext().getPackageName()
									+ "_preferences", MODE_PRIVATE);
					Editor editor = prefs.edit();
					editor.putString("lpLanguage", String.valueOf(main.languageID));
					editor.commit();
				}
			}
		} else
			main.languageID = preferenceLanguageID;

		if (main.languageID == 0) {
			main.languageID = 18;
			showDialog(6);
		} else {
			setAllText();
		}
	}

	/**
	 * Clears the summary fields, rebuilds them and shows them. The order matters:
	 * GetGroupTableActiveList and GetGroupTableOrder fill the Main fields read below, and
	 * GetWordCount uses the language and fills its own text view.
	 */
	public void setAllText() {
		main.tvTableListAndOrderText = "";
		main.order_by = null;
		main.tableOrderByText = "";
		main.wordOrderByText = "";
		main.activeCount = 0;

		GetGroupTableActiveList();
		GetGroupTableOrder();

		TextView tvTableList = (TextView) findViewById(R.id.tvTableList);
		TextView tvTableOrder = (TextView) findViewById(R.id.tvTableOrder);
		TextView tvWordOrder = (TextView) findViewById(R.id.tvWordOrder);

		String firstPart = getString(R.string.lTables) + ": ";
		String s = firstPart + main.tvTableListAndOrderText;
		// Only the table list after the "Tables: " prefix is italic, because the span runs from
		// the prefix length to the end of the string.
		Spannable text = new SpannableString(s);
		text.setSpan(new StyleSpan(Typeface.ITALIC), firstPart.length(),
				s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvTableList.setText(text);
		tvTableOrder.setText(main.tableOrderByText);
		tvWordOrder.setText(main.wordOrderByText);

		GetWordCount();
	}

	/**
	 * Counts words that have a translation in the current language. Words join their group through
	 * GroupTableID when lpShowRegularAlternative is 1 and through AltGroupTableID otherwise. The
	 * whole join is passed as the table argument, with the language bound to its ? placeholder.
	 * The single column string holds an aggregate without GROUP BY, so it yields one row:
	 * ActiveCount counts rows with Active = 1 and Cnt counts all rows. The view then shows the
	 * lWordsCount label followed by, e.g., "42/150".
	 */
	public void GetWordCount() {
		String SQLQuery = "";
		int showRegularAlternative = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString(
						"lpShowRegularAlternative", "0"));

		if (showRegularAlternative == 1)
			SQLQuery = "Infinitive as i inner join GroupTable as gt on gt._id = i.GroupTableID"
					+ " inner join InfinitiveTranslate as it on it.InfinitiveID = i._id and it.LanguageID = ?";
		else
			SQLQuery = "Infinitive as i inner join GroupTable as gt on gt._id = i.AltGroupTableID"
					+ " inner join InfinitiveTranslate as it on it.InfinitiveID = i._id and it.LanguageID = ?";

		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase database = dbh.getWritableDatabase();

		Cursor cWordCount = database
				.query(SQLQuery,
						new String[] { "1 as "
								+ COLUMN_ID
								+ ", sum(case i.Active when 1 then 1 else 0 end) as ActiveCount, count(i."
								+ COLUMN_ID + ") as Cnt" }, null,
						new String[] { String.valueOf(main.languageID) }, null,
						null, null);
		if (cWordCount.moveToFirst()) {
			main.activeCount = cWordCount.getInt(cWordCount
					.getColumnIndex("ActiveCount"));
			String cnt = cWordCount
					.getString(cWordCount.getColumnIndex("Cnt"));
			TextView tvWordCount = (TextView) findViewById(R.id.tvWordCount);
			tvWordCount.setText(getString(R.string.lWordsCount) + ": "
					+ main.activeCount.toString() + "/" + cnt);
		}
		cWordCount.close();
		dbh.close();
	}

	/**
	 * Start button handler. An empty table selection only shows a toast. Otherwise a persistent
	 * press counter is updated, the free build may force ads on or show buy dialog 5, and the
	 * repetition screen opens either after a loaded interstitial or at once.
	 */
	private android.view.View.OnClickListener btnOnClick = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnStart:
				// Compares with the exact text GetGroupTableActiveList stores when no group has an
				// active word.
				if (getString(R.string.lNoTablesSelected).equals(main.tvTableListAndOrderText)) {
					Toast toast = Toast
							.makeText(
									getApplicationContext(),
									getString(R.string.lNoTablesSelectedToast),
									Toast.LENGTH_SHORT);
					toast.show();
				} else {
					SharedPreferences activityPrefs = getPreferences(MODE_PRIVATE);
					int countOfBtnStart = activityPrefs.getInt(
							"countOfBtnStart", 0);

					boolean forceToShowAdView = activityPrefs.getBoolean(
							"forceToShowAdView", false);
					// Checks the count from before this press, so in the free build the 31st press
					// (stored count 30) forces ads on. The flag is stored, so onCreate turns ads
					// on in later launches too.
					if (!paidVersion && !forceToShowAdView
							&& countOfBtnStart > 29) {
						activityPrefs.edit()
								.putBoolean("forceToShowAdView", true).commit();
						showAdView = 1;
					}

					countOfBtnStart += 1;
					activityPrefs.edit()
							.putInt("countOfBtnStart", countOfBtnStart)
							.commit();

					// Checks the count after this press. In the free build with ads off, presses
					// 10, 15, 20, 25 and 30 show dialog 5 instead of starting. Once showAdView is
					// 1, this branch no longer applies.
					if (!paidVersion && showAdView == 0 && countOfBtnStart > 9
							&& countOfBtnStart % 5 == 0)
						showDialog(5);
					else if (showAdView == 1 && mInterstitialAd.isLoaded()) {
						// Recorded before show so the AdListener opens the repetition screen when
						// the ad closes.
						startActivityName = "RepetitionActivity";
						mInterstitialAd.show();
					} else
						startRepetitionActivity();
				}
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens the additional submenu (item id 3) once onCreateOptionsMenu
		// has stored the menu; before that, the key goes to the superclass.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (mainMenu != null) {
					mainMenu.performIdentifierAction(3, 0);
					return true;
				}
				break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Set in onCreateOptionsMenu; it is null until then, which onKeyUp checks.
	 */
	private Menu mainMenu;

	/**
	 * Item ids are the keys switched on in onOptionsItemSelected. Ids 8 (word list) and 1 (word
	 * groups) are action buttons, and 3 is the submenu holding 2 (preferences), 4 (buy, free build
	 * only), 5 (rate) and 6 (about). Icons come from theme attributes, so they follow the theme
	 * set in onCreate.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mainMenu = menu;

		TypedValue ic_action_view_as_list = new TypedValue();
		getTheme().resolveAttribute(R.attr.ic_action_view_as_list,
				ic_action_view_as_list, true);
		TypedValue ic_action_numbered_list = new TypedValue();
		getTheme().resolveAttribute(R.attr.ic_action_numbered_list,
				ic_action_numbered_list, true);

		MenuItem miWordList = menu.add(0, 8, 1, getString(R.string.lWordList));
		miWordList.setIcon(ic_action_view_as_list.resourceId);
		MenuItemCompat.setShowAsAction(miWordList,
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		MenuItem miWordGroups = menu.add(0, 1, 2,
				getString(R.string.lWordGroup));
		miWordGroups.setIcon(ic_action_numbered_list.resourceId);

		MenuItemCompat.setShowAsAction(miWordGroups,
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// The icon starts as the platform's "more" drawable. It is replaced by the
		// ic_action_overflow attribute, resolved against the application theme declared in the
		// manifest. If the package lookup fails, the platform icon stays.
		Drawable ic_action_overflow = getResources().getDrawable(
				android.R.drawable.ic_menu_more);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			int theme = packageInfo.applicationInfo.theme;
			TypedArray a = getTheme()
					.obtainStyledAttributes(theme,
							new int[] { R.attr.ic_action_overflow });
			int attributeResourceId = a.getResourceId(0, 0);
			ic_action_overflow = getResources().getDrawable(
					attributeResourceId);
			a.recycle();
		} catch (NameNotFoundException e) {
		}
		SubMenu smiAdditionalMenu = menu.addSubMenu(0, 3, 4,
				getString(R.string.lAdditionalMenu)).setIcon(
				ic_action_overflow);
		MenuItemCompat.setShowAsAction(smiAdditionalMenu.getItem(),
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		smiAdditionalMenu.add(0, 2, 2, getString(R.string.lPreferences));
		// Same paid-build test as in onCreate: the buy entry is added only when the app name does
		// not contain the pro name string.
		if (getString(R.string.app_name).indexOf(
				getString(R.string.app_ProName)) == -1)
			smiAdditionalMenu.add(0, 4, 3,
					getString(R.string.lBuyPaidVersion));
		smiAdditionalMenu.add(0, 5, 4, getString(R.string.lRateVersion));
		smiAdditionalMenu.add(0, 6, 5, getString(R.string.lAbout));
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The two list screens take the same interstitial path as the start button. Preferences open
	 * for a result with request code 1, like every other screen started here, so returning
	 * refreshes the texts.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intentPreferencesActivity = null;

		switch (item.getItemId()) {
		case 1: // WordGroups

			if (showAdView == 1 && mInterstitialAd.isLoaded()) {
				startActivityName = "WordGroupListActivity";
				mInterstitialAd.show();
			} else
				startWordGroupListActivity();

			break;
		case 8: // WordList
			if (showAdView == 1 && mInterstitialAd.isLoaded()) {
				startActivityName = "WordListActivity";
				mInterstitialAd.show();
			} else
				startWordListActivity();

			break;
		case 2: // Settings
			intentPreferencesActivity = new Intent();
			intentPreferencesActivity.setClass(this, PreferencesActivity.class);
			startActivityForResult(intentPreferencesActivity, 1);
			break;
		case 4: // Paid version
			goToMarketPro();
			break;
		case 5: // Rate version
			String packageName = getPackageName();
			try {
				// Opens the store app through the market scheme; if no activity handles it, the
				// web store page for the same package opens instead.
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ packageName)));
			}
			break;
		case 6:
			showDialog(1);
			break;
		case 7:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Runs on return from every screen started for a result, whatever the codes, and reloads the
	 * language and all texts from scratch so that changed settings or active words show.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setLanguageAndText();
	}

	/**
	 * Builds the paid package name from this package name with the app_ProName string appended
	 * directly, with no separator. It tries the market scheme first and falls back to the web
	 * store page.
	 */
	protected void goToMarketPro() {
		String packageName = getPackageName()
				+ getString(R.string.app_ProName);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName)));
		}
	}

	/**
	 * With showDialog, each id is built once and reused afterwards, so values computed here, such
	 * as the language pre-selection, are fixed when the dialog is first shown. Ids: 1 about, 2
	 * paid thank-you, 3 copy offer, 4 copy success, 5 buy prompt, 6 language choice.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder adb;
		switch (id) {
		case 1:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(getString(R.string.app_name) + " " + app_ver);
			adb.setCancelable(true);
			adb.setPositiveButton(getString(android.R.string.ok),
					null);
			adb.setIcon(android.R.drawable.ic_dialog_info);
			adb.setMessage(getString(R.string.lAboutMessage));
			dialog = adb.create();
			break;
		case 2:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(getString(R.string.app_name));
			// Not cancelable, so OK is the only way out, and it continues to copySettingsFromFree.
			adb.setCancelable(false);
			adb.setPositiveButton(getString(android.R.string.ok),
					null);
			adb.setPositiveButton(getString(android.R.string.ok),
					new OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							copySettingsFromFree();
						}
					});
			adb.setIcon(android.R.drawable.ic_dialog_info);
			adb.setMessage(getString(R.string.lThanksToBuyProVersion));
			dialog = adb.create();
			break;
		case 3:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(getString(R.string.app_name));
			// Both copy steps run before the result is checked. Success dialog 4 appears only when
			// both return true; otherwise language setup runs directly, so every path ends in
			// setLanguageAndText.
			adb.setCancelable(false);
			adb.setPositiveButton(getString(android.R.string.ok),
					new OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							boolean checkPreferenses = copySettingsFromFree_Preferences();
							boolean checkUnActiveWords = copySettingsFromFree_UnActiveWords();
							if (checkPreferenses & checkUnActiveWords)
								showDialog(4);
							else
								setLanguageAndText();
						}
					});
			// Cancel skips the copy entirely and goes straight to language setup.
			adb.setNeutralButton(getString(android.R.string.cancel),
					new OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							setLanguageAndText();
						}
					});
			adb.setIcon(android.R.drawable.ic_dialog_info);
			adb.setMessage(getString(R.string.lCopySettingsFromFree));
			dialog = adb.create();
			break;
		case 4:
			AlertDialog.Builder adb_success = new AlertDialog.Builder(this);
			adb_success.setTitle(getString(R.string.app_name));
			adb_success.setCancelable(false);
			adb_success.setPositiveButton(getString(android.R.string.ok),
					new OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							setLanguageAndText();
						}
					});
			adb_success.setIcon(android.R.drawable.ic_dialog_info);
			adb_success.setMessage(getString(R.string.lCopySettingsSuccessful));
			dialog = adb_success.create();
			break;
		case 5:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(getString(R.string.app_name));
			adb.setCancelable(false);

			// All three buttons share one listener, which tells them apart by the button constant.
			// The message is formatted with the three button labels so that the text can name
			// them.
			adb.setPositiveButton(getString(R.string.lDialogOK),
					enforceToBuyPaidVersionDialogClickListener);
			adb.setNegativeButton(getString(R.string.lDialogNo),
					enforceToBuyPaidVersionDialogClickListener);
			adb.setNeutralButton(getString(R.string.lDialogCancel),
					enforceToBuyPaidVersionDialogClickListener);
			adb.setIcon(android.R.drawable.ic_dialog_info);
			adb.setMessage(String.format(
					getString(R.string.lEnforceToBuyPaidVersionDialog),
					getString(R.string.lDialogOK),
					getString(R.string.lDialogNo),
					getString(R.string.lDialogCancel)));
			dialog = adb.create();
			break;
		case 6:
			adb = new AlertDialog.Builder(this);
			adb.setTitle(getString(R.string.lLanguageTitle));

			final String[] language_array = getResources().getStringArray(
					R.array.language);
			final String[] language_values_array = getResources()
					.getStringArray(R.array.language_values);

			// Pre-selects the first entry whose value contains the text 18, the fallback ID
			// setLanguageAndText assigns before showing this dialog; it stays -1 when there is no
			// such entry.
			currentLanguageDialogCheckedItem = -1;

			for (int i = 0; i < language_values_array.length; i++)
				if (language_values_array[i].indexOf("18") >= 0) {
					currentLanguageDialogCheckedItem = i;
					break;
				}

			adb.setSingleChoiceItems(language_array,
					currentLanguageDialogCheckedItem,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							currentLanguageDialogCheckedItem = which;
						}
					});

			adb.setPositiveButton(getString(android.R.string.ok),
					new OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// If nothing is picked, OK falls back to the first entry. The value is
							// saved to lpLanguage in the default preferences file, and then the
							// texts are built.
							if (currentLanguageDialogCheckedItem == -1)
								currentLanguageDialogCheckedItem = 0;

							main.languageID = Integer
									.valueOf(language_values_array[currentLanguageDialogCheckedItem]);

							SharedPreferences prefs = getSharedPreferences(
									getApplicationContext().getPackageName()
											+ "_preferences", MODE_PRIVATE);
							Editor editor = prefs.edit();
							editor.putString("lpLanguage", String.valueOf(main.languageID));
							editor.commit();

							setAllText();
						}
					});

			adb.setCancelable(false);
			dialog = adb.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * OK opens the store page for the paid build and starts nothing. No stores the user's choice
	 * to see ads, turns ads on for this session and later launches, then starts repetition. Cancel
	 * starts repetition with ads as they were.
	 */
	DialogInterface.OnClickListener enforceToBuyPaidVersionDialogClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				goToMarketPro();
				break;
			case Dialog.BUTTON_NEGATIVE:
				getPreferences(MODE_PRIVATE)
						.edit()
						.putBoolean("userDecideToShowAdView", true).commit();
				showAdView = 1;

				startRepetitionActivity();
				break;
			case Dialog.BUTTON_NEUTRAL:
				startRepetitionActivity();
				break;
			}
		}
	};

	/**
	 * Reads the quiz settings from default preferences, where they are kept as strings, with "0"
	 * when a key is missing. Each is parsed to int, so each must hold an integer string or
	 * parseInt throws NumberFormatException. They are sent with Main's order, language and active
	 * count as extras.
	 */
	public void startRepetitionActivity() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		int timeLimit = Integer.parseInt(prefs.getString("edpTimeLimit", "0"));
		int questionLimit = Integer.parseInt(prefs.getString(
				"edpQuestionLimit", "0"));
		int pronunciation = Integer.parseInt(prefs.getString(
				"lpPronunciation", "0"));

		int wordListTranscription = Integer.parseInt(prefs.getString(
				"lpWordListTranscription", "0"));
		int repetitionTranscription = Integer.parseInt(prefs.getString(
				"lpRepetitionTranscription", "0"));
		int autoChangeFormVerb = Integer.parseInt(prefs.getString(
				"lpAutoChangeFormVerb", "0"));
		int showRegularAlternative = Integer.parseInt(prefs.getString(
				"lpShowRegularAlternative", "0"));

		Intent intent = new Intent();
		intent.setClass(this, RepetitionActivity.class);
		intent.putExtra("order_by", main.order_by);
		intent.putExtra("timeLimit", timeLimit);
		intent.putExtra("questionLimit", questionLimit);
		intent.putExtra("pronunciation", pronunciation);
		intent.putExtra("languageID", main.languageID);
		intent.putExtra("wordListTranscription", wordListTranscription);
		intent.putExtra("repetitionTranscription", repetitionTranscription);
		intent.putExtra("showAdView", showAdView);
		intent.putExtra("autoChangeFormVerb", autoChangeFormVerb);
		intent.putExtra("showRegularAlternative", showRegularAlternative);
		intent.putExtra("activeCount", main.activeCount);
		startActivityForResult(intent, 1);
	}

	public void startWordListActivity() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		int wordListTranscription = Integer.parseInt(prefs.getString(
				"lpWordListTranscription", "0"));
		int repetitionTranscription = Integer.parseInt(prefs.getString(
				"lpRepetitionTranscription", "0"));
		int showRegularAlternative = Integer.parseInt(prefs.getString(
				"lpShowRegularAlternative", "0"));

		Intent intentWordListActivity = new Intent();
		intentWordListActivity.setClass(this, WordListActivity.class);
		intentWordListActivity.putExtra("languageID", main.languageID);
		intentWordListActivity.putExtra("wordListTranscription",
				wordListTranscription);
		intentWordListActivity.putExtra("repetitionTranscription",
				repetitionTranscription);
		intentWordListActivity.putExtra("showRegularAlternative",
				showRegularAlternative);
		// Pronunciation is sent as 0 here, while the repetition screen gets the stored
		// lpPronunciation value.
		intentWordListActivity.putExtra("pronunciation", 0);

		intentWordListActivity.putExtra("showAdView", showAdView);

		startActivityForResult(intentWordListActivity, 1);
	}

	/**
	 * Sends the same extras as startWordListActivity, to the group list screen.
	 */
	public void startWordGroupListActivity() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		int wordListTranscription = Integer.parseInt(prefs.getString(
				"lpWordListTranscription", "0"));
		int repetitionTranscription = Integer.parseInt(prefs.getString(
				"lpRepetitionTranscription", "0"));
		int showRegularAlternative = Integer.parseInt(prefs.getString(
				"lpShowRegularAlternative", "0"));

		Intent intentWordGroupListActivity = new Intent();
		intentWordGroupListActivity.setClass(this, WordGroupListActivity.class);
		intentWordGroupListActivity.putExtra("languageID", main.languageID);
		intentWordGroupListActivity.putExtra("wordListTranscription",
				wordListTranscription);
		intentWordGroupListActivity.putExtra("repetitionTranscription",
				repetitionTranscription);
		intentWordGroupListActivity.putExtra("showRegularAlternative",
				showRegularAlternative);
		intentWordGroupListActivity.putExtra("pronunciation", 0);

		intentWordGroupListActivity.putExtra("showAdView", showAdView);

		startActivityForResult(intentWordGroupListActivity, 1);
	}

	/**
	 * Builds main.tvTableListAndOrderText. It first counts every row in GroupTable, then the
	 * groups that have at least one active word translated into the current language. That second
	 * query uses the same join choice as GetWordCount and is grouped and sorted by group id. No
	 * active group gives the "no tables selected" text the start button checks, a count equal to
	 * the table count gives the "all tables" text, and any other count lists the names.
	 */
	public void GetGroupTableActiveList() {
		String SQLQuery = "";
		int showRegularAlternative = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString(
						"lpShowRegularAlternative", "0"));
		if (showRegularAlternative == 1)
			SQLQuery = "Infinitive as i inner join GroupTable as gt on gt._id = i.GroupTableID"
					+ " inner join InfinitiveTranslate as it on it.InfinitiveID = i._id and it.LanguageID = ?";
		else
			SQLQuery = "Infinitive as i inner join GroupTable as gt on gt._id = i.AltGroupTableID"
					+ " inner join InfinitiveTranslate as it on it.InfinitiveID = i._id and it.LanguageID = ?";

		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase database = dbh.getWritableDatabase();
		Cursor cGroupTable = database.query(TABLE_NAME,
				new String[] { COLUMN_ID }, null, null, null, null, null);
		Integer tableCount = cGroupTable.getCount();
		cGroupTable.close();

		Cursor cGroupTableActive = database.query(SQLQuery,
				new String[] { "gt._id as _id, gt.Name as GroupTableName" },
				"i.Active = 1",
				new String[] { String.valueOf(main.languageID) }, "gt._id",
				null, "gt._id");

		Integer activeTableCount = cGroupTableActive.getCount();
		if (activeTableCount > 0) {
			if (tableCount == activeTableCount)
				main.tvTableListAndOrderText = getString(R.string.lAllTables);
			else {
				if (cGroupTableActive.moveToFirst()) {
					main.tvTableListAndOrderText = "";
					do {
						// Each name loses every "Table " substring and is appended after ", ".
						// substring(2) then drops the leading separator and a space is added, so
						// groups "Table 1" and "Table 3" give "1, 3 ".
						String groupTableName = cGroupTableActive
								.getString(cGroupTableActive
										.getColumnIndex("GroupTableName"))
								.replace("Table ", "");
						main.tvTableListAndOrderText = main.tvTableListAndOrderText
								+ ", " + groupTableName;
					} while (cGroupTableActive.moveToNext());
					main.tvTableListAndOrderText = main.tvTableListAndOrderText
							.substring(2) + " ";
				}
			}
		} else
			main.tvTableListAndOrderText = getString(R.string.lNoTablesSelected);

		cGroupTableActive.close();
		dbh.close();
	}

	/**
	 * Builds main.order_by from two preferences, the table part first and the word part appended
	 * after a comma. Each label takes the order array entry at the same index as the option, with
	 * any value other than 1 or 2 using entry 0. For example, table 2 and word 1 give
	 * "gtr.GroupTableID desc, i._id asc"; table 0 and word 0 give "RANDOM(), RANDOM()"; table 0
	 * and word 2 give "gtr._id, i._id desc".
	 */
	public void GetGroupTableOrder() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		int lpTableOrderBy = Integer.parseInt(prefs.getString(
				"lpTableOrderBy", "0"));
		int lpWordOrderBy = Integer.parseInt(prefs.getString("lpWordOrderBy",
				"0"));

		Resources res = getResources();
		switch (lpTableOrderBy) {
		case 1:
			main.order_by = "gtr.GroupTableID asc";
			main.tableOrderByText = getString(R.string.lTablesOrder) + ": "
					+ res.getStringArray(R.array.order)[1];
			break;
		case 2:
			main.order_by = "gtr.GroupTableID desc";
			main.tableOrderByText = getString(R.string.lTablesOrder) + ": "
					+ res.getStringArray(R.array.order)[2];
			break;
		default:
			if (lpWordOrderBy == 0)
				main.order_by = "RANDOM()";
			else
				main.order_by = "gtr._id";
			main.tableOrderByText = getString(R.string.lTablesOrder) + ": "
					+ res.getStringArray(R.array.order)[0];
			break;
		}

		switch (lpWordOrderBy) {
		case 1:
			main.order_by += ", i." + COLUMN_ID + " asc";
			main.wordOrderByText = getString(R.string.lWordsOrder) + ": "
					+ res.getStringArray(R.array.order)[1];
			break;
		case 2:
			main.order_by += ", i." + COLUMN_ID + " desc";
			main.wordOrderByText = getString(R.string.lWordsOrder) + ": "
					+ res.getStringArray(R.array.order)[2];
			break;
		default:
			main.order_by += ", RANDOM()";
			main.wordOrderByText = getString(R.string.lWordsOrder) + ": "
					+ res.getStringArray(R.array.order)[0];
			break;
		}
	}

	/**
	 * Starts loading the next interstitial. It is called at startup when ads are on and again
	 * after each close, so isLoaded can be true by the next navigation.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_DEVICE_HASH").build();

		mInterstitialAd.loadAd(adRequest);
	}
}
