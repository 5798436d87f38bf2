package com.dradenor.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dradenor.lock.service.BizhiService;
import com.dradenor.lock.service.ServiceActionConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity activity;

	private Intent click(int position) {
		shadowOf(activity.getListView()).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity.getApplication()).getNextStartedService();
	}

	@Test
	public void settingsDriveTheServiceAndOpenTheOtherScreens() {
		activity = Robolectric.setupActivity(SettingsActivity.class);
		ShadowApplication app = shadowOf(activity.getApplication());
		Intent start = app.getNextStartedService();
		assertEquals(BizhiService.class.getName(), start.getComponent().getClassName());
		assertNull(start.getAction());

		assertEquals(ServiceActionConstant.ACTION_STOP_UNLOCK, click(0).getAction());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("lock", false));
		assertEquals(ServiceActionConstant.ACTION_START_UNLOCK, click(0).getAction());
		assertEquals(ServiceActionConstant.ACTION_START_SHAKE_ACTIVITY, click(1).getAction());

		assertNull(click(2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ServiceActionConstant.ACTION_AUTO_CHANGE_WALLPAPER, app.getNextStartedService().getAction());
		assertEquals("一分钟", PreferenceManager.getDefaultSharedPreferences(activity).getString("auton_time", null));

		click(3);
		assertEquals(SelectAppActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		click(4);
		assertEquals(GuideStartActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}
}
