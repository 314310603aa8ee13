package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	@Test
	public void startsWithStoredLanguageAndShowsTablesAndWordCount() {
		setPreference("lpLanguage", "18");
		MainActivity main = startMain().get();
		assertEquals("Tables: all tables", text(main, R.id.tvTableList));
		assertEquals("Words: 16/16", text(main, R.id.tvWordCount));
	}
}
