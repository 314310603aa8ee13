/*
 * Shows one verb's details page, a bundled HTML asset, in a WebView set up from the caller's
 * intent extras. onCreate reads the extras and loads the page, and may also create text-to-speech
 * and a bottom banner ad; onDestroy releases both.
 */
package com.app.IrregularVerbsDragunkin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class VerbDetailsActivity extends ActionBarActivity {

	private int languageID;
	private int showAdView;
	/**
	 * Only the value 2 creates text-to-speech in onCreate; the value is also handed to
	 * SoundWebViewClient.
	 */
	private int pronunciation;

	private WebView wvVerbDetails;
	private int infinitiveID;
	private String infinitiveName;
	/**
	 * Null unless pronunciation is 2; shut down in onDestroy.
	 */
	private TextToSpeech tts;
	private AdView adView;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.setTheme(this);
	    super.onCreate(savedInstanceState);
	    // Set here, because finish() hands the caller the result set before it.
	    setResult(Activity.RESULT_OK, null);
	    setContentView(R.layout.verbdetails);

	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setTitle(getString(R.string.lVerbDetails));

	    Intent intent = getIntent();	    
	    this.languageID = intent.getIntExtra("languageID", 0);
	    this.pronunciation = intent.getIntExtra("pronunciation", 0);
	    this.showAdView = intent.getIntExtra("showAdView", 0);
	    this.infinitiveID = intent.getIntExtra("infinitiveID", 0);
	    this.infinitiveName = intent.getStringExtra("infinitiveName");
	    
	    wvVerbDetails = (WebView) findViewById(R.id.wvVerbDetails);
	    wvVerbDetails.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays on and only the on-screen zoom buttons are hidden; that setter exists
		// from Honeycomb on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			wvVerbDetails.getSettings().setDisplayZoomControls(false);			
		}
	    wvVerbDetails.loadUrl("file:///android_asset/html/" + String.valueOf(this.infinitiveID) + 
	    	 	"_" + this.infinitiveName + ".html");
	    // 2 speaks through text to speech, which playSound then needs.
	    if (this.pronunciation == 2)
	    	tts = new TextToSpeech(this, null);
	    // tts is still null here when pronunciation is not 2.
	    wvVerbDetails.setWebViewClient(new SoundWebViewClient(this, tts, this.pronunciation));
	    
	    if(this.showAdView == 1) {
	    	adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_publisher_id));
            adView.setAdSize(AdSize.BANNER);
	        RelativeLayout lInfinitve = (RelativeLayout)findViewById(R.id.lVerbDetails);
	        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // Pins the banner to the bottom of the RelativeLayout, over the page.
	        lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        lInfinitve.addView(adView, lParams);
	
	        AdRequest adRequest = new AdRequest.Builder().build();
	
	        adView.loadAd(adRequest);
	    }
	}
	
	@Override
    protected void onDestroy() {
		// adView is only set when showAdView was 1, so pages without ads skip this.
		if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
		if (tts != null)
			tts.shutdown();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
	    switch (item.getItemId()) {
	      // The action bar's up arrow acts as the back key, returning to the caller with the
	      // result set in onCreate.
	      case android.R.id.home:  
	        onBackPressed();
	        break;
	      default:
	    	result = super.onOptionsItemSelected(item);	
	        break;      
	   }
	   return result;
	}
}
