/*
 * Opens the verb details screen for one verb and checks that its WebView loads the HTML asset for
 * that verb. Links using the sound: scheme are handled by the page's client, which plays recorded
 * sound files by default. With pronunciation set to 2, the same links are spoken through text to
 * speech instead.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VerbDetailsActivityTest extends AppTest {

	@Test
	public void loadsTheVerbPageAndItsSoundLinkPlaysTheWord() throws Exception {
		List<DataSource> played = recordSounds();
		// The verb's id and name together form the asset file name, so id 12 and name "go" give
		// 12_go.html.
		Intent intent = new Intent(app, VerbDetailsActivity.class)
			.putExtra("infinitiveID", 12).putExtra("infinitiveName", "go");
		VerbDetailsActivity details = Robolectric.buildActivity(VerbDetailsActivity.class, intent)
			.setup().get();
		WebView page = (WebView) details.findViewById(R.id.wvVerbDetails);
		assertEquals("file:///android_asset/html/12_go.html", shadowOf(page).getLastLoadedUrl());

		// True means the client handled the sound: link itself and the WebView does not navigate.
		// The word after the scheme is what gets played.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sound:went"));
		assertEquals(sounds("went"), played);
		// Ordinary file links return false, so the WebView follows them and opens the other verb's
		// page.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
			"file:///android_asset/html/11_begin.html"));

		// pronunciation 2 speaks the words through text to speech
		details = Robolectric.buildActivity(VerbDetailsActivity.class,
			intent.putExtra("pronunciation", 2)).setup().get();
		// The reused intent still carries id 12 and the name "go", so only the pronunciation mode
		// differs from the first activity.
		page = (WebView) details.findViewById(R.id.wvVerbDetails);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
			"sound:go%20went"));
		// The link's %20 is decoded, and the two words are spoken as one text separated by ". ".
		assertEquals("go. went",
			shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}
}
