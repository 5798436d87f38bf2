/*
 * Keeps a process-wide set of live activities: callers add and remove them, and finishActivities
 * finishes each one still held, then empties the set.
 */
package com.dradenor.lock;

import android.app.Activity;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityManager { 
	
	private Map<Activity, Boolean> mActivities;
	
	private static ActivityManager mInstance = null;
	
	public static ActivityManager getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityManager();
		}
		return mInstance;
	}
	
	private ActivityManager() {
		// Weak keys let a collected activity drop out without remove; the Boolean is only a
		// placeholder.
		mActivities = new WeakHashMap<Activity, Boolean>();
	}
	
	public void add(Activity activity) {
		mActivities.put(activity, true);
	}
	
	public void remove(Activity activity) {
		mActivities.remove(activity);
	}
	
	public void finishActivities() {
		Iterator<Activity> it = mActivities.keySet().iterator();
		while(it.hasNext()) {
			Activity activity = it.next();
			activity.finish();
		}
		mActivities.clear();
	}
}
