/*
 * Checks that clicking the first view in GuideStartActivity's content makes it finish.
 */
package com.dradenor.lock.activity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideStartActivityTest {
	@Test
	public void aTapClosesTheGuide() {
		GuideStartActivity activity = Robolectric.setupActivity(GuideStartActivity.class);
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// isFinishing turns true as soon as finish is called, before onDestroy runs.
		assertTrue(activity.isFinishing());
	}
}
