/*
 * Checks the group key AssortPinyinList gives a name, and the full group and item order
 * PinyinAdapter builds from six app names.
 */
package com.dradenor.lock.activity;

import static org.junit.Assert.assertEquals;

import com.dradenor.lock.AppInfo;
import com.dradenor.lock.lock.adapter.PinyinAdapter;
import com.dradenor.lock.lock.util.HashList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssortPinyinListTest {

	@Test
	public void keyIsThePinyinInitialTheUpperCasedLetterOrHash() {
		AssortPinyinList assort = new AssortPinyinList();
		assertEquals("W", assort.getFirstChar("微信"));
		assertEquals("Z", assort.getFirstChar("支付宝"));
		assertEquals("A", assort.getFirstChar("alarm"));
		assertEquals("B", assort.getFirstChar("Browser"));
		// A name starting with a digit or an accented Latin letter gets #.
		assertEquals("#", assort.getFirstChar("3D Maze"));
		assertEquals("#", assort.getFirstChar("élan"));
	}

	@Test
	public void groupsRunAToZThenHashAndAppsFollowTheirPinyin() {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (String name : new String[] { "3D Maze", "Taxi", "微信", "淘宝", "Alpha", "alarm" }) {
			AppInfo app = new AppInfo();
			app.setAppName(name);
			apps.add(app);
		}
		HashList<String, AppInfo> groups = new PinyinAdapter(RuntimeEnvironment.getApplication(), apps)
				.getAssort().getHashList();

		StringBuilder order = new StringBuilder();
		for (int g = 0; g < groups.size(); g++) {
			for (AppInfo app : groups.getValueListIndex(g)) {
				order.append(app.getAppName()).append(',');
			}
		}
		// Groups come out as A, T, W, #. Within A, alarm precedes Alpha because names are compared
		// lower-cased ("ala" < "alp"). Within T, 淘宝 precedes Taxi because taobao < taxi ('o' <
		// 'x').
		assertEquals("alarm,Alpha,淘宝,Taxi,微信,3D Maze,", order.toString());
		// No name yields E, so E has no group.
		assertEquals(-1, groups.indexOfKey("E"));
	}
}
