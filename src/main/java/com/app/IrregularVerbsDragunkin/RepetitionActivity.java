/*
 * Runs a quiz on irregular English verbs: for each verb its translation is shown, and the user
 * enters the infinitive, past simple and past participle either by typing or by tapping variant
 * buttons that mix right forms with wrong ones. FillWordsFromBase loads the verbs from SQLite into
 * a Repetition object, GetNexWord and SettvInfinitiveText step through that object, and Check
 * scores the answer and colours it. The Repetition object holds the quiz state and is handed back
 * through onRetainCustomNonConfigurationInstance, so a rotation resumes the same session. The
 * LockEditText fields call back into the activity through RepetitionActivityListener, and the
 * stored id of the focused field decides which form's variant buttons and selection list the
 * handlers use.
 */
package com.app.IrregularVerbsDragunkin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Intent extras set the session options: limits, language, order, transcription, pronunciation and
 * ads. Default shared preferences hold two toggles that the options menu can flip and save.
 */
public class RepetitionActivity extends ActionBarActivity {
	
	/**
	 * Total number of variant buttons per verb form, right forms included. prepareWordWrongObject
	 * trims the wrong forms to fit it, and the margin logic in ShowVariants treats index 4 as the
	 * last button of a landscape row.
	 */
	private static Integer maxCountOfVariants = 5;
	
	/**
	 * Flag read from the intent as 0 or 1. When it is 1, the Show*Answer methods also fill the
	 * transcription lines.
	 */
	Integer repetitionTranscription;
	/**
	 * When 1, regular alternative past forms stay in the loaded data, verbs join groups on
	 * GroupTableID instead of AltGroupTableID, and tryChangeFormVerb waits for two past simple
	 * words.
	 */
	Integer showRegularAlternative;
	/**
	 * Passed to Utils.playSound on every sound request and forwarded to VerbDetailsActivity.
	 */
	Integer pronunciation;
	private int showAdView;
	/**
	 * ORDER BY text for the words query; the question limit is appended to it as a LIMIT clause.
	 */
	String order_by;
	Integer languageID;
	
	ArrayList<RepetitionWord> objects;
	
	/**
	 * When 1, focus moves to the next form field once enough words are entered; see
	 * tryChangeFormVerb.
	 */
	Integer autoChangeFormVerb;
	
	/**
	 * Two rows that hold the variant buttons. In portrait the first row takes buttons 0 to 2 and
	 * the second the rest; in landscape only the first row is used.
	 */
	private LinearLayout llVariantFirstLine;
	private LinearLayout llVariantSecondLine;
    private LinearLayout llCheckResult;
    private LinearLayout lRepetition;
	
	/**
	 * Preference values parsed from strings at startup. showVariants 0 means variants appear on
	 * focus, and modeUseKeyboard 1 keeps typing enabled; once the menu exists, its checked items
	 * take precedence over these values.
	 */
	Integer showVariants;
	Integer modeUseKeyboard;
	private Menu mainMenu;
    private MenuItem miShowVariantsAutomatically;
    private MenuItem miShowVariants;
    private MenuItem miModeUseKeyboard;
	
	Typeface font;
	Typeface robotoFont;
	
    private TextView tvItemInfinitiveTranscription;
    private TextView tvItemPastSimpleTranscription;
    private TextView tvItemPastParticipleTranscription;
    private Button btnNext;
    private Button btnCheckAndNext;
    private LockEditText edInfinitiveAnswer;
    private LockEditText edPastSimpleAnswer;
    private LockEditText edPastParticipleAnswer;
    private TextView tvInfinitiveQuestion;
    private TextView tvProgress;
    private TextView tvWrongAnswerCount;
    private TextView tvRightAnswerCount;
    private ScrollView svRepetition;
    /**
     * Set only when no retained Repetition exists, so the layout listener loads the first word
     * once and not again after a rotation.
     */
    boolean firstCreation = false; 
    /**
     * Stays -1 until computed from the orientation: 2 in portrait, 1 in landscape.
     */
    private int variantLinesCount = -1;
    public boolean isDispatchKeyEventPreIme = false;
	
	/**
	 * Quiz session state kept outside the views so that it survives a configuration change. The
	 * LinkedHashMap keeps the words in query order, keyed by Infinitive _id. iterator walks the
	 * map's keys, so it must be created after the map is filled.
	 */
	static class Repetition{
		public Map<Integer, RepetitionWord> repetitionWords = new LinkedHashMap<Integer, RepetitionWord>();
		public Iterator<Integer> iterator;
		/**
		 * Key of the word on screen. It is null until the first GetNexWord call and stays on the
		 * last word when the iterator runs out.
		 */
		public Integer currentWordKey;
		/**
		 * Total shown after the slash in tvProgress; it comes from the intent, not from the size
		 * of the map.
		 */
		public Integer activeCount;
		/**
		 * In minutes; 0 turns off the time check in GetNexWord.
		 */
		public Integer timeLimit;
		/**
		 * 0 means no LIMIT clause and no question-limit message.
		 */
		public Integer questionLimit;
		/**
		 * Number of words taken from the iterator so far. It is also the denominator of the result
		 * percentages.
		 */
		public Integer currentWordNum = 0;
		Date startTime;
		
		/**
		 * View id of the last focused answer field. getSelectedButtonsList and the menu handlers
		 * prefer it over the window's current focus.
		 */
		public Integer currentFoccusedViewId;
		/**
		 * Texts of the selected variant buttons for each form, in click order. setAnswerTexts
		 * writes them into the field joined by spaces.
		 */
		public List<String> selectedInfitiveButtons;
		public List<String> selectedPastSimpleButtons;
		public List<String> selectedPastParticipleButtons;
	}
	
	public Repetition repetition;
	
	/**
	 * One verb: the right forms as lowercase space-separated strings (several words when a form
	 * has alternatives), the variant lists for the buttons, the user's saved answers and the
	 * scoring flags.
	 */
	static class RepetitionWord{
		public String name;
		public String translate;
		public String pastSimple;
		public String pastParticiple;
		public String infinitiveTranscription;
		public String pastSimpleTranscription;
		public String pastParticipleTranscription;
		
		public List<String> nameVariant;
		public List<String> pastSimpleVariant;
		public List<String> pastParticipleVariant;
		/**
		 * Saved field text, restored by SettvInfinitiveText. It stays empty until GetNexWord
		 * stores it when leaving the word.
		 */
		public String infinitiveAnswer;
		public String pastSimpleAnswer;
		public String pastParticipleAnswer;
		/**
		 * isAnswered is set by the first Check. isRightAnswer is set by a correct first Check or
		 * by excluding an unanswered word, and it counts in the final statistics.
		 */
		public boolean isRightAnswer;
		public boolean isAnswered;
		
		public RepetitionWord(String _name, String _translate,
				String _pastSimple, String _pastParticiple,
				List<String> _nameVariant, List<String> _pastSimpleVariant,
				List<String> _pastParticipleVariant,
				String _infinitiveTranscription,
				String _pastSimpleTranscription,
				String _pastParticipleTranscription) {
			this.infinitiveAnswer = "";
			this.pastSimpleAnswer = "";
			this.pastParticipleAnswer = "";
			this.isRightAnswer = false;
			this.isAnswered = false;
			
			this.name = _name;
			this.translate = _translate;
			this.pastSimple = _pastSimple;
			this.pastParticiple = _pastParticiple;
			this.nameVariant = _nameVariant;
			this.pastSimpleVariant = _pastSimpleVariant;
			this.pastParticipleVariant = _pastParticipleVariant;
			this.infinitiveTranscription = _infinitiveTranscription;
			this.pastSimpleTranscription = _pastSimpleTranscription;
			this.pastParticipleTranscription = _pastParticipleTranscription;
		}
	}
	
	private AdView adView;
	
	public void onCreate(Bundle savedInstanceState) {

		Utils.setTheme(this);
		super.onCreate(savedInstanceState);
		// Set here, because finish() hands the caller the result set before it.
		setResult(RESULT_OK, null);

		setContentView(R.layout.repetition);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);		
		actionBar.setDisplayShowTitleEnabled(false);		

		Intent intent = getIntent();

		// Session options come from the launching intent. A missing int extra gives 0, and
		// order_by is null when absent.
		repetitionTranscription = intent.getIntExtra("repetitionTranscription",
				0);
		showRegularAlternative = intent.getIntExtra("showRegularAlternative",
				0);
		pronunciation = intent.getIntExtra("pronunciation", 0);
		// 2 speaks through text to speech, which playSound then needs.
		if (pronunciation == 2)
			tts = new TextToSpeech(this, null);
		showAdView = intent.getIntExtra("showAdView", 0);
		order_by = intent.getStringExtra("order_by");
		languageID = intent.getIntExtra("languageID", 0);
		autoChangeFormVerb = intent.getIntExtra("autoChangeFormVerb", 0);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both values are stored as strings, so they are parsed to ints here.
		showVariants = Integer.parseInt(prefs.getString("lpShowVariants", "0"));
		modeUseKeyboard = Integer.parseInt(prefs.getString("lpModeUseKeyboard", "0"));
		
        btnNext = (Button) findViewById(R.id.btnNext);
        btnCheckAndNext = (Button) findViewById(R.id.btnCheckAndNext);
        
        ImageButton btnInfinitiveSound = (ImageButton) findViewById(R.id.btnInfinitiveSound);
        ImageButton btnPastSimpleSound = (ImageButton) findViewById(R.id.btnPastSimpleSound);
        ImageButton btnPastParticipleSound = (ImageButton) findViewById(R.id.btnPastParticipleSound);
        ImageButton btnInfinitiveEdit = (ImageButton) findViewById(R.id.btnInfinitiveEdit);
        ImageButton btnPastSimpleEdit = (ImageButton) findViewById(R.id.btnPastSimpleEdit);
        ImageButton btnPastParticipleEdit = (ImageButton) findViewById(R.id.btnPastParticipleEdit);
        
        edInfinitiveAnswer = (LockEditText) findViewById(R.id.edInfinitiveAnswer);
        edPastSimpleAnswer = (LockEditText) findViewById(R.id.edPastSimpleAnswer);
        edPastParticipleAnswer = (LockEditText) findViewById(R.id.edPastParticipleAnswer);
        
        tvItemInfinitiveTranscription = (TextView) findViewById(R.id.tvItemInfinitiveTranscription);
        tvItemPastSimpleTranscription = (TextView) findViewById(R.id.tvItemPastSimpleTranscription);
        tvItemPastParticipleTranscription = (TextView) findViewById(R.id.tvItemPastParticipleTranscription);
        
		tvInfinitiveQuestion = (TextView) findViewById(R.id.tvInfinitiveQuestion);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		tvWrongAnswerCount = (TextView) findViewById(R.id.tvWrongAnswerCount);
		tvRightAnswerCount = (TextView) findViewById(R.id.tvRightAnswerCount);

		llVariantFirstLine = (LinearLayout) findViewById(R.id.llVariantFirstLine);
		llVariantSecondLine = (LinearLayout) findViewById(R.id.llVariantSecondLine);

		llCheckResult = (LinearLayout) findViewById(R.id.llCheckResult);
		lRepetition = (LinearLayout) findViewById(R.id.lRepetition);
		svRepetition = (ScrollView) findViewById(R.id.svRepetition);
		
		font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		
		tvItemInfinitiveTranscription.setTypeface(font);
		tvItemPastSimpleTranscription.setTypeface(font);
		tvItemPastParticipleTranscription.setTypeface(font);
		
        // A double tap on the past simple field copies the infinitive answer into it through
        // ShowPastSimpleSame.
        final GestureDetector gestureDetectorPastSimple = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
    			ShowPastSimpleSame();
                return true;
            }
        });
         
        edPastSimpleAnswer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetectorPastSimple.onTouchEvent(event);
            }
        });
		
        // A double tap on the past participle field copies the past simple answer, or the
        // infinitive answer when past simple is empty.
        final GestureDetector gestureDetectorPastParticiple = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
            	ShowPastParticipleSame();
                return true;
            }
        });
         
        edPastParticipleAnswer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetectorPastParticiple.onTouchEvent(event);
            }
        });

        // One listener dispatches every button by its view id.
        btnNext.setOnClickListener(btnOnClick);
        btnCheckAndNext.setOnClickListener(btnOnClick);
        btnInfinitiveSound.setOnClickListener(btnOnClick);
        btnPastSimpleSound.setOnClickListener(btnOnClick);
        btnPastParticipleSound.setOnClickListener(btnOnClick);
        btnInfinitiveEdit.setOnClickListener(btnOnClick);
        btnPastSimpleEdit.setOnClickListener(btnOnClick);
        btnPastParticipleEdit.setOnClickListener(btnOnClick);
        
        // The fields reach back into the activity through this listener for hiding the keyboard,
        // moving focus and laying out variants.
        edInfinitiveAnswer.setRepetitionActivityListener(repetitionActivityListener);
        edPastSimpleAnswer.setRepetitionActivityListener(repetitionActivityListener);
        edPastParticipleAnswer.setRepetitionActivityListener(repetitionActivityListener);

        // Outside keyboard mode the fields' key listeners are reset, so answers come from the
        // variant buttons. editAnswerText and the keyboard menu item bring the listeners back,
        // testing getKeyListener() for null.
        if (modeUseKeyboard != 1) {
            edInfinitiveAnswer.ResetKeyListener();
            edPastSimpleAnswer.ResetKeyListener();
            edPastParticipleAnswer.ResetKeyListener();
        }
        else {
        	// Prevent automatically showing the keyboard on start activity
        	getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        
        edInfinitiveAnswer.setOnFocusChangeListener(edOnFocusChangeListener);
        edPastSimpleAnswer.setOnFocusChangeListener(edOnFocusChangeListener);
        edPastParticipleAnswer.setOnFocusChangeListener(edOnFocusChangeListener);
        
        variantLinesCount = getVariantLinesCount();

		// Restore the state kept across a configuration change
		repetition = (Repetition) getLastCustomNonConfigurationInstance();
		// With no retained state this is a fresh session: it is built from the intent and the
		// words are loaded. firstCreation defers showing the first word until layout is done.
		if (repetition == null) {
			
			firstCreation = true;
			
			repetition = new Repetition();
			repetition.timeLimit = intent.getIntExtra("timeLimit", 0);
			repetition.questionLimit = intent.getIntExtra("questionLimit", 0);
			repetition.startTime = new Date();
			repetition.activeCount = intent.getIntExtra("activeCount", 0);
			repetition.selectedInfitiveButtons = new ArrayList<String>();
			repetition.selectedPastSimpleButtons = new ArrayList<String>();
			repetition.selectedPastParticipleButtons = new ArrayList<String>();
			
			FillWordsFromBase();
		}
		
		// After a rotation, an already answered word keeps its answered look: the variant rows
		// stay hidden, and the result panel shows when the answer was right.
		if (repetition.currentWordKey != null)
		{
			if (repetition.repetitionWords.get(repetition.currentWordKey).isAnswered)
			{
				llVariantFirstLine.setVisibility(View.GONE);
				llVariantSecondLine.setVisibility(View.GONE);

				if (repetition.repetitionWords.get(repetition.currentWordKey).isRightAnswer)
					llCheckResult.setVisibility(View.VISIBLE);
			}
		}
		
		// Work that needs laid-out views runs once, on the first global layout. The listener
		// removes itself with the method that matches the platform version.
		ViewTreeObserver vto = lRepetition.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@SuppressLint("NewApi") @SuppressWarnings("deprecation") 
	        @Override 
	        public void onGlobalLayout() { 
	            // Called once the layout size is known
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
					lRepetition.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} 
				else { 
					lRepetition.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
				}
	            
	            if (variantLinesCount == -1)
	            	variantLinesCount = getVariantLinesCount();
	            
	            // On a fresh session, advances to the first word and shows its question and
	            // progress.
	            if (firstCreation)
	            {
					firstCreation = false;
					GetNexWord();
					SettvInfinitiveText();
	            }
	            
	            // Runs only when the past participle field has no focus listener. It attaches the
	            // listeners, then restores focus to the stored field or else lays out the variants
	            // for the current focus.
	            if (edPastParticipleAnswer.getOnFocusChangeListener() == null)
	            {
	    	        edInfinitiveAnswer.setOnFocusChangeListener(edOnFocusChangeListener);
	    	        edPastSimpleAnswer.setOnFocusChangeListener(edOnFocusChangeListener);
	    	        edPastParticipleAnswer.setOnFocusChangeListener(edOnFocusChangeListener);
	    	        
	    	        boolean needProcessVariantsLayout = true;
	    	        LockEditText currentFoccusedView = null;
	    	        // If the stored field exists but has lost focus, requesting focus fires the
	    	        // focus listener, which lays out the variants itself, so the direct call is
	    	        // skipped.
	    	        if (repetition.currentFoccusedViewId != null)
	    	        {
	    	        	currentFoccusedView = (LockEditText) findViewById(repetition.currentFoccusedViewId);
	    	    		if (currentFoccusedView != null && !currentFoccusedView.isFocused())
	    	    		{
	    	    			needProcessVariantsLayout = false;
	    	    			currentFoccusedView.requestFocus();
	    	    		}

	    	        }
	    	        
	    	        if (needProcessVariantsLayout)
	    	        {
	    		    	if (currentFoccusedView == null)
	    		    		currentFoccusedView = ((LockEditText) getWindow().getCurrentFocus());
	    	        			
	    		        processVariantsLayout(currentFoccusedView);
	    	    	}
	        	}
	        } 
	    }); 
        
        // A banner ad is appended to the bottom of the main layout only when the intent asks for
        // it.
        if (showAdView == 1) {
            // Create an ad.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_publisher_id));
            adView.setAdSize(AdSize.BANNER);

            lRepetition.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
	    }
	}

	/**
	 * Builds the session words with temporary tables. Each past-form table and each wrong-variant
	 * table is collapsed to one row per verb by GROUP_CONCAT with spaces, then a join query reads
	 * the active verbs with their translation in languageID. The inner joins drop any verb that
	 * lacks a row in one of those tables, for example a verb with no active wrong past participle.
	 * repetition.questionLimit must be set before this runs.
	 */
	public void FillWordsFromBase(){
		String TmpPastSimpleSQLQuery;
		String TmpPastParticipleSQLQuery;
		String SQLQuery;

		// With regular alternatives every past form is kept and groups join on GroupTableID.
		// Without them, rows marked RegularAlternative are left out and groups join on
		// AltGroupTableID.
		if (showRegularAlternative == 1) {
			TmpPastSimpleSQLQuery = 
					"INSERT INTO TmpPastSimple " +
					"select ps.InfinitiveID as InfinitiveID, " +
						  "GROUP_CONCAT(ps.Name, ' ') as PastSimpleName, " +
						  "GROUP_CONCAT(ps.Transcription, ' ') as PastSimpleTranscription " +
					"from PastSimple as ps /* indexed by idxPastSimpleIID_idN*/ " +
					"group by ps.InfinitiveID;";
			TmpPastParticipleSQLQuery = 
					"INSERT INTO TmpPastParticiple " +
					"select pp.InfinitiveID as InfinitiveID, " +
						  "GROUP_CONCAT(pp.Name, ' ') as PastParticipleName, " +
						  "GROUP_CONCAT(pp.Transcription, ' ') as PastParticipleTranscription " +
					"from PastParticiple as pp /*indexed by idxPastParticipleIID_idN*/ " +
					"group by pp.InfinitiveID;";

			// Only the FROM part of the query; SQLiteDatabase.query places it after FROM.
			SQLQuery = 
					"Infinitive as i " +
					"inner join InfinitiveTranslate as it on it.InfinitiveID = i._id /*and it.LanguageID = l._id*/ " +
					"inner join TmpGroupTableRandom as gtr on gtr.GroupTableID = i.GroupTableID " +
					"inner join TmpPastSimple as ps on ps.InfinitiveID = i._id " +
					"inner join TmpPastParticiple as pp on pp.InfinitiveID = i._id " +
					"inner join TmpInfinitiveWrong as iw on iw.InfinitiveID = i._id " +
					"inner join TmpPastSimpleWrong as psw on psw.InfinitiveID = i._id " +
					"inner join TmpPastParticipleWrong as ppw on ppw.InfinitiveID = i._id";
		}
		else {
			TmpPastSimpleSQLQuery = 
					"INSERT INTO TmpPastSimple " +
					"select ps.InfinitiveID as InfinitiveID, " +
						  "GROUP_CONCAT(ps.Name, ' ') as PastSimpleName, " +
						  "GROUP_CONCAT(ps.Transcription, ' ') as PastSimpleTranscription " +
					"from PastSimple as ps /* indexed by idxPastSimpleIID_idN*/ " +
					"where ps.RegularAlternative = 0 " +
					"group by ps.InfinitiveID;";
			TmpPastParticipleSQLQuery = 
					"INSERT INTO TmpPastParticiple " +
					"select pp.InfinitiveID as InfinitiveID, " +
						  "GROUP_CONCAT(pp.Name, ' ') as PastParticipleName, " +
						  "GROUP_CONCAT(pp.Transcription, ' ') as PastParticipleTranscription " +
					"from PastParticiple as pp /*indexed by idxPastParticipleIID_idN*/ " +
					"where pp.RegularAlternative = 0 " +
					"group by pp.InfinitiveID;";

			SQLQuery = 
					"Infinitive as i " +
					"inner join InfinitiveTranslate as it on it.InfinitiveID = i._id /*and it.LanguageID = l._id*/ " +
					"inner join TmpGroupTableRandom as gtr on gtr.GroupTableID = i.AltGroupTableID " +
					"inner join TmpPastSimple as ps on ps.InfinitiveID = i._id " +
					"inner join TmpPastParticiple as pp on pp.InfinitiveID = i._id " +
					"inner join TmpInfinitiveWrong as iw on iw.InfinitiveID = i._id " +
					"inner join TmpPastSimpleWrong as psw on psw.InfinitiveID = i._id " +
					"inner join TmpPastParticipleWrong as ppw on ppw.InfinitiveID = i._id";
		}

		// The limit is appended to the ORDER BY text, which query places last. For example,
		// questionLimit 20 gives order_by followed by " limit 0, 20".
		String limitStr;
		if (repetition.questionLimit > 0)
			limitStr = " limit 0, " + repetition.questionLimit;
		else
			limitStr = "";
		
		DBHelper dbh = new DBHelper(this);
	    SQLiteDatabase database = dbh.getWritableDatabase();
	    // The temporary tables exist only on this database connection.
	    database.execSQL("CREATE TEMPORARY TABLE TmpGroupTableRandom (_id INTEGER PRIMARY KEY, GroupTableID INTEGER NOT NULL);");
	    database.execSQL("CREATE TEMPORARY TABLE TmpPastSimple (InfinitiveID INTEGER PRIMARY KEY, PastSimpleName TEXT NOT NULL, PastSimpleTranscription TEXT NOT NULL);");
	    database.execSQL("CREATE TEMPORARY TABLE TmpPastParticiple (InfinitiveID INTEGER PRIMARY KEY, PastParticipleName TEXT NOT NULL, PastParticipleTranscription TEXT NOT NULL);");
	    database.execSQL("CREATE TEMPORARY TABLE TmpInfinitiveWrong (InfinitiveID INTEGER PRIMARY KEY, NameWrong TEXT NOT NULL);");
	    database.execSQL("CREATE TEMPORARY TABLE TmpPastSimpleWrong (InfinitiveID INTEGER PRIMARY KEY, PastSimpleNameWrong TEXT NOT NULL);");
	    database.execSQL("CREATE TEMPORARY TABLE TmpPastParticipleWrong (InfinitiveID INTEGER PRIMARY KEY, PastParticipleNameWrong TEXT NOT NULL);");
	    
	    // GroupTable ids are inserted in random order with a null _id, so SQLite numbers the
	    // groups 1, 2, 3 and so on in that random order.
	    database.execSQL("INSERT INTO TmpGroupTableRandom " +
        				 "SELECT null, _id " +
                         "FROM GroupTable ORDER BY RANDOM();");
	    
	    database.execSQL(TmpPastSimpleSQLQuery);
	    
	    database.execSQL(TmpPastParticipleSQLQuery);
	    
	    database.execSQL(
    		"INSERT INTO TmpInfinitiveWrong " +
			"select iw.InfinitiveID as InfinitiveID, GROUP_CONCAT(iw.Name, ' ') as NameWrong " +
			"from InfinitiveWrong as iw " +
			"where iw.Active = 1 " +
			"group by iw.InfinitiveID;");
	    
	    database.execSQL(
    		"INSERT INTO TmpPastSimpleWrong " +
			"select psw.InfinitiveID as InfinitiveID, GROUP_CONCAT(psw.Name, ' ') as PastSimpleNameWrong " +
			"from PastSimpleWrong as psw " +
			"where psw.Active = 1 " +
			"group by psw.InfinitiveID;");
	    
	    database.execSQL(
    		"INSERT INTO TmpPastParticipleWrong " +
			"select ppw.InfinitiveID as InfinitiveID, GROUP_CONCAT(ppw.Name, ' ') as PastParticipleNameWrong " +
			"from PastParticipleWrong as ppw " +
			"where ppw.Active = 1 " +
			"group by ppw.InfinitiveID;");
    	
		// The column list is one comma-separated string in a one-element array, which query uses
		// as it is. Names are lowercased in SQL, and the past forms are lowercased again in Java.
		final Cursor cWord = database.query(
				SQLQuery, 
				new String[] {"i._id, " +
	    			  		  "LOWER(i.Name) as Name, " +
							  "it.Translate, " +
							  "/*gt.Name as GroupTableName,*/ " +
							  "LOWER(ps.PastSimpleName) as PastSimpleName, " +
							  "LOWER(pp.PastParticipleName) as PastParticipleName, " +
							  "iw.NameWrong, " + 
							  "psw.PastSimpleNameWrong, " + 
							  "ppw.PastParticipleNameWrong, " + 
							  "i.Transcription as InfinitiveTranscription, " + 
							  "ps.PastSimpleTranscription as PastSimpleTranscription, " + 
							  "pp.PastParticipleTranscription as PastParticipleTranscription"}, 
				"i.Active = 1 and it.LanguageID = ?", 
				new String[] {String.valueOf(languageID)},
				null, 
				null, 
				order_by + limitStr);

		// A repeated _id replaces the earlier word, but in a LinkedHashMap it keeps its first
		// position.
		if (cWord.moveToFirst()) 
		{
			do {
				int id = cWord.getInt(cWord.getColumnIndex("_id"));
				String name = cWord.getString(cWord.getColumnIndex("Name"));
				String translate = cWord.getString(cWord.getColumnIndex("Translate"));
				String pastSimpleName = cWord.getString(cWord.getColumnIndex("PastSimpleName")).toLowerCase(Locale.getDefault());
				String pastParticipleName = cWord.getString(cWord.getColumnIndex("PastParticipleName")).toLowerCase(Locale.getDefault());
				List<String> nameVariantList = prepareWordWrongObject(cWord.getString(cWord.getColumnIndex("NameWrong")), name);
				List<String> pastSimpleNameVariantList = prepareWordWrongObject(cWord.getString(cWord.getColumnIndex("PastSimpleNameWrong")), pastSimpleName);
				List<String> pastParticipleNameVariantList = prepareWordWrongObject(cWord.getString(cWord.getColumnIndex("PastParticipleNameWrong")), pastParticipleName);
				String infinitiveTranscription = cWord.getString(cWord.getColumnIndex("InfinitiveTranscription"));
				String pastSimpleTranscription = cWord.getString(cWord.getColumnIndex("PastSimpleTranscription"));
				String pastParticipleTranscription = cWord.getString(cWord.getColumnIndex("PastParticipleTranscription"));
				RepetitionWord repetitionWords = new RepetitionWord(name, translate, pastSimpleName, pastParticipleName, 
						nameVariantList, pastSimpleNameVariantList, pastParticipleNameVariantList,
						infinitiveTranscription, pastSimpleTranscription, pastParticipleTranscription);
				repetition.repetitionWords.put(id, repetitionWords);
		      } 
			while (cWord.moveToNext());
		}
		else {
			// When no rows are found, a short message is shown and the activity finishes; the
			// iterator is still created, over an empty key set.
			Toast.makeText(getApplicationContext(), "Words not found", Toast.LENGTH_SHORT).show();
			finish();
		}

		cWord.close();
		dbh.close();
		
		// The iterator is taken after the map is complete. Adding words afterwards would make its
		// next call throw ConcurrentModificationException.
		repetition.iterator = repetition.repetitionWords.keySet().iterator();
	}
	
	/**
	 * Builds the button variants for one form. The wrong words are shuffled and trimmed so that
	 * wrong plus right is at most maxCountOfVariants, then all right words are added and the list
	 * is shuffled again. Example: right "was were" and wrong "is are be am" drop one wrong word,
	 * leaving three, and add the two right ones, giving five in random order. With five or more
	 * right words, every wrong word is dropped.
	 */
	public List<String> prepareWordWrongObject(String wrongWord, String rigthWord){
		List<String> wrongWordList = new ArrayList<String>();

		// prepare list of right word
		List<String> rigthWordList = Arrays.asList(rigthWord.split("\\s+"));
		wrongWordList.addAll(Arrays.asList(wrongWord.split("\\s+")));
		//randomize
		Collections.shuffle(wrongWordList);
		// remove some wrong words if count of words are greater then max variants
		while (!wrongWordList.isEmpty() && wrongWordList.size() > maxCountOfVariants - rigthWordList.size()){
			wrongWordList.remove(0);
		}
		// add right words
		wrongWordList.addAll(rigthWordList);
		// randomize
		Collections.shuffle(wrongWordList);
		
		return wrongWordList;
	}
	
    /**
     * Leaves the current word and moves to the next one. It saves the field texts into the word
     * and scores a word left unchecked, then resets the fields, the transcriptions and the panels
     * for the new word.
     */
    public void GetNexWord() {
    	// Before the first word there is nothing to save.
    	if (repetition.currentWordKey != null)
		{
			repetition.repetitionWords.get(repetition.currentWordKey).infinitiveAnswer = edInfinitiveAnswer.getText().toString();
			repetition.repetitionWords.get(repetition.currentWordKey).pastSimpleAnswer = edPastSimpleAnswer.getText().toString();
			repetition.repetitionWords.get(repetition.currentWordKey).pastParticipleAnswer = edPastParticipleAnswer.getText().toString();

			// A word left without Check is scored here: it counts as right only if its
			// isRightAnswer flag was set, which exclusion does, and as wrong otherwise. A checked
			// word was already counted by Check.
			if (!repetition.repetitionWords.get(repetition.currentWordKey).isAnswered){
				if (repetition.repetitionWords.get(repetition.currentWordKey).isRightAnswer){
					tvRightAnswerCount.setText(String.valueOf(Integer.valueOf(tvRightAnswerCount.getText().toString()) + 1));
				}
				else{
					tvWrongAnswerCount.setText(String.valueOf(Integer.valueOf(tvWrongAnswerCount.getText().toString()) + 1));
				}
			}
		}

		repetition.selectedInfitiveButtons.clear();
		repetition.selectedPastSimpleButtons.clear();
		repetition.selectedPastParticipleButtons.clear();
		
		btnCheckAndNext.setText(R.string.lCheck);
		edInfinitiveAnswer.setText("");
		edPastSimpleAnswer.setText("");
		edPastParticipleAnswer.setText("");
        
    	tvItemInfinitiveTranscription.setText("");
    	tvItemPastSimpleTranscription.setText("");
    	tvItemPastParticipleTranscription.setText("");
    	
    	llVariantFirstLine.setVisibility(View.VISIBLE);
    	llVariantSecondLine.setVisibility(View.VISIBLE);

    	llCheckResult.setVisibility(View.GONE);

    	// Counts whole minutes since the start, truncated: 125 seconds gives 2. The time dialog is
    	// shown, but the method still goes on to load the next word behind it.
    	Date currentDate = new Date();
    	long diffInMin = (currentDate.getTime() - repetition.startTime.getTime()) / 1000 / 60;
    	if (repetition.timeLimit > 0 & diffInMin >= repetition.timeLimit) {
    		showDialog(1);
    	}
    	
		// When the words run out, currentWordKey stays on the last word, and the dialog says
		// whether the question limit or the word list ended. For example, a limit of 10 with 10
		// words shown gives dialog 2.
		if (repetition.iterator.hasNext()){
			repetition.currentWordKey = repetition.iterator.next();
			repetition.currentWordNum++;
		}
		else{
	    	if (repetition.questionLimit.equals(repetition.currentWordNum))
	    		showDialog(2);
	    	else	    	
	    		showDialog(3);
		}
		
        // Requesting focus on the infinitive field lets its focus listener lay out the variants.
        // If the field already has focus, the layout is redone directly.
        if (edPastParticipleAnswer.getOnFocusChangeListener() != null)
        {
        	if (!edInfinitiveAnswer.isFocused())
        		edInfinitiveAnswer.requestFocus();
        	else
        		processVariantsLayout(edInfinitiveAnswer);
        }
        
		svRepetition.fullScroll(View.FOCUS_UP);
	}
    
    /**
     * Ids 1 to 3 build the end-of-session summary, and OK finishes the activity. Right answers are
     * counted over all loaded words, while the total is currentWordNum. The percentages use
     * integer division: 7 right of 9 gives 700 / 9 = 77, and 23 wrong.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	if (id < 4 & id > 0){
    		AlertDialog.Builder adb= new AlertDialog.Builder(this);
    		adb.setTitle(getString(R.string.app_name));
    		adb.setCancelable(true);
    		adb.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				finish();
    			}
    		});        
    		adb.setIcon(android.R.drawable.ic_dialog_info);

    		Integer allAnswerCount = repetition.currentWordNum;
    		Integer rightAnswerCount = 0;
    		Integer wrongAnswerCount = 0;
			Integer rightAnswerPercent = 0;
			Integer wrongAnswerPercent = 0;

    		for (Integer curWordKey: repetition.repetitionWords.keySet()) {
		    	if (repetition.repetitionWords.get(curWordKey).isRightAnswer)
		    		rightAnswerCount += 1;
    		}
    		
			wrongAnswerCount = allAnswerCount - rightAnswerCount;
			
			rightAnswerPercent = rightAnswerCount*100/allAnswerCount;
			wrongAnswerPercent = 100 - rightAnswerPercent;
	    	
    		String cause = "";
    		switch (id) {
	    		case 1:
	    			cause = getString(R.string.lTimeLimitMessage);
	    			break;
	    		case 2:
	    			cause = getString(R.string.lQuestionLimitMessage);
	    			break;
	    		case 3:
	    			cause = getString(R.string.lWordsEnded);
	    			break;
    		}
    		
    		String s = String.format(getString(R.string.lFinishActivityMessage), 
    				cause,
    				String.valueOf(allAnswerCount),
    				String.valueOf(rightAnswerCount),
    				String.valueOf(rightAnswerPercent),
    				String.valueOf(wrongAnswerCount),
    				String.valueOf(wrongAnswerPercent));
    		
    		adb.setMessage(s);
    		return adb.create();
    	}
    	
    	return super.onCreateDialog(id);
    }
    
    /**
     * Shows the words taken so far over activeCount, for example 3/25.
     */
    public void SettvProgress(){
    	tvProgress.setText(repetition.currentWordNum.toString() + "/" + repetition.activeCount.toString());
    }

    /**
     * Shows the current word's translation as the question and puts back any answers saved for it.
     * Those answers are empty for a word not seen before.
     */
    public void SettvInfinitiveText(){
		tvInfinitiveQuestion.setText(repetition.repetitionWords.get(repetition.currentWordKey).translate);
		SettvProgress();
		edInfinitiveAnswer.setText(repetition.repetitionWords.get(repetition.currentWordKey).infinitiveAnswer);
		edPastSimpleAnswer.setText(repetition.repetitionWords.get(repetition.currentWordKey).pastSimpleAnswer);
		edPastParticipleAnswer.setText(repetition.repetitionWords.get(repetition.currentWordKey).pastParticipleAnswer);
    }
    
    /**
     * Fills the field with the right form, plus the transcription when repetitionTranscription is
     * 1. The two past-form methods below follow the same pattern.
     */
    public void ShowInfinitiveAnswer(){
    	edInfinitiveAnswer.setText(repetition.repetitionWords.get(repetition.currentWordKey).name);
    	if (repetitionTranscription == 1) {
    		tvItemInfinitiveTranscription.setText(repetition.repetitionWords.get(repetition.currentWordKey).infinitiveTranscription);
    	}
    }
    
    public void ShowPastSimpleAnswer(){
    	edPastSimpleAnswer.setText(repetition.repetitionWords.get(repetition.currentWordKey).pastSimple);
    	if (repetitionTranscription == 1) {
    		tvItemPastSimpleTranscription.setText(repetition.repetitionWords.get(repetition.currentWordKey).pastSimpleTranscription);
    	}
    }
    
    public void ShowPastParticipleAnswer(){
    	edPastParticipleAnswer.setText(repetition.repetitionWords.get(repetition.currentWordKey).pastParticiple);
    	if (repetitionTranscription == 1) {
    		tvItemPastParticipleTranscription.setText(repetition.repetitionWords.get(repetition.currentWordKey).pastParticipleTranscription);
    	}
    }
    
    /**
     * Copies the infinitive text, then rebuilds the button selection from the copied words so the
     * buttons match the field.
     */
    public void ShowPastSimpleSame(){
		edPastSimpleAnswer.setText(edInfinitiveAnswer.getText());
		clearVariantSelection(edPastSimpleAnswer, llVariantFirstLine);
		clearVariantSelection(edPastSimpleAnswer, llVariantSecondLine);
		selectVariants(edPastSimpleAnswer, null);
    }
    
    public void ShowPastParticipleSame(){
    	if (edPastSimpleAnswer.getText().toString().length() == 0)
    		edPastParticipleAnswer.setText(edInfinitiveAnswer.getText());
    	else
    		edPastParticipleAnswer.setText(edPastSimpleAnswer.getText());
		clearVariantSelection(edPastParticipleAnswer, llVariantFirstLine);
		clearVariantSelection(edPastParticipleAnswer, llVariantSecondLine);
		selectVariants(edPastParticipleAnswer, null);
    }
    
    /**
     * Rebuilds an answer as spans. Each entered word is green if it is among the right words, or
     * red and struck through if not; then each right word the user left out is added in green with
     * a + prefix. Example: answer "was wer" against "was were" gives was in green, wer in red and
     * struck through, and +were in green.
     */
    public CharSequence getColoredText(String[] answerArray, String[] rightAnswerArray){
		List<String> answerList = Arrays.asList(answerArray);
		List<String> rightAnswerList = Arrays.asList(rightAnswerArray);
		
		CharSequence result = "";
		
		for (String str :answerList){
            Spannable aSpan = new SpannableStringBuilder(str);

			if (rightAnswerList.indexOf(str) == -1){
		        aSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wrongAnswerColor)), 0, str.length(), 0);
		        aSpan.setSpan(new StrikethroughSpan(), 0, str.length(), 0);
			}
			else
		        aSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rightAnswerColor)), 0, str.length(), 0);
			
			result = TextUtils.concat(result, " ", aSpan);
		}
		
		// Name all right alternatives, that not set by user
		for (String str :rightAnswerList){
			if (answerList.indexOf(str) == -1){
	            Spannable aSpan = new SpannableStringBuilder("+" + str);
		        aSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rightAnswerColor)), 
		        			  0, aSpan.length(), 0);
				result = TextUtils.concat(result, " ", aSpan);
			}
		}

		// Trim leading spaces
		// Cuts the leading space from the first concatenation with subSequence, which keeps the
		// spans; trimming the String would lose them.
		result = result.subSequence(result.toString().length() - result.toString().trim().length(), result.length());

		return result;
    }
    
    /**
     * Scores the current answer regardless of word order. Each field is trimmed, lowercased, split
     * on whitespace and sorted, then compared with the sorted right forms, so "were was" matches
     * "was were". An empty field splits into one empty string, which never matches a right form.
     */
    public boolean Check() {
    	String infinitiveAnswer = edInfinitiveAnswer.getText().toString().trim().toLowerCase(Locale.getDefault());
    	String pastSimpleAnswer = edPastSimpleAnswer.getText().toString().trim().toLowerCase(Locale.getDefault());
    	String pastParticipleAnswer = edPastParticipleAnswer.getText().toString().trim().toLowerCase(Locale.getDefault());
    	
    	String[] infinitiveAnswerArray = infinitiveAnswer.split("\\s+");
    	String[] pastSimpleAnswerArray = pastSimpleAnswer.split("\\s+");
    	String[] pastParticipleAnswerArray = pastParticipleAnswer.split("\\s+");

		String[] infinitiveAnswerArraySorted = infinitiveAnswerArray.clone();
		String[] pastSimpleAnswerArraySorted = pastSimpleAnswerArray.clone();
		String[] pastParticipleAnswerArraySorted = pastParticipleAnswerArray.clone();
		
    	String[] infinitiveArray = repetition.repetitionWords.get(repetition.currentWordKey).name.split("\\s+");
    	String[] pastSimpleArray = repetition.repetitionWords.get(repetition.currentWordKey).pastSimple.split("\\s+");
    	String[] pastParticipleArray = repetition.repetitionWords.get(repetition.currentWordKey).pastParticiple.split("\\s+");
    	
		String[] infinitiveArraySorted = infinitiveArray.clone();
		String[] pastSimpleArraySorted = pastSimpleArray.clone();
		String[] pastParticipleArraySorted = pastParticipleArray.clone();
    	
		Arrays.sort(infinitiveAnswerArraySorted);
		Arrays.sort(pastSimpleAnswerArraySorted);
		Arrays.sort(pastParticipleAnswerArraySorted);

		Arrays.sort(infinitiveArraySorted);
		Arrays.sort(pastSimpleArraySorted);
		Arrays.sort(pastParticipleArraySorted);
    	
		boolean result = true;
		
		// Сравниваем массивы
		if (infinitiveAnswerArraySorted != infinitiveArraySorted & !Arrays.equals(infinitiveAnswerArraySorted, infinitiveArraySorted))
			result = false;
		if (pastSimpleAnswerArraySorted != pastSimpleArraySorted & !Arrays.equals(pastSimpleAnswerArraySorted, pastSimpleArraySorted))
			result = false;
		if (pastParticipleAnswerArraySorted != pastParticipleArraySorted & !Arrays.equals(pastParticipleAnswerArraySorted, pastParticipleArraySorted))
			result = false;
    		
        // The fields get coloured feedback built from the unsorted arrays, which keeps the user's
        // word order.
        edInfinitiveAnswer.setText(getColoredText(infinitiveAnswerArray, infinitiveArray));
        edPastSimpleAnswer.setText(getColoredText(pastSimpleAnswerArray, pastSimpleArray));
        edPastParticipleAnswer.setText(getColoredText(pastParticipleAnswerArray, pastParticipleArray));
        
        // Only the first check changes the score and the flags; checking again only recolours the
        // fields.
        if (!repetition.repetitionWords.get(repetition.currentWordKey).isAnswered){
        	repetition.repetitionWords.get(repetition.currentWordKey).isAnswered = true;

        	llVariantFirstLine.setVisibility(View.GONE);
        	llVariantSecondLine.setVisibility(View.GONE);

        	if (result){
				repetition.repetitionWords.get(repetition.currentWordKey).isRightAnswer = true;
				tvRightAnswerCount.setText(String.valueOf(Integer.valueOf(tvRightAnswerCount.getText().toString()) + 1));

				llCheckResult.setVisibility(View.VISIBLE);
        	}
        	else
				tvWrongAnswerCount.setText(String.valueOf(Integer.valueOf(tvWrongAnswerCount.getText().toString()) + 1));
        }
        
        return result;
    }
    
    /**
     * Sets Active to false for the current verb in Infinitive, so FillWordsFromBase, which selects
     * only i.Active = 1, leaves it out of later loads. An excluded word that was not yet answered
     * then counts as right.
     */
    public void ExcludeFromRepetition(){
    	DBHelper dbh = new DBHelper(this);
        SQLiteDatabase database = dbh.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("Active", false);

		// обновляем по id
		database.update("Infinitive", cv, "_id = ?", new String[] {repetition.currentWordKey.toString()});
		dbh.close();
		
    	if (!repetition.repetitionWords.get(repetition.currentWordKey).isAnswered)
    		repetition.repetitionWords.get(repetition.currentWordKey).isRightAnswer = true;
    }
    
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            	// Past forms go through Utils.correctPrononciation before playing; the infinitive
            	// does not.
            	case R.id.btnInfinitiveSound:
                    Utils.playSound(getApplicationContext(), tts, repetition.repetitionWords.get(repetition.currentWordKey).name, pronunciation);
            		break;
    
            	case R.id.btnPastSimpleSound:
                    Utils.playSound(getApplicationContext(), tts, Utils.correctPrononciation(repetition.repetitionWords.get(repetition.currentWordKey).pastSimple), pronunciation);
            		break;
            		
            	case R.id.btnPastParticipleSound:
                    Utils.playSound(getApplicationContext(), tts, Utils.correctPrononciation(repetition.repetitionWords.get(repetition.currentWordKey).pastParticiple), pronunciation);
            		break;

            	// Editing is refused once the word has been checked.
            	case R.id.btnInfinitiveEdit:
            		if (repetition.repetitionWords.get(repetition.currentWordKey).isAnswered)
                    	Toast.makeText(getApplicationContext(), R.string.lSelectNextWord,  
                    			Toast.LENGTH_SHORT).show();
            		else
                        editAnswerText(edInfinitiveAnswer);
            		break;

            	case R.id.btnPastSimpleEdit:
            		if (repetition.repetitionWords.get(repetition.currentWordKey).isAnswered)
                    	Toast.makeText(getApplicationContext(), R.string.lSelectNextWord,  
                    			Toast.LENGTH_SHORT).show();
            		else
                        editAnswerText(edPastSimpleAnswer);
            		break;
            		
            	case R.id.btnPastParticipleEdit:
            		if (repetition.repetitionWords.get(repetition.currentWordKey).isAnswered)
                    	Toast.makeText(getApplicationContext(), R.string.lSelectNextWord,  
                    			Toast.LENGTH_SHORT).show();
            		else
                        editAnswerText(edPastParticipleAnswer);
            		break;

                case R.id.btnNext:
            		GetNexWord();
            		SettvInfinitiveText();
                    break;
                    
                // One button does two steps: the first press checks the answer and relabels the
                // button Next, and the next press advances. GetNexWord relabels it Check.
                case R.id.btnCheckAndNext:
                    if (!repetition.repetitionWords.get(repetition.currentWordKey).isAnswered) {
                        btnCheckAndNext.setText(R.string.lNext);
                        Check();
                    } else {
                		GetNexWord();
                		SettvInfinitiveText();
                    }
                    break;
            }
        }
    };
	
	// TTS
	private TextToSpeech tts;
	
	/**
	 * Records the focused field so it can be found again after a rotation. It lays out that
	 * field's variants unless the focus came from an edit button, in which case editAnswerText
	 * clears the variants instead.
	 */
	private View.OnFocusChangeListener edOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
            {
            	repetition.currentFoccusedViewId = v.getId();  
            	if (!((LockEditText) v).isEditButtonPressed)
				{
  				  processVariantsLayout((LockEditText) v);
				}
    	    }
        }
    };
	
	public int getVariantLinesCount(){
		int result;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			result = 2;
		else
			result = 1;
		
		return result;
	}

    /**
     * Rebuilds the variant buttons for the focused field's form, then selects those whose text
     * matches a word already in the field. Before the first word it does nothing.
     */
    public void ShowVariants(LockEditText focussedView) {
    	if (repetition.currentWordKey != null) {
			List<String> allVariantList;
	    	switch (focussedView.getId()) {
	    	    case R.id.edPastSimpleAnswer:
	    	    	allVariantList = repetition.repetitionWords.get(repetition.currentWordKey).pastSimpleVariant;
	    	    	break;
	    	    case R.id.edPastParticipleAnswer:
	    	    	allVariantList = repetition.repetitionWords.get(repetition.currentWordKey).pastParticipleVariant;
	    	    	break;
	    	    default:
	    	    	allVariantList = repetition.repetitionWords.get(repetition.currentWordKey).nameVariant;
	    	}

	    	// removeAllViews also empties the selection list, which selectVariants then refills
	    	// from the field text.
	    	removeAllViews(focussedView);
	    	
	    	List<String> checkedVariantList = Arrays.asList(focussedView.getText().toString().trim().toLowerCase(Locale.getDefault()).split("\\s+"));
	    	if (variantLinesCount > 0)
	    	{
	        	for (int i=0; i<allVariantList.size(); i++) {
	    			View rlVariantButton = getLayoutInflater().inflate(R.layout.variantbutton, null, false);

	    			Button variantButton = (Button) rlVariantButton.findViewById(R.id.variantButton);
	
	    			// Взяли параметры лайоута
	    			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) variantButton.getLayoutParams();
	    			// Задали новые отступы
	    			params.setMargins(i == 0 ? 0 : params.leftMargin,
	    					params.topMargin,
	    					((i == 2 & variantLinesCount == 2) | (i == 4 & variantLinesCount == 1)) ? 0 : params.rightMargin,
	    					params.bottomMargin);
	    			// Применили их
	    			variantButton.setLayoutParams(params);
	
	       		    String variantText = allVariantList.get(i); 
	    			variantButton.setText(variantText);
	    			
	    			// In portrait, buttons 0 to 2 go on the first row and the rest on the second;
	    			// in landscape, all go on the first row.
	    			if (i < 3 | variantLinesCount == 1)
	    				llVariantFirstLine.addView(rlVariantButton);
	    			else
	    				llVariantSecondLine.addView(rlVariantButton);
	    		}
	        	
	    		selectVariants(null, checkedVariantList);
	    	}
    	}
    }
    
    /**
     * Returns the live selection list of one form, so callers change repetition's state through
     * it. The list is chosen by the stored focused field id when it is set, else by the argument,
     * else by the window focus. Any field other than the two past forms maps to the infinitive
     * list.
     */
    public List<String> getSelectedButtonsList(LockEditText focussedView){
    	if (repetition.currentFoccusedViewId != null)
    		focussedView = (LockEditText) findViewById(repetition.currentFoccusedViewId);
		
		if (focussedView == null)
			focussedView = ((LockEditText) getWindow().getCurrentFocus());

		List<String> selectedButtons;
    	switch (focussedView.getId()) {
    	    case R.id.edPastSimpleAnswer:
    	    	selectedButtons = repetition.selectedPastSimpleButtons;
    	    	break;
    	    case R.id.edPastParticipleAnswer:
    	    	selectedButtons = repetition.selectedPastParticipleButtons;
    	    	break;
    	    default:
    	    	selectedButtons = repetition.selectedInfitiveButtons;
    	}
    	
    	return selectedButtons;
    }
    
    /**
     * Toggles a variant button: its text is removed from or added to the form's selection list,
     * and the field is rewritten from that list in click order. Selecting was and then were writes
     * "was were". Focus may then move to the next field.
     */
    public void variantButtonClick(View view) {
    	LockEditText focussedView = null;
    	if (repetition.currentFoccusedViewId != null)
    		focussedView = (LockEditText) findViewById(repetition.currentFoccusedViewId);
		
		if (focussedView == null)
			focussedView = ((LockEditText) getWindow().getCurrentFocus());
    	
    	List<String> selectedButtons = getSelectedButtonsList(focussedView);  
    	String buttonText = ((Button)view).getText().toString();
    	
    	if (view.isSelected()) {
    		// Removes the first matching entry by its index.
    		selectedButtons.remove(selectedButtons.indexOf(buttonText));
    		view.setSelected(false);
    	}
    	else {
    		selectedButtons.add(buttonText);
    		view.setSelected(true);
    	}
    	
    	setAnswerTexts(focussedView, selectedButtons);
    	
    	tryChangeFormVerb(focussedView);
    }
    
    /**
     * With autoChangeFormVerb on, focus moves forward once a field holds the expected number of
     * words: one for the infinitive, and one for past simple, or two when regular alternatives are
     * shown. Returns true whenever the option is on and the field is the infinitive or past
     * simple, whether or not focus moved.
     */
    public boolean tryChangeFormVerb(LockEditText focussedView){
    	boolean result = false;

    	if (autoChangeFormVerb == 1) {
	    	int focussedViewId = focussedView.getId();
    		switch (focussedViewId) {
	    		case R.id.edInfinitiveAnswer:
	    			result = true;
	    			if (getAnsweredWordsCount(edInfinitiveAnswer) == 1) {
	    		        edPastSimpleAnswer.requestFocus();
	    			}
	    			break;
	    		case R.id.edPastSimpleAnswer:
	    			result = true;
	    			if (getAnsweredWordsCount(edPastSimpleAnswer) == (showRegularAlternative == 0 ? 1 : 2)) {
	    		        edPastParticipleAnswer.requestFocus();
	    			}
	    			break;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Counts whitespace-separated words, or 0 for a blank field; " was  were " gives 2.
     */
    public int getAnsweredWordsCount(LockEditText v){
    	int result = 0;
    	
    	String et = v.getText().toString().trim();
    	if (!et.equals("")){
        	List<String> checkedVariantList = Arrays.asList(et.toLowerCase(Locale.getDefault()).split("\\s+"));
        	result = checkedVariantList.size();
    	}
    	
    	return result;
    }
    
    public void setAnswerTexts(LockEditText focussedView, List<String> selectedButtons){
    	String selectedButtonsStr = TextUtils.join(" ", selectedButtons);
    	focussedView.setText(selectedButtonsStr);
    }

    /**
     * With a null list, the words come from the field text. Each word selects the matching buttons
     * on both rows.
     */
    public void selectVariants(LockEditText focussedView, List<String> checkedVariantList){
    	if (checkedVariantList == null)
    		checkedVariantList = Arrays.asList(focussedView.getText().toString().trim().toLowerCase(Locale.getDefault()).split("\\s+"));

    	for (String s: checkedVariantList)
    	{
			selectVariant(focussedView, llVariantFirstLine, s);
			selectVariant(focussedView, llVariantSecondLine, s);
    	}
    }
    
    /**
     * Selects every button whose text equals the word exactly, and adds the word to the selection
     * list once for each match.
     */
    public boolean selectVariant(LockEditText focussedView, LinearLayout ll, String s){
    	boolean result = false;

    	for (int i = 0; i < ll.getChildCount(); i++) {
			RelativeLayout rl = (RelativeLayout) ll.getChildAt(i);
			Button b = (Button) rl.getChildAt(0);
			if (b.getText().toString().equals(s)){
		    	List<String> selectedButtons = getSelectedButtonsList(focussedView);  
				
		    	selectedButtons.add(s);
				b.setSelected(true);
				result = true;
			}
    	}
    	
    	return result;
    }
    

    /**
     * Deselects every button in a row and clears the form's selection list. On a row with no
     * buttons, the list is left unchanged.
     */
    public void clearVariantSelection(LockEditText focussedView, LinearLayout ll){
    	for (int i = 0; i < ll.getChildCount(); i++) {
	    	List<String> selectedButtons = getSelectedButtonsList(focussedView);  
			selectedButtons.clear();
			RelativeLayout rl = (RelativeLayout) ll.getChildAt(i);
			Button b = (Button) rl.getChildAt(0);
			b.setSelected(false);
    	}
    }
    
    /**
     * Before the menu exists, the preference decides: showVariants 0 means automatic.
     */
    public boolean isShowVariantsAutomaticallyChecked(){
    	boolean result;
    	if (miShowVariantsAutomatically != null)
    		result = miShowVariantsAutomatically.isChecked();
    	else
    		if (showVariants == 0)
    			result = true;
    		else
    			result = false;
    	
    	return result;
    }
    
    /**
     * Before the menu exists, modeUseKeyboard 1 means keyboard mode.
     */
    public boolean isModeUseKeyboardChecked(){
    	boolean result;
    	if (miModeUseKeyboard != null)
    		result = miModeUseKeyboard.isChecked();
    	else
    		if (modeUseKeyboard == 1)
    			result = true;
    		else
    			result = false;
    	
    	return result;
    }
    
    /**
     * Shows the field's variants when automatic mode is on; otherwise it clears the rows and the
     * selection.
     */
    public void processVariantsLayout(LockEditText v){
		if (isShowVariantsAutomaticallyChecked())
	        ShowVariants(v);	
    	else
	        removeAllViews(v);
    }
    
    public void removeAllViews(LockEditText focussedView){
		List<String> selectedButtons = getSelectedButtonsList(focussedView);
		selectedButtons.clear();
    	llVariantFirstLine.removeAllViews();
    	llVariantSecondLine.removeAllViews();
    }
    
    /**
     * Uses the field's window token, or the token of the currently focused view when the field
     * gives none.
     */
    public void hideKeyboard(LockEditText v){
        InputMethodManager imm =
            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder iBinder = null;
        if (v != null)
        	iBinder = v.getWindowToken();
        if (iBinder == null)
        	iBinder = getWindow().getCurrentFocus().getWindowToken();
        imm.hideSoftInputFromWindow(iBinder, 0);
    }

    /**
     * Switches a field to typing. It restores the key listener, moves focus to the field with
     * isEditButtonPressed set so the focus listener skips the variant layout, clears the variant
     * rows and forces the soft keyboard to show.
     */
    public void editAnswerText(LockEditText v){
    	LockEditText focussedView = null;
    	if (repetition.currentFoccusedViewId != null)
    		focussedView = (LockEditText) findViewById(repetition.currentFoccusedViewId);
		
		if (focussedView == null)
			focussedView = ((LockEditText) getWindow().getCurrentFocus());
		
    	boolean needShowKeyboard = true; 
        
		if (v.getKeyListener() == null) {
			v.RestoreKeyListener();
		}    		

		v.isEditButtonPressed = true;
		if (!v.isFocused()) {
			// The forced keyboard show is skipped when focus moves from a field that already
			// accepts typing.
			if (focussedView.getKeyListener() != null)
			{
				needShowKeyboard = false;
			}
			// dontHideKeyboard is raised only around this requestFocus call.
			v.dontHideKeyboard = true;
			v.requestFocus();
			v.dontHideKeyboard = false;
		}
		else {
			// The field already has focus, so clearing focus and requesting it again repeats the
			// focus change.
			v.clearFocus();
			v.requestFocus();
		}
		v.isEditButtonPressed = false;

        removeAllViews(v);

        if (needShowKeyboard){
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }
    
    /**
     * Acts only on a field that accepts typing: it hides the keyboard through the listener and,
     * outside keyboard mode, resets the key listener again.
     */
    protected void resetKeyListenerHideKeyboard(LockEditText v){
    	if (v.getKeyListener() != null){
    		v.repetitionActivityListener.callHideKeyboard(v);
    		if (!isModeUseKeyboardChecked())
    			v.ResetKeyListener();
    	}
    }

	/**
	 * Once the menu exists, the menu key opens the additional submenu; other keys and other
	 * actions go to the superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
    			// The menu key opens the additional submenu
    			case KeyEvent.KEYCODE_MENU:
    				if (mainMenu != null) {
    					mainMenu.performIdentifierAction(R.id.smiAdditionalMenu, 0);
    				}
    				else
        				handled = super.onKeyUp(keyCode, event);
    				break;
    			default:
    				handled = super.onKeyUp(keyCode, event);
    				break;
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}
	
	
    /**
     * Keeps a reference to the menu and syncs its check marks with the preference values. The
     * manual Show variants item is visible only while automatic mode is off.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	mainMenu = menu;
    	
        getMenuInflater().inflate(R.menu.repetition, menu);
        
    	miShowVariantsAutomatically = menu.findItem(R.id.miShowVariantsAutomatically);
    	miShowVariants = mainMenu.findItem(R.id.miShowVariants);
    	miModeUseKeyboard = menu.findItem(R.id.miModeUseKeyboard);
    	
    	miShowVariantsAutomatically.setChecked(showVariants == 0);
    	miShowVariants.setVisible(!miShowVariantsAutomatically.isChecked());
    	miModeUseKeyboard.setChecked(modeUseKeyboard == 1);
        
        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Every action needs the stored focused field. When findViewById finds none, the item is left
	 * unhandled, including home. Items handled here also return false.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
    	boolean handled = false;
		
    	LockEditText focussedView = (LockEditText) findViewById(repetition.currentFoccusedViewId);
    	
    	if (focussedView != null)
    	{
	    	SharedPreferences prefs;
	    	
	        switch (item.getItemId()) {
	        
	            case android.R.id.home:
	                onBackPressed();
	                break;
	
	            case R.id.miShowVariants:
	            	resetKeyListenerHideKeyboard(focussedView);
	                ShowVariants(focussedView);
	                break;
	                
	            // After the right form is filled in, the button selection is rebuilt from the new
	            // field text.
	            case R.id.miShowAnswer:
	            	switch (focussedView.getId())
	            	{
		        	    case R.id.edPastSimpleAnswer:
		        	    	ShowPastSimpleAnswer();
		        	    	break;
		        	    case R.id.edPastParticipleAnswer:
		        	    	ShowPastParticipleAnswer();
		        	    	break;
		        	    default:
		        	    	ShowInfinitiveAnswer();
	            	}
					clearVariantSelection(focussedView, llVariantFirstLine);
					clearVariantSelection(focussedView, llVariantSecondLine);
					selectVariants(focussedView, null);
	                break;
	                
	            case R.id.miShowAllAnswers:
	            	ShowInfinitiveAnswer();
	                ShowPastSimpleAnswer();
	                ShowPastParticipleAnswer();
					clearVariantSelection(focussedView, llVariantFirstLine);
					clearVariantSelection(focussedView, llVariantSecondLine);
					selectVariants(focussedView, null);
	                break;
	                
	            case R.id.miVerbDetails:
	            	Intent intent = new Intent();
	            	intent.setClass(this, VerbDetailsActivity.class);
	            	intent.putExtra("pronunciation", pronunciation);
	            	intent.putExtra("languageID", languageID);
	            	intent.putExtra("showAdView", showAdView);
	            	intent.putExtra("infinitiveID", repetition.currentWordKey);
	            	intent.putExtra("infinitiveName", repetition.repetitionWords.get(repetition.currentWordKey).name);
	            	
	            	startActivityForResult(intent, 1);
	                break;
	                
	            // Excludes the verb, then performClick on Next scores it and moves on.
	            case R.id.miExclude:
	            	resetKeyListenerHideKeyboard(focussedView);
	            	
	            	ExcludeFromRepetition();
	            	btnNext.performClick();

	                break;

	            case R.id.miSoundButton:
	                Utils.playSound(this, tts, 
	                		repetition.repetitionWords.get(repetition.currentWordKey).name + 
                       " " + Utils.correctPrononciation(repetition.repetitionWords.get(repetition.currentWordKey).pastSimple) +
                       " " + Utils.correctPrononciation(repetition.repetitionWords.get(repetition.currentWordKey).pastParticiple), pronunciation);

	                break;
	                
	            // item.isChecked() is the state before the toggle. The file named after the
	            // package with _preferences is the default preferences file read in onCreate, so
	            // the choice persists. Turning automatic mode on clears focus and requests it
	            // again, so the focus listener lays out the variants.
	            case R.id.miShowVariantsAutomatically:
	            	prefs = getSharedPreferences(getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
	            	if (item.isChecked()) {
		            	prefs.edit().putString("lpShowVariants", "1").commit();
		                item.setChecked(!item.isChecked()); 
	                    removeAllViews(focussedView);
	            	}
	            	else{
		            	prefs.edit().putString("lpShowVariants", "0").commit();
		                item.setChecked(!item.isChecked());
	            		resetKeyListenerHideKeyboard(focussedView);
                        focussedView.clearFocus();
                        focussedView.requestFocus();
	                }
	                miShowVariants.setVisible(!item.isChecked());
	                break;
	                
	            // When keyboard mode is turned off, the item is unchecked first, so
	            // resetKeyListenerHideKeyboard sees the mode as off and resets each field that
	            // accepts typing. When it is turned on, missing key listeners are restored.
	            case R.id.miModeUseKeyboard:
	            	prefs = getSharedPreferences(getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
	            	if (item.isChecked()) {
		            	prefs.edit().putString("lpModeUseKeyboard", "0").commit();
		                item.setChecked(!item.isChecked());

                        if (edInfinitiveAnswer.getKeyListener() != null)
                            resetKeyListenerHideKeyboard(edInfinitiveAnswer);
                        if (edPastSimpleAnswer.getKeyListener() != null)
                            resetKeyListenerHideKeyboard(edPastSimpleAnswer);
                        if (edPastParticipleAnswer.getKeyListener() != null)
                            resetKeyListenerHideKeyboard(edPastParticipleAnswer);
	                }
	                else {
		            	prefs.edit().putString("lpModeUseKeyboard", "1").commit();
		                item.setChecked(!item.isChecked());
	                	
                        if (edInfinitiveAnswer.getKeyListener() == null)
                            edInfinitiveAnswer.RestoreKeyListener();
                        if (edPastSimpleAnswer.getKeyListener() == null)
                            edPastSimpleAnswer.RestoreKeyListener();
                        if (edPastParticipleAnswer.getKeyListener() == null)
                            edPastParticipleAnswer.RestoreKeyListener();
	                }
	                break;
	                
	            default:
	            	handled = super.onOptionsItemSelected(item);
	            	break;
	        }
    	}
    
        return handled;
    }
	
    /**
     * Releases the ad view and the TextToSpeech engine.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
        	adView.removeAllViews();
            adView.destroy();
        }
        if (tts != null)
        	tts.shutdown();
	    super.onDestroy();
    }
    
    /**
     * Hands the whole Repetition, including the iterator position, to the next instance, which
     * onCreate reads back.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
    	return repetition;
    }
    
    /**
     * Callbacks that LockEditText uses to reach the activity.
     */
    public interface RepetitionActivityListener
    {                    
        void callHideKeyboard(LockEditText v);
        LockEditText getPreviouslyFocussedView();
        void setPreviouslyFocussedView(LockEditText v);
        void resetPreviouslyFocussedView();
        boolean callTryChangeFormVerb(LockEditText v);
        void callProcessVariantsLayout(LockEditText v);
        boolean callIsModeUseKeyboardChecked();
    }

    /**
     * Forwards each callback to the activity method with the same purpose, and keeps
     * previouslyFocussedView for the fields.
     */
    private RepetitionActivityListener repetitionActivityListener = 
    	new RepetitionActivityListener() {
    	@Override
    	public void callHideKeyboard(LockEditText v){hideKeyboard(v);}
    	@Override
    	public LockEditText getPreviouslyFocussedView(){return previouslyFocussedView;}
    	@Override
    	public void setPreviouslyFocussedView(LockEditText v){previouslyFocussedView = v;}
    	@Override
    	public void resetPreviouslyFocussedView(){previouslyFocussedView = null;}
    	@Override
    	public boolean callTryChangeFormVerb(LockEditText v){return tryChangeFormVerb(v);}
    	@Override
    	public void callProcessVariantsLayout(LockEditText v){processVariantsLayout(v);}
    	@Override
    	public boolean callIsModeUseKeyboardChecked(){return isModeUseKeyboardChecked();}
    };
    
    /**
     * Read and written only through the listener.
     */
    private LockEditText previouslyFocussedView;

}
