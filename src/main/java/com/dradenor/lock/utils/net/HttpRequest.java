/*
 * GET client on HttpURLConnection. It builds the query from a map, reads the whole body as UTF-8
 * text, and disconnects in the finally block whether the status check passes, fails or throws.
 */
package com.dradenor.lock.utils.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRequest {

	/**
	 * GETs path with params URL-encoded and appended to its query; returns the body, or null when
	 * the status is not 200.
	 */
	public static String sendGetRequest(String path, Map<String, String> params) throws IOException {
		StringBuilder url = new StringBuilder(path);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Uses ? before the first parameter unless path already has one, then &. Only values
			// are encoded: path a?x=1 with {b: "c d"} gives a?x=1&b=c+d.
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Only the read timeout is set; the connect timeout is left at the connection's default.
		conn.setReadTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}
}
