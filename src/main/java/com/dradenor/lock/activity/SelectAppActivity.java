/*
 * Lets the user pick up to nine launcher apps for the lock list. onCreate shows a spinner and
 * starts a background thread that loads the saved comma-separated package list and builds an
 * AppInfo for each launcher activity, marking saved ones checked. The UI thread then installs a
 * PinyinAdapter with all groups expanded. Check toggles edit appList and bCheckNum, and onPause
 * writes appList back once the adapter exists. Touching the side index jumps to that letter's
 * group.
 */
package com.dradenor.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradenor.lock.AppInfo;
import com.dradenor.lock.R;
import com.dradenor.lock.lock.adapter.PinyinAdapter;
import com.dradenor.lock.lock.util.SharedPreferencesUtils;
import com.dradenor.lock.lock.view.AssortView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SelectAppActivity extends Activity {

	private final String TAG = SelectAppActivity.class.getName();
	
	// 默认设置的应用包名
	private final String DEFAULT_APP = "com.android.contacts";

	private ExpandableListView eListView;
	private AssortView assortView;
	private PinyinAdapter adapter;
	private List<AppInfo> appInfosList = new ArrayList<AppInfo>();
	private List<AppInfo> appWidgetList = new ArrayList<AppInfo>();
	private PackageManager mPackageManager;
	private List<ResolveInfo> mAllApps;
	
	private Context mContext;
	// 上锁应用列表
	private ArrayList<String> appList = new ArrayList<String>();
	// 应用选中个数
	private int bCheckNum = 0;

	// 等待启动图片
	private ImageView ivSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_notify_app_activity);
		mContext = this;
		eListView = (ExpandableListView) findViewById(R.id.list_view);
		assortView = (AssortView) findViewById(R.id.index_scroller);
		mPackageManager = getPackageManager();
		
		ivSpinner = (ImageView) findViewById(R.id.image_spinner);
		ivSpinner.setBackgroundResource(R.anim.spinner);
		AnimationDrawable animationDrawable = (AnimationDrawable) ivSpinner
				.getBackground();
		animationDrawable.start();
		
		startLoadAppThread();


		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

			@Override
			public void onTouchAssortUP() {
			}

			@Override
			public void onTouchAssortListener(String str) {
				// indexOfKey gives -1 when no app falls under the touched letter, and the list
				// then stays where it is.
				int index = adapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
					eListView.setSelectedGroup(index);
				}
			}
		});

	}

	private void startLoadAppThread() {
		new Thread(new Runnable() {

			// Order matters: bindAllApps marks apps checked by looking them up in appList, so the
			// saved list has to be loaded first.
			@Override
			public void run() {
				// 加载已选中的应用列表
				LoadStartAppInfo();
				// 加载所有应用列表
				bindAllApps();

				// 主线程更新
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						eListView.setVisibility(View.VISIBLE);
						assortView.setVisibility(View.VISIBLE);
						ivSpinner.setVisibility(View.GONE);

						// The adapter is created only after both lists are fully built on the
						// worker thread.
						adapter = new PinyinAdapter(mContext, appInfosList);
						eListView.setAdapter(adapter);
						setCheckListener();
						// 默认关闭时，打开分组列表
						int groupCount = adapter.getGroupCount();
						for (int i = 0; i < groupCount; i++) {
							eListView.expandGroup(i);
						}
					}
				});
			}
		}).start();
	}

	// 适配器项目选中回调接口
	private void setCheckListener() {
		adapter.setOnItemCheckListenter(new PinyinAdapter.OnItemCheckListenter() {

			@Override
			public boolean OnItemCheck(final AppInfo ai) {

				// Unchecking removes the package, and bCheckNum drops only if the package really
				// was in appList.
				if (ai.bChecked) {
					ai.bChecked = false;
					if (appList.contains(ai.AppPkgName)) {
						int index = appList.indexOf(ai.AppPkgName);
						appList.remove(index);
						bCheckNum--;
					}
				} else {
					// With nine already checked, a tenth is refused with a toast and nothing
					// changes.
					if (bCheckNum == 9) {
						Toast.makeText(mContext, "最多只能添加9个应用",
								Toast.LENGTH_SHORT).show();
						return false;
					}
					ai.bChecked = true;
					appList.add(ai.AppPkgName);
					bCheckNum++;
				}
				// Any accepted toggle sets RESULT_OK for the caller; the false return is the same
				// whether or not the toggle happened.
				setResult(RESULT_OK);
				
				adapter.notifyDataSetChanged();
				return false;
			}

		});
	}

	public void bindAllApps() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// getPackageManager使用的时候最好使用成员变量，只创建一次mPackageManager
		mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);

		Collections.sort(mAllApps, new ResolveInfo.DisplayNameComparator(
				mPackageManager));

		String appName = "";
		// 上一次上锁的应用包名
		ArrayList<String> tmp = (ArrayList<String>) appList.clone(); 
		for (int i = 0; i < mAllApps.size(); i++) {
			ResolveInfo info2 = mAllApps.get(i);
			
			AppInfo app = new AppInfo();
			app.setAppPkgName(info2.activityInfo.packageName);
			app.setAppLauncherClassName(info2.activityInfo.name);
			app.setAppIcon(info2.loadIcon(mPackageManager));
			appName = info2.loadLabel(mPackageManager).toString();
			app.setAppName(appName);
			
			// 如果上次锁着这个应用，就把这个应用设为选中
			if(tmp.contains(info2.activityInfo.packageName)) {
				tmp.remove(info2.activityInfo.packageName);
				app.setbChecked(true);
				bCheckNum++;
			} else {
				app.setbChecked(false);
			}

			appInfosList.add(app);
		}
		
	}

	// 获取保存在系统中的应用列表
	public void LoadStartAppInfo() {
		// DEFAULT_APP is passed as the fallback value; an empty string leaves appList empty, and
		// "a,b" gives two entries.
		String appString = SharedPreferencesUtils.getString(mContext, "start_apps", DEFAULT_APP);
		appList.clear();
		if (!TextUtils.isEmpty(appString)) {
			appList.addAll(Arrays.asList(appString.split(",")));
		}
		
		Log.i(TAG, "save applist size is " + appList.size());
	}

	@Override
	protected void onPause() {
		
		// 将应用上锁列表保存到xml文件中
		// Only once the loading thread has filled it, so that leaving early keeps the saved list.
		if (adapter != null) {
			SaveAppListToFile(appList);
		}
		
		super.onPause();
		/** demo sdk调用时需要加入以下接口调用 **/
		MobclickAgent.onPause(this);
	}

	public void BackClicked(View v)
	{
		finish();
	}
	
	/*
	 * # 将应用上锁列表存入到文件中
	 */
	public void SaveAppListToFile(List<String> list) {
		// Joins with commas and no trailing separator, the format LoadStartAppInfo splits: [a, b]
		// is stored as "a,b", and an empty list is stored as an empty string, which loads back as
		// no apps.
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sBuilder.append(",");
			}

			sBuilder.append(list.get(i));
		}
		
		SharedPreferencesUtils.saveString(mContext, "start_apps", sBuilder.toString());

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** demo sdk调用时需要加入以下接口调用 **/
		MobclickAgent.onResume(this);
	}

}
