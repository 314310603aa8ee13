package com.app.IrregularVerbsDragunkin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

public class Utils {

	public static int getPreferenceThemeID(Activity activity) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// The stored theme is a numeric string and defaults to "0". A non-numeric value makes
		// parseInt throw.
		return Integer.parseInt(settings.getString("lpTheme", "0"));
	}

	public static int getThemeID(Activity activity) {
		// nCurrentTheme = our theme number in preferences
		int nCurrentTheme = getPreferenceThemeID(activity);
		int nThemeId = -1;
		// map the preference value to a style
		switch (nCurrentTheme) {
		case 0:
			nThemeId = R.style.Theme_Light_Texture;
			break;
		case 1:
			nThemeId = R.style.Theme_Black_Default;
			break;
		case 2:
			nThemeId = R.style.Theme_Light_Default;
			break;
		case 5:
			nThemeId = R.style.Theme_Black_Texture;
			break;
		case 6:
			nThemeId = R.style.Theme_Light_Texture;
			break;
		default:
			nThemeId = R.style.Theme_Light_Texture;
			break;
		}
		return nThemeId;
	}

	public static void setTheme(Activity activity) {
		// nThemeId = style resource id, -1 if none
		int nThemeId = getThemeID(activity);
		if (nThemeId != -1)
			activity.setTheme(nThemeId);
	}

	// Correct pronunciation for those texts that text to speech cannot voice correctly
	public static String correctPrononciation(String textToSpeech) {
		// word read is not voiced correctly, instead put red
		if (textToSpeech.equals("read"))
			return "red";
		else
			return textToSpeech;
	}

	// play sound using text to speech or the bundled raw sound resources.
	public static void playSound(Context context, TextToSpeech tts, String textToSpeech,
		Integer pronunciation) {
		// play with text to speech
		if (pronunciation == 2) {
			// replace "/" with space, then each space with period and space
			textToSpeech = textToSpeech.replace("/", " ").replace(" ", ". ");
			// QUEUE_FLUSH drops any speech still in progress.
			tts.speak(textToSpeech, TextToSpeech.QUEUE_FLUSH, null);
		}
		// play with mp3 player
		else {
			// A new Player is created for each call, because a Player releases its MediaPlayer
			// when it finishes.
			Player player = new Player(context);
			player.playSound(textToSpeech);
		}
	}
}
