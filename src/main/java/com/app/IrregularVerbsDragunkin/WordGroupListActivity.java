/*
 * Lists verb groups, each with how many of its verbs are active out of its total, and lets the
 * user switch them on and off. fillData loads Group rows from SQLite into the groups list, which
 * WordGroupListAdapter wraps. Checkbox clicks and the check-all or uncheck-all menu items write
 * the Active column of Infinitive, then patch the in-memory counts so rows redraw without a
 * reload. Tapping a row or its count button opens WordListActivity for that group and remembers
 * its position in lastTag, and onActivityResult then recounts just that group.
 * showRegularAlternative picks the grouping column for every query and update: GroupTableID when
 * it is 1, AltGroupTableID otherwise.
 */
package com.app.IrregularVerbsDragunkin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class WordGroupListActivity extends ActionBarActivity {
	
	int languageID;
	int wordListTranscription;
	int pronunciation;
	/**
	 * Position of the group whose word list was opened last; onActivityResult refreshes the count
	 * of the group at this position.
	 */
	int lastTag;
	int showRegularAlternative;
	
	private int showAdView;
	private AdView adView;
	private Menu mainMenu;
	
	/**
	 * One group row: activeCount is how many of its verbs have Active set, cnt how many verbs it
	 * has for the current language.
	 */
	public class Group {
		
		Group (int _id, String _groupTableName, String _description, int _activeCount, int _cnt) {
			id = _id;
			groupTableName = _groupTableName;
			description = _description;
			activeCount = _activeCount;
			cnt = _cnt;
		}
		
		int id;
		String groupTableName;
		String description;
		int activeCount;
		int cnt;
	}
	
	/**
	 * The adapter keeps this same list, so count changes made through the adapter act on these
	 * Group objects.
	 */
	ArrayList<Group> groups = new ArrayList<Group>();
	WordGroupListAdapter wordGroupListAdapter; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.setTheme(this);
	    super.onCreate(savedInstanceState);
	    // Set here, because finish() hands the caller the result set before it.
	    setResult(Activity.RESULT_OK, null);
	    setContentView(R.layout.wordgroup);

	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setTitle(getString(R.string.lWordGroup));

	    Intent intent = getIntent();	    
	    this.languageID = intent.getIntExtra("languageID", 0);
	    this.wordListTranscription = intent.getIntExtra("wordListTranscription", 0);
	    this.showRegularAlternative = intent.getIntExtra("showRegularAlternative", 0);
	    this.pronunciation = intent.getIntExtra("pronunciation", 0);
	    this.showAdView = intent.getIntExtra("showAdView", 0);
	    
		fillData();
		wordGroupListAdapter = new WordGroupListAdapter(this, groups);

		// настраиваем список
		ListView lvWordGroup = (ListView) findViewById(R.id.lvWordGroup);
		lvWordGroup.setAdapter(wordGroupListAdapter);
		
		if(this.showAdView == 1) {
	        adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_publisher_id));
            adView.setAdSize(AdSize.BANNER);
	        LinearLayout lWordGroup = (LinearLayout)findViewById(R.id.lWordGroup);
	        lWordGroup.addView(adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	    }
	}
	
	@Override
    protected void onDestroy() {
		if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
		super.onDestroy();
	}
	
	void fillData() {

		String SQLQuery;
		// The left outer join keeps groups with no matching verbs; their null verb columns give
		// ActiveCount 0 and count(i._id) 0, so such a group shows 0/0.
		if(this.showRegularAlternative == 1) {
			SQLQuery = "GroupTable as gt inner join GroupTableTranslate as gtt on gtt.GroupTableID = gt._id /*and gtt.LanguageID = l._id*/ left outer join" +
					" (Infinitive as i join InfinitiveTranslate as it on it.InfinitiveID = i._id and it.LanguageID = ?) as i on gt._id = i.GroupTableID ";
		} else {
			SQLQuery = "GroupTable as gt inner join GroupTableTranslate as gtt on gtt.GroupTableID = gt._id /*and gtt.LanguageID = l._id*/ left outer join" +
				" (Infinitive as i join InfinitiveTranslate as it on it.InfinitiveID = i._id and it.LanguageID = ?) as i on gt._id = i.AltGroupTableID ";
		}
		
		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase database = dbh.getWritableDatabase();
		
		// Both placeholders take the language id, bound in order: first the one inside the joined
		// subquery, then the one in the selection. Grouping by gt._id and gtt._id gives one row
		// per group translation, sorted by group id.
		Cursor cGroupTable = database.query(SQLQuery, new String[] {"gt._id as _id, gt.Name as GroupTableName, gtt.Description as Description, " +
				"ifnull(sum(case i.Active when 1 then 1 else 0 end), 0) as ActiveCount, ifnull(count(i._id), 0) as Cnt"}, 
			"gtt.LanguageID = ?", new String[] {String.valueOf(this.languageID), String.valueOf(this.languageID)}, "gt._id, gtt._id", null, "gt._id");
		// Each row becomes a Group appended to groups; an empty result leaves the list empty.
		if(cGroupTable.moveToFirst()) {
			do {
				int _id = cGroupTable.getInt(cGroupTable.getColumnIndex("_id"));
				String _groupTableName = cGroupTable.getString(cGroupTable.getColumnIndex("GroupTableName"));
				String _description = cGroupTable.getString(cGroupTable.getColumnIndex("Description"));
				int _activeCount = cGroupTable.getInt(cGroupTable.getColumnIndex("ActiveCount"));
				int _cnt = cGroupTable.getInt(cGroupTable.getColumnIndex("Cnt"));			
				groups.add(new Group(_id, _groupTableName, _description, _activeCount, _cnt));
			} while (cGroupTable.moveToNext());			
		}
		cGroupTable.close();
		dbh.close();
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true; 
		// The menu key opens the additional submenu directly, but only once onCreateOptionsMenu
		// has stored mainMenu; otherwise the key goes to the default handling.
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_MENU:
					if (mainMenu != null)
					{
						mainMenu.performIdentifierAction(R.id.smiAdditionalMenu, 0);    
						return result;
					}
					break;
				default:
					break;
			}
		}
		result = super.onKeyUp(keyCode, event); 
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so onKeyUp can open the submenu from the menu key.
		mainMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.wordgrouplist, menu);
		return super.onCreateOptionsMenu(menu);	
	}
	
	View.OnClickListener btnClickListener = new View.OnClickListener()
	{    		
		@Override
		public void onClick(View v) {			
			// Перейти на список деталей слов группы
			Button b = (Button) v;
			// The tag is the row position set in getView, not the group id; the id is looked up
			// through the adapter.
			lastTag = (Integer)b.getTag();
			Intent intent = new Intent();
			intent.setClass(WordGroupListActivity.this, WordListActivity.class);
			intent.putExtra("GroupTableID", wordGroupListAdapter.getGroup(lastTag).id);
			intent.putExtra("GroupTableName", String.valueOf(wordGroupListAdapter.getGroup(lastTag).groupTableName));
			intent.putExtra("languageID", languageID);
			intent.putExtra("wordListTranscription", wordListTranscription);
			intent.putExtra("showRegularAlternative", showRegularAlternative);
			intent.putExtra("pronunciation", pronunciation);
			intent.putExtra("showAdView", showAdView); 			
			// Request code 1; onActivityResult does not check it and refreshes the group at
			// lastTag whenever the word list returns.
			startActivityForResult(intent, 1);
		}    		
	};
	
	public class WordGroupListAdapter extends BaseAdapter {
		Context ctx;
		LayoutInflater lInflater;
		ArrayList<Group> objects;
		/**
		 * Resource ids of the alternating row backgrounds, read from the theme in the constructor.
		 */
		int listitem_even;
		int listitem_uneven;			
		
		WordGroupListAdapter(Context context, ArrayList<Group> groups) {
			ctx = context;
			objects = groups;
			lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// obtainStyledAttributes reads the current theme of the enclosing activity.
			TypedArray styledAttributes = obtainStyledAttributes(R.styleable.customAttrs);
		    // The alternating row backgrounds. An unset attribute yields 0, which leaves the row
		    // without a background.
		    listitem_even = styledAttributes.getResourceId(R.styleable.customAttrs_listitem_even, 0);
		    listitem_uneven = styledAttributes.getResourceId(R.styleable.customAttrs_listitem_uneven, 0);	
		    styledAttributes.recycle();
		}
		
		// кол-во элементов
		@Override
		public int getCount() {
			return objects.size();
		}
		
		// элемент по позиции
		@Override
		public Object getItem(int position) {
			return objects.get(position);
		}
		
		// id по позиции
		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}
		
		// пункт списка
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// используем созданные, но не используемые view
			View view = convertView;
			// Rows are recycled, so every view property below is set again on each call, not only
			// when the row is inflated.
			if(view == null) {
				view = lInflater.inflate(R.layout.wordgrouplistitem, parent, false);
			}
			
			// Position 0 gets the even background, 1 the uneven one, and so on by turns.
			view.setBackgroundResource(position % 2 == 0 ? listitem_even : listitem_uneven);
			
			Group g = getGroup(position);
			
			TextView tvGroupItemDescription = (TextView) view.findViewById(R.id.tvGroupItemDescription);
			Button btnGroupItemDetail = (Button)view.findViewById(R.id.btnGroupItemDetail);
			
			
			tvGroupItemDescription.setText(g.description);
			btnGroupItemDetail.setText(g.activeCount + "/" + g.cnt);
			btnGroupItemDetail.setOnClickListener(btnClickListener);
			// The tag carries the position for the click listeners, which map it back to a Group.
			btnGroupItemDetail.setTag(position);
			
			CheckBox cbGroupItemActive = (CheckBox) view.findViewById(R.id.cbGroupItemActive);
			// название группы курсивом после префикса "Table "
			Spannable text = new SpannableString(g.groupTableName + " ");
			// Puts the part of the name after the six-character "Table " prefix in italics: "Table
			// 3" gets "3" in italics, while the trailing space added above stays upright.
			text.setSpan(new StyleSpan(Typeface.ITALIC), "Table ".length(), g.groupTableName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cbGroupItemActive.setText(text);
			cbGroupItemActive.setOnClickListener(clickListener);
			cbGroupItemActive.setTag(position);
			Boolean active;
			// The box is checked only when every verb of the group is active; a group with no
			// verbs (0/0) also shows checked.
			if(g.activeCount == g.cnt) {
				active = true;
			} else {
				active = false;
			}
			cbGroupItemActive.setChecked(active);
			
			// A tap anywhere on the row is forwarded to its count button, so both open the same
			// word list.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					Button btnGroupItemDetail = (Button)v.findViewById(R.id.btnGroupItemDetail);
					btnGroupItemDetail.performClick();					
				}
			});
			
			return view;
		}
		
		Group getGroup(int position) {
			return ((Group) getItem(position));
		}
		
		/**
		 * Only updates the in-memory count; callers must call notifyDataSetChanged for the row to
		 * redraw.
		 */
		void setGroupActiveCount(int position, int ActiveCount) {
			getGroup(position).activeCount = ActiveCount;
		}
		
		View.OnClickListener clickListener = new View.OnClickListener()
		{    		
			@Override
			public void onClick(View v) {	
				// проставить значение active в БД у Infinitive
				DBHelper dbh = new DBHelper(ctx);
				SQLiteDatabase database = dbh.getWritableDatabase();
				CheckBox cb = (CheckBox)v;
				// The tag gives the position; the group id found from it goes into the where
				// clause.
				Integer key = getGroup((Integer) cb.getTag()).id;
				Boolean value = cb.isChecked();
				
				ContentValues cv = new ContentValues();
				cv.clear();							
				// The new checkbox state is written to every Infinitive row of the group, in any
				// language, under the grouping column chosen by showRegularAlternative.
				cv.put("Active", value);
				String SQLWhere;
				if(showRegularAlternative == 1) {
					SQLWhere = "GroupTableID = ?";
				} else {
					SQLWhere = "AltGroupTableID = ?";
				}
				database.update("Infinitive", cv, SQLWhere, new String[] {key.toString()});
				
				 // сформировать строку состояния
				dbh.close();
				// The button is found through the checkbox's parent, so the checkbox and the count
				// button must share a direct parent in the row layout.
				Button btnGroupItemDetail = (Button) ((View) v.getParent()).findViewById(R.id.btnGroupItemDetail);
				String summary;
				// The count becomes all or nothing without a new query: with cnt 12, checking
				// shows "12/12" and unchecking shows "0/12".
				if(cb.isChecked()) {
					summary = getGroup((Integer) cb.getTag()).cnt + "/" + getGroup((Integer) cb.getTag()).cnt;
					getGroup((Integer) cb.getTag()).activeCount = getGroup((Integer) cb.getTag()).cnt;
				} else {
					summary = "0/" + getGroup((Integer) cb.getTag()).cnt;
					getGroup((Integer) cb.getTag()).activeCount = 0;
				}
				btnGroupItemDetail.setText(summary);
			}
		};
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		ContentValues cv;
		// The helper is opened before the switch and closed after it, for every menu item.
		DBHelper dbh = new DBHelper(this);
		SQLiteDatabase database = dbh.getWritableDatabase();
		
		switch (item.getItemId()) {  
			case android.R.id.home:
        		onBackPressed();
				break;
			case R.id.miCheckAll:
				cv = new ContentValues();
				cv.put("Active", true);
				// With no where clause every Infinitive row is set active; each group's count is
				// then set to its total and the list redrawn.
				database.update("Infinitive", cv, null, null);
				for (int i = 0; i < wordGroupListAdapter.getCount(); i++) {
					wordGroupListAdapter.setGroupActiveCount(i, wordGroupListAdapter.getGroup(i).cnt);
				}
				wordGroupListAdapter.notifyDataSetChanged();
				break;
			case R.id.miUnCheckAll:
				cv = new ContentValues();
				cv.put("Active", false);
				// Same as check-all but clears Active everywhere and sets every count to 0.
				database.update("Infinitive", cv, null, null);
				for (int i = 0; i < wordGroupListAdapter.getCount(); i++) {
					wordGroupListAdapter.setGroupActiveCount(i, 0);
				}
				wordGroupListAdapter.notifyDataSetChanged();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;      
		}
		dbh.close();
		return result;
	}
	
	/**
	 * Recounts only the group at lastTag after WordListActivity returns, since its verbs may have
	 * been switched there; requestCode and resultCode are not examined.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    String SQLQuery;
		if(this.showRegularAlternative == 1) {		
			SQLQuery = "GroupTable as gt left outer join" +
			" (Infinitive as i join InfinitiveTranslate as it on it.InfinitiveID = i._id and it.LanguageID = ?) as i on gt._id = i.GroupTableID ";
		} else {
			SQLQuery = "GroupTable as gt left outer join" +
			" (Infinitive as i join InfinitiveTranslate as it on it.InfinitiveID = i._id and it.LanguageID = ?) as i on gt._id = i.AltGroupTableID ";
		}
		DBHelper dbh = new DBHelper(WordGroupListActivity.this);
		SQLiteDatabase database = dbh.getWritableDatabase();			
		// Placeholders bind in order: the language id into the subquery, then the group id into
		// the selection. GroupTableTranslate is not joined because only the counts are read.
		Cursor cGroupTable = database.query(SQLQuery, new String[] {"gt._id as _id, /*gt.Name as GroupTableName, gt.Description as Description,*/ " +
			"ifnull(sum(case i.Active when 1 then 1 else 0 end), 0) as ActiveCount, ifnull(count(i._id), 0) as Cnt"}, 
		"gt._id = ?", new String[] {String.valueOf(languageID), Integer.valueOf(wordGroupListAdapter.getGroup(lastTag).id).toString()}, "gt._id", null, null);
		// If no row comes back, the stored count for that group stays as it was.
		if(cGroupTable.moveToFirst()) {			
			int _activeCount = cGroupTable.getInt(cGroupTable.getColumnIndex("ActiveCount"));
			wordGroupListAdapter.setGroupActiveCount(lastTag, _activeCount);
		}
		cGroupTable.close();
		dbh.close();
		
		wordGroupListAdapter.notifyDataSetChanged();	
	}	
}
