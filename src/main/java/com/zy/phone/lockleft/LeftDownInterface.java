/*
 * Connects a WebView page's JavaScript to the device for app offers. It reports which APKs and
 * packages are present, launches installed apps, and downloads and installs new ones. JavaScript
 * calls arrive on a WebView background thread, so toasts and page callbacks are posted through the
 * supplied Handler. downloadApp decides whether to warn about a non-Wi-Fi connection. downApp then
 * either queues a DownloadManager job or opens the installer for an APK already on disk. The
 * receiver and observer it registers both lead to queryDownloadStatus, which reports progress to
 * the page and, on success, goes back through downloadApp to install the saved package.
 */
package com.zy.phone.lockleft;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.zy.phone.common.MyFile;
import com.zy.phone.common.PackageName;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.ProgressWebView;
import com.zy.phone.net.JsonMerge;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;

/**
 * 
 * @ClassName: LeftDownInterface
 * @Description: 中转接口,处理网页js获取接口
 * 
 */
public class LeftDownInterface {
	private PackageManager pManager;
	Activity activity;

	private DownloadManager downloadManager;
	private static final String DL_ID = "downloadId";
	/**
	 * The DownloadManager provider's URI for this app's own downloads; the observer watches it,
	 * with descendants, to catch progress changes.
	 */
	private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	ProgressWebView webview;
	private Handler handler;
	private SharedPreferences sp;
	private SharedPreferences prefs, lock_set, sp_AdInfo;
	private PhoneInfo phone_info;

	public LeftDownInterface(Activity activity, ProgressWebView webview, Handler handler) {
		this.activity = activity;
		this.webview = webview;
		this.handler = handler;
		pManager = activity.getPackageManager();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		lock_set = activity.getSharedPreferences("Lock_Set", Context.MODE_PRIVATE);
		sp_AdInfo = activity.getSharedPreferences("AdInfo", Context.MODE_PRIVATE);

		phone_info =new PhoneInfo(activity);
	}

	/**
	 * Divides through BigDecimal built from the decimal strings, rounding half up to scale places.
	 * For example, 2 and 3 at scale 3 give 0.667, and 512 and 2048 give 0.25.
	 */
	private double div(double v1, double v2, int scale) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	@JavascriptInterface
	public void onHint(final String key) {
		// Toasts must run on the Handler's thread, not the JavaScript bridge thread this method is
		// called on.
		handler.post(new Runnable() {
			@Override
			public void run() {

				Toast.makeText(activity, key, Toast.LENGTH_LONG).show();
			}
		});
	}

	@JavascriptInterface
	public void checkDownStep(final double Step) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Calls the page's own checkDownStep function with the value as a quoted string.
				// From queryDownloadStatus this is a fraction such as 0.25, which becomes
				// javascript:checkDownStep('0.25').
				webview.loadUrl("javascript:checkDownStep('" + Step + "')");
			}
		});

	}

	private String sdcard = Environment.getExternalStorageDirectory() + "";
	/**
	 * Folder where downloaded APKs are stored, named packageName.apk; isAdDown and downApp both
	 * rely on this layout.
	 */
	private String apkDir = sdcard + "/zylock/app/";

	@JavascriptInterface
	public boolean isAdDown(String packageName) {
		return MyFile.existFile(sdcard + "/zylock/app/" + packageName + ".apk");
	}

	@JavascriptInterface
	public void isShortMessage(String phoneNumber) {
		sp_AdInfo.edit().putString("short_message", phoneNumber).commit();
	}

	/**
	 * Takes a JSON array of paths relative to external storage and returns, as a JSON array
	 * string, only those that exist. Each path is appended directly to sdcard, so it needs its own
	 * leading slash. An empty list gives "[]".
	 */
	@JavascriptInterface
	public String isAdFile(String json) {
		JSONArray ary = new JSONArray();

		List<String> list = JsonMerge.analysisJsonArrString(json);
		for (int i = 0; i < list.size(); i++) {
			boolean isfile = MyFile.existFile(sdcard + list.get(i));
			if (isfile) {
				ary.put(list.get(i));
			}
		}
		Log.i("json", ary.toString());
		return ary.toString();
	}

	@JavascriptInterface
	public void openApp(String packagename) {
		// OpenName is cleared before the launch is attempted, so it is cleared even when the
		// package is missing.
		sp_AdInfo.edit().putString("OpenName", "").commit();
		PackageManager packageManager = activity.getPackageManager();
		// 使用getPackageInfo获取包的信息，在使用PackageInfo获取包名
		try {
			// Throws if the package is not installed; the catch below swallows it and nothing is
			// started.
			PackageInfo packageinfo = packageManager.getPackageInfo(packagename, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(packageinfo.packageName);
			List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
			// 只启动第一个入口Activity
			ResolveInfo info = apps.iterator().next();
			if (info != null) {
				String activityName = info.activityInfo.name;
				Intent intents = new Intent(Intent.ACTION_MAIN);
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName cn = new ComponentName(packagename, activityName);
				intents.setComponent(cn);
				activity.startActivity(intents);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void downloadApp(String apkname, String appname, String packagename) {
		try {
			// The Wifi setting defaults to true, which means the user is asked first when the
			// connection is not Wi-Fi.
			boolean IsWifi = lock_set.getBoolean("Wifi", true);
			if (IsWifi) {
				String phone_net = phone_info.getNetWorkType();
				// Any network type other than "1" shows the confirmation dialog; otherwise the
				// download starts at once.
				if (!phone_net.equals("1")) {
					final AlertDialog dialog = new AlertDialog.Builder(activity).create();
					// show() comes before setContentView so the custom layout replaces the
					// dialog's own content. Touching outside just cancels, and only the OK button
					// starts the download.
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					Window window = dialog.getWindow();

					window.setContentView(R.layout.dialog);
					final TextView textView = (TextView) window.findViewById(R.id.text_dislog_comment);
					textView.setText("不在wifi环境下，是否继续下载");
					Button b = (Button) window.findViewById(R.id.button_ok);
					b.setOnClickListener(new android.view.View.OnClickListener() {

						public void onClick(View v) {
							downApp(apkname, appname, packagename);
							dialog.cancel();
						}
					});
				} else {
					downApp(apkname, appname, packagename);
				}
			} else {
				downApp(apkname, appname, packagename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	public boolean isPackageName(String packagename) {
		// Scans every installed package with no early exit; the result is true if any package name
		// matches.
		List<PackageInfo> packlist = PackageName.getAllApps(activity);
		boolean isApp = false;
		for (int i = 0; i < packlist.size(); i++) {
			if (packlist.get(i).applicationInfo.packageName.equals(packagename)) {
				isApp = true;
			}
		}
		return isApp;
	}

	final void downApp(String apkname, String appname, String packagename) {
		// An existing APK at this path skips the download and goes straight to the installer.
		// queryDownloadStatus depends on this to install after a successful download.
		boolean downloaded = MyFile.existFile(apkDir + packagename + ".apk");
		if (!downloaded) {

			downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
			Uri uri = Uri.parse(apkname);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setDestinationUri(Uri.fromFile(new java.io.File(apkDir + packagename + ".apk"))); // SDK 29+ refuses non-standard public dirs
			request.setTitle(appname);
			request.setDescription("正在玩命下载");
			// `可选`:是否显示在通知栏
			request.setShowRunningNotification(true);
			// `可选`: 设置是否在“下载”界面中显示该条目
			request.setVisibleInDownloadsUi(true);

			// Only the newest download id and package name are saved, so a later call replaces
			// them and status checks follow only that job.
			long downloadId = downloadManager.enqueue(request);
			// Registered on every new download; both this receiver and the observer below call
			// queryDownloadStatus. Completion ends with stopReceiver.
			activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			downloadObserver = new DownloadChangeObserver(handler);
			activity.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
			prefs.edit().putLong(DL_ID, downloadId).commit();
			prefs.edit().putString("name", packagename).commit();
		} else {

			Toast.makeText(activity, "经安全检测《" + appname + "》为官方版本，请放心使用", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.parse("file:///" + Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/zylock/app/" + packagename + ".apk"), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}

	private DownloadChangeObserver downloadObserver;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus();
		}
	};

	/**
	 * Fires on the given Handler whenever any row under the downloads URI changes, so progress is
	 * polled on each update.
	 */
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			queryDownloadStatus();
		}
	}

	final void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// Uses the id saved by downApp; if it is missing it defaults to 0, and an empty cursor
		// skips all reporting.
		long id = prefs.getLong(DL_ID, 0);
		query.setFilterById(id);
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int currentSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int totalSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			// Progress reaches the page on every check, whatever the status; pending and running
			// states only report.
			checkDownStep(div(currentSize, totalSize, 3));
			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				String Ad_name = prefs.getString("name", "");
				if (!"".equals(Ad_name)) {
					// The file now exists, so this takes downApp's install branch for the saved
					// package.
					downloadApp("", "", Ad_name);
					// clear() wipes every key in the default preferences, not only the download id
					// and name.
					prefs.edit().clear().commit();
				}
				stopReceiver();
				break;
			case DownloadManager.STATUS_FAILED:
				stopReceiver();
				// Deletes the failed job from DownloadManager using the id, before the preferences
				// holding it are cleared.
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().clear().commit();
				break;
			}
		}
		c.close();
	}

	private void stopReceiver() {
		// Exceptions are swallowed; for example, unregisterReceiver throws if the receiver is no
		// longer registered.
		try {
			if (downloadObserver != null)
				activity.getContentResolver().unregisterContentObserver(downloadObserver);
			if (receiver != null)
				activity.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

}
