/*
 * Exercises the verb-group screen reached from the main menu, using the sixteen-verb test
 * database. Each group row shows a description, a table label, an active checkbox and an
 * active/total count. Tests toggle group checkboxes, the check-all menu items and a group's own
 * word list, and compare the counts with the Active column in the Infinitive table. Because clicks
 * write to the database straight away, later steps see the earlier state.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordGroupListActivityTest extends AppTest {

	/** The groups as the main screen's menu opens them. */
	private WordGroupListActivity openGroups() {
		// The language preference has to be set before MainActivity starts. Menu item 1 then opens
		// the group list, which is returned already started.
		setPreference("lpLanguage", "18");
		MainActivity main = startMain().get();
		shadowOf(main).clickMenuItem(1);
		return open(main, WordGroupListActivity.class).get();
	}

	private static View row(WordGroupListActivity groups, int position) {
		ListView lv = (ListView) groups.findViewById(R.id.lvWordGroup);
		// Builds a new row from the adapter rather than reading the one on screen, so it shows the
		// adapter's current data after each change.
		return groups.wordGroupListAdapter.getView(position, null, lv);
	}

	private static String counts(WordGroupListActivity groups) {
		StringBuilder s = new StringBuilder();
		// Joins the count labels of the three groups, so "6/6 4/4 6/6" means six, four and six
		// verbs with every verb active.
		for (int i = 0; i < 3; i++)
			s.append(((TextView) row(groups, i).findViewById(R.id.btnGroupItemDetail)).getText())
				.append(' ');
		return s.toString().trim();
	}

	@Test
	public void showsGroupsAndOpensAGroupsListThenRefreshesItsCount() {
		WordGroupListActivity groups = openGroups();
		assertEquals("All three forms are the same (A-A-A)",
			((TextView) row(groups, 0).findViewById(R.id.tvGroupItemDescription)).getText().toString());
		assertEquals("Table 1 ", ((TextView) row(groups, 0).findViewById(R.id.cbGroupItemActive))
			.getText().toString());
		assertEquals("6/6 4/4 6/6", counts(groups));

		// Tapping a row opens that group's own word list, here the four verbs of table 2.
		row(groups, 1).performClick();
		WordListActivity list = open(groups, WordListActivity.class).get();
		assertEquals("buy catch learn teach", names(list));
		// Within a single group's list the group-name column is hidden.
		assertEquals(View.GONE, list.wordListAdapter.getView(0, null, null)
			.findViewById(R.id.tvWordListItemGroupName).getVisibility());
		((CheckBox) list.wordListAdapter.getView(0, null, null).findViewById(R.id.cbItemInfinitive))
			.performClick();
		// Returns to the group screen as if the word list had finished, which makes it recount.
		// With buy unchecked, table 2 drops to 3/4.
		shadowOf(groups).receiveResult(list.getIntent(), Activity.RESULT_OK, null);
		assertEquals("6/6 3/4 6/6", counts(groups));
	}


	@Test
	public void groupCheckboxFollowsShowRegularAlternative() {
		CheckBox table2 = (CheckBox) row(openGroups(), 1).findViewById(R.id.cbGroupItemActive);
		// Unchecking table 2 makes all four of its verbs inactive, while show, which lies outside
		// that group by default, stays active.
		table2.performClick();
		assertEquals(4, count("SELECT count(*) FROM Infinitive WHERE Active = 0"));
		assertEquals(1, count("SELECT Active FROM Infinitive WHERE Name = 'show'"));

		// Makes every verb active again before the second screen opens, because the database keeps
		// the changes made above.
		sql("UPDATE Infinitive SET Active = 1");
		setPreference("lpShowRegularAlternative", "1");
		WordGroupListActivity groups = openGroups();
		// With the regular-alternative preference on, show is counted in table 2 instead of table
		// 3, which gives 5/5 and 5/5.
		assertEquals("6/6 5/5 5/5", counts(groups));
		View row = row(groups, 1);
		((CheckBox) row.findViewById(R.id.cbGroupItemActive)).performClick();
		assertEquals(0, count("SELECT Active FROM Infinitive WHERE Name = 'show'"));
		// The same row view updates its own label as soon as its checkbox is clicked.
		assertEquals("0/5", ((TextView) row.findViewById(R.id.btnGroupItemDetail)).getText()
			.toString());
	}

	@Test
	public void checkAllAndUncheckAll() {
		WordGroupListActivity groups = openGroups();
		Menu menu = menu(groups);
		// Unchecking everything deactivates all sixteen verbs (6 + 4 + 6) and clears each group's
		// checkbox. Check all then restores every verb.
		groups.onOptionsItemSelected(menu.findItem(R.id.miUnCheckAll));
		assertEquals("0/6 0/4 0/6", counts(groups));
		assertEquals(16, count("SELECT count(*) FROM Infinitive WHERE Active = 0"));
		assertFalse(((CheckBox) row(groups, 0).findViewById(R.id.cbGroupItemActive)).isChecked());
		groups.onOptionsItemSelected(menu.findItem(R.id.miCheckAll));
		assertEquals("6/6 4/4 6/6", counts(groups));
		assertEquals(0, count("SELECT count(*) FROM Infinitive WHERE Active = 0"));
	}
}
