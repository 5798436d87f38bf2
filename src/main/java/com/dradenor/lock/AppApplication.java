/*
 * At process start, fills static fields that other code reads: context references, screen size and
 * density, package name and version, a Tencent SDK instance, and the global image loader setup.
 * Until onCreate has run, width, height, density and versionCode stay 0 and the other fields stay
 * null. It also exposes a main-thread Handler, and a helper that finds the current process name by
 * pid.
 */
package com.dradenor.lock;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.dradenor.lock.data.NewPic;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppApplication extends Application {
	// 用于获取系统信息，集成腾讯信息分享SDK要用到

	public static Context context;
	public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	public static int versionCode = 0;
	public static String versionName; // Version Name
	public static String pkName; // Package Name

	public static String key;
	public static Tencent mTencent;
	public static int width = 0;
	public static int height = 0;
	public static int densityDpi = 0;
	public static float density = 0;

	/**
	 * Both paths are read once, when the class loads, so they reflect storage state at that
	 * moment.
	 */
	public static String SD_PATH = Environment.getExternalStorageDirectory()
			.getPath();
	public static String ROOT_PATH = Environment.getRootDirectory().getPath();
	public static boolean isRun = true;

	public static String imei;

	public static List<NewPic> cameralist = new ArrayList<NewPic>();

	
	
	/**
	 * Built during class loading with no Looper argument, so it binds to the looper of the thread
	 * that first loads this class.
	 */
	private static Handler mHandler = new Handler() {

	};

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		context = getApplicationContext();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
		density = metrics.density;
		getAppInfo();
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext()); // 创建一个新的实例

		this.initImageLoader(getApplicationContext());
	}

	private void initImageLoader(Context context) {
		// Loader threads run two steps below normal priority, only one size per image is kept in
		// memory, disk cache files get MD5-based names, and the newest queued request loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取当前版本的包名、版本名和版本号
	 */
	private void getAppInfo() {
		try {
			pkName = this.getPackageName();
			// Any lookup failure is caught below, leaving versionName null and versionCode 0.
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	// 获取当前运行的进程名
	private String getCurrentProcessName() {
		int id = android.os.Process.myPid();
		// The package name is the fallback; it is replaced by the name of the running process
		// whose pid matches ours, so with no match the package name is returned.
		String myProcessName = getPackageName();
		android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningAppProcessInfo> procICs = am
				.getRunningAppProcesses();
		Iterator<android.app.ActivityManager.RunningAppProcessInfo> i = procICs
				.iterator();
		while (i.hasNext()) {
			android.app.ActivityManager.RunningAppProcessInfo procInfo = i.next();
			if (id == procInfo.pid) {
				myProcessName = procInfo.processName;
			}
		}
		return myProcessName;

	}

	public static Context getContext() {
		return mContext;
	}

	// Not getMainThreadHandler: Context has an instance method of that name since API 28.
	public static Handler getAppMainThreadHandler() {
		return mHandler;
	}
	
}
