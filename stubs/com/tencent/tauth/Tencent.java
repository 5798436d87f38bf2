// Plain stand-in for the Tencent open (share and sign-in) SDK, which no reachable registry
// serves: it only lets the app create its instance; it shares and signs in nothing.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
