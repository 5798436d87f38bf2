/*
 * Prints rather than asserts. It starts LockServer as a proxy, launches SettingsActivity through
 * Robolectric, and starts BizhiService with the intent that onCreate issued. It then waits for
 * lock items and prints each preference with its check state and summary, followed by the item
 * count.
 */
package com.dradenor.lock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.dradenor.lock.activity.SettingsActivity;
import com.dradenor.lock.service.BizhiService;
import com.dradenor.lock.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import lockserver.LockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the server stand-in behind the proxy setting, the app from its manifest, its
 * launcher, and the service that the launcher started. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		HttpServer server = LockServer.startAsProxy();
		try {
			SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
			// Robolectric records startService calls instead of running them, so the recorded
			// intent is taken out and the service is built and started by hand.
			Intent service = shadowOf(settings.getApplication()).getNextStartedService();
			Robolectric.buildService(BizhiService.class, service).create().startCommand(0, 1);
			// waitFor's result is ignored here, so after 10 s with no items the run still prints,
			// showing a count of 0.
			TestSupport.waitFor(() -> !Constants.imageslocklist.isEmpty());

			System.out.println("== " + settings.getTitle() + " ==");
			PreferenceScreen screen = settings.getPreferenceScreen();
			for (int i = 0; i < screen.getPreferenceCount(); i++) {
				Preference preference = screen.getPreference(i);
				String state = preference instanceof CheckBoxPreference
						? (((CheckBoxPreference) preference).isChecked() ? "[x] " : "[ ] ") : "    ";
				System.out.println(state + preference.getTitle()
						+ (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
			}
			System.out.println("service started, lock items fetched: " + Constants.imageslocklist.size());
		} finally {
			// Runs even when the body throws, so the server is always stopped and its port
			// released.
			server.stop(0);
		}
	}
}
