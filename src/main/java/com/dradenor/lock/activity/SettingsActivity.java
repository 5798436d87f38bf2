/*
 * Preference screen built from R.xml.settings that starts BizhiService when created. While the
 * screen is alive it turns changes to three keys into service actions, each sent as a startService
 * intent. The change listener is registered in onCreate and removed in onDestroy on the same
 * SharedPreferences.
 */
package com.dradenor.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dradenor.lock.R;
import com.dradenor.lock.service.BizhiService;
import com.dradenor.lock.service.ServiceActionConstant;

/**
 * The launcher: writes the preferences BizhiService reads, starts it, and tells it of each change.
 */
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		startService(new Intent(this, BizhiService.class));
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys other than lock, shake and auton_time leave action null, so nothing is sent.
		String action = null;
		if ("lock".equals(key)) {
			// Checked means the lock screen is off.
			action = sharedPreferences.getBoolean(key, false) ? ServiceActionConstant.ACTION_STOP_UNLOCK
					: ServiceActionConstant.ACTION_START_UNLOCK;
		} else if ("shake".equals(key)) {
			// For shake and auton_time only the key chooses the action; the new value is not put
			// into the intent.
			action = ServiceActionConstant.ACTION_START_SHAKE_ACTIVITY;
		} else if ("auton_time".equals(key)) {
			action = ServiceActionConstant.ACTION_AUTO_CHANGE_WALLPAPER;
		}
		if (action != null) {
			startService(new Intent(this, BizhiService.class).setAction(action));
		}
	}
}
