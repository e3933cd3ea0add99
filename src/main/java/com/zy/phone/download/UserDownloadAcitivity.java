/*
 * Lists the names of .apk files in the download folder and starts the system installer for the
 * tapped one.
 */
package com.zy.phone.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrono.unlockearn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载：列出 zylock/app/ 下已下载的 APK，点击安装
 */
public class UserDownloadAcitivity extends Activity {
	private String apkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zylock/app/";
	/**
	 * Names only, in listFiles order. List positions index into this list, so it must stay
	 * unchanged while the adapter uses it.
	 */
	private List<String> apkNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_down_apk);

		File[] files = new File(apkDir).listFiles();
		// listFiles gives null when the folder is missing or unreadable, which leaves the list
		// empty.
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(".apk")) {
					apkNames.add(file.getName());
				}
			}
		}

		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, apkNames));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开安装界面
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The full path is rebuilt from apkDir, which ends in a slash, plus the tapped
				// name.
				intent.setDataAndType(Uri.fromFile(new File(apkDir + apkNames.get(position))),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		});
	}

	/** 返回 */
	public void leftClick(View v) {
		finish();
	}
}
