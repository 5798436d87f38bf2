/*
 * Drives LockScreenActivity under Robolectric with synthetic touches. Helpers open a lock screen,
 * find its pager and drawer, and replay a drag as DOWN, ten MOVEs, a held MOVE and UP. Scroll
 * animations are settled by advancing the looper and drawing a frame. Tests cover the screen-off
 * path through BizhiService, the unlock broadcast, when paging is allowed, touch delivery to the
 * drawer grid, and how the drawer snaps. Each unlock is confirmed by the activity finishing and by
 * android.shake.one being sent.
 */
package com.dradenor.lock.activity;

import static com.dradenor.lock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradenor.lock.R;
import com.dradenor.lock.lock.view.LockViewPaper;
import com.dradenor.lock.lock.view.MultiViewGroup;
import com.dradenor.lock.service.BizhiService;
import com.dradenor.lock.service.ServiceActionConstant;
import com.dradenor.lock.utils.Constants;
import com.etsy.android.grid.StaggeredGridView;
import com.sun.net.httpserver.HttpServer;

import lockserver.LockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private LockScreenActivity open(Intent intent) {
		// setup runs create, start, resume and visible, so the layout is measured and touch
		// coordinates land on real sizes.
		return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
	}

	private static LockViewPaper pager(LockScreenActivity activity) {
		return (LockViewPaper) activity.findViewById(R.id.lock_pager);
	}

	private static MultiViewGroup drawer(LockScreenActivity activity) {
		return (MultiViewGroup) pager(activity).getChildAt(0);
	}

	/** Lets a snap run its course and draws a frame, as the framework does while it scrolls. */
	private static void frame(LockScreenActivity activity) {
		// Drawing calls computeScroll on the views, which is where Scroller-driven positions are
		// applied, so idling the looper alone would leave them stale.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Tests that need paging call this first, because a new lock screen starts with the drawer
	 * open and the pager frozen.
	 */
	private static void closeDrawer(LockScreenActivity activity) {
		drawer(activity).findViewById(R.id.idLayoutTextTip).performClick();
		frame(activity);
	}

	/** A finger moved from one point to another in steps over stepMs each, held still for holdMs. */
	private static void touch(View view, float fromX, float fromY, float toX, float toY, long stepMs, long holdMs) {
		long t = SystemClock.uptimeMillis();
		// Every event shares downTime t, and event times advance by stepMs, so velocity tracking
		// sees the intended speed: 30 px in ten 4 ms steps is a flick.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * stepMs, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		// The extra MOVE at the end point is stamped holdMs later, so the finger rests there and
		// the velocity measured at UP drops toward zero.
		long end = t + 10 * stepMs + holdMs;
		view.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipeLeft(LockScreenActivity activity, float y) {
		// A 280 px leftward drag in ten 10 ms steps, fast enough to turn the page whenever paging
		// is allowed.
		touch(pager(activity), 300, y, 20, y, 10, 10);
	}

	private boolean shakeOneSent() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("android.shake.one".equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void screenOffOpensTheGridAndSwipingUnlocksEveryLockScreen() throws Exception {
		HttpServer server = LockServer.startAsProxy();
		try {
			// Waits for the five lock items the test expects the server to return before turning
			// the screen off.
			Robolectric.buildService(BizhiService.class).create().startCommand(0, 1);
			assertTrue(waitFor(() -> Constants.imageslocklist.size() == 5));
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			// Each screen broadcast should start one LockScreenActivity; the two recorded intents
			// are read in order, the screen-off one first.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
			shadowOf(Looper.getMainLooper()).idle();
			Intent offIntent = shadowOf(app).getNextStartedActivity();
			Intent onIntent = shadowOf(app).getNextStartedActivity();
			assertEquals(LockScreenActivity.class.getName(), offIntent.getComponent().getClassName());
			assertEquals(LockScreenActivity.class.getName(), onIntent.getComponent().getClassName());
			// Robolectric does not launch started activities, so both intents are opened by hand,
			// giving two stacked lock screens in ActivityManager.
			LockScreenActivity first = open(offIntent);
			LockScreenActivity second = open(onIntent);

			StaggeredGridView grid = (StaggeredGridView) drawer(second).findViewById(R.id.list);
			assertEquals(1 + 5, grid.getAdapter().getCount());
			ImageView firstImage = (ImageView) grid.findViewById(R.id.img_lock_item);
			// ImageLoader sets the image asynchronously, so the test polls for the drawable.
			assertTrue(waitFor(() -> firstImage.getDrawable() != null));

			closeDrawer(second);
			// One swipe on the second screen finishes both, because unlock finishes every activity
			// ActivityManager holds.
			swipeLeft(second, 100);
			assertTrue(first.isFinishing() && second.isFinishing());
			assertTrue(shakeOneSent());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unlockBroadcastClosesTheLockScreen() {
		LockScreenActivity activity = open(new Intent(app, LockScreenActivity.class));
		app.sendBroadcast(new Intent(ServiceActionConstant.ACTION_UNLOCK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(shakeOneSent());
	}

	@Test
	public void pagerPagesOnlyWithTheDrawerClosedAndAboveTheBottomQuarter() {
		LockScreenActivity activity = open(new Intent(app, LockScreenActivity.class));
		swipeLeft(activity, 100);
		assertFalse(activity.isFinishing());

		closeDrawer(activity);
		// At 80% of the height the touch falls in the bottom quarter, where the pager is expected
		// not to page.
		swipeLeft(activity, pager(activity).getHeight() * 0.8f);
		assertFalse(activity.isFinishing());
		swipeLeft(activity, 100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theOpenDrawersGridGetsEachTouchOnce() {
		LockScreenActivity activity = open(new Intent(app, LockScreenActivity.class));
		List<Integer> actions = new ArrayList<Integer>();
		drawer(activity).findViewById(R.id.list).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				actions.add(event.getAction());
				return false;
			}
		});
		// The drag goes to the pager rather than the grid, so the count shows that nothing on the
		// way hands the grid an event twice.
		touch(pager(activity), 100, 300, 100, 150, 10, 0);
		// DOWN, eleven MOVEs and UP, each once.
		assertEquals(13, actions.size());
	}

	@Test
	public void draggingTheClosedDrawerDownOpensIt() {
		LockScreenActivity activity = open(new Intent(app, LockScreenActivity.class));
		closeDrawer(activity);
		// Drags down from y 50 to y 300; a scrollY of 0 is taken as the drawer's open position.
		touch(pager(activity), 100, 50, 100, 300, 10, 0);
		frame(activity);
		assertEquals(0, drawer(activity).getScrollY());
	}

	@Test
	public void drawerSnapsByPositionOrVelocity() {
		// Dragged up by the tip bar and held still: 30 px falls back open, 60 px closes.
		assertEquals(Boolean.TRUE, dragDrawerUp(30, 30, 300));
		assertEquals(Boolean.FALSE, dragDrawerUp(60, 30, 300));
		// A quick flick of 30 px closes it.
		assertEquals(Boolean.FALSE, dragDrawerUp(30, 4, 0));
	}

	/** Drags a new lock screen's open drawer up by its tip bar; returns what it reports at rest. */
	private Boolean dragDrawerUp(int distance, long stepMs, long holdMs) {
		LockScreenActivity activity = open(new Intent(app, LockScreenActivity.class));
		List<Boolean> reports = new ArrayList<Boolean>();
		drawer(activity).setOnOpenedListener(new MultiViewGroup.OpenedListener() {
			@Override
			public void onOpen(boolean lock) {
				reports.add(lock);
			}
		});
		// Ten steps of stepMs each: 30 px at 4 ms a step covers 40 ms, a flick, while 30 ms steps
		// plus a 300 ms hold let the velocity die out.
		touch(drawer(activity), 100, 70, 100, 70 - distance, stepMs, holdMs);
		frame(activity);
		// The last report is the resting state: true means open, false means closed, and null
		// means the drawer never reported.
		return reports.isEmpty() ? null : reports.get(reports.size() - 1);
	}
}
