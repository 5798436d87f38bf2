package com.dradenor.lock.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dradenor.lock.AppApplication;
import com.dradenor.lock.activity.LockScreenActivity;
import com.dradenor.lock.data.NewPic;
import com.dradenor.lock.lock.data.LockItem;
import com.dradenor.lock.lock.data.LockItemResponse;
import com.dradenor.lock.utils.BaseUtils;
import com.dradenor.lock.utils.Constants;
import com.dradenor.lock.utils.net.HttpRequestTest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("NewApi")
public class BizhiService extends Service {
	
	MyReceiver broadservice;
	private static final int MSG_GET_BITMAP = 4;
	public final int MSG_SETWALLPAPER = 2;
	public final int MSG_START_SHAKE_ACTIVITY = 3;
	SharedPreferences preferences;
	int minu = 0;
	boolean isAuton = true;
	boolean shake = true;
	boolean lock = true;
	TimerTask task;
	Timer timer;
	Getbizhidata data;
	String kstr = "0", lock_key;
	boolean shakeone = true;

	protected Gson gson;
	protected List<LockItem> imageslist;
	private FinalHttp finalHttp;

	private final String ACT_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	private final String ACT_SCREEN_ON = "android.intent.action.SCREEN_ON";
	private final String ACT_ALARM_ALERT = "android.intent.action.ALARM_CHANGED";

	final String ACTION_SHAKE_ONE = "android.shake.one";
	public final String ACTION = "com.dradenor.lock.service.bizhiservice";

	ShakeListener mShakeListener;
	private String Tag = BizhiService.class.getSimpleName();

	private Intent zdLockIntent = null;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	private TelephonyManager mTelephonyManager;
	private MyPhoneStateListener mPhoneStateListener;
	private boolean callflag = false;
	private BroadcastReceiver mScreenReceiver;
	private long mScreenOffTime;

	String ime;
	Bitmap wallpaper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceHelper.HideFromNotification(this);
		zdLockIntent = new Intent(this, LockScreenActivity.class);
		zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		finalHttp = new FinalHttp();

		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneStateListener = new MyPhoneStateListener();
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock("LockTwo");
		broadservice = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SHAKE_ONE);
		registerReceiver(broadservice, intentFilter);
	}

	private boolean CheckNetState() {

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifistate = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobilestate = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isContected = false;
		// Devices without Wi-Fi or mobile radio report no NetworkInfo for that type
		if (!((wifistate != null && wifistate.getState() == NetworkInfo.State.CONNECTED)
				|| (mobilestate != null && mobilestate.getState() == NetworkInfo.State.CONNECTED))) {
			isContected = false;
		} else {

			isContected = true;
		}
		return isContected;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String source_key = preferences.getString("source_key", "");
		shake = preferences.getBoolean("shake", true);
		lock = preferences.getBoolean("lock", false);

		if (intent == null || intent.getAction() == null) {

			if (!lock) {
				if (CheckNetState()) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_GET_BITMAP;
					handler.sendMessage(msg);
				}

				ReDisableSystemLock();

				RegisterScreen();
			}

			initBizhiInfo(source_key);

			if (!shake) {
				initStartShakeActivity();
			}

			AutoChangeWallPaperPro();

			return Service.START_STICKY;
		}

		String action = intent.getAction();

		if (action.equalsIgnoreCase(ServiceActionConstant.ACTION_START_SHAKE_ACTIVITY)) {
			initBizhiInfo(source_key);
			initStartShakeActivity();
		} else if (action.equalsIgnoreCase(ServiceActionConstant.ACTION_AUTO_CHANGE_WALLPAPER)) {
			initBizhiInfo(source_key);
			AutoChangeWallPaperPro();
		} else if (action.equalsIgnoreCase(ServiceActionConstant.ACTION_START_UNLOCK)) {
			if (CheckNetState()) {
				Message msg = handler.obtainMessage();
				msg.what = MSG_GET_BITMAP;
				handler.sendMessage(msg);
			}
			ReDisableSystemLock();
			RegisterScreen();
		} else if (action.equalsIgnoreCase(ServiceActionConstant.ACTION_STOP_UNLOCK)) {
			UnregisterScreen();
			if (mKeyguardLock != null) {
				mKeyguardLock.reenableKeyguard();
				mKeyguardLock = null;
			}
		}

		return Service.START_REDELIVER_INTENT;
	}

	private void registerOnAlertTimer(Context mContext) {
		if (mAlertTimer == null) {
			mAlertTimer = new AlarmManangerTimer(mContext);
			mAlertTimer.StartSet(System.currentTimeMillis() + 300, Tag
					+ "registerOnAlertTimer", new Runnable() {
				@Override
				public void run() {
					unregisterOnAlertTimer();
					sendBroadcast(new Intent(ServiceActionConstant.ACTION_UNLOCK));
				}
			});
		}
	}
	
	private void unregisterOnAlertTimer() {
		if (mAlertTimer != null) {
			mAlertTimer.Cancel();
			mAlertTimer = null;
		}
	}
	
	private AlarmManangerTimer mAlertTimer;
	
	private void onAlert(Context context) {
		registerOnAlertTimer(context);
	}
	private void onScreenOn(Context context) {

		long CurrentTime = SystemClock.elapsedRealtime();
		if ((CurrentTime - mScreenOffTime) > (3000L * 5) && !callflag
				&& mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE 
				&& mAlertTimer == null) {
			StartLock();
		}
	}
	
	private void onScreenOff(Context context) {

		mScreenOffTime = SystemClock.elapsedRealtime();
		if (!callflag&& mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			StartLock();
			ReDisableSystemLock();
		}
	}

	private void RegisterScreen() {

		if (mScreenReceiver == null) {

			mScreenReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					if (intent == null || intent.getAction() == null)
						return;

					String act = intent.getAction();
					if (act.equalsIgnoreCase(ACT_SCREEN_OFF)) {
						onScreenOff(context);
					} else if (act.equalsIgnoreCase(ACT_SCREEN_ON)) {
						onScreenOn(context);
					}else if(act.equalsIgnoreCase(ACT_ALARM_ALERT)){
						onAlert(context);
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter(ACT_SCREEN_OFF);
			intentFilter.addAction(ACT_SCREEN_ON);
			intentFilter.addAction(ACT_ALARM_ALERT);
			intentFilter.setPriority(1000);
			getApplicationContext().registerReceiver(mScreenReceiver,
					intentFilter);
		}
	}

	private void UnregisterScreen() {
		if (mScreenReceiver != null) {
			getApplicationContext().unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
		}
	}

	private void initStartShakeActivity() {
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				mShakeListener.stop();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mShakeListener.start();
						if (!shake && shakeone) {
							shakeone = false;
							Message msg = new Message();
							msg.what = MSG_START_SHAKE_ACTIVITY;
							handler.sendMessage(msg);
						}
					}
				}, 2000);
			}
		});
	}

	private void initBizhiInfo(String source_key) {
		ime = BaseUtils.getIMEI(this);

		data = new Getbizhidata();
		kstr = source_key;

		AppApplication.imei = ime;
		AppApplication.key = kstr;
	}

	private Handler autoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (CheckNetState()) {
				AutoThread thread = new AutoThread();
				new Thread(thread).start();
				super.handleMessage(msg);
			}
		}
	};

	private void AutoChangeWallPaperPro() {

		String auton_time = preferences.getString("auton_time", "关闭");

		if ("关闭".equals(auton_time)) {
			if (timer != null) {
				timer.cancel();
			}
			timer = null;
			if (task != null) {
				task.cancel();
			}
			task = null;

			isAuton = false;

		} else if ("一分钟".equals(auton_time)) {
			minu = 1;
			isAuton = true;
		} else if ("十分钟".equals(auton_time)) {
			minu = 10;
			isAuton = true;
		} else if ("半小时".equals(auton_time)) {
			minu = 30;
			isAuton = true;
		} else if ("一小时".equals(auton_time)) {
			minu = 60;
			isAuton = true;
		}

		if (isAuton) {
			if (timer != null) {
				timer.cancel();
			}
			timer = null;
			if (task != null) {
				task.cancel();
			}
			task = null;

			timer = new Timer();
			task = new TimerTask() {
				public void run() {
					Message msg = autoHandler.obtainMessage();
					autoHandler.sendMessage(msg);
				}
			};
			timer.schedule(task, 1000, minu * 60 * 1000);
		}
	}

	/**
	 * 从网络加载图片的工具方法
	 * 
	 * @param imageUrl
	 *            图片的URL地址
	 * @return 返回一个Bitmap对象
	 */
	private Bitmap getBitmapFromNetWork(String imageUrl) {
		Bitmap bitmap = null;
		InputStream is = null;
		HttpURLConnection conn = null;

		try {
			URL url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
			}

		} catch (Exception e) {

			System.out.println("e=" + e.toString());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				System.out.println("e=" + e.toString());
			}
		}
		return bitmap;
	}

	class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				callflag = true;
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				callflag = true;
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				callflag = false;
				break;
			}
		}
	}

	private void StartLock() {
		if (!lock) {
			startActivity(zdLockIntent);
		}
	}

	// 屏幕亮
	public void ScreenOn() {

		long CurrentTime = SystemClock.elapsedRealtime();
		if ((CurrentTime - mScreenOffTime) > 1500
				&& !callflag
				&& mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			System.out.println("lock---------1--------->" + lock);
			StartLock();
			ReDisableSystemLock();
		}
	}

	// 屏幕暗
	public void ScreenOff() {

		mScreenOffTime = SystemClock.elapsedRealtime();
		if (!callflag
				&& mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			System.out.println("lock---------2--------->" + lock);
			StartLock();
			ReDisableSystemLock();
		}
	}

	private void ReDisableSystemLock() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
		mKeyguardLock = mKeyguardManager
				.newKeyguardLock(getPackageName() + new Date().getTime());
		mKeyguardLock.disableKeyguard();
	}

	private class AlarmManangerTimer {
		private BroadcastReceiver mReceiver;
		private PendingIntent mSender;
		private AlarmManager am;
		private Runnable mRunnable;
		private Context mContext;
		private Random random = new Random();

		private int Random() {
			return random.nextInt();
		}

		public AlarmManangerTimer(Context context) {
			mContext = context;
		}

		public void StartSet(long time, String tag, Runnable runnable) {
			am = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
			mRunnable = runnable;
			mReceiver = CreateReceiver();
			String action = tag + String.valueOf(System.currentTimeMillis())
					+ "_" + String.valueOf(Random());
			IntentFilter filter = new IntentFilter(action);
			mContext.registerReceiver(mReceiver, filter);
			Intent intent = new Intent(action);
			mSender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
			am.set(AlarmManager.RTC_WAKEUP, time, mSender);
		}

		public void Cancel() {
			if (mRunnable != null) {
				mRunnable = null;
				am.cancel(mSender);
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
				mContext = null;
			}
		}

		private void RunRunnable(Runnable r) {
			if (r != null) {
				r.run();
			}
		}

		BroadcastReceiver CreateReceiver() {
			return new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					RunRunnable(mRunnable);
				}
			};
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_BITMAP: {
				lock_key = preferences.getString("lock_key", "1");
				kstr = lock_key;
				getdataThread dataThread = new getdataThread(kstr);
				new Thread(dataThread).start();
				break;
			}
			case MSG_SETWALLPAPER: {

				if (data.loadData(kstr, ime) != null) {

					wallpaper = getBitmapFromNetWork(data.loadData(kstr, ime));
				}
				try {
					if (wallpaper != null) {
						setWallpaper(wallpaper);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			case MSG_START_SHAKE_ACTIVITY:
				startActivity(zdLockIntent);
				break;
			}

		}
	};

	private void getMorePic() {

		AjaxParams params = new AjaxParams();
		params.put("act", "bz.game.get");
		params.put("imei", AppApplication.imei);
		params.put("pagesize", "30");

		finalHttp = new FinalHttp();

		finalHttp.get("http://api.example/action/", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {

				gson = new Gson();

				LockItemResponse barRes = gson.fromJson(t,
						LockItemResponse.class);
				if (barRes.getStatus() != null
						&& barRes.getStatus().equals("0")) {
					if (barRes.getLockItems().length > 0) {
						imageslist = Arrays.asList(barRes.getLockItems());
						Constants.imageslocklist = imageslist;
					}
				} else {
					BaseUtils.showToast("加载图片失败", Toast.LENGTH_LONG);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				BaseUtils.showToast("获取数据失败", Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	public void onDestroy() {

		unregisterOnAlertTimer();
		
		UnregisterScreen();

		unregisterReceiver(broadservice);

		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (timer != null) {
			timer.cancel();
		}

		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
		super.onDestroy();
		Intent restartIntent = new Intent(this, BizhiService.class);

		startService(restartIntent);

	}

	class getdataThread extends Thread {

		List<LockItem> imageslist;
		String key;
		NewPic pic;

		public getdataThread(String key) {
			int iKey = Integer.parseInt(key);
			if (iKey <= 0) {
				iKey = 1;
			}
			this.key = iKey + "";
		}

		public void run() {
			HttpRequestTest test = new HttpRequestTest();
			String json;
			try {

				json = test.getUnLockInfo(AppApplication.imei);
				if (json == null) {
					json = "";
				}
				gson = new Gson();

				LockItemResponse barRes = gson.fromJson(json,
						LockItemResponse.class);
				if (barRes != null && barRes.getStatus() != null
						&& barRes.getStatus().equals("0")) {
					if (barRes.getLockItems().length > 0) {
						imageslist = Arrays.asList(barRes.getLockItems());
						Constants.imageslocklist = imageslist;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class AutoThread extends Thread {
		public void run() {
			try {
				Message msgs = new Message();
				msgs.what = MSG_SETWALLPAPER;
				// Handled on this thread, so that the address and the image are fetched off the
				// main thread.
				handler.handleMessage(msgs);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private class MyReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			String intentAction = intent.getAction();

			if (ACTION_SHAKE_ONE.equals(intentAction)) {
				shakeone = true;
			}

		}
	}
}
