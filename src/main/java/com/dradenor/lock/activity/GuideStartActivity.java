/*
 * Shows the guide_start screen, and its click method, for whatever view calls it, just finishes
 * the activity.
 */
package com.dradenor.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dradenor.lock.R;

public class GuideStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_start);
	}
	
	public void click(View v) {
		finish();
	}
}
