/*
 * Opens the settings screen from menu item 2 of MainActivity. It checks that each summary shows
 * its chosen label, and that an emptied number is stored as 0 and shown as no. It also checks that
 * the result returned on back press refreshes the main screen.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.EditTextPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PreferencesActivityTest extends AppTest {

	@Test
	public void summariesShowValuesAnEmptiedNumberIsNoAndTheMainScreenFollows() {
		setPreference("lpLanguage", "18");
		MainActivity main = startMain().get();
		shadowOf(main).clickMenuItem(2);
		PreferencesActivity settings = open(main, PreferencesActivity.class).get();
		assertEquals("english", settings.findPreference("lpLanguage").getSummary());
		assertEquals("random", settings.findPreference("lpTableOrderBy").getSummary());
		// With no time limit stored, the summary reads no.
		assertEquals("no", settings.findPreference("edpTimeLimit").getSummary());

		((ListPreference) settings.findPreference("lpTableOrderBy")).setValue("2");
		assertEquals("descending", settings.findPreference("lpTableOrderBy").getSummary());
		EditTextPreference questionLimit = (EditTextPreference) settings
			.findPreference("edpQuestionLimit");
		questionLimit.setText("7");
		assertEquals("7", questionLimit.getSummary());
		// An empty entry is stored as 0, which displays as no, like the unset time limit.
		questionLimit.setText("");
		assertEquals("0", questionLimit.getText());
		assertEquals("no", questionLimit.getSummary());

		settings.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Robolectric does not pass the result back on its own, so it is handed to the main
		// activity together with the settings intent.
		shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
		assertEquals("Table order: descending", text(main, R.id.tvTableOrder));
	}
}
