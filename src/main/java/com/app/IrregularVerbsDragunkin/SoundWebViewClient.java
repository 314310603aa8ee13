package com.app.IrregularVerbsDragunkin;

import android.content.Context;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays the words of a page link of the form sound:<words>, for example sound:go%20went%20gone,
 * and keeps the page. Any other link loads as usual.
 */
public class SoundWebViewClient extends WebViewClient {
	private static final String SOUND_SCHEME = "sound:";

	private Context context;
	private TextToSpeech tts;
	private int pronunciation;

	public SoundWebViewClient(Context context, TextToSpeech tts, int pronunciation) {
		this.context = context;
		this.tts = tts;
		this.pronunciation = pronunciation;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(SOUND_SCHEME)) {
			Utils.playSound(context, tts, Uri.decode(url.substring(SOUND_SCHEME.length())),
				pronunciation);
			return true;
		}
		return false;
	}
}
