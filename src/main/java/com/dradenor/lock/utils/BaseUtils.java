package com.dradenor.lock.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dradenor.lock.AppApplication;

public class BaseUtils {

	/**
	 * The device id, or an empty string when there is none or it may not be read.
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * Shows a toast on the main thread, so that any thread may call it.
	 */
	public static void showToast(final String text, final int duration) {
		AppApplication.getAppMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppApplication.getContext(), text, duration).show();
			}
		});
	}
}
