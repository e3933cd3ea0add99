/*
 * Shows a lock screen above the keyguard with a clock and a vertical pager of ad images, while a
 * LockView at the bottom reports swipes to mHandler. On create, the cached ad JSON in the
 * JSON_INFO preferences is parsed into parallel lists, and a worker thread loads each ad's bitmap
 * into ImageCacheService. Message 259 then selects page 0 and builds the pages. Each page change
 * copies that ad's fields into the AdInfo preferences, which setRight, setLeft, adtype and
 * getShareData read back later, so setCurPage must run before any of them. Network calls run on
 * plain threads and answer through mHandler, and a one-second Timer drives the clock text.
 */
package com.zy.phone.zylock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.common.MD5;
import com.zy.phone.common.MyDownloadImg;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.diyview.DefinedScrollView;
import com.zy.phone.diyview.DiyToast;
import com.zy.phone.diyview.LockView;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.lockleft.LockLeftBrowseActivity;
import com.zy.phone.lockleft.LockLeftDownActivity;
import com.zy.phone.lockleft.LockLeftShareActivity;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;
import com.zy.phone.screen.ScreenWidthHeight;
import com.zy.phone.time.DateString;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockActivity2 extends Activity {
	private static final String LOCK_TAG = null;

	private PhoneInfo phone_info;// 手机识别码

	private SharedPreferences sp_UserInfo = null;// ，用户信息参数
	private SharedPreferences sp_Adinfo = null;// 服务器返回的广告基本信息
	private SharedPreferences lock_set;

	private TextView lock_date, lock_week, renew_bg_selector,
			text_updata_arrows_down, text_updata_arrows_up;
	TextView lock_time;
	private int pageCount = 1;
	private RelativeLayout outerlayout;
	/**
	 * These values serve both as Handler message codes and as notification ids, so a notification
	 * posted with MY_RIGHT or MY_TIME replaces any earlier one with the same id.
	 */
	public static final int MY_LEFT = 2;
	public static final int MY_RIGHT = 1;
	public static final int MY_TIME = 3;

	/**
	 * Token comes from the UserInfo preferences, and md5id is sent as "Verify" in every request;
	 * Share and Browse hold the raw JSON strings for the current page.
	 */
	private String md5id, Token, Browse, Share;
	NetInterface net = new RealizationNetInterface();
	private LockView lockview;
	private boolean show_default_olck = true;

	/**
	 * Parallel lists in which index i of each list describes the same ad; showDataImg appends to
	 * all of them in one pass, and setCurPage reads index page from every one, so they must stay
	 * the same length and order.
	 */
	private List<String> AdsId = new ArrayList<String>();
	private List<String> AdsType = new ArrayList<String>();
	private List<String> PicUrl = new ArrayList<String>();
	private List<String> Url = new ArrayList<String>();
	private List<String> Price = new ArrayList<String>();
	private List<String> Weight = new ArrayList<String>();
	private List<String> Time = new ArrayList<String>();
	private List<String> PackName = new ArrayList<String>();
	private List<String> TitleName = new ArrayList<String>();
	private List<String> LockPicNum = new ArrayList<String>();
	/**
	 * setupView appends one ImageView per page each time it runs.
	 */
	private List<ImageView> Background = new ArrayList<ImageView>();
	private List<String> ShareInfo = new ArrayList<String>(), BrowseInfo = new ArrayList<String>();

	/**
	 * Reward amounts kept as strings exactly as the server JSON gives them; they stay empty until
	 * showDataImg parses a non-empty AdsList.
	 */
	private String RightSwipReward = "", UpDownPrice = "", MainSharePrice = "",
			WxSharePrice = "", WebAdsPrice = "";
	/**
	 * prefs_savead key "adsid" names an ad to leave out of the next list, and json_info holds the
	 * current list under "jsoninfo" and a pending newer one under "jsoninfo_new".
	 */
	private SharedPreferences prefs_savead, json_info;
	private String path;
	private Notification mNotification;
	private NotificationManager mManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SHOW_WHEN_LOCKED lets this window appear on top of the keyguard without unlocking
		// the device first.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_lock_partly);
		initView();
		addWXPlatform();
	}

	@SuppressLint("NewApi")
	private void initView() {
		outerlayout = (RelativeLayout) findViewById(R.id.root);
		renew_bg_selector = (TextView) findViewById(R.id.renew_bg_selector);

		lock_time = (TextView) findViewById(R.id.lock_time);// 显示时间控件
		lock_week = (TextView) findViewById(R.id.lock_week);// 显示周
		lock_date = (TextView) findViewById(R.id.lock_date);// 显示日期
		text_updata_arrows_down = (TextView) findViewById(R.id.text_updata_arrows_down);
		text_updata_arrows_up = (TextView) findViewById(R.id.text_updata_arrows_up);

		updata_arrows_down = (LinearLayout) findViewById(R.id.updata_arrows_down);
		// The top padding is one eighteenth of the screen height, using integer division: a 1920
		// px screen gives 1920 / 18 = 106 px.
		updata_arrows_down.setPadding(0, ScreenWidthHeight.getScreenHeight(this) / 18, 0, dip2px(this, 2));

		updata_arrows_up = (LinearLayout) findViewById(R.id.updata_arrows_up);
		updata_arrows_up.setPadding(0, ScreenWidthHeight.getScreenHeight(this) / 18, 0, getResources()
				.getDimensionPixelSize(R.dimen.activity_vertical_margin_20));

		lockview = new LockView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A software layer turns off hardware acceleration for this one view only.
		lockview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		params.bottomMargin = dip2px(this, 25);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lockview.setLayoutParams(params);
		lockview.setMainHandler(mHandler);
		outerlayout.addView(lockview);// 解锁view控制
		phone_info = new PhoneInfo(this);
		sp_UserInfo = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		sp_Adinfo = this.getSharedPreferences("AdInfo", Context.MODE_PRIVATE);
		lock_set = this.getSharedPreferences("Lock_Set", Context.MODE_PRIVATE);
		prefs_savead = getSharedPreferences("SaveAd5", Context.MODE_PRIVATE);
		json_info = this.getSharedPreferences("JSON_INFO", Context.MODE_PRIVATE);
		// An empty Token skips getAdImg, while getRightData and getShareData each read the token
		// again from the preferences.
		Token = sp_UserInfo.getString("Token", "");
		// The device id is the 32-character MD5 of IMEI, IMSI and PhoneInfo's id joined together,
		// so it stays the same for a given device and SIM.
		md5id = MD5.get32MD5Str(phone_info.getIMEI() + phone_info.getIMSI() + phone_info.getId());

		// showDataImg reads json_info and prefs_savead, so it has to run after those preferences
		// are opened above.
		this.showDataImg();
		this.showWeekorDate();// 显示时间周
		this.calculation();// 计时
		addWXPlatform();
	}

	/**
	 * 
	 * @功能描述 :添加微信平台分享
	 * 
	 * @return void
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(LockActivity2.this,
				appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		com.umeng.socialize.weixin.controller.UMWXHandler wxCircleHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
				LockActivity2.this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before the cast truncates: 25 dp at density 1.5
	 * gives 37.5 + 0.5 = 38 px, and at density 3.0 it gives 75.5, which truncates to 75.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/******
	 * 返回分享或收藏的数据*
	 *********/
	private void setShareContent(String url) {
		try {
			JSONObject obj = new JSONObject(Share);
			String logoUrl = obj.getString("logo");
			String title = obj.getString("title");// 标题
			String content = obj.getString("content");
			UMImage urlImage = null;
			if (!logoUrl.equals("")) {
				urlImage = new UMImage(this, logoUrl);
			} else {
				urlImage = new UMImage(this, R.drawable.splash_logo);
			}

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(title);
			weixinContent.setShareContent(content);
			weixinContent.setTargetUrl(url);
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);

			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(title);
			circleMedia.setShareContent(content);
			circleMedia.setTargetUrl(url);
			circleMedia.setShareMedia(urlImage);
			mController.setShareMedia(circleMedia);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void shareWeixin() {

		// onComplete always finishes the activity. getShareData runs before setLeft because
		// setLeft clears the AdInfo preferences that getShareData reads the ad id and price from.
		mController.directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == 200) {

					getShareData("2");

					setLeft("您微信分享已获得");
				}
				finish();
			}
		});
	}

	final void setRight() {
		// A reward is reported and notified only when RightSwipReward is neither empty nor "0".
		// For example, "0.02" produces a notification that reads 您已获得解锁0.02元.
		if (!RightSwipReward.equals("0") && RightSwipReward != null && !RightSwipReward.equals("")) {
			getRightData();
			initNotifiManager(MY_RIGHT, "您已获得解锁" + RightSwipReward + "元", "奖励", "您已获得解锁" + RightSwipReward + "元");
		}
		// 判断列表是否已更新
		String json = json_info.getString("jsoninfo_new", "");
		// Promotes a pending newer ad list to "jsoninfo" so that the next showDataImg builds its
		// pages from it.
		if (!json.equals("")) {
			json_info.edit().putString("jsoninfo", json).commit();
		}
		finish();
	}

	final void setLeft(String value) {
		// The price is the one setCurPage stored for the page on screen. With value 您微信分享已获得 and
		// Price "0.5", the text becomes 您微信分享已获得0.5元.
		if (!sp_Adinfo.getString("Price", "").equals("0") && !sp_Adinfo.getString("Price", "").equals("")) {
			initNotifiManager(MY_RIGHT, value + sp_Adinfo.getString("Price", "") + "元", "奖励", value
					+ sp_Adinfo.getString("Price", "") + "元");
		}
		// Every AdInfo key is cleared, so getShareData and adtype find nothing stored until
		// setCurPage writes a page again.
		SharedPreferences.Editor sps = sp_Adinfo.edit();
		sps.clear();
		sps.commit();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing the back key keeps the lock screen from being dismissed with it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*** 向DefinedScrollView 自定控件添加LinealLayout，ImageView **************/
	@SuppressLint("NewApi")
	final void setupView() {
		// Rebuilds every page from AdsId, one full-size ImageView per ad, each showing the bitmap
		// cached under that ad's id, which may be null if no bitmap is cached yet. Page changes
		// are then routed to setCurPage.
		this.scrollView = (DefinedScrollView) findViewById(R.id.definedview);
		scrollView.removeAllViews();
		scrollView.setBg(renew_bg_selector);
		for (int i = 0; i < AdsId.size(); i++) {
			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			ImageView img = new ImageView(this);
			Background.add(img);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(lp);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);// 图片显示
			img.setImageBitmap(ImageCacheService.getInstance().get(AdsId.get(i)));

			ll.addView(img);
			scrollView.addView(ll);
		}
		scrollView.setPageListener(new DefinedScrollView.PageListener() {
			@Override
			public void page(int page) {
				setCurPage(page);
			}
		});
	}

	/********** 设置当前左右滑页面上 的参数 ************/
	final void setCurPage(int page) {
		try {
			SharedPreferences.Editor sps = sp_Adinfo.edit();
			// Types "5", "2" and "3" keep their url as given; any other type gets the login and
			// device id appended. For example, "u?x=1" with Token "t" becomes
			// "u?x=1&Token=t&Verify=" followed by md5id.
			if (AdsType.get(page).equals("5") || AdsType.get(page).equals("2")
					|| AdsType.get(page).equals("3")) {
				sps.putString("Url", Url.get(page));
			} else {
				sps.putString("Url", Url.get(page) + "&Token=" + Token + "&Verify=" + md5id);
			}
			sps.putString("AdsId", AdsId.get(page));
			sps.putString("Price", Price.get(page));
			sps.putString("AdsType", AdsType.get(page));
			sps.putString("RightSwipReward", RightSwipReward);
			sps.putString("AdTime", Time.get(page));
			sps.putString("PackName", PackName.get(page));
			sps.putString("Title", TitleName.get(page));
			sps.commit();
			Share = ShareInfo.get(page);
			Browse = BrowseInfo.get(page);
			// With a single page, page 0 is also the last page, so the first branch wins: the up
			// arrow is hidden and the down arrow is shown.
			if (page == 0) {
				text_updata_arrows_up.setVisibility(View.GONE);
				text_updata_arrows_down.setVisibility(View.VISIBLE);
			} else if (page == AdsId.size() - 1) {
				text_updata_arrows_up.setVisibility(View.VISIBLE);
				text_updata_arrows_down.setVisibility(View.GONE);
			} else {
				text_updata_arrows_up.setVisibility(View.VISIBLE);
				text_updata_arrows_down.setVisibility(View.VISIBLE);
			}
			// 首次划屏奖励
			// A page whose ad has no price sends no reward, so the flag is kept for a later swipe.
			if (sp_UserInfo.getBoolean("UpDonwPage", true) && page != 0 && !Price.get(page).equals("")
					&& !Price.get(page).equals("0")) {
				sp_UserInfo.edit().putBoolean("UpDonwPage", false).commit();
				getShareData("4");
				initNotifiManager(MY_TIME, "您已获得" + UpDownPrice + "元", "奖励", "首次划屏获得" + UpDownPrice + "元");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		lockview.setPage();
	}

	// 显示时间周和日期
	private void showWeekorDate() {
		lock_week.setText(DateString.getWeek());
		lock_date.setText(DateString.getDate());
	}

	private Timer time = null;
	private TimerTask task;

	/**
	 * Starts at once and then runs every 1000 ms on the Timer thread, posting the time as MY_TIME
	 * for the handler to set on lock_time. It also sends message 0, which the handler's default
	 * case ignores.
	 */
	private void calculation() {// 计时
		time = new Timer();
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					// HH gives 24-hour time, so the text reads like 21:05.
					SimpleDateFormat format = new SimpleDateFormat("HH:mm");
					Date date = new Date();
					String curTime = format.format(date);
					mHandler.sendMessage(mHandler.obtainMessage(MY_TIME, curTime));
					mHandler.sendEmptyMessage(0);
				}
			};
		}
		time.schedule(task, 0, 1000);
	}

	/***************************** 获取图片 ************************************/
	private void getAdImg() {
		// The saved ids and types are ';'-separated and paired by index. For example, "12;34" with
		// "1;5" becomes two objects, {AdsId 12, AdsType 1} and {AdsId 34, AdsType 5}, and empty id
		// segments are skipped.
		String id = prefs_savead.getString("adsid", "");
		String type = prefs_savead.getString("adstype", "");
		if (!Token.equals("")) {
			JSONArray jsonarray = new JSONArray();
			String[] stradsid = id.split(";");
			String[] stradstype = type.split(";");
			for (int i = 0; i < stradsid.length; i++) {
				if (!stradsid[i].equals("")) {
					JSONObject jsonobj = JsonMerge.createJsonObj(new String[] { "AdsId", "AdsType" },
							new String[] { stradsid[i], stradstype[i] });
					jsonarray.put(jsonobj);
				}
			}
			JSONObject param1 = JsonMerge.createJsonObj1(new String[] { "isBanner", "ExAdsArr" },
					new Object[] { "0", jsonarray });
			final String msg1 = JsonMerge
					.createJsonObjString1(new String[] { "FUNC", "Token", "PARAM", "Verify" },
							new Object[] { "201001", Token, param1, md5id });
			// Success posts 258, which runs showDataImg; any exception posts 257, which shows the
			// no-network toast.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						return_info = net.getLoginData("MSG", msg1);
						mHandler.sendEmptyMessage(258);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(257);
					}
				}
			};
			new Thread(runnable).start();
		}
	}

	/*************************** 解锁获取金币 ***********************************/
	private void getRightData() {
		String token = sp_UserInfo.getString("Token", "");
		if (!token.equals("")) {
			// Sends the flag "1" together with the reward amount; success and failure both post 5,
			// which the handler does not act on.
			JSONObject param = JsonMerge.createJsonObj(
					new String[] { "RightSwipReward", "RightSwipMomey" },
					new String[] { "1", RightSwipReward });
			final String msg1 = JsonMerge
					.createJsonObjString1(new String[] { "FUNC", "Token", "PARAM", "Verify" },
							new Object[] { "101002", token, param, md5id });
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						return_info = net.getLoginData("MSG", msg1);
						mHandler.sendEmptyMessage(5);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(5);
					}
				}
			};
			new Thread(runnable).start();

		}
	}

	/************************ *分享获取金币函数 ***********************************/
	final void getShareData(String type) {
		String token = sp_UserInfo.getString("Token", "");
		String id = sp_Adinfo.getString("AdsId", "");
		String price = sp_Adinfo.getString("Price", "");
		// Nothing is sent without a login token and a stored price other than empty or "0", even
		// for type "4".
		if (!token.equals("") && !price.equals("") && !price.equals("0")) {
			// For type "4" the request carries empty AdsId and AdsPrice. Any other type sends the
			// stored id and price, for example {AdsId "88", AdsType "2", AdsPrice "0.5"}, where
			// AdsType is the argument passed in and not the stored ad type.
			if (type.equals("4")) {
				id = "";
				price = "";
			}
			JSONObject param = JsonMerge.createJsonObj(new String[] { "AdsId", "AdsType",
					"AdsPrice" }, new String[] { id, type, price });
			final String msg1 = JsonMerge
					.createJsonObjString1(new String[] { "FUNC", "Token", "PARAM", "Verify" },
							new Object[] { "101011", token, param, md5id });
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						return_info = net.getLoginData("MSG", msg1);
						mHandler.sendEmptyMessage(5);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(5);
					}
				}
			};
			new Thread(runnable).start();
		}
	}

	/*********************************** 适应不用的广告类型处理方法 **********************************************/
	final void adtype() {
		String type = sp_Adinfo.getString("AdsType", "");
		String url = sp_Adinfo.getString("Url", "");
		String id = sp_Adinfo.getString("AdsId", "");
		// 判断列表是否已更新
		String json = json_info.getString("jsoninfo_new", "");
		if (!json.equals("")) {
			json_info.edit().putString("jsoninfo", json).commit();
		}

		// The branch is chosen by the stored AdsType and needs a non-empty url. If the type
		// matches no branch or the url is empty, the activity stays open.
		if (type.equals("1") && !url.equals("")) {
			Intent intent = new Intent(this, LockLeftDownActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("type", "0");
			// 添加下载APK时回主界面的Flag
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (type.equals("2") && !url.equals("")) {
			setShareContent(url);
			shareWeixin();
			if (!sp_UserInfo.getBoolean("WxSharePrice", true)) {
				finish();
			}
		} else if (type.equals("3") && !url.equals("")) {
			Intent intent = new Intent(this, LockLeftShareActivity.class);
			intent.putExtra("MainSharePrice", MainSharePrice);
			intent.putExtra("URL", url);
			startActivity(intent);
			finish();
		} else if (type.equals("4") && !url.equals("")) {
			Intent intent = new Intent(this, LockLeftDownActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("type", "0");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (type.equals("5") && !url.equals("")) {
			// Saving this id makes the next showDataImg leave this ad out of its list.
			prefs_savead.edit().putString("adsid", id).commit();
			// This one-time flag defaults to true, so only the first browse ad ever opened posts
			// the WebAdsPrice notification.
			if (sp_UserInfo.getBoolean("WebAdsPrice", true)) {
				sp_UserInfo.edit().putBoolean("WebAdsPrice", false).commit();
				initNotifiManager(MY_TIME, "您已获得" + WebAdsPrice + "元", "奖励", "首次浏览网页获得" + WebAdsPrice + "元");
			}
			Intent intent = new Intent(this, LockLeftBrowseActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("Browse", Browse);
			startActivity(intent);
			finish();
		}
		// 清空内存缓存
		ImageCacheService.getInstance().clear();
	}

	final void showDataImg() {
		// return_info is reset here from the saved list, and JsonMerge.analysisJsonObjString turns
		// it into the object that must hold an "AdsList" array. An empty array leaves the lists
		// and reward prices as they were.
		return_info = json_info.getString("jsoninfo", "");
		String id = prefs_savead.getString("adsid", "");
		try {
			JSONObject json1 = new JSONObject(JsonMerge.analysisJsonObjString(LockActivity2.this, return_info));
			JSONArray jsonArray = (new JSONObject(json1.toString())).getJSONArray("AdsList");
			if (!jsonArray.toString().equals("[]")) {
				RightSwipReward = json1.getString("RightSwipReward");// 获取解锁到左右滑动获取金币
				UpDownPrice = json1.getString("UpDownPrice");
				MainSharePrice = json1.getString("MainSharePrice");
				WxSharePrice = json1.getString("WxSharePrice");
				WebAdsPrice = json1.getString("WebAdsPrice");
				pageCount = jsonArray.length();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsmsg = (JSONObject) jsonArray.opt(i);
					// The ad saved as "adsid" is skipped. Share and Browse end up holding the
					// values of the last type-2 and type-5 entries, until setCurPage replaces
					// them.
					if (!jsmsg.getString("AdsId").equals(id)) {
						if (jsmsg.getString("AdsType").equals("2")) {
							Share = jsmsg.getString("Share");
						}
						if (jsmsg.getString("AdsType").equals("5")) {
							Browse = jsmsg.getString("ShareList");
						}
						AdsId.add(jsmsg.getString("AdsId"));
						PicUrl.add(jsmsg.getString("PicUrl"));
						Url.add(jsmsg.getString("Url"));
						Price.add(jsmsg.getString("Price"));
						AdsType.add(jsmsg.getString("AdsType"));
						Time.add(jsmsg.getString("Time"));
						TitleName.add(jsmsg.getString("Title"));
						PackName.add(jsmsg.getString("PackName"));
						// A missing required key throws at that getString call, and the catch
						// below prints it and stops the parse. Share and ShareList use optString,
						// which yields "" when the key is absent.
						LockPicNum.add(jsmsg.getString("LockPicNum"));
						ShareInfo.add(jsmsg.optString("Share"));
						BrowseInfo.add(jsmsg.optString("ShareList"));
					}
				}
				// Clearing the id means an exclusion lasts for one load only; it is cleared only
				// when AdsList was non-empty.
				prefs_savead.edit().putString("adsid", "").commit();
				// The worker thread posts 259 once every image is cached, and the handler then
				// builds the pages.
				ImgThread imgThread = new ImgThread();
				new Thread(imgThread).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ImgThread extends Thread {
		@Override
		public void run() {
			getBitmapFromUrl();// 存入缓存
			Message msg1 = new Message();
			msg1.what = 259;
			mHandler.sendMessage(msg1);
		}
	}

	public void getBitmapFromUrl() {
		System.out.println("1111111111111111111111111");
		File imgDir = new File(Environment.getExternalStorageDirectory() + "/zylock/img/");
		for (int i = 0; i < AdsId.size(); i++) {
			// For AdsId "88" and LockPicNum "3", the image file is "88_3.zypng" in the folder
			// zylock/img/88/ on external storage.
			String path = Environment.getExternalStorageDirectory() + "/zylock/img/" + AdsId.get(i) + "/";
			String fileName = AdsId.get(i) + "_" + LockPicNum.get(i) + ".zypng";
			// Both checks reject ids that resolve outside the img folder, such as ones containing
			// "..". An empty AdsId resolves to the img folder itself and also fails, so it gets
			// the default image.
			if (!PicUrl.get(i).equals("") && PicUrl.get(i) != null && isInsideFolder(imgDir, new File(path))
					&& isInsideFolder(imgDir, new File(path, fileName))) {
				// Posting 259 before loading the second image lets the pages appear once the first
				// image is cached; the final 259 from ImgThread rebuilds them with every image.
				// With three ads, the first build shows image 0, and the later pages show whatever
				// the cache holds at that moment.
				if (i == 1) {
					Message msg = new Message();
					msg.what = 259;
					mHandler.sendMessage(msg);
				}
				// 判断sd卡是否有图片
				Bitmap ImgBitmap = MyDownloadImg.getBitmapImg(LockActivity2.this, PicUrl.get(i), path, fileName);
				ImageCacheService.getInstance().set(AdsId.get(i), ImgBitmap);
			} else {
				// The bundled default_lock bitmap is cached only when nothing is already cached
				// under this id.
				if (ImageCacheService.getInstance().get(AdsId.get(i)) == null) {
					BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(
							R.drawable.default_lock);
					Bitmap image = background.getBitmap();
					ImageCacheService.getInstance().set(AdsId.get(i), image);
				}
			}
		}
	}

	private static boolean isInsideFolder(File base, File target) {
		try {
			// Canonical paths resolve ".." and symbolic links. The appended separator stops a
			// sibling such as "img2" from matching "img", and a target equal to base itself gives
			// false. An IOException also gives false.
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/** 通知栏图标 **/
	private void initNotifiManager(int ID, String ticker, String title, String message) {
		// Nothing is posted when the LockPush setting is false; the setting defaults to true.
		if (lock_set.getBoolean("LockPush", true)) {
			mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotification = new Notification();
			mNotification.icon = R.drawable.splash_logo;
			mNotification.when = System.currentTimeMillis();
			Intent intent = new Intent(this, MainLockActivity.class);

			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, and
			// tapping the notification opens MainLockActivity.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			mNotification.setLatestEventInfo(this, title, message, pendingIntent);
			// Id 0 gives an ongoing notification that can't be swiped away and has no sound or
			// ticker. Every other id plays the default sound, shows the ticker and clears itself
			// when tapped.
			if (ID == 0) {
				mNotification.flags = Notification.FLAG_NO_CLEAR;
				mManager.notify(ID, mNotification);
			} else {
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.tickerText = ticker;
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mManager.notify(ID, mNotification);
			}
		}
	}

	/**
	 * Written by the worker threads and by showDataImg on the main thread.
	 */
	String return_info;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// MY_RIGHT and MY_LEFT are the values LockView sends through the handler passed to it in
			// initView.
			case MY_RIGHT:
				setRight();
				break;
			case MY_LEFT:
				adtype();
				break;
			case MY_TIME: // 更新时间
				lock_time.setText((String) msg.obj);
				break;
			case 257: // 网络异常
				DiyToast.initToast(LockActivity2.this, LockActivity2.this.getResources().getString(R.string.not_net), Toast.LENGTH_SHORT);
				break;
			case 258:
				showDataImg();
				break;
			case 259:
				// setCurPage(0) runs first, so AdInfo already holds the first ad's data before any
				// swipe when the pages appear.
				setCurPage(0);
				setupView();
				break;
			default:
				break;
			}
		}
	};
	private DefinedScrollView scrollView;
	private LinearLayout updata_arrows_down, updata_arrows_up;

	/** 回收bitmap的方法 **/
	private void recycleBitmap(List<Bitmap> list) {
		try {
			for (int i = 0; i < list.size(); i++) {
				Background.get(i).setBackgroundDrawable(null);
				if (list.get(i) != null && !list.get(i).isRecycled()) {
					list.get(i).recycle();
				}
			}
			System.gc();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both the task and the timer stops the per-second clock messages from reaching
		// the handler after the activity is gone.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (time != null) {
			time.cancel();
			time = null;
		}
		// The image cache is shared, so clearing it here frees the ad bitmaps held under every
		// AdsId.
		ImageCacheService.getInstance().clear();
	}

	/**
	 * This field is initialized when the activity object is constructed, before onCreate, so it is
	 * ready for setShareContent and shareWeixin.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

}
