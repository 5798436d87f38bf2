package com.dradenor.lock.utils;

import android.util.Log;

/**
 * Writes the app's log lines under one tag.
 */
public class LogUtil {
	private static final String TAG = "DradenorLock";

	public void e(String msg) {
		Log.e(TAG, msg);
	}

	public void i(String msg) {
		Log.i(TAG, msg);
	}
}
