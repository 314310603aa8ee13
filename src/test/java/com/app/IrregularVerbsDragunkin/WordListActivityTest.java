/*
 * Exercises the full word list opened from the main menu, with its sixteen verbs in alphabetical
 * order by default. It covers row contents and transcriptions, filtering from the search view, the
 * three sort orders, and writing checkbox states to the Infinitive table. It also covers the row
 * sound button, opening verb details, and keeping the search and sort after the activity is
 * recreated.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest extends AppTest {

	/** The word list as the main screen's menu opens it. */
	private ActivityController<WordListActivity> openList() {
		setPreference("lpLanguage", "18");
		MainActivity main = startMain().get();
		// Menu item 8 opens the word list. The controller is returned so that a test can also
		// recreate the activity.
		shadowOf(main).clickMenuItem(8);
		return open(main, WordListActivity.class);
	}

	private static View row(WordListActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lvWordList);
		// Inflates a fresh row from the adapter, so its text matches the adapter's current filter
		// and sort.
		return list.wordListAdapter.getView(position, null, lv);
	}

	private static String rowText(WordListActivity list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}


	private static void search(Menu menu, String query) {
		((SearchView) menu.findItem(R.id.miSearch).getActionView()).setQuery(query, false);
	}

	@Test
	public void listsEveryVerbWithFormsTranslationGroupAndTranscriptions() {
		setPreference("lpWordListTranscription", "1");
		WordListActivity list = openList().get();
		assertEquals("begin break buy catch cost cut do go hit learn let put read show teach throw",
			names(list));
		// Row 9 in alphabetical order is learn, the tenth of the sixteen verbs.
		assertEquals("learnt", rowText(list, 9, R.id.tvItemPastSimple));
		assertEquals("to study", rowText(list, 9, R.id.tvItemActive));
		assertEquals("2", rowText(list, 9, R.id.tvWordListItemGroupName));
		assertEquals("[lɜːnt]", rowText(list, 9, R.id.tvItemPastSimpleTranscription));
		assertEquals(View.VISIBLE, row(list, 9).findViewById(R.id.trTranscription).getVisibility());

		// With regular alternatives shown, each irregular form and its transcription are followed
		// by the regular one after a slash.
		setPreference("lpShowRegularAlternative", "1");
		list = openList().get();
		assertEquals("learnt/learned", rowText(list, 9, R.id.tvItemPastSimple));
		assertEquals("[lɜːnt]/[lɜːnd]", rowText(list, 9, R.id.tvItemPastSimpleTranscription));
	}

	@Test
	public void searchesFormsByPrefixAndTranslationByPart() {
		WordListActivity list = openList().get();
		Menu menu = menu(list);
		// Forms match only from their start, so "wen" finds went (go), while translations match
		// anywhere, so "plac" finds put. "en" lies inside went without starting it, so it matches
		// no verb.
		search(menu, "wen");
		assertEquals("go", names(list));
		search(menu, "plac");
		assertEquals("put", names(list));
		search(menu, "en");
		assertEquals("", names(list));
		// Expanding and then collapsing the search item clears the filter, which brings back all
		// sixteen rows.
		menu.findItem(R.id.miSearch).expandActionView();
		menu.findItem(R.id.miSearch).collapseActionView();
		assertEquals(16, list.wordListAdapter.getCount());
	}

	@Test
	public void sortsByGroupAndChecked() {
		// Making begin inactive gives the checked sort something to move.
		sql("UPDATE Infinitive SET Active = 0 WHERE Name = 'begin'");
		WordListActivity list = openList().get();
		Menu menu = menu(list);
		list.onOptionsItemSelected(menu.findItem(R.id.miSortWordByGroup));
		// Group sort lists the groups in table order (6, 4 and 6 verbs), and each group stays
		// alphabetical inside.
		assertEquals("cost cut hit let put read buy catch learn teach begin break do go show throw",
			names(list));
		list.onOptionsItemSelected(menu.findItem(R.id.miSortWordByChecked));
		// The checked sort puts the single inactive verb at the end, index 15.
		assertEquals("begin", list.wordListAdapter.getWord(15).name);
		list.onOptionsItemSelected(menu.findItem(R.id.miSortWordByAlphabet));
		assertEquals("begin", list.wordListAdapter.getWord(0).name);
	}

	@Test
	public void checkboxAndCheckAllStoreActiveForTheListedVerbsOnly() {
		WordListActivity list = openList().get();
		((CheckBox) row(list, 0).findViewById(R.id.cbItemInfinitive)).performClick();
		assertEquals(1, count("SELECT count(*) FROM Infinitive WHERE Active = 0 AND Name = 'begin'"));

		Menu menu = menu(list);
		// The "b" filter leaves begin, break and buy. Unchecking all affects only those three, so
		// exactly three rows become inactive.
		search(menu, "b");
		list.onOptionsItemSelected(menu.findItem(R.id.miUnCheckAll));
		assertEquals(3, count("SELECT count(*) FROM Infinitive WHERE Active = 0"));
		search(menu, "bu");
		// Narrowed to buy, check all reactivates only that verb, which leaves begin and break
		// inactive.
		list.onOptionsItemSelected(menu.findItem(R.id.miCheckAll));
		assertEquals(2, count("SELECT count(*) FROM Infinitive WHERE Active = 0"));
	}

	@Test
	public void rowSoundPlaysTheFormsAndTapOpensTheDetails() throws Exception {
		List<DataSource> played = recordSounds();
		WordListActivity list = openList().get();
		// Row 12 in alphabetical order is read, whose sound button plays the file named read.
		View read = row(list, 12);
		read.findViewById(R.id.btnSound).performClick();
		assertEquals(sounds("read"), played);

		read.performClick();
		// Tapping the row passes read's database id, 4, and its name to the details screen.
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(VerbDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(4, details.getIntExtra("infinitiveID", 0));
		assertEquals("read", details.getStringExtra("infinitiveName"));
	}

	@Test
	public void searchAndSortSurviveRotation() {
		ActivityController<WordListActivity> controller = openList();
		Menu menu = menu(controller.get());
		controller.get().onOptionsItemSelected(menu.findItem(R.id.miSortWordByGroup));
		search(menu, "b");
		// Recreating the activity acts like a rotation, and idling lets the restored search and
		// sort apply. buy (table 2) then comes before begin and break (table 3).
		controller.recreate();
		idle();
		assertEquals("buy begin break", names(controller.get()));
	}
}
