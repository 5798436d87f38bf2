/*
 * Gets a random wallpaper address for a category from a server, then downloads, scales and shows
 * wallpaper images. loadData sends a GET request with the category and IMEI through FinalHttp,
 * blocks on a latch until one of its callbacks runs, and returns the "src" value the success
 * callback stored in the url field. ImgAsyncTask downloads an image off the main thread. It then
 * scales the image to AppApplication.height through zoomImage and hands it to a PngView. zoomImage
 * keeps its intermediate bitmap in the scaledBitmap field.
 */
package com.dradenor.lock.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.dradenor.lock.AppApplication;
import com.dradenor.lock.data.NewPic;
import com.dradenor.lock.pngviewpage.PngView;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Getbizhidata {
	FinalHttp finalHttp;
	ImgAsyncTask task;
	Bitmap scaledBitmap, bigm;
	String url;
	private Gson gson;
	private List<NewPic> imageList;

	/**
	 * Waits for the reply, which is handed back on the main thread, so it must be called off it.
	 * Returns null when the request or its reply fails.
	 */
	public String loadData(String key, String ime) {
		finalHttp = new FinalHttp();
		url = null;
		// A count of one lets await return as soon as either callback counts down.
		final CountDownLatch replied = new CountDownLatch(1);
		AjaxParams params = new AjaxParams();
		params.put("act", "bz.wallpaper.category.randOne.get");// 必须包含的参数
		params.put("category", key);
		params.put("imei", ime);

		finalHttp.get("http://lockserver.example/action/", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The first 22 characters and the last character are cut off before JSON
						// parsing, so a reply of 22 characters or fewer leaves url null.
						if (t != null && t.length() > 22) {
							t = t.substring(22, t.length() - 1);
							System.out.println(t);
							try {
								// 实例化JSON对象
								JSONObject item = new JSONObject(t);
								// getString throws when "src" is absent, and the catch below then
								// leaves url null.
								url = item.getString("src");

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Counting down only after url is set means the waiting thread reads the
						// parsed value, not a stale null.
						replied.countDown();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						replied.countDown();
					}
				});
		try {
			// If interrupted, the method returns whatever url holds at that moment, possibly null.
			replied.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return url;
	}

	// 调节图片高度

	class ImgAsyncTask extends AsyncTask<String, Integer, Bitmap> {
		PngView pngView = null;
		int newWidth;
		int index;

		public ImgAsyncTask(Context context, int index, PngView imgV) {
			pngView = imgV;
			this.index = index;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String imgUrl = params[0];
			HttpURLConnection httpurlconnection = null;
			InputStream inputStream = null;
			Bitmap bitmap = null;
			try {
				URL url = new URL(imgUrl);
				httpurlconnection = (HttpURLConnection) url.openConnection();
				inputStream = httpurlconnection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
			} catch (Exception e) {
				e.printStackTrace();

				return null;
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (httpurlconnection != null) {
						httpurlconnection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if ((bitmap != null) && (bitmap.getWidth() > 0)
					&& (bitmap.getHeight() > 0)) {
				// Keeps the aspect ratio at the target height in integer arithmetic, multiplying
				// first: for a height of 1920 and a 1080x720 image, 1920*1080/720 = 2880.
				newWidth = AppApplication.height * bitmap.getWidth()
						/ bitmap.getHeight();
				Bitmap zoomed = zoomImage(bitmap, newWidth,
						AppApplication.height);
				pngView.setShow(zoomed);
				// The source bitmap is recycled only when scaling has produced a separate copy.
				if (bitmap != null && bitmap != zoomed && !bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			}

			cancel(false);
		}
	}

	/**
	 * Scales with a Matrix, then copies the result as immutable ARGB_4444 and recycles the
	 * intermediate. On OutOfMemoryError it returns bgimage itself, which the caller detects by
	 * identity before recycling.
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		Bitmap zoomed = bgimage;
		try {
			// 获取这个图片的宽和高
			float width = bgimage.getWidth();
			float height = bgimage.getHeight();
			// 创建操作图片用的matrix对象
			Matrix matrix = new Matrix();
			// 计算宽高缩放率
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 缩放图片动作
			matrix.postScale(scaleWidth, scaleHeight);
			scaledBitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height,
					matrix, true);
			// The ARGB_4444 copy uses two bytes per pixel, half the memory of ARGB_8888.
			zoomed = scaledBitmap.copy(Bitmap.Config.ARGB_4444, false);
			scaledBitmap.recycle();
			scaledBitmap = null;
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return zoomed;
	}

	// 从查询串中取出 category 参数的值
private String getCatalogKey(String key){
	String returnstr = null;
	String[] arrSplit = key.split("&");
	for (int i = 0; i < arrSplit.length; i++) {
		String catalog = arrSplit[i];
		if(catalog.contains("category=")){
			returnstr = catalog.substring(9, catalog.length());
		}
	}
	return returnstr;
}
}
