/*
 * Checks the about dialog on a bare activity host. On a host that implements the yes/no listener,
 * the dialog shows the app's title and description. On a host without the listener, showing it
 * fails with a ClassCastException.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest extends AppTest {

	/**
	 * The listener methods are empty because these tests look only at what the dialog shows, not
	 * at its answers.
	 */
	public static class Host extends FragmentActivity implements AboutFragment.YesNoListener {
		@Override
		public void onYes() {
		}

		@Override
		public void onNo() {
		}
	}

	@Test
	public void showsNameVersionTextAndMessage() {
		FragmentManager fragments = Robolectric.buildActivity(Host.class).setup().get()
			.getSupportFragmentManager();
		new AboutFragment().show(fragments, "about");
		fragments.executePendingTransactions();
		assertEquals("Irregular Verbs app_ver", shadowOf(dialog()).getTitle().toString());
		assertEquals("Drill the forms of the English irregular verbs.", message(dialog()));
	}

	@Test
	public void aHostWithoutYesNoListenerIsRefused() {
		FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get()
			.getSupportFragmentManager();
		// Both steps sit inside the lambda because the cast failure may come from the show call or
		// from the transaction it queues.
		assertThrows(ClassCastException.class, () -> {
			new AboutFragment().show(fragments, "about");
			fragments.executePendingTransactions();
		});
	}
}
