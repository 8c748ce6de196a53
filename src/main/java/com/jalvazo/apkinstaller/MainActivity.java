/*
 * Lists the APK files found by a background scan and the device's non-system installed apps in two
 * tab-like lists. A tapped APK goes to the system installer and a tapped app to the system
 * uninstaller. onCreate shows a progress dialog and starts ScanAPKFileTask, whose background step
 * fills apkFileList and installedAppInfoList and whose onPostExecute dismisses the dialog and
 * binds the APK list. An uninstall tap records the package and row, which onRestart later checks
 * and drops if the package is gone. A stored preference hides the ad container, and exiting takes
 * two back presses within two seconds.
 */
package com.jalvazo.apkinstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoManager;
import com.jalvazo.apkinstaller.adapter.APKListAdapter;
import com.jalvazo.apkinstaller.adapter.AppListAdapter;
import com.jalvazo.apkinstaller.model.APKFileModel;
import com.jalvazo.apkinstaller.model.AppModel;
import com.jalvazo.apkinstaller.model.MainFileModel;
import com.jalvazo.apkinstaller.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	private TextView leftTextView;
	private TextView rightTextView;
	private ListView apkListView;
	private ListView installedListView;
	private ProgressDialog progressDialog;
	// APK文件列表
	private ArrayList<MainFileModel> apkFileList;
	// 已安装应用信息列表
	private ArrayList<MainFileModel> installedAppInfoList;
	private AppListAdapter installedAppListAdapter;
	/**
	 * Set together with unInstallIndex right after the uninstall screen is launched, and read by
	 * refreshInstalledAppListView once the activity restarts.
	 */
	private String unInstallPackageName;// 用于存储当前卸载对应应用的包名
	/**
	 * -1 means no row is pending removal, and refreshInstalledAppListView resets it to -1 after
	 * removing a row.
	 */
	private int unInstallIndex = -1;
	/**
	 * Set on an uninstall tap and cleared in onRestart, so the installed-list check runs once per
	 * uninstall request rather than after every stop.
	 */
	private boolean unInstallReturn = false;

	private AdMogoLayout container;

	private SharedPreferences prefs;
	private static final String AD_PREFERENCE = "ADPreference";

	private static int WAPS_AD_POINTS = 0;
	private AlertDialog adAlertDialog;
	private static final int AD_DIALOG = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setupViews();
		// 显示进度框
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.scan_apk_str), true);

		// 扫描APK文件
		new ScanAPKFileTask(this).execute();
		
		// The container must be looked up before the preference check, because removeAllAD hides
		// it directly.
		container = (AdMogoLayout) findViewById(R.id.admogo_layout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default of false keeps ads visible until the dialog's positive button stores true.
		if (prefs.getBoolean(AD_PREFERENCE, false)) {
			removeAllAD();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (unInstallReturn) {
			refreshInstalledAppListView();
			unInstallReturn = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdMogoManager.clear();
		// Cancelling drops a pending reset, so the flag is cleared here too.
		tExit.cancel();
		isExit = false;
	}

	private void setupViews() {
		leftTextView = (TextView) findViewById(R.id.text1);
		rightTextView = (TextView) findViewById(R.id.text2);
		apkListView = (ListView) findViewById(R.id.list);
		installedListView = (ListView) findViewById(R.id.list2);

		// Start with the APK tab shown and the installed-app tab hidden.
		installedListView.setVisibility(View.GONE);

		leftTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				installedListView.setVisibility(View.GONE);
				apkListView.setVisibility(View.VISIBLE);
				leftTextView
						.setBackgroundResource(R.drawable.selected_background);
				rightTextView
						.setBackgroundResource(R.drawable.unselected_background);
			}
		});
		rightTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				apkListView.setVisibility(View.GONE);
				installedListView.setVisibility(View.VISIBLE);
				// A fresh adapter is built on every switch to this tab.
				// refreshInstalledAppListView only updates the view when this adapter exists, so
				// that update depends on the tab having been opened once.
				installedAppListAdapter = new AppListAdapter(MainActivity.this,
						installedAppInfoList);
				installedListView.setAdapter(installedAppListAdapter);

				leftTextView
						.setBackgroundResource(R.drawable.unselected_background);
				rightTextView
						.setBackgroundResource(R.drawable.selected_background);
			}
		});
		apkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes apkFileList directly, so the adapter's row order must match
				// the list's order, and every entry is cast to APKFileModel.
				installAPKFile(((APKFileModel) apkFileList.get(position)).getFile()
						.getAbsolutePath());
			}
		});
		installedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String packageName = installedAppInfoList.get(position)
						.getPackageName();
				uninstallApp(packageName);
				// startActivity returns at once, so these fields are set well before the uninstall
				// screen closes and onRestart reads them.
				unInstallPackageName = packageName;
				unInstallIndex = position;
				unInstallReturn = true;
			}
		});

		// Splits the screen width between the two tabs. onConfigurationChanged repeats this when
		// the orientation changes.
		screenDynamicAdaptating();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		screenDynamicAdaptating();
	}

	/**
	 * Static, so the armed state is shared across instances; onDestroy clears it along with the
	 * timer.
	 */
	private static boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first press arms a 2000 ms window and the timer task disarms it. A second press
			// inside the window finishes the activity and ends the process.
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				// A TimerTask runs only once, so each window gets a new one.
				tExit.schedule(new TimerTask() {

					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				finish();
				System.exit(0);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	Timer tExit = new Timer();

	private void screenDynamicAdaptating() {
		// 屏幕自适应
		Display mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		mDisplay.getMetrics(dm);

		int screenWidth = dm.widthPixels;
		// For example, a 720-pixel-wide screen gives each tab 360 pixels. Integer division drops
		// the odd pixel on a 721-pixel width.
		int textViewWidth = screenWidth / 2;
		leftTextView.setWidth(textViewWidth);
		rightTextView.setWidth(textViewWidth);
	}

	/**
	 * 异步方式扫描SD卡中的APK文件，并加载到列表中
	 * 
	 */
	private class ScanAPKFileTask extends AsyncTask<String, Void, String> {
		private Context context;

		public ScanAPKFileTask(Context context) {
			this.context = context;
		}

		// 后台处理
		@Override
		protected String doInBackground(String... params) {
			FileHelper fileHelper = new FileHelper(context);
			// 扫描SD卡中所有的APK文件
			apkFileList = fileHelper.scanAllAPKFile();
			// 获取已安装应用信息列表
			getInstalledApps();
			return null;
		}

		// 处理结果
		@Override
		protected void onPostExecute(String err) {
			// Dismissing inside try keeps a failed dismiss from stopping the list binding below.
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// If the scan gives null, the APK list is left without an adapter.
			if (apkFileList != null) {
				APKListAdapter apkListAdapter = new APKListAdapter(
						MainActivity.this, apkFileList);
				apkListView.setAdapter(apkListAdapter);
			}
			leftTextView.setBackgroundResource(R.drawable.selected_background);
		}
	}

	// 获取已安装应用信息
	private void getInstalledApps() {
		// The existing list object is reused, so an adapter already holding it sees the new
		// contents.
		if (installedAppInfoList == null) {
			installedAppInfoList = new ArrayList<MainFileModel>();
		} else {
			installedAppInfoList.clear();
		}
		// Return a List of all packages that are installed on the device
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			// Filter out all system application
			if ((p.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) {
				AppModel newInfo = new AppModel();
				newInfo.setName(p.applicationInfo
						.loadLabel(getPackageManager()).toString());
				newInfo.setPackageName(p.packageName);
				newInfo.setVersionName(p.versionName);
				newInfo.setVersionCode(p.versionCode);
				newInfo.setIcon(p.applicationInfo.loadIcon(getPackageManager()));
				installedAppInfoList.add(newInfo);
			}
		}
	}

	// 安装APK文件
	private void installAPKFile(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type lets the system installer claim the
		// intent.
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 卸载应用
	private void uninstallApp(String packageName) {
		// ACTION_DELETE names its target through a "package:" URI followed by the package name.
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		startActivity(intent);
	}

	// 更新已安装应用列表的展示内容
	private void refreshInstalledAppListView() {
		boolean appExisted = true;
		try {
			// A missing package shows up only as NameNotFoundException, so reaching the next line
			// means the app is still installed and the list is left as is.
			getPackageManager().getPackageInfo(unInstallPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			appExisted = false;
		}

		if (!appExisted) {
			if (installedAppInfoList != null && installedAppListAdapter != null
					&& unInstallIndex >= 0) {
				// Removal is by the index stored at tap time, which assumes the list has not been
				// reordered or refilled since then.
				installedAppInfoList.remove(unInstallIndex);
				installedAppListAdapter.notifyDataSetChanged();
				unInstallIndex = -1;
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 3 are the values matched in onOptionsItemSelected.
		menu.add(0, 0, 0, "移除广告").setIcon(R.drawable.lock_icon);
		menu.add(0, 3, 3, "卸载全部应用").setIcon(R.drawable.menu_move_all);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if (prefs.getBoolean(AD_PREFERENCE, false)) {
				removeAllAD();
			} else {
				showDialog(AD_DIALOG);
			}
			break;
		case 3:
			// This opens one uninstall screen per listed app. The uninstall fields are not set
			// here, so onRestart does not prune the list afterwards.
			for (MainFileModel file : installedAppInfoList) {
				if (file instanceof AppModel) {
					uninstallApp(file.getPackageName());
				}
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case AD_DIALOG:
			// onCreateDialog builds the dialog only once per id, while this runs before every
			// showing, so the title is refreshed here with the current points.
			adAlertDialog = (AlertDialog) dialog;
			adAlertDialog.setTitle("您的积分是：" + WAPS_AD_POINTS);
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case AD_DIALOG:
			dialog = buildADDialog();
			break;
		}
		return dialog;
	}

	private Dialog buildADDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String promptInfo = "您需要200积分才能使用【移除广告】功能，"
				+ "请按【免费获取积分】按钮进入推荐软件列表，下载推荐"
				+ "应用后安装一次即可获得对应的积分奖励，快来试试吧!" + "\n(注意：下载软件安装后至少启动一次才能成功获取积分。)";
		builder.setMessage(promptInfo);
		builder.setTitle("您的积分是：" + WAPS_AD_POINTS);
		builder.setNegativeButton("免费获取积分", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("移除广告", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On success the flag is saved with commit, so onCreate also hides the ads on
				// later launches.
				if (WAPS_AD_POINTS >= 200) {
					Toast.makeText(MainActivity.this, "激活成功",
							Toast.LENGTH_SHORT).show();
					prefs.edit().putBoolean(AD_PREFERENCE, true).commit();
					removeAllAD();
				} else {
					Toast.makeText(MainActivity.this, "积分不足200",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return builder.create();
	}

	private void removeAllAD() {
		// The view is hidden, not removed, so its space collapses while the ad manager still holds
		// it until onDestroy clears it.
		container.setVisibility(View.GONE);
	}
}
