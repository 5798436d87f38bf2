/*
 * A static, app-wide mutable list of LockItem entries that starts empty.
 */
package com.dradenor.lock.utils;

import com.dradenor.lock.lock.data.LockItem;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	public static List<LockItem> imageslocklist=new ArrayList<LockItem>();
}
