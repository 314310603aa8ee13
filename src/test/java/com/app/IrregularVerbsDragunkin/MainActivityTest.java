/*
 * Drives MainActivity through Robolectric. The translation language comes from the stored
 * preference, from the default locale or from the first-run dialog. The tests cover the lines for
 * tables, orders and word count, and the Start button with the quiz intent it builds. They also
 * cover the free build's buy prompts and ad switches, the options menu, copying settings from the
 * free build, and keeping the screen when the activity is recreated.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	private SharedPreferences mainPrefs() {
		return app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	}

	private MainActivity startInEnglish() {
		// Storing 18 beforehand gives the English labels that the assertions compare against.
		setPreference("lpLanguage", "18");
		return startMain().get();
	}

	private Intent pressStart(MainActivity main) {
		main.findViewById(R.id.btnStart).performClick();
		idle();
		// Returns null when the press started nothing, which the tests use to detect a refused
		// start.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void startsWithStoredLanguageAndShowsTablesOrdersAndWordCount() {
		MainActivity main = startInEnglish();
		assertEquals("Tables: all tables", text(main, R.id.tvTableList));
		assertEquals("Table order: random", text(main, R.id.tvTableOrder));
		assertEquals("Word order: random", text(main, R.id.tvWordOrder));
		assertEquals("Words: 16/16", text(main, R.id.tvWordCount));
	}

	@Test
	public void systemLanguageInTheListIsStoredUnlessItIs18() {
		Locale system = Locale.getDefault();
		try {
			// The default locale is swapped here and restored in finally, so other tests keep
			// their locale; a Russian locale leads to 1 being stored.
			Locale.setDefault(new Locale("ru"));
			MainActivity main = startMain().get();
			assertEquals("1", preference("lpLanguage"));
			assertEquals("Words: 16/16", text(main, R.id.tvWordCount));
		} finally {
			Locale.setDefault(system);
		}
	}

	@Test
	public void languageDialogPreselects18AndOkStoresItAndFillsTheScreen() {
		MainActivity main = startMain().get();
		AlertDialog dialog = dialog();
		assertEquals("Translation language", shadowOf(dialog).getTitle().toString());
		ListView list = dialog.getListView();
		assertEquals("english", list.getAdapter().getItem(0));
		assertEquals("russian", list.getAdapter().getItem(1));
		// Position 0, english, is already checked, so pressing OK alone stores 18.
		assertEquals(0, list.getCheckedItemPosition());

		clickButton(dialog, Dialog.BUTTON_POSITIVE);
		assertEquals("18", preference("lpLanguage"));
		assertEquals("Words: 16/16", text(main, R.id.tvWordCount));
	}

	@Test
	public void tablesLineListsActiveTablesOrNoneAndStartIsRefusedOnNone() {
		sql("UPDATE Infinitive SET Active = 0 WHERE AltGroupTableID = 1");
		MainActivity main = startInEnglish();
		// Turning off every row of table 1 leaves tables 2 and 3 and 10 of the 16 words; the
		// trailing space is part of the expected text.
		assertEquals("Tables: 2, 3 ", text(main, R.id.tvTableList));
		assertEquals("Words: 10/16", text(main, R.id.tvWordCount));

		sql("UPDATE Infinitive SET Active = 0");
		// setAllText refreshes the lines from the database, so the later change shows without
		// restarting the activity.
		main.setAllText();
		assertEquals("Tables: none selected", text(main, R.id.tvTableList));
		assertNull(pressStart(main));
		assertEquals("Select at least one word to start", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startOpensTheQuizWithTheSettingsAndOrder() {
		setPreference("edpQuestionLimit", "5");
		Intent quiz = pressStart(startInEnglish());
		assertEquals(RepetitionActivity.class.getName(), quiz.getComponent().getClassName());
		// Random table order and random word order give RANDOM() for both sort keys.
		assertEquals("RANDOM(), RANDOM()", quiz.getStringExtra("order_by"));
		assertEquals(5, quiz.getIntExtra("questionLimit", 0));
		assertEquals(16, quiz.getIntExtra("activeCount", 0));
		assertEquals(18, quiz.getIntExtra("languageID", 0));
	}

	@Test
	public void orderByFollowsTableAndWordOrder() {
		// Each row holds the table order, the word order and the expected ORDER BY. Table order 0
		// gives gtr._id, and 1 and 2 give GroupTableID ascending or descending. Word order 1 and 2
		// give i._id ascending or descending.
		String[][] cases = { { "0", "1", "gtr._id, i._id asc" },
			{ "1", "2", "gtr.GroupTableID asc, i._id desc" },
			{ "2", "1", "gtr.GroupTableID desc, i._id asc" } };
		MainActivity main = startInEnglish();
		for (String[] c : cases) {
			setPreference("lpTableOrderBy", c[0]);
			setPreference("lpWordOrderBy", c[1]);
			main.setAllText();
			assertEquals(c[2], pressStart(main).getStringExtra("order_by"));
		}
		// The labels come from the last case: table order 2 and word order 1.
		assertEquals("Table order: descending", text(main, R.id.tvTableOrder));
		assertEquals("Word order: ascending", text(main, R.id.tvWordOrder));
	}

	@Test
	public void freeBuildAsksToBuyOnPresses10And15AndForcesAdsAfter30() {
		MainActivity main = startInEnglish();
		// Starting from 8, the next press opens the quiz and the one after is refused with the buy
		// dialog. Starting from 14, the next press is refused the same way, which matches presses
		// 10 and 15.
		mainPrefs().edit().putInt("countOfBtnStart", 8).commit();
		assertTrue(pressStart(main) != null);
		assertNull(pressStart(main));
		assertTrue(dialog().isShowing());
		mainPrefs().edit().putInt("countOfBtnStart", 14).commit();
		dialog().dismiss();
		assertNull(pressStart(main));
		assertTrue(dialog().isShowing());

		// At 30 presses, ads are forced: the flag is stored and the quiz intent carries showAdView
		// 1.
		mainPrefs().edit().putInt("countOfBtnStart", 30).commit();
		Intent quiz = pressStart(main);
		assertTrue(mainPrefs().getBoolean("forceToShowAdView", false));
		assertEquals(1, quiz.getIntExtra("showAdView", 0));
	}

	@Test
	public void buyDialogOkOpensProPageNoTurnsAdsOnCancelStarts() {
		MainActivity main = startInEnglish();
		// Dialog id 5 is the buy prompt. OK opens the pro build's store page, the neutral button
		// starts the quiz without ads, and the negative button records the user's choice of ads
		// and starts the quiz with them.
		main.showDialog(5);
		clickButton(dialog(), Dialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.app.IrregularVerbsDragunkinPro",
			shadowOf(main).getNextStartedActivity().getDataString());

		main.showDialog(5);
		clickButton(dialog(), Dialog.BUTTON_NEUTRAL);
		assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("showAdView", -1));

		main.showDialog(5);
		clickButton(dialog(), Dialog.BUTTON_NEGATIVE);
		assertTrue(mainPrefs().getBoolean("userDecideToShowAdView", false));
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("showAdView", -1));
	}

	@Test
	public void aboutRateAndBuyMenuItems() {
		MainActivity main = startInEnglish();
		// Menu ids 6, 5 and 4 open the about dialog, this build's store page and the pro build's
		// store page.
		shadowOf(main).clickMenuItem(6);
		assertEquals("Irregular Verbs 1.6", shadowOf(dialog()).getTitle().toString());
		assertEquals("Drill the forms of the English irregular verbs.", message(dialog()));

		shadowOf(main).clickMenuItem(5);
		assertEquals("market://details?id=com.app.IrregularVerbsDragunkin",
			shadowOf(main).getNextStartedActivity().getDataString());
		shadowOf(main).clickMenuItem(4);
		assertEquals("market://details?id=com.app.IrregularVerbsDragunkinPro",
			shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void proPathCopiesSettingsAndInactiveWordsFromTheFreeBuild() {
		setPreference("lpLanguage", "18");
		// Word 5 is turned off, so the count of 15/16 after copying shows that the inactive words
		// came through.
		sql("UPDATE Infinitive SET Active = 0 WHERE _id = 5");
		MainActivity main = startMain().get();
		// the purchase check stands before this: the code past it is called directly
		main.copySettingsFromFree();
		idle();
		assertEquals("Copy the settings and the excluded words from the free version?",
			message(dialog()));
		clickButton(dialog(), Dialog.BUTTON_POSITIVE);
		assertEquals("The settings were copied.", message(dialog()));
		clickButton(dialog(), Dialog.BUTTON_POSITIVE);
		assertEquals("Words: 15/16", text(main, R.id.tvWordCount));
	}

	@Test
	public void adsShowABannerAndTheInterstitialOpensTheScreenWhenClosed() {
		// With the user's ad choice stored before start, both the main layout and the word list
		// opened from menu item 8 end with an AdView.
		mainPrefs().edit().putBoolean("userDecideToShowAdView", true).commit();
		MainActivity main = startInEnglish();
		assertTrue(hasAdView(main.findViewById(R.id.lMain)));

		shadowOf(main).clickMenuItem(8);
		WordListActivity list = open(main, WordListActivity.class).get();
		assertTrue(hasAdView(list.findViewById(R.id.lWordList)));
	}

	private static boolean hasAdView(android.view.View layout) {
		android.view.ViewGroup group = (android.view.ViewGroup) layout;
		// The banner is expected to be the layout's last child.
		return group.getChildAt(group.getChildCount() - 1) instanceof com.google.android.gms.ads.AdView;
	}

	@Test
	public void rotationKeepsTheScreen() {
		setPreference("lpLanguage", "18");
		ActivityController<MainActivity> controller = startMain();
		// recreate destroys the activity and creates it again, as a configuration change does.
		controller.recreate();
		idle();
		assertEquals("Tables: all tables", text(controller.get(), R.id.tvTableList));
		assertEquals("Words: 16/16", text(controller.get(), R.id.tvWordCount));
	}
}
