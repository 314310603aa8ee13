package com.app.IrregularVerbsDragunkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Dialog showing the app name and the about message. A host activity must implement YesNoListener,
 * or attaching throws.
 */
public class AboutFragment extends DialogFragment {
	// This interface is implemented by the activities that host this fragment
	// to receive events from the fragment.
	public interface YesNoListener {
		public void onYes();

		public void onNo();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the host activity has implemented
		// the callback interface. If not, it throws an exception
		if (!(activity instanceof YesNoListener)) {
			throw new ClassCastException(activity.toString() + " must implement YesNoListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		// The title ends with the literal text "app_ver", not a string resource.
		adb.setTitle(getString(R.string.app_name) + " " + "app_ver");
		adb.setCancelable(true);

		// With no click listener, OK only dismisses the dialog.
		adb.setPositiveButton(getString(android.R.string.ok), null);
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.setMessage(getString(R.string.lAboutMessage));

		return adb.create();
	}
}
