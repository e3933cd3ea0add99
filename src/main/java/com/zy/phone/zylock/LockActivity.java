/*
 * Runs a lock screen that shows a pager of ad images over the keyguard and turns swipes into
 * rewards, screen changes and server reports. showDataImg builds parallel ad lists from a cached
 * JSON reply and starts ImgThread, which fills list_bitmap and posts message 259 so setupView can
 * build the pages on the UI thread. Each page change goes through setCurPage, which copies that
 * page's ad into the AdInfo preferences; adtype, setLeft and getShareData later read the current
 * ad from there rather than from the lists. mHandler, which is also handed to LockView, brings
 * timer and worker-thread results back onto the UI thread, and the network threads write their
 * replies into the shared return_info field.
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
import android.graphics.BitmapFactory;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LockActivity extends Activity {
	private static final String LOCK_TAG = null;
	private TextView renew_bg_selector;
	private RelativeLayout outerlayout;
	private LockView lockview;
	private DefinedScrollView scrollView;
	TextView lock_time;
	private TextView lock_date;
	private TextView lock_week;
	private LinearLayout updata_arrows_down, updata_arrows_up;
	private TextView text_updata_arrows_down, text_updata_arrows_up;
	private SharedPreferences json_info;
	private SharedPreferences lock_set;
	// 分享，浏览的信息
	private String Share, Browse;
	// 请求页面码
	public static final int MY_RIGHT = 1;
	public static final int MY_LEFT = 2;
	public static final int MY_TIME = 3;
	String return_info;
	private SharedPreferences sp_UserInfo = null;
	// 从服务器取得获得偶的广告数量
	private int pageCount = 1;
	private TimerTask task;// 线程
	private String Token;
	// 网络接口
	NetInterface net = new RealizationNetInterface();
	private boolean show_default_olck = true;
	// 注入需要的参数
	private List<String> AdsId = new ArrayList<String>();
	/**
	 * These lists, with AdsId, ShareInfo and BrowseInfo, are appended together by showDataImg, one
	 * entry per kept ad, so index i in each of them refers to the same ad and to page i of the
	 * scroll view.
	 */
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
	 * ImageViews created by setupView, appended on every call; recycleBitmap clears them by the
	 * same index it uses for list_bitmap.
	 */
	private List<ImageView> Background = new ArrayList<ImageView>();
	private List<String> ShareInfo = new ArrayList<String>(), BrowseInfo = new ArrayList<String>();
	/**
	 * Reward amounts read from the top level of the cached reply; they stay empty until
	 * showDataImg parses a non-empty AdsList.
	 */
	private String RightSwipReward = "", UpDownPrice = "", MainSharePrice = "",
			WxSharePrice = "", WebAdsPrice = "";

	private PhoneInfo phone_info;
	/**
	 * MD5 of IMEI, IMSI and the PhoneInfo id, computed in initView; it is sent as Verify with
	 * every request and appended to the URL of some ad types in setCurPage.
	 */
	private String md5id;
	// 用于存放底县城传回的图片
	private List<Bitmap> list_bitmap = Collections.synchronizedList(new ArrayList<Bitmap>());
	/**
	 * Holds the ad on the current page, written by setCurPage and cleared by setLeft, so
	 * getShareData and adtype act on whichever page was last shown.
	 */
	private SharedPreferences sp_Adinfo = null;
	/**
	 * Drives the clock; created in calculation and cancelled in onDestroy.
	 */
	private Timer time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard without unlocking the
		// device.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_lock_partly);

		// initView must follow setContentView because it looks up views in that layout.
		initView();
		addWXPlatform();
	}

	private void initView() {
		outerlayout = (RelativeLayout) this.findViewById(R.id.root);
		renew_bg_selector = (TextView) this
				.findViewById(R.id.renew_bg_selector);
		lock_time = (TextView) this.findViewById(R.id.lock_time);
		lock_week = (TextView) this.findViewById(R.id.lock_week);
		lock_date = (TextView) this.findViewById(R.id.lock_date);
		text_updata_arrows_down = (TextView) findViewById(R.id.text_updata_arrows_down);
		text_updata_arrows_up = (TextView) findViewById(R.id.text_updata_arrows_up);
		updata_arrows_down = (LinearLayout) findViewById(R.id.updata_arrows_down);
		// Top padding is one eighteenth of the screen height, by integer division: a 1920 px
		// screen gives 106 px; the bottom padding is 2 dp.
		updata_arrows_down.setPadding(0,
				ScreenWidthHeight.getScreenHeight(this) / 18, 0,
				dip2px(this, 2));
		updata_arrows_up = (LinearLayout) findViewById(R.id.updata_arrows_up);
		updata_arrows_up
				.setPadding(
						0,
						ScreenWidthHeight.getScreenHeight(this) / 18,
						0,
						this.getResources().getDimensionPixelSize(
								R.dimen.activity_vertical_margin_20));
		lockview = new LockView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// A software layer makes this one view render without hardware acceleration.
		lockview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		params.bottomMargin = dip2px(this, 25);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lockview.setLayoutParams(params);
		// Giving LockView this handler lets it post messages that the switch in mHandler handles.
		lockview.setMainHandler(mHandler);
		outerlayout.addView(lockview);
		phone_info = new PhoneInfo(this);
		sp_UserInfo = LockActivity.this.getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
		sp_Adinfo = LockActivity.this.getSharedPreferences("AdInfo",
				Activity.MODE_PRIVATE);
		lock_set = LockActivity.this.getSharedPreferences("Lock_Set",
				Activity.MODE_PRIVATE);
		prefs_savead = LockActivity.this.getSharedPreferences("SaveAd5",
				Activity.MODE_PRIVATE);
		json_info = this.getSharedPreferences("JSON_INFO",
				Activity.MODE_PRIVATE);
		// An empty Token means there is no user session; each request method here checks for it
		// and sends nothing when it is empty.
		Token = sp_UserInfo.getString("Token", "");
		md5id = MD5.get32MD5Str(phone_info.getIMEI()
				+ phone_info.getIMSI() + phone_info.getId());
		// showDataImg needs prefs_savead and json_info, which are assigned above, so it has to run
		// after them.
		showDataImg();
		showWeekorDate();
		calculation();
		addWXPlatform();

	}

	// 注册微信
	private void addWXPlatform() {
		// 注册微信
		com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
				this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		// 注册微信到朋友圈Content
		com.umeng.socialize.weixin.controller.UMWXHandler wxCircleHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
				this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// setToCircle(true) makes this second handler target the circle, the platform that
		// shareWeixin posts to.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * Converts dp to pixels with the display density, adding 0.5 before truncation to round to
	 * nearest: 25 dp at density 2.0 gives 50.5, so 50, and at 1.5 gives 38.0, so 38.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 微信
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	// 根据返回的数据设置微信分享的内容
	private void setShareContent(String url) {
		try {
			// Share holds the current page's share JSON, set by setCurPage or showDataImg; a
			// missing logo, title or content key throws JSONException, caught below, and then no
			// share media is set.
			JSONObject obj = new JSONObject(Share);
			UMImage urlImage = null;
			String logoUrl = obj.getString("logo");
			String title = obj.getString("title");
			String content = obj.getString("content");
			// 有logo时分享logo，否则使用默认图标
			if (!logoUrl.equals("")) {
				urlImage = new UMImage(this, logoUrl);
			} else {
				urlImage = new UMImage(this, R.drawable.splash_logo);
			}
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// 设置分享内容
			weixinContent.setTitle(title);
			weixinContent.setShareContent(content);
			// url is the current ad's Url taken from AdInfo by adtype.
			weixinContent.setTargetUrl(url);
			// 设置分享图片
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
			// 设置朋友圈分享的内容
			CircleShareContent weixinCircleContent = new CircleShareContent();
			weixinCircleContent.setTitle(title);
			weixinCircleContent.setShareContent(content);
			weixinCircleContent.setTargetUrl(url);
			weixinCircleContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinCircleContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void shareWeixin() {
		// directShare posts straight to the circle, without showing a platform chooser.
		mController.directShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						// Status 200 is treated as success; getShareData runs before setLeft
						// because setLeft clears AdInfo, and getShareData reads AdsId and Price
						// from it before starting its thread.
						if (stCode == 200) {
							// 取得分享的奖励
							getShareData("2");
							setLeft("您微信分享已获得");
						}
						// finish runs for every status code, so a failed or cancelled share also
						// closes the lock screen.
						finish();
					}
				});
	}

	// 右划的操作
	private void setRight() {
		// A reward is requested and notified only when RightSwipReward is non-empty and not "0".
		if (!RightSwipReward.equals("0") && RightSwipReward != null
				&& !RightSwipReward.equals("")) {
			// 请求网络数据
			getRightData();
			initNotifiManager(1, "您已获得解锁" + RightSwipReward + "元", "奖励",
					"您已获得解锁" + RightSwipReward + "元");
		}
		// Promoting jsoninfo_new into jsoninfo makes the next lock screen build its pages from the
		// newer ad list; adtype does the same.
		String json_info_new = json_info.getString("jsoninfo_new", "");
		if (!json_info_new.equals("")) {
			json_info.edit().putString("jsoninfo", json_info_new).commit();
		}
		finish();
	}

	/* 左划的操作 */
	final void setLeft(String showmessage) {
		// The notification shows showmessage followed by the saved price, and only when that price
		// is non-empty and not "0".
		if (!sp_Adinfo.getString("Price", "").equals("0")
				&& !sp_Adinfo.getString("Price", "").equals("")) {
			initNotifiManager(1, showmessage + sp_Adinfo.getString("Price", "")
					+ "元", "奖励", showmessage
					+ sp_Adinfo.getString("Price", "") + "元");
		}
		// Clearing AdInfo drops the current ad, so a later getShareData or adtype before the next
		// setCurPage finds empty values and does nothing.
		SharedPreferences.Editor editor = sp_Adinfo.edit();
		editor.clear();
		editor.commit();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired to bracket each visible session of this
		// screen.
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
		// 检测按下返回键
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	@SuppressLint("NewApi")
	final void setupView() {
		scrollView = (DefinedScrollView) findViewById(R.id.definedview);
		// Clearing first lets repeated 259 messages rebuild the pages instead of appending
		// duplicates.
		scrollView.removeAllViews();
		scrollView.setBg(renew_bg_selector);
		// One page per bitmap, in list order, so page i shows the image of ad i.
		for (int i = 0; i < list_bitmap.size(); i++) {
			LinearLayout newview = new LinearLayout(LockActivity.this);
			newview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			ImageView image = new ImageView(LockActivity.this);
			Background.add(image);
			image.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(list_bitmap.get(i));
			newview.addView(image);
			scrollView.addView(newview);

		}
		scrollView.setPageListener(new DefinedScrollView.PageListener() {
			@Override
			public void page(int page) {
				setCurPage(page);
			}
		});
	}

	/* 滑动翻页监听，设置记录当前页面 的值 */
	final void setCurPage(int page) {
		// When page is beyond the ad lists, as with setCurPage(0) while no ads were loaded, get
		// throws; the catch below skips the rest of the block and lockview.setPage still runs.
		try {
			SharedPreferences.Editor editor = sp_Adinfo.edit();
			// Types 5, 2 and 3 keep their Url as is; any other type gets the session appended, so
			// "...?id=7" becomes "...?id=7&Token=T&Verify=M".
			if (AdsType.get(page).equals("5")
					|| AdsType.get(page).equals("2")
					|| AdsType.get(page).equals("3")) {
				editor.putString("Url", Url.get(page));
			} else {
				editor.putString("Url", Url.get(page) + "&Token=" + Token
						+ "&Verify=" + md5id);
			}
			editor.putString("AdsId", AdsId.get(page));
			editor.putString("Price", Price.get(page));
			editor.putString("AdsType", AdsType.get(page));
			editor.putString("RightSwipReward", RightSwipReward);
			editor.putString("AdTime", Time.get(page));
			editor.putString("PackName", PackName.get(page));
			editor.putString("Title", TitleName.get(page));
			editor.commit();
			// Share and Browse now follow the shown page, replacing the values showDataImg left.
			Share = ShareInfo.get(page);
			Browse = BrowseInfo.get(page);
			// With three ads, page 0 hides the up arrow, page 2 hides the down arrow and page 1
			// shows both; with one ad only the page 0 branch runs, so the down arrow stays
			// visible.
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
			// The first-swipe reward is given once. The flag is cleared before the request, so a
			// failed request is not retried. Page 0 never counts as a swipe, nor does a page whose
			// ad has no price, since no reward is sent for it.
			if (sp_UserInfo.getBoolean("UpDonwPage", true) && page != 0
					&& !Price.get(page).equals("") && !Price.get(page).equals("0")) {

				sp_UserInfo.edit().putBoolean("UpDonwPage", false).commit();
				// 请求网络数据
				getShareData("4");
				// Id 3 is also used for the first-web-browse notification, so one of them replaces
				// the other in the status bar.
				initNotifiManager(3, "您已获得" + UpDownPrice + "元", "奖励",
						"首次划屏获得" + UpDownPrice + "元");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		lockview.setPage();
	}

	/* 显示星期和日期 */
	private void showWeekorDate() {
		lock_week.setText(DateString.getWeek());
		lock_date.setText(DateString.getDate());
	}

	/* 显示时间 */
	private void calculation() {
		// A new Timer is created on each call, while an existing task is reused.
		this.time = new Timer();
		if (this.task == null) {
			this.task = new TimerTask() {
				@Override
				public void run() {
					// 获取日期
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					Date curDate = new Date(System.currentTimeMillis());
					String dateString = formatter.format(curDate);
					Message msg = mHandler
							.obtainMessage(MY_TIME, dateString);
					mHandler.sendMessage(msg);
					// A message with what = 0 matches no case in mHandler, so it has no effect.
					mHandler.sendEmptyMessage(0);

				}
			};
		}
		// Zero delay and a 1000 ms period make a minute change show within about a second.
		this.time.schedule(task, 0, 1000);
	}

	/* 获取网络锁屏图片广告接口 */
	// 该接口包含所有随机分配的广告
	private SharedPreferences prefs_savead = null;

	/* 获取广告业信息 */
	private void getAdImg() {
		// 获取所有AdsId
		String adsid = prefs_savead.getString("adsid", "");
		// Both values are lists separated by ";" and paired by position.
		String adstype = prefs_savead.getString("adstype", "");
		if (!Token.equals("")) {
			JSONArray array = new JSONArray();
			// "a;b" with "1;5" gives {AdsId:a, AdsType:1} and {AdsId:b, AdsType:5}; an empty id
			// such as the middle one in "a;;b" is skipped while the index stays paired.
			String[] ads = adsid.split(";");
			String[] adstypes = adstype.split(";");
			JSONObject jsonobject;
			for (int i = 0; i < ads.length; i++) {
				if (!ads[i].equals("")) {
					jsonobject = JsonMerge.createJsonObj(new String[] {
							"AdsId", "AdsType" }, new String[] { ads[i],
							adstypes[i] });
					array.put(jsonobject);
				}
			}
			// 把所有的广告ID放入
			JSONObject param = JsonMerge.createJsonObj1(new String[] {
					"isBanner", "ExAdsArr" }, new Object[] { "0", array });
			// 以下为请求参数
			final String jsonData = JsonMerge.createJsonObjString1(new String[] {
					"FUNC", "Token", "PARAM", "Verify" }, new Object[] {
					"201001", Token, param, md5id });
			// On a worker thread, a reply posts 258 so showDataImg runs again, and an exception
			// posts 257 for the no-network toast.
			new Thread(new Runnable() {
				public void run() {
					try {
						return_info = net.getLoginData("MSG", jsonData);

						mHandler.sendEmptyMessage(258);
					} catch (Exception ex) {
						ex.printStackTrace();
						mHandler.sendEmptyMessage(257);

					}
				}
			}).start();
		}
	}

	// 获取右滑的广告奖励，完成右划的数据处理
	private void getRightData() {
		// The token is read fresh from preferences here; this local shadows the field.
		final String Token = sp_UserInfo.getString("Token", "");
		if (!Token.equals("")) {
			JSONObject param1 = JsonMerge.createJsonObj(new String[] {
					"RightSwipReward", "RightSwipMomey" }, new String[] { "1",
					RightSwipReward });
			final String jsonData = JsonMerge.createJsonObjString1(new String[] {
					"FUNC", "Token", "PARAM", "Verify" }, new Object[] {
					"101002", Token, param1, md5id });
			new Thread(new Runnable() {
				public void run() {
					try {

						return_info = net.getLoginData("MSG", jsonData);
						// Both the reply and a failure post what = 5, which no case in mHandler
						// handles; the reply is only kept in return_info.
						mHandler.sendEmptyMessage(5);
					} catch (Exception ex) {
						ex.printStackTrace();
						mHandler.sendEmptyMessage(5);
					}
				}
			}).start();
		}
	}

	// 用返回来的值取得 JSONObj对象的值
	final void getShareData(String adstype) {

		String Token = sp_UserInfo.getString("Token", "");
		String adsid = sp_Adinfo.getString("AdsId", "");
		String price = sp_Adinfo.getString("Price", "");
		// Nothing is sent without a token or when the current ad's price is empty or "0".
		if (!Token.equals("") && !price.equals("") && !price.equals("0")) {
			// For type "4", the first-swipe reward, the request carries no ad id or price;
			// setCurPage commits the page's Price before calling here, so the check above sees
			// that page's price.
			if (adstype.equals("4")) {
				adsid = "";
				price = "";
			}
			JSONObject param1 = JsonMerge.createJsonObj(new String[] { "AdsId",
					"AdsType", "AdsPrice" }, new String[] { adsid, adstype,
					price });
			final String jsonData = JsonMerge.createJsonObjString1(new String[] {
					"FUNC", "Token", "PARAM", "Verify" }, new Object[] {
					"101011", Token, param1, md5id });
			new Thread(new Runnable() {
				public void run() {
					try {
						return_info = net.getLoginData("MSG", jsonData);
						mHandler.sendEmptyMessage(5);
					} catch (Exception ex) {
						ex.printStackTrace();
						mHandler.sendEmptyMessage(5);
					}
				}
			}).start();
		}
	}

	/* 判断广告魁星类型，然后对应不同处理方式 */
	final void adtype() {
		String adstype = sp_Adinfo.getString("AdsType", "");
		String url = sp_Adinfo.getString("Url", "");
		String adsid = sp_Adinfo.getString("AdsId", "");
		String json_info_new = json_info.getString("jsoninfo_new", "");
		if (!json_info_new.equals("")) {
			json_info.edit().putString("jsoninfo", json_info_new).commit();
		}
		// An empty Url or any type other than 1 to 5 matches no branch, and the lock screen stays
		// open.
		if (adstype.equals("1") && !url.equals("")) {
			Intent intent = new Intent(LockActivity.this,
					LockLeftDownActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("type", "0");
			// CLEAR_TOP removes activities above an existing instance of the target in the task
			// before it is shown.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (adstype.equals("2") && !url.equals("")) {
			setShareContent(url);
			shareWeixin();
			// While the WxSharePrice flag is true, its default, the screen stays open until the
			// share listener finishes it; once false, it closes straight away.
			if (!sp_UserInfo.getBoolean("WxSharePrice", true)) {
				finish();
			}
		} else if (adstype.equals("3") && !url.equals("")) {
			Intent intent = new Intent(LockActivity.this,
					LockLeftShareActivity.class);
			intent.putExtra("MainSharePrice", MainSharePrice);
			intent.putExtra("URL", url);
			startActivity(intent);
			finish();
		} else if (adstype.equals("4") && !url.equals("")) {
			Intent intent = new Intent(LockActivity.this,
					LockLeftDownActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("type", "0");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (adstype.equals("5") && !url.equals("")) {
			// Saving this id makes the next showDataImg leave this ad out once.
			prefs_savead.edit().putString("adsid", adsid).commit();
			// The first-browse notification shows once; clearing the flag keeps it from repeating.
			if (sp_UserInfo.getBoolean("WebAdsPrice", true)) {
				sp_UserInfo.edit().putBoolean("WebAdsPrice", false).commit();
				initNotifiManager(3, "您已获得" + WebAdsPrice + "元", "奖励",
						"首次浏览网页获得" + WebAdsPrice + "元");
			}
			Intent intent = new Intent(LockActivity.this,
					LockLeftBrowseActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("Browse", Browse);
			startActivity(intent);
			finish();
		}
	}

	// 用于注接图片
	final void showDataImg() {
		// Builds the ad lists from the cached JSON. The ad whose id matches the saved "adsid" (the
		// last browsed type-5 ad) is left out once, and the marker is then cleared. The lists
		// grow together and share one index.
		return_info = json_info.getString("jsoninfo", "");
		String sp_adsId = prefs_savead.getString("adsid", "");
		try {
			JSONObject obj = new JSONObject(JsonMerge.analysisJsonObjString(this,
					return_info));
			JSONArray datas = new JSONObject(obj.toString())
					.getJSONArray("AdsList");
			// An empty AdsList leaves every list empty and starts no image thread, so no pages are
			// built.
			if (!datas.toString().equals("[]")) {
				RightSwipReward = obj.getString("RightSwipReward");
				UpDownPrice = obj.getString("UpDownPrice");
				MainSharePrice = obj.getString("MainSharePrice");
				WxSharePrice = obj.getString("WxSharePrice");
				WebAdsPrice = obj.getString("WebAdsPrice");
				// pageCount counts every entry, including one skipped below.
				pageCount = datas.length();
				for (int i = 0; i < datas.length(); i++) {
					JSONObject mJSON = (JSONObject) datas.opt(i);
					if (!mJSON.getString("AdsId").equals(sp_adsId)) {
						// Share and Browse keep the last matching ad's values until setCurPage
						// replaces them.
						if (mJSON.getString("AdsType").equals("2")) {
							Share = mJSON.getString("Share");
						}
						if (mJSON.getString("AdsType").equals("5")) {
							Browse = mJSON.getString("ShareList");
						}
						// getString throws when a key is missing, which the catch below turns into
						// an early stop that also skips the image thread; optString for Share and
						// ShareList yields "" instead.
						AdsId.add(mJSON.getString("AdsId"));
						PicUrl.add(mJSON.getString("PicUrl"));
						Url.add(mJSON.getString("Url"));
						Price.add(mJSON.getString("Price"));
						AdsType.add(mJSON.getString("AdsType"));
						Time.add(mJSON.getString("Time"));
						TitleName.add(mJSON.getString("Title"));
						PackName.add(mJSON.getString("PackName"));
						LockPicNum.add(mJSON.getString("LockPicNum"));
						ShareInfo.add(mJSON.optString("Share"));
						BrowseInfo.add(mJSON.optString("ShareList"));
					}
				}
				prefs_savead.edit().putString("adsid", "").commit();
				// Only ImgThread's run() is used, executed on the new Thread it is wrapped in.
				ImgThread imgThread = new ImgThread();
				new Thread(imgThread).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// setCurPage(0) loads page 0's ad into AdInfo before setupView builds the pages.
			case 259:
				setCurPage(0);
				// 初始化界面
				setupView();
				break;
			case MY_RIGHT:
				System.out.println("右划解锁！！！！！！！！！");
				// Finishing and starting the home screen returns the user to the launcher.
				finish();
				Intent home = new Intent(Intent.ACTION_MAIN);
				/* 声明需要一个分类类型为CATEGORY_HOME */
				home.addCategory(Intent.CATEGORY_HOME);
				home.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				/* 启动响应Intent.ACTION_MAIN中的某个Activity */
				startActivity(home);
				break;
			case 257:
				DiyToast.initToast(LockActivity.this, LockActivity.this
						.getResources().getString(R.string.not_net),
						Toast.LENGTH_SHORT);
				break;
			case 258:
				// 显示网络传过来的图片
				showDataImg();
				break;
			case MY_LEFT:
				adtype();
				break;
			// 显示时间
			case MY_TIME:
				// msg.obj is the "HH:mm" string built by the timer task.
				lock_time.setText(msg.obj.toString());
				break;
			}
		}
	};

	public void getBitmapFromUrl() {
		// Clearing keeps list_bitmap index-aligned with the ad lists on each run.
		list_bitmap.clear();
		for (int i = 0; i < AdsId.size(); i++) {
			String adsid = AdsId.get(i);
			// 图片本地路径
			String realpath = Environment
					.getExternalStorageDirectory()
					+ "/zylock/img/"
					+ adsid + "/";
			if (!PicUrl.get(i).equals("") && PicUrl.get(i) != null) {
				// At i == 1, ad 0's bitmap is already in the list and ad 1 is not yet fetched, so
				// 259 lets page 0 show early; ImgThread posts 259 again once every image is in.
				if (i == 1) {
					// 第一张图片加载完成后先显示
					Message msg = new Message();
					msg.what = 259;
					mHandler.sendMessage(msg);
				}
				// AdsId "12" with LockPicNum "3" gives "12_3.zypng" under ".../zylock/img/12/".
				String imgName = AdsId.get(i) + "_" + LockPicNum.get(i) + ".zypng";
				// 下载图片
				Bitmap bitmap = MyDownloadImg.getBitmapImg(LockActivity.this,
						PicUrl.get(i), realpath, imgName);
				// 保存到list
				list_bitmap.add(bitmap);
			} else {
				// An ad without PicUrl gets the default_lock image, which keeps the bitmap index
				// aligned with the ads.
				Bitmap bitmap = BitmapFactory.decodeResource(LockActivity.this.getResources(),
						R.drawable.default_lock);
				list_bitmap.add(bitmap);
			}

		}

	}

	// 显示图片线程
	public class ImgThread extends Thread {

		@Override
		public void run() {
			// Runs the downloads off the UI thread, then posts 259 to rebuild the pages with every
			// image.
			getBitmapFromUrl();
			Message msg = new Message();
			msg.what = 259;
			mHandler.sendMessage(msg);
		}

	}

	/** 通知 */
	private NotificationManager mManager;
	private Notification mNotification;

	/**
	 * 初始化通知栏
	 * 
	 * @param id
	 */
	private void initNotifiManager(int id, String tikerText, String title,
			String content) {
		// LockPush defaults to true, so notifications show until the user turns them off.
		if (lock_set.getBoolean("LockPush", true)) {
			mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotification = new Notification();
			// 图标
			mNotification.icon = R.drawable.splash_logo;// 消息栏上显示的小图标
			mNotification.when = System.currentTimeMillis();// 显示时间
			Intent NetIntent = new Intent(this, MainLockActivity.class);
			// FLAG_CANCEL_CURRENT cancels an existing pending intent with request code 0 before
			// creating the new one; tapping opens MainLockActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					NetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			mNotification.setLatestEventInfo(this, title, content,
					contentIntent);
			// Id 0 gives an ongoing notification with no sound; any other id plays the default
			// sound, shows a ticker and is removed when tapped, and reusing an id replaces its
			// earlier notification.
			if (id == 0) {
				mNotification.flags = Notification.FLAG_ONGOING_EVENT;
				mManager.notify(id, mNotification);
			} else {
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.tickerText = tikerText;
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mManager.notify(id, mNotification);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task and timer stops the clock from posting to the handler once the
		// activity is gone.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (time != null) {
			time.cancel();
			time = null;
		}

		if (list_bitmap.size() != 0) {
			recycleBitmap(list_bitmap);
		}
	}

	private void recycleBitmap(List<Bitmap> bitmaps) {
		try {
			for (int i = 0; i < bitmaps.size(); i++) {
				// Background is read at the same index as the bitmap; an exception is swallowed
				// and ends the loop.
				Background.get(i).setBackgroundDrawable(null);
				if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
					bitmaps.get(i).recycle();
				}
			}
			System.gc();
		} catch (Exception e) {
		}
	}

}
