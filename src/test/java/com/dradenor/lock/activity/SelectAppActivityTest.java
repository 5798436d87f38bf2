/*
 * Before each test, adds thirteen launcher apps to Robolectric's package manager, then drives
 * SelectAppActivity. Helpers wait for the list to load, find the cell showing a named app to tap
 * it or read its check mark, and touch the index bar at a letter's slot. One test checks group
 * headers and index jumps. The other checks the nine-app limit and its toast, and that the choice
 * survives into start_apps and the next visit.
 */
package com.dradenor.lock.activity;

import static com.dradenor.lock.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradenor.lock.AppInfo;
import com.dradenor.lock.R;
import com.dradenor.lock.lock.adapter.PinyinAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectAppActivityTest {

	private static final String[] APPS = { "微信", "支付宝", "淘宝", "Alpha", "alarm", "Browser", "3D Maze",
			"联系人", "地图", "音乐", "相机", "Calendar", "Notes" };

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void installApps() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (int i = 0; i < APPS.length; i++) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			// Index 7, 联系人, gets com.android.contacts; the limit test expects that app to be
			// checked on a first visit.
			info.activityInfo.packageName = i == 7 ? "com.android.contacts" : "app.n" + i;
			info.activityInfo.name = info.activityInfo.packageName + ".Main";
			info.nonLocalizedLabel = APPS[i];
			// Each info is added for the same MAIN/LAUNCHER intent, so a launcher query returns
			// all thirteen, besides the app's own launcher.
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
		}
	}

	private ActivityController<SelectAppActivity> openLoaded() throws Exception {
		ActivityController<SelectAppActivity> controller = Robolectric.buildActivity(SelectAppActivity.class).setup();
		View list = controller.get().findViewById(R.id.list_view);
		// The list becoming visible marks the end of loading; waitFor lets the loading work
		// finish.
		assertTrue(waitFor(() -> list.getVisibility() == View.VISIBLE));
		return controller;
	}

	private static ExpandableListView list(SelectAppActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.list_view);
	}

	private static PinyinAdapter adapter(SelectAppActivity activity) {
		return (PinyinAdapter) list(activity).getExpandableListAdapter();
	}

	/** The row that shows the app, as the list draws it now. */
	private static View row(SelectAppActivity activity, String name) {
		PinyinAdapter adapter = adapter(activity);
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<?> apps = (List<?>) adapter.getGroup(g);
			for (int i = 0; i < apps.size(); i++) {
				if (name.equals(((AppInfo) apps.get(i)).AppName)) {
					// Each child row shows four apps, so app i of a group sits in row i / 4 at
					// slot i % 4. The sixth app, i = 5, is row 1, slot 1. The slot is stored in
					// the tag for tap and checked.
					View row = adapter.getChildView(g, i / 4, false, null, list(activity));
					row.setTag(i % 4);
					return row;
				}
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Slot n of a row has BOXES[n] as its click target and CHECKS[n] as its check mark.
	 */
	private static final int[] BOXES = { R.id.box_app_1, R.id.box_app_2, R.id.box_app_3, R.id.box_app_4 };
	private static final int[] CHECKS = { R.id.chk_app_1, R.id.chk_app_2, R.id.chk_app_3, R.id.chk_app_4 };

	private static void tap(SelectAppActivity activity, String name) {
		View row = row(activity, name);
		row.findViewById(BOXES[(Integer) row.getTag()]).performClick();
	}

	private static boolean checked(SelectAppActivity activity, String name) {
		View row = row(activity, name);
		return row.findViewById(CHECKS[(Integer) row.getTag()]).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listsAppsByPinyinLetterAndTheIndexBarJumpsToAGroup() throws Exception {
		SelectAppActivity activity = openLoaded().get();
		assertEquals(View.GONE, activity.findViewById(R.id.image_spinner).getVisibility());
		ExpandableListView list = list(activity);
		PinyinAdapter adapter = adapter(activity);
		StringBuilder headers = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			headers.append(((TextView) adapter.getGroupView(g, true, null, list)).getText());
		}
		// The app's own launcher, 锁屏, is installed too.
		assertEquals("ABCDLNSTWXYZ#", headers.toString());

		View index = activity.findViewById(R.id.index_scroller);
		touchIndex(index, 'W');
		// W is the ninth header in ABCDLNSTWXYZ#, so it is group 8.
		assertEquals(8, ExpandableListView.getPackedPositionGroup(list.getSelectedPosition()));
		touchIndex(index, 'E');
		// E has no group, and the selection is left on group 8.
		assertEquals(8, ExpandableListView.getPackedPositionGroup(list.getSelectedPosition()));
	}

	private static void touchIndex(View index, char letter) {
		// The bar has 27 slots, A to Z then #, and the touch lands mid-slot: W is slot 22, so on a
		// 540 px bar it is at 540 * 22.5 / 27 = 450.
		int position = letter == '#' ? 26 : letter - 'A';
		long t = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5,
				index.getHeight() * (position + 0.5f) / 27, 0));
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5,
				index.getHeight() * (position + 0.5f) / 27, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checksAtMostNineAppsAndKeepsThemForTheNextVisit() throws Exception {
		ActivityController<SelectAppActivity> controller = openLoaded();
		SelectAppActivity activity = controller.get();
		assertTrue(checked(activity, "联系人"));
		assertFalse(checked(activity, "微信"));

		tap(activity, "微信");
		assertTrue(checked(activity, "微信"));
		tap(activity, "微信");
		assertFalse(checked(activity, "微信"));

		// These eight, plus the contacts app checked from the start, make nine.
		String[] eight = { "微信", "支付宝", "淘宝", "Alpha", "alarm", "Browser", "3D Maze", "地图" };
		for (String name : eight) {
			tap(activity, name);
		}
		// A tenth pick is refused: a toast appears and the app stays unchecked.
		tap(activity, "音乐");
		assertEquals("最多只能添加9个应用", ShadowToast.getTextOfLatestToast());
		assertFalse(checked(activity, "音乐"));

		// Closing the activity must save the choice: the contacts package first, then the eight in
		// the order tapped, which here is also index order without n7.
		controller.pause().stop().destroy();
		assertEquals("com.android.contacts,app.n0,app.n1,app.n2,app.n3,app.n4,app.n5,app.n6,app.n8",
				PreferenceManager.getDefaultSharedPreferences(app).getString("start_apps", null));
		// A new activity reads start_apps back, so the same eight show checked and 音乐 does not.
		SelectAppActivity again = openLoaded().get();
		for (String name : eight) {
			assertTrue(checked(again, name));
		}
		assertFalse(checked(again, "音乐"));

		ViewGroup content = (ViewGroup) again.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(again.isFinishing());
	}
}
