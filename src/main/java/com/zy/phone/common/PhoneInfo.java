/*
 * Gathers device identifiers, the network type, build and display details and the CPU hardware
 * name, each from its own system service, setting or file. Every instance method reads through the
 * context given to the constructor, while getCpuName needs none and is static. getIMEI, getIMSI,
 * getMAC, getNetWorkType and getCpuName catch any exception themselves and fall back to a fixed
 * string. Callers therefore branch on those fallbacks rather than on errors.
 */
package com.zy.phone.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads the phone's identifiers and state. A value the system refuses (missing permission or
 * service) gives the fallback value instead of an exception.
 */
public class PhoneInfo {

	/**
	 * The only state: every instance method reaches system services, settings and resources
	 * through it.
	 */
	private Context context;

	public PhoneInfo(Context context) {
		this.context = context;
	}

	/** 设备号 (IMEI)，取不到时为 "" */
	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** SIM卡号 (IMSI)，取不到时为 LockUrl.DEFAULT_IMSI */
	public String getIMSI() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			// An empty IMSI counts as missing too, unlike getIMEI, which returns any non-null id.
			if (imsi != null && !imsi.equals("")) {
				return imsi;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return LockUrl.DEFAULT_IMSI;
	}

	/** ANDROID_ID，取不到时为 "" */
	public String getId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Wi-Fi 的 MAC 地址，取不到时为 "" */
	public String getMAC() {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// If getConnectionInfo() gives null, the dereference lands in the catch below and the
			// method returns "".
			String mac = wm.getConnectionInfo().getMacAddress();
			if (mac != null) {
				return mac;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 网络类型: the literal "" with no network (callers compare it with != ""), "1" on Wi-Fi,
	 * "2"/"3"/"4" for a 2G/3G/4G mobile network, "0" for any other connected network.
	 */
	public String getNetWorkType() {
		NetworkInfo info = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A network that exists but is not connected gets the same answer as no network at all.
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "1";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "0";
		}
		// LTE maps to "4" and the listed UMTS, EVDO, HSPA and eHRPD family to "3". Every other
		// subtype, including unknown ones, falls to "2"; for example NETWORK_TYPE_EDGE reaches
		// default and gives "2".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "3";
		default:
			return "2";
		}
	}

	/** 手机品牌 */
	public String getPhoneBrand() {
		return Build.BRAND;
	}

	/** 手机型号 */
	public String getPhoneModels() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public String getPhoneVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 分辨率 "宽x高" */
	public String getResolution() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the current pixel size, so a portrait display 1080 wide and 1920 high gives
		// "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/** CPU名称: the "Hardware" line of /proc/cpuinfo, "0" when there is none. */
	public static String getCpuName() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("Hardware")) {
					// Splitting at the first colon only keeps any later colon inside the value;
					// "Hardware\t: ABC" gives "ABC" after trim. A Hardware line with a blank value
					// is skipped and the search goes on.
					String[] arr = line.split(":", 2);
					if (arr.length == 2 && !arr[1].trim().equals("")) {
						return arr[1].trim();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return inside the loop; errors while closing
			// are ignored.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		return "0";
	}
}
