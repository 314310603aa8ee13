package com.app.IrregularVerbsDragunkin;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * EditText that can be locked by removing its KeyListener. Typing is restored from the listener
 * captured at construction.
 */
public class LockEditText extends EditText {

	// object RepetitionActivityListener
	public RepetitionActivity.RepetitionActivityListener repetitionActivityListener;
	// flag for not hiding the keyboard
	public boolean dontHideKeyboard = false;
	// flag for determine if view is edit after press button Edit
	public boolean isEditButtonPressed = false;

	private KeyListener keyListener;

	public LockEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The original listener is kept so RestoreKeyListener can undo ResetKeyListener.
		keyListener = getKeyListener();
	}

	// Assign RepetitionActivityListener from RepetitionActivity
	public void setRepetitionActivityListener(RepetitionActivity.RepetitionActivityListener listen) {
		// This must be set before the view gains focus or gets an editor action, because the
		// listener is used without a null check.
		repetitionActivityListener = listen;
	}

	// Set keyboard to inactive
	public void ResetKeyListener() {
		setKeyListener(null);
	}

	// Set keyboard to active
	public void RestoreKeyListener() {
		setKeyListener(keyListener);
	}

	// Overrided onFocusChanged to track the previously focused view and hide its keyboard
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// if mode "use keyboard" is off and onFocusChange listener was set then proceed.
		if (!repetitionActivityListener.callIsModeUseKeyboardChecked()) {
			// Only views with an OnFocusChangeListener take part in tracking the previous focus.
			if (this.getOnFocusChangeListener() != null) {
				if (!focused)
					// remember the View, who lost focus.
					repetitionActivityListener.setPreviouslyFocussedView(this);
				else {
					// take the last View, who had the focus, and reset it
					LockEditText previouslyFocussedView = repetitionActivityListener
						.getPreviouslyFocussedView();
					// The stored view is cleared before use, so each one is handled only once.
					repetitionActivityListener.resetPreviouslyFocussedView();
					if (previouslyFocussedView != null && previouslyFocussedView != this
						&& previouslyFocussedView.getKeyListener() != null) {
						// hide keyboard of previous View if
						// dontHideKeyboard = false and keyListener != null
						if (!dontHideKeyboard && previouslyFocussedView.getKeyListener() != null)
							repetitionActivityListener.callHideKeyboard(previouslyFocussedView);
						// The previous view is locked even when its keyboard is left showing.
						previouslyFocussedView.ResetKeyListener();
					}
				}
			}
		}
	}

	// Keyboard is hiding on the Done action
	@Override
	public void onEditorAction(int actionCode) {
		super.onEditorAction(actionCode);
		if (actionCode == EditorInfo.IME_ACTION_DONE) {
			// if mode "use keyboard" is off
			if (!repetitionActivityListener.callIsModeUseKeyboardChecked()) {
				ResetKeyListener();
			}
			// if mode "auto change form verb" is on and form was changed then
			// callTryChangeFormVerb returns true and callProcessVariantsLayout is not called
			if (!repetitionActivityListener.callTryChangeFormVerb(this)) {
				repetitionActivityListener.callProcessVariantsLayout(this);
			}
		}
	}

	// Overrided onKeyPreIme for process Back event on View which catch it
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean _result = super.dispatchKeyEvent(event);
		// This runs for every Back event, down and up alike. Once the listener has been cleared,
		// later events skip the block.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (this.getKeyListener() != null) {
				// if mode "use keyboard" is off
				if (!repetitionActivityListener.callIsModeUseKeyboardChecked())
					ResetKeyListener();
				if (!repetitionActivityListener.callTryChangeFormVerb(this)) {
					repetitionActivityListener.callProcessVariantsLayout(this);
				}
			}
		}
		return _result;
	}

}
