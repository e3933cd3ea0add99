/*
 * Settings screen for the lock feature. Three sliders mirror boolean flags kept in a private
 * preferences file, and three rows lead to other screens or actions. initView reads each flag to
 * set its slider's starting position. OnChanged writes each new value back through one shared
 * editor and commits it; for the main lock slider it also starts or stops ZYLockService. onClick
 * opens the per-model help menu, empties the image cache folder on external storage, or opens the
 * system settings screen.
 */
package com.zy.phone.lockset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.zy.phone.common.MyFile;
import com.zy.phone.diyview.SlidView;
import com.zy.phone.zylock.ZYLockService;

public class LockSetAcitivity extends Activity implements View.OnClickListener,
		SlidView.OnChangedListener {
	private TextView text_title;
	private SlidView slidview_lock_set;
	private SlidView slidview_open_screen;
	private SlidView slidview_open_wifi;
	private RelativeLayout relative_lock_senior_set_switch;
	private RelativeLayout relative_lock_senior_cache_img;
	private RelativeLayout relative_lock_senior_lock_sys;

	/**
	 * Preference file "Lock_Set" holds the keys LockSet, LockPush and Wifi, which initView and
	 * OnChanged both use by these exact names.
	 */
	private SharedPreferences lock_set;
	/**
	 * One editor is created in initView and reused for every slider change; nothing reaches disk
	 * until the commit at the end of OnChanged.
	 */
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_set);
		initView();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.more_lock_set));

		relative_lock_senior_set_switch = (RelativeLayout) findViewById(R.id.relative_lock_senior_set_switch);
		relative_lock_senior_cache_img = (RelativeLayout) findViewById(R.id.relative_lock_senior_cache_img);
		relative_lock_senior_lock_sys = (RelativeLayout) findViewById(R.id.relative_lock_senior_lock_sys);

		slidview_lock_set = (SlidView) findViewById(R.id.slidview_lock_set);
		slidview_open_screen = (SlidView) findViewById(R.id.slidview_open_screen);
		slidview_open_wifi = (SlidView) findViewById(R.id.slidview_open_wifi);

		// All three sliders report to the same OnChanged, which tells them apart by view id.
		slidview_lock_set.SetOnChangedListener(this);
		slidview_open_screen.SetOnChangedListener(this);
		slidview_open_wifi.SetOnChangedListener(this);

		relative_lock_senior_cache_img.setOnClickListener(this);
		relative_lock_senior_set_switch.setOnClickListener(this);
		relative_lock_senior_lock_sys.setOnClickListener(this);

		lock_set = getSharedPreferences("Lock_Set", Context.MODE_PRIVATE);
		editor = lock_set.edit();

		// A key that has never been saved reads as true, so on first launch all three sliders show
		// as on.
		slidview_lock_set.isOpen(lock_set.getBoolean("LockSet", true));
		slidview_open_screen.isOpen(lock_set.getBoolean("LockPush", true));
		slidview_open_wifi.isOpen(lock_set.getBoolean("Wifi", true));
	}

	public void leftClick(View v) {
		finish();
	}

	@Override
	public void OnChanged(int id, boolean isOpen) {
		switch (id) {
		case R.id.slidview_lock_set:
			if (isOpen) {
				editor.putBoolean("LockSet", true);
				startService(new Intent(getApplicationContext(),
						ZYLockService.class));
				Log.i("loG", "LockSet打开");
			} else {
				editor.putBoolean("LockSet", false);
				stopService(new Intent(getApplicationContext(),
						ZYLockService.class));
				Log.i("loG", "LockSet关闭");
			}
			break;
		case R.id.slidview_open_screen:
			if (isOpen) {
				editor.putBoolean("LockPush", true);
				Log.i("loG", "LockPush打开");
			} else {
				editor.putBoolean("LockPush", false);
				Log.i("loG", "LockPush关闭");
			}

			break;
		case R.id.slidview_open_wifi:
			if (isOpen) {
				editor.putBoolean("Wifi", true);
				Log.i("loG", "Wifi打开");
			} else {
				editor.putBoolean("Wifi", false);
				Log.i("loG", "Wifi关闭");
			}
			break;
		default:
			break;
		}
		// Commit runs after every branch, including an unknown id where nothing was put, and
		// writes synchronously on the UI thread.
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_lock_senior_set_switch:
			startActivity(new Intent(this, LockSetSwitchAcitivity.class));
			break;
		case R.id.relative_lock_senior_cache_img:
			// Deletes the folder "<external storage>/zylock/img/" through MyFile; the result is
			// not checked, so the toast appears either way.
			MyFile.deleteFile(Environment.getExternalStorageDirectory()
					+ "/zylock/img/");
			Toast.makeText(this, "已清空图片缓存", Toast.LENGTH_SHORT).show();
			break;
		case R.id.relative_lock_senior_lock_sys:
			try {
				// The try/catch keeps this screen running if the device has no activity that
				// handles ACTION_SETTINGS.
				startActivity(new Intent(
						android.provider.Settings.ACTION_SETTINGS));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}
}
