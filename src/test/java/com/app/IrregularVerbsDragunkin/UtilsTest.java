/*
 * Checks Utils on its own against the test application. It covers playing a spoken phrase one word
 * at a time, the toast shown for an unknown word, and how the theme preference number maps to a
 * style resource.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends AppTest {

	@Test
	public void playsEachWordInTurnWithPrefixAndCorrectedRead() throws Exception {
		List<DataSource> played = recordSounds();
		// The phrase mixes a slash and a space as separators, and each resulting word is expected
		// to play in order. Words before the last one gain the apref_ prefix, and the corrected
		// form of "read" plays as "red".
		Utils.playSound(app, null, "do/" + Utils.correctPrononciation("read") + " break", 0);
		// The words after the first play from callbacks queued on the main looper, so they are
		// only recorded once the looper is advanced.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(sounds("apref_do", "red", "apref_break"), played);
	}

	@Test
	public void unknownWordsToastSoundNotFound() {
		// A word with no matching sound resource produces this toast text rather than an
		// exception.
		Utils.playSound(app, null, "xyz", 0);
		assertEquals("Sound not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void themeNumbersPickTheirThemes() {
		// Each pair gives a preference value and the style it must select. Values 3 and 6 are
		// expected to give the same style as 0.
		int[][] themes = { { 0, R.style.Theme_Light_Texture }, { 1, R.style.Theme_Black_Default },
			{ 2, R.style.Theme_Light_Default }, { 5, R.style.Theme_Black_Texture },
			{ 6, R.style.Theme_Light_Texture }, { 3, R.style.Theme_Light_Texture } };
		setPreference("lpLanguage", "18");
		MainActivity main = startMain().get();
		for (int[] theme : themes) {
			// The preference is changed while the same activity stays open, so getThemeID must
			// read it again on every call.
			setPreference("lpTheme", String.valueOf(theme[0]));
			assertEquals(theme[1], Utils.getThemeID(main));
		}

		// A fresh activity is started so that theme 5 is actually applied. Its activityBackground
		// attribute then has to resolve to the black texture colour.
		setPreference("lpTheme", "5");
		main = startMain().get();
		TypedValue background = new TypedValue();
		main.getTheme().resolveAttribute(R.attr.activityBackground, background, true);
		assertEquals(R.color.blackTexture, background.resourceId);
	}
}
