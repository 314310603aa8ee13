/*
 * Shows the preference screen and keeps each preference's summary line in step with its stored
 * value. onResume fills in the summaries: list preferences show the label of the selected entry,
 * and the two numeric limits show their text, or the lNo string when the limit is "0". It then
 * starts listening for changes. onPause stops listening, so summaries update only while the screen
 * is in front. The change handler applies the same rules to whichever key changed and turns an
 * empty limit into "0".
 */
package com.app.IrregularVerbsDragunkin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public class PreferencesActivity extends PreferenceActivity implements
	SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, because finish() hands the caller the result set before it.
		setResult(RESULT_OK, null);
		// The preference definitions are loaded from the resource named preferences in the menu
		// resource folder.
		addPreferencesFromResource(R.menu.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Preference pref;

		// listPreference Table order by
		pref = findPreference("lpTableOrderBy");
		// instanceof also rejects a null result, so a key missing from the screen is skipped
		// instead of throwing.
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			// getEntry gives the human-readable label that matches the stored value, not the value
			// itself.
			pref.setSummary(listPref.getEntry());
		}
		// listPreference word dialog order by
		pref = findPreference("lpWordOrderBy");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// listPreference show variants
		pref = findPreference("lpShowVariants");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// listPreference Mode use keyboard
		pref = findPreference("lpModeUseKeyboard");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// listPreference Language
		pref = findPreference("lpLanguage");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// listPreference Theme
		pref = findPreference("lpTheme");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// editTextPreference Time limit
		pref = findPreference("edpTimeLimit");
		if (pref instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) pref;
			// A stored "0" means no limit, so the summary shows the lNo label; any other text,
			// such as "30", is shown as entered.
			pref.setSummary(editTextPref.getText().equals("0") ? getString(R.string.lNo) : editTextPref
				.getText());
		}
		// editTextPreference Question limit
		pref = findPreference("edpQuestionLimit");
		if (pref instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) pref;
			pref.setSummary(editTextPref.getText().equals("0") ? getString(R.string.lNo) : editTextPref
				.getText());
		}
		// listPreference Transcription in Word list
		pref = findPreference("lpWordListTranscription");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// listPreference Transcription in Repetition
		pref = findPreference("lpRepetitionTranscription");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// listPreference AutoChangeFormVerb
		pref = findPreference("lpAutoChangeFormVerb");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// listPreference ShowRegularAlternative
		pref = findPreference("lpShowRegularAlternative");
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// findPreference returns null for a key not on this screen, and both instanceof checks
		// then fail, so such changes are ignored.
		Preference pref = findPreference(key);
		// for ListPreference
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}
		// for EditTextPreference
		if (pref instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) pref;
			// if user entered an empty string set zero to edit text
			if (editTextPref.getText().equals(""))
				editTextPref.setText("0");
			pref.setSummary(editTextPref.getText().equals("0") ? getString(R.string.lNo) : editTextPref
				.getText());
		}
	}
}
