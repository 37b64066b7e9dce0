/*
 * Menu screen that opens EditCollageActivity in predefined or manual collage mode, links to the
 * store, and shares the app. When started with a true "from editor" extra, it keeps the "image"
 * path and forwards both extras to the editor. A banner ad loads unless PreferenceHelper reports
 * that ads were removed. The ad view is then resumed, paused and destroyed along with the
 * activity.
 */
package com.dallatra.photopencilsketchfree.photocollage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dallatra.photopencilsketchfree.LayoutIds;
import com.dallatra.photopencilsketchfree.MainActivity;
import com.dallatra.photopencilsketchfree.ViewIds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import util.PreferenceHelper;

public class SelectCollageActivity extends Activity {

    /**
     * Stays null when ads are removed. The lifecycle methods check for null before touching it.
     */
    private AdView adView;
    private String imagePath = null;

	private void loadBannerAd() {
		adView = findViewById(ViewIds.adView);
        // The banner is made visible only after an ad actually loads.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
	}

    /**
     * getPackageInfo throws when the store app is not installed, and the catch then picks a web
     * URL instead of a market: URI. With rating true the target is this app's details page; with
     * false it is the publisher search.
     */
    private void openStore(boolean rating) {		
   		String url = "";
   		try{
   			getPackageManager().getPackageInfo("com.android.vending", 0);
   			if(rating){
   				// The id is taken from MainActivity's Java package name.
   				String packageName = MainActivity.class.getPackage().getName();
   				url = "market://details?id=" + packageName;
   			}
   			else{
   				url = "market://search?q=pub:Example+Studio";
   			}
   			
   		}
   		catch (Exception e) {
   			if(rating)
   				url = "https://play.google.com/store/apps/details?id=com.dallatra.photopencilsketchfree";
   			else
   				url = "http://play.google.com/store/search?q=pub:Example+Studio";
   		}
   		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Opens the store in its own task and document instead of on top of this activity's stack.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		           Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		startActivity(i);
   	}
    
    public void moreApps(View v){
		openStore(false);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.selectCollageActivity);
        
        // imagePath stays null unless the flag is set. Only then are the editor extras forwarded
        // when a collage type is chosen.
        if(getIntent().getBooleanExtra("from editor", false))
        	imagePath = getIntent().getStringExtra("image");
        
        // Skipping loadBannerAd leaves adView null, which the null checks in onResume, onPause and
        // onDestroy depend on.
        if(!PreferenceHelper.hasRemovedAds(this)){
        	loadBannerAd();
        }
    }
    
    @Override    
	protected void onResume() {
		// Resume the AdView.
	   super.onResume();
	   if (adView != null){adView.resume();}
	   
	 }
	 @Override
	 protected void onPause() { 
	  	// Pause the AdView.
	   if (adView != null){adView.pause();};
	 
	   super.onPause();
	 }
	 @Override
	 protected void onDestroy() {
	  	// Destroy the AdView.
	   if (adView != null){adView.destroy();}
	                        
	  	super.onDestroy();
	 }
    
    public void rateApp(View v){
    	openStore(true);
    }
    
    public void shareApp(View v){
    	// Sends plain text through ACTION_SEND, started directly without a chooser.
    	Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		String shareBody = "Check out this cool Hair Style Photo Editor App at: https://play.google.com/store/apps/details?id=com.dallatra.photopencilsketchfree";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.setType("text/plain");
		startActivity(sharingIntent);
    }
    
	/**
	 * Differs from selectMannualCollage only in the collageType string passed to the editor.
	 */
	public void selectCollage(View v) {		
		Intent intent = new Intent(getApplicationContext(),
				EditCollageActivity.class);
		intent.putExtra("collageType", "predefinedCollage");
		if(imagePath != null){
			intent.putExtra("from editor", true);
			intent.putExtra("image", imagePath);
		}
		startActivity(intent);
	}

	public void selectMannualCollage(View v) {		
		Intent intent = new Intent(getApplicationContext(),
				EditCollageActivity.class);
		intent.putExtra("collageType", "mannualCollage");
		if(imagePath != null){
			intent.putExtra("from editor", true);
			intent.putExtra("image", imagePath);
		}
		startActivity(intent);
	}
}
