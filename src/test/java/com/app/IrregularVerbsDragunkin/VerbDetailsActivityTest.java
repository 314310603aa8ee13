package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VerbDetailsActivityTest extends AppTest {

	@Test
	public void loadsTheVerbPageAndItsSoundLinkPlaysTheWord() {
		// a raw resource is known by where it starts in the package
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		List<DataSource> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(250, 0);
		});
		Intent intent = new Intent(app, VerbDetailsActivity.class)
			.putExtra("infinitiveID", 12).putExtra("infinitiveName", "go");
		VerbDetailsActivity details = Robolectric.buildActivity(VerbDetailsActivity.class, intent)
			.setup().get();
		WebView page = (WebView) details.findViewById(R.id.wvVerbDetails);
		assertEquals("file:///android_asset/html/12_go.html", shadowOf(page).getLastLoadedUrl());

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sound:went"));
		AssetFileDescriptor went = app.getResources().openRawResourceFd(R.raw.went);
		assertEquals(Arrays.asList(DataSource.toDataSource(went.getFileDescriptor(),
			went.getStartOffset(), went.getLength())), played);
	}
}
