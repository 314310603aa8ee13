/*
 * Shows the irregular verbs of one group (or of every group when the group id is "0") for one
 * translation language, loaded from SQLite. It supports prefix search, three sort orders, per-verb
 * check boxes saved to the Infinitive table, a sound button and opening a verb's details. fillData
 * queries the database and fills the words map with keys 0..n-1 in result order, and
 * WordListAdapter reads rows from that map by list position. The search query and the sort order
 * are kept in fields shared by the menu handlers, and they survive recreation through the
 * saved-state bundle. fillData must run before the adapter exists, while clearAndFillData needs
 * wordListAdapter already set.
 */
package com.app.IrregularVerbsDragunkin;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.LinkedHashMap;
import java.util.Map;

public class WordListActivity extends ActionBarActivity {
	/**
	 * Built in onCreate. It is used by clearAndFillData and by the check-all and uncheck-all
	 * actions, so the menu must not act before onCreate has finished.
	 */
	WordListAdapter wordListAdapter;
	
	/**
	 * Kept as a string because it is passed as an SQL selection argument and as an extra to the
	 * details screen.
	 */
	private String languageID;
	/**
	 * "0" means no group filter. It also keeps the group name on each row and the sort-by-group
	 * menu item visible.
	 */
	private String groupTableID;
	private String groupTableName;
	/**
	 * When this is 1, the regular alternative forms are included and verbs are grouped by
	 * GroupTableID. Any other value drops those forms and groups verbs by AltGroupTableID instead.
	 */
	private int showRegularAlternative;
	private int pronunciation;
	private int showAdView;
	/**
	 * Holds the current search text. It starts empty, so every row matches until the user types.
	 */
	private String searchViewStr = "";
	/**
	 * Holds the ORDER BY clause for the word query. It stays null until fillData or a sort action
	 * sets it.
	 */
	private String orderBy;
	private int wordListTranscription; 
	private TextToSpeech tts;
	
	private AdView adView;
	/**
	 * Maps list position to Word. The keys run 0..n-1, so map.get(position) returns the row at
	 * that index.
	 */
	Map<Integer, Word> words = new LinkedHashMap<Integer, Word>();

    @SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.setTheme(this);
		
		super.onCreate(savedInstanceState);
		// Set here, because finish() hands the caller the result set before it.
		setResult(RESULT_OK, null);

		setContentView(R.layout.wordlist);
		
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    
		Intent intent = getIntent();
		groupTableID = String.valueOf(intent.getIntExtra("GroupTableID", 0));
		groupTableName = intent.getStringExtra("GroupTableName");
		languageID = String.valueOf(intent.getIntExtra("languageID", 0));
		wordListTranscription = intent.getIntExtra("wordListTranscription", 0);
		showRegularAlternative = intent.getIntExtra("showRegularAlternative", 0);
		pronunciation = intent.getIntExtra("pronunciation", 0);
		showAdView = intent.getIntExtra("showAdView", 0);
		
		actionBar.setTitle(getString(R.string.lWordList));
		actionBar.setSubtitle(groupTableName);
		
		// Restores the state stored by onSaveInstanceState before the first load. The rebuilt list
		// then keeps the earlier sort order and filter.
		if (savedInstanceState != null) {
			orderBy = savedInstanceState.getString("orderBy");
			searchViewStr = savedInstanceState.getString("searchViewStr");
		}
		
		fillData(searchViewStr);
		
		// The adapter holds this same map instance, so clearAndFillData can clear and refill it in
		// place.
		wordListAdapter = new WordListAdapter(this, words, groupTableID);
		// определяем список и присваиваем ему адаптер
		ListView lvWordList =  (ListView) findViewById(R.id.lvWordList);
		lvWordList.setAdapter(wordListAdapter);
		
	    // The banner and its request exist only when the caller passes showAdView = 1. In every
	    // other case adView stays null, which onDestroy checks.
	    if (showAdView == 1) {
		    // create AdMob banner
			adView = new AdView(this);
		    adView.setAdUnitId(getString(R.string.admob_publisher_id));
		    adView.setAdSize(AdSize.BANNER);
		    LinearLayout layout = (LinearLayout)findViewById(R.id.lWordList);
		    layout.addView(adView);
		    
		    // create admob request
		    AdRequest adRequest = new AdRequest.Builder()
		    .build();
		    // load admob request
		    adView.loadAd(adRequest);
	    }
		
	    
	}
	
	
	 /**
	  * Binds each Word to a wordlistitem row and attaches three listeners. Ticking a box updates
	  * the Word in memory, a user click on it also writes Infinitive.Active, and the sound button
	  * speaks the three forms.
	  */
	 public class WordListAdapter extends BaseAdapter {
	    	Context ctx;
	    	LayoutInflater lInflater;
	    	Map<Integer, Word> objects;
	    	Typeface font;
	    	/**
	    	 * These are resource ids of the alternating row backgrounds, read from the current
	    	 * theme's custom attributes. Each is 0 if the theme does not define it.
	    	 */
	    	int listitem_even, listitem_uneven;
	    	String groupTableID;
	    	
	    	WordListAdapter(Context context, Map<Integer, Word> words, String _groupTableID) {
	    	  ctx = context;
	    	  objects = words;
	    	  lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      // This asset font is applied only to the three transcription views.
		      font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		      TypedArray typedArray = obtainStyledAttributes(R.styleable.customAttrs);
			  listitem_even = typedArray.getResourceId(R.styleable.customAttrs_listitem_even, 0);
			  listitem_uneven = typedArray.getResourceId(R.styleable.customAttrs_listitem_uneven, 0);
			  typedArray.recycle();
			  groupTableID = _groupTableID;
	    	}

	    	// кол-во элементов
	    	@Override
	    	public int getCount() {
	    	  return objects.size();
	    	}

	    	// элемент по позиции
	    	@Override
	    	public Object getItem(int position) {
	    	  // This works only because fillData keys the map with consecutive integers from 0. A
	    	  // position without a key returns null.
	    	  return objects.get(position);
	    	}

	    	// id по позиции
	    	@Override
	    	public long getItemId(int position) {
	    	  // The list position itself serves as the id. Ids therefore change whenever the list
	    	  // is reloaded or re-sorted.
	    	  return position;
	    	}

	    	// пункт списка
	    	@Override
	    	public View getView(int position, View convertView, ViewGroup parent) {
    		// используем созданные, но не используемые view
    		View view = convertView;
    		if (view == null) {
    		  view = lInflater.inflate(R.layout.wordlistitem, parent, false);
    		}

    		// выбираем цвет фона
    		view.setBackgroundResource((position % 2 == 0) ? listitem_even : listitem_uneven);
    		
    		Word p = getWord(position);

    		// заполняем Active, Past Simple, Past Participle
    		TextView tvItemActive = ((TextView) view.findViewById(R.id.tvItemActive));
    		TextView tvItemPastSimple = ((TextView) view.findViewById(R.id.tvItemPastSimple));
    		TextView tvItemPastParticiple = ((TextView) view.findViewById(R.id.tvItemPastParticiple));
    		tvItemActive.setText(p.translate);
    		tvItemPastSimple.setText(p.pastSimpleName);
    		tvItemPastParticiple.setText(p.pastParticipleName);
    		// заполняем Infinitive
    		CheckBox cbItemInfinitive = ((CheckBox) view.findViewById(R.id.cbItemInfinitive));
    		cbItemInfinitive.setText(p.name);
    		// The listener is attached and the tag updated before setChecked. The change event
    		// from setChecked therefore writes to the Word at this position, not to the Word a
    		// recycled view showed before. That event only copies p.active back into p, and since
    		// it is not a click, it causes no database write.
    		cbItemInfinitive.setOnCheckedChangeListener(checkChangListener);
    		cbItemInfinitive.setOnClickListener(clickListener);
    		cbItemInfinitive.setTag(position);
    		cbItemInfinitive.setChecked(p.active);
		    
    		TextView tvWordListItemGroupName = ((TextView) view.findViewById(R.id.tvWordListItemGroupName));
		    // When the list shows a single group, the group name is hidden because it would be the
		    // same on every row.
		    if (!groupTableID.equals("0")) tvWordListItemGroupName.setVisibility(View.GONE); 
		    // Убираем из названия группы Table
		    // Делаем надпись italic
		    String s = p.grouptablename.replace("Table ", "");
		    Spannable text = new SpannableString(s);
		    text.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    tvWordListItemGroupName.setText(text);
		        		    
		    // Sound
		    ImageButton btnSound = ((ImageButton) view.findViewById(R.id.btnSound));
		    btnSound.setOnClickListener(btnOnClick);
		    
		    // Transcription 
		    if (wordListTranscription == 1) {
			    // показываем транскрипцию
		    	RelativeLayout rlTranscription = ((RelativeLayout) view.findViewById(R.id.rlTranscription));
		    	TableRow trTranscription = ((TableRow) view.findViewById(R.id.trTranscription));
		    	TextView tvItemInfinitiveTranscription = ((TextView) view.findViewById(R.id.tvItemInfinitiveTranscription));
	    		TextView tvItemPastSimpleTranscription = ((TextView) view.findViewById(R.id.tvItemPastSimpleTranscription));
	    		TextView tvItemPastParticipleTranscription = ((TextView) view.findViewById(R.id.tvItemPastParticipleTranscription));
	    		tvItemInfinitiveTranscription.setTypeface(font);
	    		tvItemPastSimpleTranscription.setTypeface(font);
	    		tvItemPastParticipleTranscription.setTypeface(font);

	    		tvItemInfinitiveTranscription.setText(p.infinitiveTranscription);
	    		tvItemPastSimpleTranscription.setText(p.pastSimpleTranscription);
	    		tvItemPastParticipleTranscription.setText(p.pastParticipleTranscription);
		    	
			    // Either container may be missing from the inflated layout. Only the ones found
			    // are made visible.
			    if (rlTranscription != null) {
			    	rlTranscription.setVisibility(View.VISIBLE);
			    }
			    if (trTranscription != null) {
			    	trTranscription.setVisibility(View.VISIBLE);
			    }
		    }
    		
		    // Tapping the row, not the check box, opens the details screen. The position is read
		    // back from the check box tag set above.
		    view.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
				CheckBox cbItemInfinitive = (CheckBox) v.findViewById(R.id.cbItemInfinitive);
				Word word = getWord((Integer) cbItemInfinitive.getTag());	
				if (word != null) {
					Intent intent = new Intent();
					intent.setClass(WordListActivity.this, VerbDetailsActivity.class);
					intent.putExtra("pronunciation", pronunciation);
					intent.putExtra("languageID", languageID);
					intent.putExtra("showAdView", showAdView);
					intent.putExtra("infinitiveID", word.id);
					intent.putExtra("infinitiveName", word.name);
					// Request code 1 identifies this launch if a result is returned.
					startActivityForResult(intent, 1);
				} 	    		
	    		
	    	}
	    });
    		
    		return view;
    	}
 
		Word getWord(int position) {
    	  return ((Word) getItem(position));
    	}

    	CompoundButton.OnCheckedChangeListener checkChangListener = new CompoundButton.OnCheckedChangeListener() {
    	 
    	  // Keeps Word.active in step with the check box so that re-bound rows and sorting by
    	  // checked state see the current value. It does not touch the database.
    	  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		  Word word = getWord((Integer) buttonView.getTag());
    	    if (word != null) 
    	    	word.active = isChecked;
    	  }
    	};
    	
    	/**
    	 * Runs only on a user click, never on programmatic setChecked. Each click opens a helper,
    	 * updates one Infinitive row by _id, and closes the helper.
    	 */
    	View.OnClickListener clickListener = new View.OnClickListener() {
    		public void onClick(View v) {
    	    CheckBox cb = (CheckBox) v;
    		if (getWord((Integer) cb.getTag()) != null) {
    			
    	  		    DBHelper dbh = new DBHelper(ctx);
    			    SQLiteDatabase database = dbh.getWritableDatabase();
    			    
    			    Integer key = getWord((Integer) cb.getTag()).id;
    			    Boolean value = cb.isChecked();
    			   
    		        ContentValues cv = new ContentValues();

    		        cv.clear();
    		        // The Boolean is stored as 1 or 0. fillData treats only 1 as checked.
    		        cv.put("Active", value);

    		        // Обновляем строку
    		        database.update("Infinitive", cv, "_id = ?", new String[] { key.toString() });

    		        dbh.close();
    		}
    	  }
    	};
    	
        //Обработка клика по кнопке показа произношения
        private View.OnClickListener btnOnClick = new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		
        		// The button's grandparent is taken to be the row's LinearLayout. The three texts
        		// are read from the views on screen rather than from a Word.
        		CheckBox cbItemInfinitive = ((CheckBox) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.cbItemInfinitive));
        		TextView tvItemPastSimple = ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.tvItemPastSimple));
        		TextView tvItemPastParticiple = ((TextView) ((LinearLayout) v.getParent().getParent()).findViewById(R.id.tvItemPastParticiple));
        		
		        // Speaks the infinitive, then the two past forms, separated by spaces. Only the
		        // past forms go through Utils.correctPrononciation, and the pronunciation setting
		        // from the intent is passed along.
		        Utils.playSound(ctx, tts, cbItemInfinitive.getText() + 
		        		" " + Utils.correctPrononciation(tvItemPastSimple.getText().toString()) + 
		        		" " + Utils.correctPrononciation(tvItemPastParticiple.getText().toString()), pronunciation);
        		
        	}
        };
	}
	
    /**
     * Holds one result row of fillData. Only active changes after construction, and both the check
     * box listeners and the check-all actions change it.
     */
    public class Word {
    	int id;
    	String translate;
    	String name;
    	String pastSimpleName;
    	String pastParticipleName;
	    boolean active;
	    String grouptablename;
	    String infinitiveTranscription;
	    String pastSimpleTranscription;
	    String pastParticipleTranscription;
    	
    	Word(int _id, 
    			String _translate, 
    			String _name, 
    			String _pastSimpleName,
    			String _pastParticipleName,
    			boolean _active,
    			String _grouptablename,
    			String _infinitiveTranscription,
    			String _pastSimpleTranscription,
    			String _pastParticipleTranscription
    			) {
    		id = _id;
    		translate = _translate;
    		name = _name;
    		pastSimpleName  = _pastSimpleName;
    		pastParticipleName  = _pastParticipleName;
    		// active is true only when the Active column holds exactly 1.
    		active = _active;
    		grouptablename = _grouptablename;
    		infinitiveTranscription = _infinitiveTranscription;
    		pastSimpleTranscription = _pastSimpleTranscription;
    		pastParticipleTranscription = _pastParticipleTranscription;
    	}
    }	
	
	private Menu mainMenu;
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Routes the hardware menu key to the smiAdditionalMenu submenu. If onCreateOptionsMenu
        // has not run yet, the key gets the default handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch(keyCode)
            {
            case KeyEvent.KEYCODE_MENU:
                if (mainMenu != null) {
                	mainMenu.performIdentifierAction(R.id.smiAdditionalMenu, 0);
                    return true;
                }
                break;
            }
        }
     
        return super.onKeyUp(keyCode, event);  
    } 
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mainMenu = menu;
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.wordlist, menu);
		
		MenuItem miSortWordByGroup = menu.findItem(R.id.miSortWordByGroup);
		// Grouped sorting is hidden when the list is already limited to one group.
		if (!groupTableID.equals("0")) miSortWordByGroup.setVisible(false);
		
    	MenuItem searchItem  = menu.findItem(R.id.miSearch);
    	searchView  = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        	@Override
        	public boolean onQueryTextChange(String newText) {
                // Every keystroke reruns the whole database load. Submitting does nothing more,
                // because the list is already filtered.
                searchViewStr = newText;
                clearAndFillData(searchViewStr);
                return true;
            }
        	@Override
            public boolean onQueryTextSubmit(String query) {
        		return true;
        	}
        });
		// Если есть запрос, то раскрываем строку поиска
		if (!searchViewStr.equals("")) {
			searchView.setQuery(searchViewStr, false);
			searchView.setIconified(false);
		}
        			    	    	    	        
	    // При закрытии строки поиска сбрасываем запрос
	    MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			// Closing the search box clears the filter and reloads every row of the current group.
			searchViewStr = "";
			clearAndFillData(searchViewStr);
	        return true;
		}
		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			return true;
	    }
	    });
	        
	    return super.onCreateOptionsMenu(menu);
	    }

	private SearchView searchView;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ContentValues cv = new ContentValues();
		// The IN list starts with 0 so it is never empty. With ids 5 and 9 it becomes "_id in
		// (0,5,9)", and with no rows it becomes "_id in (0)", which is still valid SQL.
		String whereClause = "0";
		
		switch (item.getItemId()) {
			case R.id.miSortWordByAlphabet:
				// The trailing i._id breaks ties between equal names so that the order is stable.
				orderBy = "i.Name, i._id";
				clearAndFillData(searchViewStr);
				return true;
			case R.id.miSortWordByGroup:
				orderBy = "gt._id, i.Name, i._id";
				clearAndFillData(searchViewStr);
				return true;
			case R.id.miSortWordByChecked:
				// Checked verbs sort first, because Active is 1 for checked and 0 otherwise.
				orderBy = "i.Active desc, i.Name, i._id";
				clearAndFillData(searchViewStr);
				return true;
			case R.id.miCheckAll:
	    		    DBHelper dbhCheck = new DBHelper(this);
				    SQLiteDatabase databaseCheck = dbhCheck.getWritableDatabase();

			        cv.put("Active", true);

					// Only the rows currently listed are affected, so a search or group filter
					// limits which verbs get checked. The memory copy and the table are updated
					// together, and then the rows are redrawn.
					for (int i = 0; i < wordListAdapter.getCount(); i++) {	
						whereClause += "," + String.valueOf(wordListAdapter.getWord(i).id);
						wordListAdapter.getWord(i).active = true;
					} 
					whereClause = "_id in (" + whereClause + ")";

			        databaseCheck.update("Infinitive", cv, whereClause, null);

			        dbhCheck.close();
			        wordListAdapter.notifyDataSetChanged();
				return true;
			case R.id.miUnCheckAll:
			    DBHelper dbhUnCheck = new DBHelper(this);
			    SQLiteDatabase databaseUnCheck = dbhUnCheck.getWritableDatabase();
			    
		        cv.put("Active", false);
		        
				// Mirrors the check-all loop above with false, over the same filtered rows.
				for (int i = 0; i < wordListAdapter.getCount(); i++) {
					whereClause += "," + String.valueOf(wordListAdapter.getWord(i).id);
					wordListAdapter.getWord(i).active = false;
				}
				whereClause = "_id in (" + whereClause + ")";
		        
		        databaseUnCheck.update("Infinitive", cv, whereClause, null);
		               	
	        	dbhUnCheck.close();    
	        	wordListAdapter.notifyDataSetChanged();
			return true;	
				
	        case android.R.id.home:
	            onBackPressed();
	            return true;	
			default:
				return super.onOptionsItemSelected(item);
		}
				
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the sort order and the search query
        outState.putString("orderBy", orderBy);
        outState.putString("searchViewStr", searchViewStr);
    }
    
    
	@Override
  	protected void onDestroy() {
    
	   // adView is null unless the banner was created in onCreate.
	   if (adView != null) {
		       // Destroy the AdView.
	           adView.removeAllViews();
		       adView.destroy();
	   }
	   
	   super.onDestroy();
	}
  
	/**
	 * Appends rows to words starting at key 0 without clearing it first. Callers must pass a map
	 * that is empty, which clearAndFillData ensures.
	 */
	void fillData(String searchStr) {
		// создаем таблицу в БД
		// формируем запрос 
		// над таблицами PastSimple PastParticiple запускаем group concat
		String TmpPastSimpleSQLQuery = "INSERT INTO TmpPastSimple " +
                "select ps.InfinitiveID as InfinitiveID, " +
                "GROUP_CONCAT(ps.Name, '/') as PastSimpleName, " +
                "GROUP_CONCAT(ps.Transcription, '/') as PastSimpleTranscription " +
                "from Infinitive as i inner join PastSimple as ps " +
                "/* indexed by idxPastSimpleIID_idN*/ " +
                "on ps.InfinitiveID = i._id " +
                ((showRegularAlternative == 1) ? "" 
                		: " where ps.RegularAlternative = 0 ") +
		        "group by ps.InfinitiveID;";
		String TmpPastParticipleSQLQuery = "INSERT INTO TmpPastParticiple " +
                "select pp.InfinitiveID as InfinitiveID, " +
                "GROUP_CONCAT(pp.Name, '/') as PastParticipleName, " +
                "GROUP_CONCAT(pp.Transcription, '/') as PastParticipleTranscription " +
                "from Infinitive as i inner join PastParticiple as pp " +
                "/*indexed by idxPastParticipleIID_idN*/ " +
                "on pp.InfinitiveID = i._id " +
                ((showRegularAlternative == 1) ? "" 
                		: " where pp.RegularAlternative = 0 ") +
		        "group by pp.InfinitiveID;";
		// These are inner joins, so a verb with no remaining past simple or past participle row,
		// or with no translation, does not appear.
		String SQLQuery = "Infinitive as i inner join GroupTable as gt " +
                "on gt._id " + ((showRegularAlternative == 1) ? "= i.GroupTableID"
		        		: "= i.AltGroupTableID") +
		        " inner join InfinitiveTranslate as it on it.InfinitiveID = i._id " +
		        "inner join TmpPastSimple as ps on ps.InfinitiveID = i._id " +
		        "inner join TmpPastParticiple as pp on pp.InfinitiveID = i._id ";
		
		
	    // Работаем с БД
	    // класс по управлению БД
	    DBHelper dbh = new DBHelper(this);
	    // подключаемся к БД
	    SQLiteDatabase database = dbh.getWritableDatabase();

	    // These temporary tables exist only for this connection. CREATE TEMPORARY TABLE fails if a
	    // table of the same name already exists on that connection.
	    database.execSQL("CREATE TEMPORARY TABLE TmpPastSimple (InfinitiveID INTEGER PRIMARY KEY, " +
	            "PastSimpleName TEXT NOT NULL, " +
	            "PastSimpleTranscription TEXT NOT NULL" +
	            ");");
	    
	    database.execSQL("CREATE TEMPORARY TABLE TmpPastParticiple (InfinitiveID INTEGER PRIMARY KEY, " +
	            "PastParticipleName TEXT NOT NULL, " +
	            "PastParticipleTranscription TEXT NOT NULL" +
	            ");");

	    database.execSQL(TmpPastSimpleSQLQuery);
	    database.execSQL(TmpPastParticipleSQLQuery);
	    
	    // составляем условие сортировки
	    if (orderBy == null) orderBy = "i.Name, i._id";
	    
	    
	    // Names and past forms match by prefix, while the translation matches anywhere in its
	    // text. For example, " be " gives "be%" for the forms and "%be%" for Translate, and an
	    // empty query gives "%", which matches every non-null value.
	    searchStr = searchStr.trim() + "%";

	    // делаем запрос данных, получаем Cursor
	    Cursor cWordList = database.query(SQLQuery, 
	    		new String[] {"i._id, " +
	    				      "i.Name, " +
	    				      "i.Active, " +
	    				      "it.Translate, " +
	    				      "gt._id as GroupTableID, " +
	    				      "gt.Name as GroupTableName, " +
			    			  "ps.PastSimpleName, " +
			    			  "pp.PastParticipleName, " +
	    				      "i.Transcription as InfinitiveTranscription, " +
	    				      "ps.PastSimpleTranscription as PastSimpleTranscription, " +
	    				      "pp.PastParticipleTranscription as PastParticipleTranscription"
	    				      }, 
			    				      
	    		"it.LanguageID = ? " +
	            "and (? = '0' or gt._id = ?) " +
	    		"and (i.Name like ? or ps.PastSimpleName like ? or pp.PastParticipleName like ? or it.Translate like ?)",
	            
	            new String[] { languageID, 
	                groupTableID, groupTableID,
	                searchStr, searchStr, searchStr, "%" + searchStr }, 
	    		null, null, orderBy);
		
	    // Each row gets the next integer key starting at 0, matching the adapter's position
	    // lookup.
	    if (cWordList.moveToFirst()) {
	        int key = 0;
	    	// определяем номера столбцов по имени в выборке
	        do {
	    	  int id = cWordList.getInt(cWordList.getColumnIndex("_id"));
	    	  String translate = cWordList.getString(cWordList.getColumnIndex("Translate"));
	    	  String name = cWordList.getString(cWordList.getColumnIndex("Name"));
	    	  String pastSimpleName = cWordList.getString(cWordList.getColumnIndex("PastSimpleName"));
	    	  String pastParticipleName = cWordList.getString(cWordList.getColumnIndex("PastParticipleName"));
	    	  String grouptablename = cWordList.getString(cWordList.getColumnIndex("GroupTableName"));
	    	  int activeInt = cWordList.getInt(cWordList.getColumnIndex("Active"));
	    	  Boolean active = false;
	    	  if (activeInt == 1) active = true;
	    	  String infinitiveTranscription = cWordList.getString(cWordList.getColumnIndex("InfinitiveTranscription"));
	    	  String pastSimpleTranscription = cWordList.getString(cWordList.getColumnIndex("PastSimpleTranscription"));
	    	  String pastParticipleTranscription = cWordList.getString(cWordList.getColumnIndex("PastParticipleTranscription"));
	    	  
	    	  words.put(key, new Word(id, translate, name, pastSimpleName, pastParticipleName, 
	    			  active, grouptablename, infinitiveTranscription, pastSimpleTranscription, pastParticipleTranscription));
	    	  key++;

	    	} while (cWordList.moveToNext());
	    }
	    
	    // закрываем соединение  
	    cWordList.close();
	    dbh.close();   
	    
	}
	
	void clearAndFillData(String searchStr) {
		
		// The map is emptied before the reload because fillData only appends.
		words.clear();
		
		fillData(searchStr);
		
		// objects already refers to this map. notifyDataSetChanged makes the list read the new
		// count and rows.
		wordListAdapter.objects = words;
		wordListAdapter.notifyDataSetChanged();
		
	}
	
	
}
