/*
 * Displays the showFullViewActivity layout and has no other behaviour.
 */
package com.dallatra.photopencilsketchfree.photocollage;

import android.app.Activity;
import android.os.Bundle;

import com.dallatra.photopencilsketchfree.LayoutIds;

public class ShowFullViewActivity extends Activity {

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(LayoutIds.showFullViewActivity);
	 }
}
