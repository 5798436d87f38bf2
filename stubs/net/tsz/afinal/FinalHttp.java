// Stand-in for the afinal HTTP helper library, which no reachable registry serves. Only the
// members the app calls: a real GET off the main thread, its answer handed back on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FinalHttp {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String query = params == null ? "" : params.getParamString();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(
							query.isEmpty() ? url : url + "?" + query).openConnection();
					final int code = conn.getResponseCode();
					if (code != 200) {
						fail(new IOException("HTTP " + code), code, conn.getResponseMessage());
						return;
					}
					final String body;
					try (InputStream in = conn.getInputStream()) {
						body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (IOException e) {
					fail(e, 0, e.toString());
				}
			}

			private void fail(final Throwable t, final int errorNo, final String strMsg) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(t, errorNo, strMsg);
					}
				});
			}
		}).start();
	}
}
