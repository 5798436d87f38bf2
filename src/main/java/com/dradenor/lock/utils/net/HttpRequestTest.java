/*
 * Builds GET requests to NetInfo.Host for wallpaper categories, games and unlock info and returns
 * the reply text from HttpRequest.sendGetRequest. The act value rides in the path, while the map
 * carries the IMEI and a page size.
 */
package com.dradenor.lock.utils.net;

import android.test.AndroidTestCase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 访问http内容的例子
 * 
 * 
 */
public class HttpRequestTest extends AndroidTestCase {
	
	/**
	 * Asks for up to 30 wallpapers in the given category, while the game and unlock requests ask
	 * for 100.
	 */
	public String testSendGetRequest(String key,String ime) throws IOException {
		 Map<String,String> params = new HashMap<String,String>();
		 params.put("category", key);
		 params.put("imei", ime);
		 params.put("pagesize", "30");
		String path = NetInfo.Host+"?act=bz.wallpaper.category.get";
		return HttpRequest.sendGetRequest(path, params);
	}
	public String html5GameLock(String ime) throws IOException {
		 Map<String,String> params = new HashMap<String,String>();
		 params.put("imei", ime);
		 params.put("pagesize", "100");
		String path = NetInfo.Host+"?act=bz.game.get";
		return HttpRequest.sendGetRequest(path, params);
	}
	public String getUnLockInfo(String ime) throws IOException {
		 Map<String,String> params = new HashMap<String,String>();
		 params.put("imei", ime);
		 params.put("pagesize", "100");
		String path = NetInfo.Host+"?act=bz.unlock.get";
		return HttpRequest.sendGetRequest(path, params);
	}
}
