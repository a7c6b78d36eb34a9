/*
 * Shows or hides a loading view and runs the frame animation of its background, kept in one shared
 * static field.
 */
package com.zalvilio.campus.wifibox;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class Tools {
	static AnimationDrawable draw = null;
	public static void showLoading(View loading){
		loading.setVisibility(View.VISIBLE);
		draw = (AnimationDrawable)loading.getBackground();
		draw.start();
	}
	
	public static void hideLoading(View loading){
		// Does nothing unless showLoading ran first, and only the most recently started animation
		// is stopped.
		if(draw != null){
			draw.stop();
			draw = null;
			loading.setVisibility(View.GONE);
		}
	}
}
