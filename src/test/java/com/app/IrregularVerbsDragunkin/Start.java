/*
 * Launches MainActivity through its full create, start and resume sequence and runs the main
 * looper's pending tasks. It then walks the window's view tree depth-first, printing the text of
 * each visible text view. Finally it prints the title, message and items of the most recent alert
 * dialog, but only if that dialog is still showing.
 */
package com.app.IrregularVerbsDragunkin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its launcher does, MainActivity under Robolectric, and prints what the window
 * shows. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks posted to the main looper so that views or dialogs posted during startup
		// exist before the window is read.
		shadowOf(Looper.getMainLooper()).idle();
		print(activity.getWindow().getDecorView());
		// This is null when no alert dialog was ever built, and a dismissed dialog is still
		// returned, so both cases are checked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			ShadowAlertDialog shadow = shadowOf(dialog);
			System.out.println("[dialog] " + shadow.getTitle());
			if (shadow.getMessage() != null && shadow.getMessage().length() > 0)
				System.out.println(shadow.getMessage());
			if (shadow.getItems() != null)
				for (CharSequence item : shadow.getItems())
					System.out.println("  - " + item);
		}
	}

	private static void print(View view) {
		// Returning here skips the whole subtree, so a visible child inside a hidden group is
		// never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// A TextView subclass such as a button also counts here, and empty text is left out so
		// blank widgets print no empty lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
