/*
 * Works the quiz screen that MainActivity's Start button opens. With ascending table and word
 * order, the first question is to slice, whose answer is cut. The tests answer by typing or with
 * variant buttons, check answers, move on, use the options menu, end the session on each limit and
 * recreate the activity mid-question. They read back the views, the counters, the stored
 * preferences and the database.
 */
package com.app.IrregularVerbsDragunkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.support.v7.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RepetitionActivityTest extends AppTest {

	/** The quiz as the Start button opens it, words in table and id order: cut comes first. */
	private ActivityController<RepetitionActivity> startQuiz() {
		// Language 18 with ascending table and word order fixes the question sequence, so each
		// test knows what is asked: cut first, then to place.
		setPreference("lpLanguage", "18");
		setPreference("lpTableOrderBy", "1");
		setPreference("lpWordOrderBy", "1");
		MainActivity main = startMain().get();
		main.findViewById(R.id.btnStart).performClick();
		idle();
		return open(main, RepetitionActivity.class);
	}

	/**
	 * Each variant button sits inside a RelativeLayout on one of two lines; both lines are read in
	 * turn, so the list size counts every offered variant.
	 */
	private List<Button> variants(RepetitionActivity quiz) {
		List<Button> buttons = new ArrayList<>();
		for (int line : new int[] { R.id.llVariantFirstLine, R.id.llVariantSecondLine }) {
			LinearLayout ll = (LinearLayout) quiz.findViewById(line);
			for (int i = 0; i < ll.getChildCount(); i++)
				buttons.add((Button) ((RelativeLayout) ll.getChildAt(i)).getChildAt(0));
		}
		return buttons;
	}

	private Button variant(RepetitionActivity quiz, String word) {
		for (Button b : variants(quiz))
			if (b.getText().toString().equals(word))
				return b;
		// A missing variant fails the test and names the word.
		throw new AssertionError("no variant " + word);
	}

	private void type(RepetitionActivity quiz, String infinitive, String pastSimple,
		String pastParticiple) {
		((EditText) quiz.findViewById(R.id.edInfinitiveAnswer)).setText(infinitive);
		((EditText) quiz.findViewById(R.id.edPastSimpleAnswer)).setText(pastSimple);
		((EditText) quiz.findViewById(R.id.edPastParticipleAnswer)).setText(pastParticiple);
	}

	private void click(RepetitionActivity quiz, int id) {
		quiz.findViewById(id).performClick();
		idle();
	}

	private void select(RepetitionActivity quiz, Menu menu, int id) {
		// Calls the activity's handler directly instead of clicking a menu view; idle lets any
		// posted work finish.
		quiz.onOptionsItemSelected(menu.findItem(id));
		idle();
	}

	@Test
	public void asksAWordChecksItAndMovesOn() {
		RepetitionActivity quiz = startQuiz().get();
		assertEquals("to slice", text(quiz, R.id.tvInfinitiveQuestion));
		assertEquals("1/16", text(quiz, R.id.tvProgress));
		// With default settings, five variants are offered for the first word.
		assertEquals(5, variants(quiz).size());

		// A variant click toggles: the first click fills the focused field and the second empties
		// it again.
		variant(quiz, "cut").performClick();
		assertEquals("cut", text(quiz, R.id.edInfinitiveAnswer));
		variant(quiz, "cut").performClick();
		assertEquals("", text(quiz, R.id.edInfinitiveAnswer));

		type(quiz, "cut", "cut", "cut");
		click(quiz, R.id.btnCheckAndNext);
		assertEquals("1", text(quiz, R.id.tvRightAnswerCount));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.llCheckResult).getVisibility());
		assertEquals("Next", text(quiz, R.id.btnCheckAndNext));

		// Once a word is checked its fields are locked, so the edit button only shows a toast
		// until the next word.
		click(quiz, R.id.btnInfinitiveEdit);
		assertEquals("The word is checked: go to the next word", ShadowToast.getTextOfLatestToast());

		click(quiz, R.id.btnCheckAndNext);
		assertEquals("to place", text(quiz, R.id.tvInfinitiveQuestion));
		assertEquals("2/16", text(quiz, R.id.tvProgress));
		// btnNext skips the unanswered second word, which counts as wrong.
		click(quiz, R.id.btnNext);
		assertEquals("1", text(quiz, R.id.tvWrongAnswerCount));
	}

	@Test
	public void checkIgnoresOrderAndCaseColoursWordsAndCountsOnlyTheFirstCheck() {
		// Only word 10 stays active; with regular alternatives on, both learnt and learned are
		// right for both past forms.
		sql("UPDATE Infinitive SET Active = 0 WHERE _id <> 10");
		setPreference("lpShowRegularAlternative", "1");
		RepetitionActivity quiz = startQuiz().get();
		// Forms are split on spaces, ignoring case and extra spaces, and one wrong form (lernt) is
		// enough to fail the check.
		type(quiz, "LEARN", " learned  Learnt", "learnt lernt");
		assertFalse(quiz.Check());
		Spanned participle = (Spanned) ((EditText) quiz.findViewById(R.id.edPastParticipleAnswer))
			.getText();
		// The field is rewritten. A wrong word stays, struck through and in the wrong colour. A
		// right word takes the right colour. A missing right form is added with a leading +.
		assertEquals("learnt lernt +learned", participle.toString());
		int lernt = participle.toString().indexOf("lernt");
		assertEquals(1, participle.getSpans(lernt, lernt + 1, StrikethroughSpan.class).length);
		assertEquals(quiz.getResources().getColor(R.color.wrongAnswerColor), participle
			.getSpans(lernt, lernt + 1, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals(quiz.getResources().getColor(R.color.rightAnswerColor), participle
			.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals("learned learnt", text(quiz, R.id.edPastSimpleAnswer));

		type(quiz, "learn", "learnt learned", "learned learnt");
		// Only the first check of a word is counted: the failed check made it wrong, so this pass
		// leaves right at 0 and wrong at 1.
		assertTrue(quiz.Check());
		assertEquals("0", text(quiz, R.id.tvRightAnswerCount));
		assertEquals("1", text(quiz, R.id.tvWrongAnswerCount));

		// Clearing the answered flag of the entry under 10 lets the check run again, and empty
		// fields fail it.
		quiz.repetition.repetitionWords.get(10).isAnswered = false;
		type(quiz, "", "", "");
		assertFalse(quiz.Check());
	}

	@Test
	public void variantsHoldTheRightWordsAndAtMostFiveWhenTheyFit() {
		RepetitionActivity quiz = startQuiz().get();
		// With six wrong candidates and two right words, the list is capped at five and keeps both
		// right words. With seven right words none is dropped, so the list can exceed five.
		List<String> variants = quiz.prepareWordWrongObject("a b c d e f", "learnt learned");
		assertEquals(5, variants.size());
		assertTrue(variants.contains("learnt") && variants.contains("learned"));
		assertEquals(7, quiz.prepareWordWrongObject("a b", "r1 r2 r3 r4 r5 r6 r7").size());
		// the inactive wrong variant of go is never offered
		for (int i = 0; i < 11; i++)
			click(quiz, R.id.btnNext);
		// Eleven skips reach to move, the entry under 12; going must be absent from its variants.
		assertEquals("to move", text(quiz, R.id.tvInfinitiveQuestion));
		assertFalse(quiz.repetition.repetitionWords.get(12).nameVariant.contains("going"));
	}

	private void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		// Two touch-downs 150 ms apart with a lift between them make a double tap; the touch point
		// is simply inside the view.
		for (long[] e : new long[][] { { 0, MotionEvent.ACTION_DOWN }, { 50, MotionEvent.ACTION_UP },
			{ 150, MotionEvent.ACTION_DOWN } })
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + e[0], (int) e[1], 5, 5, 0));
	}

	@Test
	public void editButtonAllowsTypingAndDoubleTapCopiesTheForm() {
		RepetitionActivity quiz = startQuiz().get();
		EditText pastSimple = (EditText) quiz.findViewById(R.id.edPastSimpleAnswer);
		variant(quiz, "cut").performClick();
		pastSimple.requestFocus();
		// A double tap on the field copies the form already chosen, cut, and marks its variant as
		// selected; clicking that variant again clears the field.
		doubleTap(pastSimple);
		assertEquals("cut", pastSimple.getText().toString());
		assertTrue(variant(quiz, "cut").isSelected());
		variant(quiz, "cut").performClick();
		assertEquals("", pastSimple.getText().toString());

		quiz.findViewById(R.id.edInfinitiveAnswer).requestFocus();
		// Fields start without a key listener, so nothing can be typed. The edit button adds one,
		// focuses the field and removes the variants.
		assertNull(pastSimple.getKeyListener());
		click(quiz, R.id.btnPastSimpleEdit);
		assertNotNull(pastSimple.getKeyListener());
		assertTrue(pastSimple.isFocused());
		assertEquals(0, variants(quiz).size());

		((EditText) quiz.findViewById(R.id.edInfinitiveAnswer)).setText("cut");
		// With typing enabled, a double tap fills the field with the infinitive answer's word.
		doubleTap(pastSimple);
		assertEquals("cut", pastSimple.getText().toString());
	}

	@Test
	public void autoChangeMovesFocusAndTranscriptionsShowWithTheAnswer() {
		// Auto change moves the focus to the next form after a variant is picked; transcriptions
		// appear together with a shown answer.
		setPreference("lpAutoChangeFormVerb", "1");
		setPreference("lpRepetitionTranscription", "1");
		RepetitionActivity quiz = startQuiz().get();
		variant(quiz, "cut").performClick();
		assertTrue(quiz.findViewById(R.id.edPastSimpleAnswer).isFocused());

		// Show answer fills only the focused field, here past simple, together with its
		// transcription.
		select(quiz, menu(quiz), R.id.miShowAnswer);
		assertEquals("cut", text(quiz, R.id.edPastSimpleAnswer));
		assertEquals("[kʌt]", text(quiz, R.id.tvItemPastSimpleTranscription));
		assertEquals("", text(quiz, R.id.edPastParticipleAnswer));
	}

	@Test
	public void menuShowsAnswersExcludesOpensDetailsAndPlaysTheForms() throws Exception {
		List<DataSource> played = recordSounds();
		RepetitionActivity quiz = startQuiz().get();
		Menu menu = menu(quiz);
		select(quiz, menu, R.id.miShowAllAnswers);
		assertEquals("cut cut cut", text(quiz, R.id.edInfinitiveAnswer) + " "
			+ text(quiz, R.id.edPastSimpleAnswer) + " " + text(quiz, R.id.edPastParticipleAnswer));

		// The sound item plays the raw resource named after the word, and only that one.
		select(quiz, menu, R.id.miSoundButton);
		assertEquals(sounds("cut"), played);

		select(quiz, menu, R.id.miVerbDetails);
		Intent details = shadowOf(quiz).getNextStartedActivity();
		assertEquals(VerbDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("infinitiveID", 0));
		assertEquals("cut", details.getStringExtra("infinitiveName"));

		// Exclude writes Active = 0 for word 1 and moves on to the next question.
		select(quiz, menu, R.id.miExclude);
		assertEquals(1, count("SELECT count(*) FROM Infinitive WHERE _id = 1 AND Active = 0"));
		assertEquals("to place", text(quiz, R.id.tvInfinitiveQuestion));
		assertEquals("1", text(quiz, R.id.tvRightAnswerCount));
	}

	@Test
	public void menuSwitchesVariantsAndKeyboardModeAndStoresThem() {
		// With lpShowVariants at 1, variants stay hidden until the menu item asks for them.
		setPreference("lpShowVariants", "1");
		RepetitionActivity quiz = startQuiz().get();
		assertEquals(0, variants(quiz).size());
		Menu menu = menu(quiz);
		select(quiz, menu, R.id.miShowVariants);
		assertEquals(5, variants(quiz).size());

		MenuItem automatic = menu.findItem(R.id.miShowVariantsAutomatically);
		// The automatic-variants item toggles its check mark and stores the opposite value:
		// checked stores 0, and unchecked stores 1 and hides the variants again.
		select(quiz, menu, R.id.miShowVariantsAutomatically);
		assertTrue(automatic.isChecked());
		assertEquals("0", preference("lpShowVariants"));
		select(quiz, menu, R.id.miShowVariantsAutomatically);
		assertEquals("1", preference("lpShowVariants"));
		assertEquals(0, variants(quiz).size());

		// Keyboard mode toggles between 1 and 0, adding or removing the key listener on the answer
		// fields.
		select(quiz, menu, R.id.miModeUseKeyboard);
		assertEquals("1", preference("lpModeUseKeyboard"));
		assertNotNull(((EditText) quiz.findViewById(R.id.edPastParticipleAnswer)).getKeyListener());
		select(quiz, menu, R.id.miModeUseKeyboard);
		assertEquals("0", preference("lpModeUseKeyboard"));
		assertNull(((EditText) quiz.findViewById(R.id.edPastParticipleAnswer)).getKeyListener());
	}

	@Test
	public void menuKeyOpensTheSubmenu() {
		RepetitionActivity quiz = startQuiz().get();
		MenuBuilder menu = (MenuBuilder) menu(quiz);
		List<Integer> invoked = new ArrayList<>();
		// The callback records which item the menu key triggers, without opening a real menu.
		menu.setCallback(new MenuBuilder.Callback() {
			@Override
			public boolean onMenuItemSelected(MenuBuilder m, MenuItem item) {
				invoked.add(item.getItemId());
				return true;
			}

			@Override
			public void onMenuModeChange(MenuBuilder m) {
			}
		});
		// The menu key is expected to trigger the additional submenu item.
		quiz.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(R.id.smiAdditionalMenu, (int) invoked.get(0));
	}

	@Test
	public void endsOnWordsEndedQuestionLimitAndTimeLimit() {
		// Only words 1 and 2 stay active, so one right answer and one skip give the ended summary
		// with 50% each.
		sql("UPDATE Infinitive SET Active = 0 WHERE _id > 2");
		RepetitionActivity quiz = startQuiz().get();
		type(quiz, "cut", "cut", "cut");
		click(quiz, R.id.btnCheckAndNext);
		click(quiz, R.id.btnCheckAndNext);
		click(quiz, R.id.btnNext);
		assertEquals("The words have ended.\nTotal: 2\nRight: 1 (50%)\nWrong: 1 (50%)",
			message(dialog()));
		clickButton(dialog(), Dialog.BUTTON_POSITIVE);
		assertTrue(quiz.isFinishing());

		// Each later case starts a new quiz; with a question limit of 1, the first skip ends the
		// session.
		setPreference("edpQuestionLimit", "1");
		quiz = startQuiz().get();
		click(quiz, R.id.btnNext);
		assertTrue(message(dialog()).startsWith("The question limit is reached."));

		setPreference("edpQuestionLimit", "0");
		setPreference("edpTimeLimit", "1");
		quiz = startQuiz().get();
		// The start time is moved back 61 seconds, past the time limit of 1, so the next step ends
		// the session.
		quiz.repetition.startTime = new Date(System.currentTimeMillis() - 61000);
		click(quiz, R.id.btnNext);
		assertEquals("The time is up.\nTotal: 1\nRight: 0 (0%)\nWrong: 1 (100%)", message(dialog()));
	}

	@Test
	public void rotationKeepsTheSession() {
		ActivityController<RepetitionActivity> controller = startQuiz();
		type(controller.get(), "cut", "cut", "cut");
		click(controller.get(), R.id.btnCheckAndNext);
		// After recreation, the checked state, the counters and the progress are kept, and Next
		// still moves on to word 2.
		controller.recreate();
		idle();
		RepetitionActivity quiz = controller.get();
		assertEquals("to slice", text(quiz, R.id.tvInfinitiveQuestion));
		assertEquals("1/16", text(quiz, R.id.tvProgress));
		assertEquals("1", text(quiz, R.id.tvRightAnswerCount));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.llCheckResult).getVisibility());
		click(quiz, R.id.btnCheckAndNext);
		assertEquals("2/16", text(quiz, R.id.tvProgress));
	}
}
