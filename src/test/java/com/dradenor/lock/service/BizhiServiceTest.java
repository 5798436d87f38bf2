package com.dradenor.lock.service;

import static com.dradenor.lock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dradenor.lock.activity.LockScreenActivity;
import com.dradenor.lock.lock.data.LockItem;
import com.dradenor.lock.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import lockserver.LockServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BizhiServiceTest.WallpaperShadow.class)
public class BizhiServiceTest {

	/** Stands in for Robolectric's own WallpaperManager shadow, which can't load on SDK 35. */
	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		static Bitmap wallpaper;
		static Thread thread;

		@Implementation
		protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
			wallpaper = fullImage;
			thread = Thread.currentThread();
			return 1;
		}
	}

	private Application app;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = LockServer.startAsProxy();
		Constants.imageslocklist = new ArrayList<LockItem>();
		WallpaperShadow.wallpaper = null;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private ServiceController<BizhiService> start() {
		return Robolectric.buildService(BizhiService.class).create().startCommand(0, 1);
	}

	private void send(ServiceController<BizhiService> controller, String action) {
		controller.withIntent(new Intent(action)).startCommand(0, 2);
	}

	private boolean keyguardEnabled(BizhiService service) {
		KeyguardManager.KeyguardLock lock = ReflectionHelpers.getField(service, "mKeyguardLock");
		return lock == null || ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled();
	}

	private String screenOffStarts() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void startFetchesLockItemsDisablesKeyguardAndLocksOnScreenOff() throws Exception {
		BizhiService service = start().get();

		assertTrue(waitFor(() -> Constants.imageslocklist.size() == 5));
		assertEquals("http://lockserver.example/img/lock_red.png", Constants.imageslocklist.get(0).getSrc());
		assertFalse(keyguardEnabled(service));
		assertEquals(LockScreenActivity.class.getName(), screenOffStarts());
	}

	@Test
	public void stopAndStartUnlockActions() {
		ServiceController<BizhiService> controller = start();
		KeyguardManager.KeyguardLock lock = ReflectionHelpers.getField(controller.get(), "mKeyguardLock");

		send(controller, ServiceActionConstant.ACTION_STOP_UNLOCK);
		assertNull(screenOffStarts());
		assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());

		send(controller, ServiceActionConstant.ACTION_START_UNLOCK);
		assertFalse(keyguardEnabled(controller.get()));
		assertEquals(LockScreenActivity.class.getName(), screenOffStarts());
	}

	@Test
	public void autoWallpaperTimerSetsTheCategorysImage() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auton_time", "一分钟").commit();
		ServiceController<BizhiService> controller = start();

		// The first tick, a second after the start, fetches an address and sets its image, all off
		// the main thread.
		assertTrue(waitFor(() -> WallpaperShadow.wallpaper != null));
		assertNotSame(Looper.getMainLooper().getThread(), WallpaperShadow.thread);
		List<Integer> category1 = Arrays.asList(0xFF1B4F72, 0xFF145A32, 0xFF4A235A);
		assertTrue(category1.contains(WallpaperShadow.wallpaper.getPixel(10, 10)));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auton_time", "关闭").commit();
		send(controller, ServiceActionConstant.ACTION_AUTO_CHANGE_WALLPAPER);
		assertNull(ReflectionHelpers.getField(controller.get(), "timer"));
	}

	@Test
	public void shakeLocksOnceUntilTheLockScreenUnlocks() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shake", false).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start();

		shake(sensors, accelerometer);
		Intent lockIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), lockIntent.getComponent().getClassName());

		shake(sensors, accelerometer);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Unlocking the lock screen lets the next shake lock again.
		Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup();
		app.sendBroadcast(new Intent(ServiceActionConstant.ACTION_UNLOCK));
		shadowOf(Looper.getMainLooper()).idle();
		shake(sensors, accelerometer);
		assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private void shake(SensorManager sensors, Sensor accelerometer) {
		for (float x : new float[] { 0f, 25f }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { x, 0f, 9.8f }).build());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void alarmChangedArmsATimerThatUnlocks() {
		start();
		app.sendBroadcast(new Intent("android.intent.action.ALARM_CHANGED"));
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(ServiceActionConstant.ACTION_UNLOCK, broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void serverDownKeepsTheLockItems() throws Exception {
		server.stop(0);
		List<LockItem> before = Constants.imageslocklist;
		start();

		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Constants.imageslocklist == before && before.isEmpty());
	}
}
