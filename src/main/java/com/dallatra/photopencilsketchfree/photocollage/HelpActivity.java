/*
 * Shows a two-page help screen. Each resume starts on the first page sliding in. showSecondPage
 * slides the second page in while the first slides out, and hides the first page only when its
 * animation ends. The back key does nothing, so the screen closes only through skipHelp.
 */
package com.dallatra.photopencilsketchfree.photocollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dallatra.photopencilsketchfree.LayoutIds;
import com.dallatra.photopencilsketchfree.ViewIds;

public class HelpActivity extends Activity {

	private RelativeLayout firstPage, secondPage;

	/**
	 * Both pages are visible during the 500 ms slide. The second page is made visible before its
	 * animation starts, so it slides in rather than popping in.
	 */
	public void showSecondPage(View v) {
		Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.slide_in_left);
		Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.slide_out_right);
		secondPage.setVisibility(View.VISIBLE);
		slideOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the page in onAnimationEnd keeps it on screen for the whole slide-out.
				firstPage.setVisibility(View.GONE);
			}
		});
		slideIn.setDuration(500);
		slideOut.setDuration(500);
		secondPage.startAnimation(slideIn);
		firstPage.startAnimation(slideOut);
	}

	/**
	 * The empty override swallows the back key.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.helpActivity);

		firstPage = (RelativeLayout) findViewById(ViewIds.firstPage);
		secondPage = (RelativeLayout) findViewById(ViewIds.secondPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calling this in onResume rather than onCreate resets the screen to the first page each
		// time the activity returns to the foreground.
		showFirstPage();
	}

	private void showFirstPage() {
		secondPage.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.slide_in_left);
		anim.setDuration(500);

		firstPage.setVisibility(View.VISIBLE);
		firstPage.startAnimation(anim);
	}

	public void skipHelp(View v) {
		finish();
	}
}
