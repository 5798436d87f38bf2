/*
 * Shows a two-page pager: page 0 is a MultiViewGroup drawer and page 1 is a blank View. Reaching
 * page 1, or receiving ACTION_UNLOCK, finishes every lock screen ActivityManager holds and
 * broadcasts android.shake.one. The drawer's open state controls paging through setNoScroll: open
 * freezes the pager and closed frees it. Each instance adds itself to ActivityManager in onCreate
 * and removes itself and unregisters its receiver in onDestroy, so those calls must stay paired.
 */
package com.dradenor.lock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dradenor.lock.ActivityManager;
import com.dradenor.lock.R;
import com.dradenor.lock.lock.view.LockViewPaper;
import com.dradenor.lock.lock.view.MultiViewGroup;
import com.dradenor.lock.service.ServiceActionConstant;

/**
 * The lock screen: page 0 holds the drawer, paging to the empty page 1 unlocks.
 */
public class LockScreenActivity extends Activity {

	private LockViewPaper viewPager;
	private View[] pages;

	private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unlock();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen);
		ActivityManager.getInstance().add(this);

		MultiViewGroup lockView = new MultiViewGroup(this);
		// The adapter reads only this array, and instantiateItem adds these same view objects, so
		// each page is built once and isViewFromObject can compare by identity.
		pages = new View[] { lockView, new View(this) };
		viewPager = (LockViewPaper) findViewById(R.id.lock_pager);
		// The drawer starts open, so the pager starts frozen.
		viewPager.setNoScroll(true);
		// The reported flag goes straight to setNoScroll: true, with the drawer open, freezes
		// paging, and false lets a swipe reach page 1.
		lockView.setOnOpenedListener(new MultiViewGroup.OpenedListener() {
			@Override
			public void onOpen(boolean lock) {
				viewPager.setNoScroll(lock);
			}
		});
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only a change of the selected page to 1 calls unlock; a swipe that falls back to
				// page 0 selects nothing new.
				if (position == 1) {
					unlock();
				}
			}
		});

		// Registered last, after the views are wired; onDestroy unregisters it, so an
		// ACTION_UNLOCK sent from elsewhere closes any lock screen still alive.
		registerReceiver(unlockReceiver, new IntentFilter(ServiceActionConstant.ACTION_UNLOCK));
	}

	/**
	 * Closes every lock screen, since screen off and screen on may each have stacked one, and
	 * lets the service take the next shake.
	 */
	private void unlock() {
		ActivityManager.getInstance().finishActivities();
		sendBroadcast(new Intent("android.shake.one"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(unlockReceiver);
		ActivityManager.getInstance().remove(this);
		super.onDestroy();
	}
}
