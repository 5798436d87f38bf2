/*
 * On API levels below 18, puts a service into the foreground with an empty Notification under a
 * fresh id from a static counter.
 */
package com.dradenor.lock.service;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

public class ServiceHelper {
    private static int ServiceforgroundId = 16777216;

	public static void HideFromNotification(Service service) {
		if (Build.VERSION.SDK_INT < 18){
            // disable notification casually
            Notification notification = new Notification();
            service.startForeground(GetServiceforgroundId(), notification);
        }
	}
	
	public static int GetServiceforgroundId() {
        // Post-increment returns the current value, so the first id is 16777216 and each later
        // call adds one.
        return ServiceforgroundId++;
    }
}
