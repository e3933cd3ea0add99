/*
 * Registers an app with a remote service and relays its data and share results to callers. The app
 * ID, game ID and WeChat API handle live in static fields, so every instance's setters write to
 * the same values. Either init sends the IDs to HttpApi.checkAppId; the reply is passed to an
 * IVJAppidStatus callback, and on success the app info is saved through VjHelper. Later, loadData
 * reads the device location and checks permissions before fetching and reshaping data, and shared
 * posts share text with the device ID. shareResponse turns WeChat responses into broadcasts.
 */
package com.dalrozo.vj.listener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalrozo.vj.config.WeiboConfig;
import com.dalrozo.vj.net.HttpApi;
import com.dalrozo.vj.outside.android.xutils.exception.HttpException;
import com.dalrozo.vj.utils.LogUtil;
import com.dalrozo.vj.utils.SettingsUtil;
import com.dalrozo.vj.utils.VjHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class IVJAPI {

	/** 返回状态值 -1 参数或请求错误 0 appid无效 1 成功 */
	public static final int VJ_ERROR = -1;
	public static final int VJ_APPID_INVALID = 0;
	public static final int VJ_SUCCESS = 1;

	public static final int VJ_CLOSE = 2;
	public static final int VJ_ON_PRESENT = 3;
	public static final String VJ_PREFIX = "vj_";
	public static final int VJ_WX_Session = 1;
	public static final int VJ_WX_Timeline = 2;
	public static final int VJ_Tencent_Zone = 3;
	public static final int VJ_Tencent_QQ = 4;
	public static final int VJ_Sina = 5;
	/**
	 * Set by setIwxapi; checkParams rejects a null value before the instance init contacts the
	 * server.
	 */
	static IWXAPI wxApi;
	/**
	 * True only after a server reply whose result is not "0"; it decides whether app info is
	 * saved.
	 */
	public static boolean midStute = false;

	static String appId;
	static String gameId;

	/**
	 * Writes a static field through this, so the value is shared by every IVJAPI instance.
	 */
	public void setAppid(String appId) {
		this.appId = appId;
	}

	public void setGameid(String gameId) {
		this.gameId = gameId;
	}

	public void setIwxapi(IWXAPI iwxapi) {
		this.wxApi = iwxapi;
	}

	/**
	 * The three Weibo values reach WeiboConfig only when checkParams finds all of them non-empty.
	 */
	public void setWeibo_app_key(String appKey) {
		this.weiboAppKey = appKey;
	}

	public void setWeibo_app_secret(String appSecret) {
		this.weiboAppSecret = appSecret;
	}

	public void setWeibo_redirect_url(String redirectUrl) {
		this.weiboRedirectUrl = redirectUrl;
	}

	/**
	 * Holds the callback from the most recent call to either init.
	 */
	public static IVJAppidStatus state;
	private String weiboAppKey;
	private String weiboAppSecret;
	private String weiboRedirectUrl;

	/**
	 * Uses the passed values directly rather than the static fields; the callback keeps its own
	 * copies, so saveAppInfo receives these arguments.
	 */
	public static void init(Context context, final IWXAPI iwxapi,
			final String appIdValue, final String gameIdValue,
			final IVJAppidStatus state) {
		SettingsUtil.init(context);
		IVJAPI.state = state;
		new HttpApi().checkAppId(context, appIdValue, gameIdValue,
				new HttpApi.ResponseCallback<JSONObject>() {
					private final IVJAppidStatus status = state;
					private final IWXAPI wxApi = iwxapi;
					private final String appId = appIdValue;
					private final String gameId = gameIdValue;

					@Override
					public void onFailure(String errorCode, String message) {
						// A server-side failure is reported as an invalid app ID, while a
						// transport error below is reported as VJ_ERROR.
						status.appidStatus(VJ_APPID_INVALID);

					}

					@Override
					public void onError(HttpException error, String msg) {
						super.onError(error, msg);
						status.appidStatus(VJ_ERROR);
					}

					@Override
					public void onSuccess(JSONObject response, boolean fromCache) {
						String result = response.optString("result");
						// midt "1" saves flag "1"; any other value, including a missing key
						// (optString gives ""), saves "2".
						if (response.optString("midt").equals("1")) {
							SettingsUtil.saveFlag("1");
						} else {
							SettingsUtil.saveFlag("2");
						}
						// Only an exact "0" counts as invalid; a reply with no result field gives
						// "" and is treated as success.
						if ("0".equals(result)) {
							midStute = false;
							status.appidStatus(VJ_APPID_INVALID);
						} else {
							status.appidStatus(VJ_SUCCESS);
							midStute = true;
						}
						if(midStute) {
							VjHelper.saveAppInfo(wxApi, appId, gameId);
						}
					}
				});

	}

	/**
	 * Returns true on error. appId is checked before wxApi, so only the first problem is shown.
	 * Missing Weibo values are not an error; they are simply not copied.
	 */
	private boolean checkParams(Context context) {
		boolean isError = false;
		if (TextUtils.isEmpty(IVJAPI.appId)) {
			isError = true;
			Log.w("IVJAPI", "appid 不能为空");
			Toast.makeText(context, "appid 不能为空", Toast.LENGTH_SHORT).show();
		} else if (IVJAPI.wxApi == null) {
			isError = true;
			Log.w("IVJAPI", "iwxapi 不能为空");
			Toast.makeText(context, "iwxapi 不能为空", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(weiboAppKey)
				&& !TextUtils.isEmpty(weiboAppSecret)
				&& !TextUtils.isEmpty(weiboRedirectUrl)) {
			WeiboConfig.weiboAppKey = weiboAppKey;
			WeiboConfig.weiboAppSecret = weiboAppSecret;
			WeiboConfig.weiboRedirectUrl = weiboRedirectUrl;
		}
		return isError;
	}

	public void init(final Context context, final IVJAppidStatus state) {
		SettingsUtil.init(context);
		IVJAPI.state = state;
		// When parameters are missing, no request is made and the callback gets VJ_ERROR at once.
		if (checkParams(context)) {
			state.appidStatus(VJ_ERROR);
			return;
		}
		new HttpApi().checkAppId(context, IVJAPI.appId, IVJAPI.gameId,
				new HttpApi.ResponseCallback<JSONObject>() {
					private final IVJAppidStatus status = state;

					@Override
					public void onFailure(String errorCode, String message) {
						status.appidStatus(VJ_APPID_INVALID);
					}

					@Override
					public void onError(HttpException error, String msg) {
						super.onError(error, msg);
						status.appidStatus(VJ_ERROR);
					}

					@Override
					public void onSuccess(JSONObject response, boolean fromCache) {
						String result = response.optString("result");
						if (response.optString("midt").equals("1")) {
							SettingsUtil.saveFlag("1");
						} else {
							SettingsUtil.saveFlag("2");
						}
						if ("0".equals(result)) {
							midStute = false;
							status.appidStatus(VJ_APPID_INVALID);
						} else {
							status.appidStatus(VJ_SUCCESS);
							midStute = true;
						}
						if(midStute) {
							// Inside this callback these names resolve to the static class fields,
							// since no copies shadow them.
							VjHelper.saveAppInfo(wxApi, appId, gameId);
						}
					}
				});

	}

	/**
	 * Maps errCode so that OK gives status 1, and cancel or auth denied give 0. Any other code
	 * adds no status extra.
	 */
	public static void shareResponse(Context context, BaseResp resp) {
		Intent intent = new Intent();
		String transaction = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			intent.putExtra("status", 1);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			intent.putExtra("status", 0);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			intent.putExtra("status", 0);
			break;
		default:
			break;
		}

		// Only send-message responses carry a transaction; other response types keep the empty
		// string.
		if (resp instanceof SendMessageToWX.Resp) {
			transaction = ((SendMessageToWX.Resp) resp).transaction;
		}

		// Receivers must register for this exact action. Transaction "abc" gives
		// "com.dalrozo.ifalemesdkabc"; non-send responses use the bare prefix.
		intent.setAction("com.dalrozo.ifalemesdk" + transaction);
		// Receivers must register for this exact action. Transaction "abc" gives
		// "com.dalrozo.ifalemesdkabc"; non-send responses use the bare prefix.
		LogUtil.debug("sdkdev", "api:com.dalrozo.ifalemesdk"+transaction);
		intent.putExtra("transaction", transaction);
		context.sendBroadcast(intent);
	}


	/**
	 * Filled by fetchLocation before each data request and sent with it; empty when no fix or
	 * permission is available.
	 */
	private static String longitude = "";		// 经度
	private static String latitude = "";		// 纬度
	/*
     * 获取经纬度
     */
	private static void fetchLocation(Context context) {
		int permissionCheck = ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			locationManager.getProviders(true).iterator();

			// 先取 GPS 的位置，没有时再取网络定位
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (location != null) {					// 得到经纬度，是获取到的经纬度
				latitude = String.valueOf(location.getLatitude());
				longitude = String.valueOf(location.getLongitude());
			} else {
				latitude = "";
				longitude = "";
			}
		} else {
			// Resetting here keeps coordinates from an earlier call from being sent once
			// permission is gone.
			latitude = "";
			longitude = "";
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param context
	 *
	 * @param userid
	 *            用户ID 
	 * @param listener
	 */
	public static void loadData(final Context context,
			String userid, final IVJData listener) {

		// The location is read before the permission checks, so it runs even when the request is
		// then refused.
		fetchLocation(context);

		// Both permission failures use code 1001, and phone state is checked first.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			listener.fault("1001", "没有允许读取用户数据的权限");
			return;
		}
		if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			listener.fault("1001", "没有允许读写SD卡的权限");
			return;
		}
		VjHelper.prepare(context);
		// Concatenating with "" turns a null userid into the text "null".
		new HttpApi().fetchData(context, userid + "", longitude, latitude, "2", new HttpApi.ResponseCallback<JSONObject>() {

			private final IVJData data = listener;

			@Override
			public void onSuccess(JSONObject response, boolean fromCache) {
				String rid = response.optString("rid");
				JSONObject optionalResp = response.optJSONObject("optional_resp");
				// A missing optional_resp yields an empty isNextPage rather than an exception.
				String isNextPage = optionalResp == null ? "" : optionalResp.optString("isNextPage");
				String unit = response.optString("unit");
				// The caller receives only data, isNextPage and unit; rid is stored in settings
				// instead of being passed on.
				JSONObject result = new JSONObject();
				try {
					result.put("data", response.optJSONArray("data"));
					result.put("isNextPage", isNextPage);
					result.put("unit", unit);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// optString returns "" rather than null for a missing key, so an empty rid is
				// saved too.
				if (rid != null)
					SettingsUtil.saveRid(rid);
				data.succee(result);
			}

			@Override
			public void onFailure(String errorCode, String message) {
				data.fault(errorCode, message);
			}
		});
	}


	public static void shared(Context context, String type, String text, final IVJData data) {
		// Sends the stored device ID with the text and hands the raw response to the caller
		// unchanged.
		new HttpApi().shareData(context, type, SettingsUtil.getDeviceId(), text, new HttpApi.ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response, boolean fromCache) {
				data.succee(response);
			}

			@Override
			public void onFailure(String errorCode, String message) {
				data.fault(errorCode, message);
			}
		});
	}
}
