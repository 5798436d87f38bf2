/*
 * Plain holder for one launcher app: name, package, launcher class name, icon and a picked flag,
 * all public fields. AppName and bChecked can be written through setters, and callers such as the
 * pinyin comparator read the fields directly.
 */
package com.dradenor.lock;

import android.graphics.drawable.Drawable;

/**
 * One launcher app on the select-apps screen; bChecked marks it as picked.
 */
public class AppInfo {
	public String AppName;
	public String AppPkgName;
	public String AppLauncherClassName;
	public Drawable AppIcon;
	public boolean bChecked;

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public void setAppPkgName(String appPkgName) {
		AppPkgName = appPkgName;
	}

	public void setAppLauncherClassName(String appLauncherClassName) {
		AppLauncherClassName = appLauncherClassName;
	}

	public Drawable getAppIcon() {
		return AppIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		AppIcon = appIcon;
	}

	public void setbChecked(boolean bChecked) {
		this.bChecked = bChecked;
	}
}
