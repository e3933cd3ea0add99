/*
 * Registers the device with the backend when the screen opens, optionally adding WeChat profile
 * data, then saves the returned account fields into the "UserInfo" preferences and opens
 * ProfitActivity. onCreate calls initView first, because initView builds phone_info, which every
 * request body reads. It then takes the WeChat path when CacheUtils holds an authorization code
 * and the login flag is set, and the plain device registration path otherwise. Both paths post a
 * "101001" request from a worker thread, keep the raw reply in return_info, and send
 * LockUrl.SUCCESS to mHandler so that returninfo parses it on the main thread. The referral,
 * platform and channel values come from marker entry names inside the installed APK.
 */
package com.zy.phone.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.cyrono.unlockearn.R;
import com.zy.phone.common.ExitApplication;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.MD5;
import com.zy.phone.common.PhoneInfo;
import com.zy.phone.interfaces.NetInterface;
import com.zy.phone.net.JsonMerge;
import com.zy.phone.net.RealizationNetInterface;
import com.zy.phone.zylock.CacheUtils;

import diff.strazzere.anti.emulator.FindEmulator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLockActivity extends Activity  {
	private boolean init;
	private PhoneInfo phone_info;
	private String Token;
	private String md5id;
	private SharedPreferences.Editor editor;
	private SharedPreferences jsoninfo;
	private ProfitIntetface pro;
	NetInterface net = new RealizationNetInterface();
	String return_info;
	private SharedPreferences sp_UserInfo = null;

	/**
	 * The handler is created on the main thread with the activity, so returninfo can show Toasts.
	 * Only LockUrl.SUCCESS triggers work; any other what value is ignored.
	 */
	@SuppressLint("HandlerLeak") public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LockUrl.SUCCESS:
				returninfo();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * super is not called, so Back never finishes this screen; it always opens ProfitActivity on
	 * top of it.
	 */
	public void onBackPressed() {
		startActivity(new Intent(MainLockActivity.this, ProfitActivity.class));
	}
	
	/**
	 * Exchanges the cached WeChat authorization code for access_token and openid, then loads the
	 * profile. If the status is not 200 or any step throws, both values stay empty strings, and
	 * WXGetUserInfo is still called with a URL built from them. Registration therefore goes ahead
	 * either way.
	 */
	final void WXGetAccessToken() {	
			String access_token = "";
			String openid = "";

			try {
				String REQUEST = getCodeRequest(CacheUtils.getInstance().getWeixinCode());
				HttpClient client = new DefaultHttpClient();
				HttpResponse resp = client.execute(new HttpGet(REQUEST));
				// resp 就是返给咱的数据，一般是json（xml）格式的
				// 这里返回200代表执行成功
				if (resp.getStatusLine().getStatusCode() == 200) {
					// 获取返回的数据
					InputStream ins = resp.getEntity().getContent();

					BufferedReader reader = new BufferedReader( new InputStreamReader(ins));

					StringBuffer sBuffer = new StringBuffer();
					String str = "";
					// Lines are joined with no separator, which is harmless for JSON because line
					// breaks there are only whitespace.
					while ((str = reader.readLine()) != null) {
						sBuffer.append(str);
					}
					ins.close();
					String ret = sBuffer.toString();
					
					// 把返回的 json（ret）封装成JSONObject
					JSONObject json = new JSONObject(ret);
					
					// get throws JSONException when a key is missing, as in an error reply, and
					// the cast can fail on a non-string value. The catch below takes both cases
					// and leaves the fields empty.
					access_token = (String) json.get("access_token");
					openid = (String) json.get("openid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			WXGetUserInfo(getUserInfoUrl(access_token, openid));
	}
	
	/**
	 * Started on a worker thread from onCreate, because WXGetAccessToken blocks on two network
	 * calls. The cached code is cleared afterwards so it is not exchanged again. ProfitActivity
	 * opens without waiting for the registration reply, which arrives later through mHandler.
	 */
	public Runnable weixinSignInRun=new Runnable() {
		
		@Override
		public void run() {
			WXGetAccessToken();
			CacheUtils.getInstance().setWeixinCode(null);
			Intent main = new Intent(MainLockActivity.this,ProfitActivity.class);
			startActivity(main);
		}
	};
	
	 /**
	  * Loads the WeChat profile from REQUEST, then sends the same device registration as onCreate
	  * with Register "1" and the profile fields added. Reads stop at the first get that throws, so
	  * later fields keep their empty defaults. unionid uses optString, so a missing unionid yields
	  * "" and the reads continue.
	  */
	 private void WXGetUserInfo(String  REQUEST){
		 
		 String openid = "";
			String unionid = "";
			String headimgurl = "";
			String nickname = "";
			String city = "";
			String province = "";
			String country = "";

				try {
					HttpClient client= new DefaultHttpClient();
					HttpResponse resp = client.execute(new HttpGet(REQUEST));
					// resp 就是返给咱的数据，一般是json（xml）格式的
					if (resp.getStatusLine().getStatusCode() == 200) {
						// 获取返回的数据
						InputStream ins = resp.getEntity().getContent();

						BufferedReader reader = new BufferedReader(new InputStreamReader(ins));

						StringBuffer sBuffer = new StringBuffer();
						String str = "";
						while ((str = reader.readLine()) != null) {
							sBuffer.append(str);
						}
						ins.close();
						String ret = sBuffer.toString();
						JSONObject obj = new JSONObject(ret);

						openid = (String) obj.get("openid");
						unionid = obj.optString("unionid");
						headimgurl = (String) obj.get("headimgurl");
						nickname = (String) obj.get("nickname");
						city = (String) obj.get("city");
						province = (String) obj.get("province");
						country = (String) obj.get("country");

					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			String referral = getChannel(this, "META-INF/referral_");
			String Platfrom = getChannel(this, "META-INF/platform_");
			String channel = getChannel(this, "META-INF/channel_");
			// getChannel returns "0" when no marker entry exists, so both a missing and an
			// explicit "0" channel fall back to LockUrl.CHANNEL_NO.
			if (channel == null || "0".equals(channel))
				channel = LockUrl.CHANNEL_NO;
			// createJsonObj pairs keys and values by position, so both arrays must keep the same
			// length and order. Phone and Email are always sent empty.
			JSONObject obj = JsonMerge
					.createJsonObj(new String[] { "Brand",
							"Resolution", "IMEI",
							"IMSI", "MAC", "AndroidId",
							"Phone", "Email",
							"Version", "SysVer",
							"Model", "NetType","Referral", "Platform","Channel","Register","IsEmulator","openid","headimgurl","unionid","nickname","city","province","country" },
							new String[] {
									phone_info.getPhoneBrand(),
									phone_info.getResolution(),
									phone_info.getIMEI(),
									phone_info.getIMSI(),
									phone_info.getMAC(),
									phone_info.getId(),
									"", "", LockUrl.VERSION,
									phone_info.getPhoneVersion(),
									phone_info.getPhoneModels(),
									phone_info.getNetWorkType(),referral,Platfrom,channel ,"1",FindEmulator.isEmulator(this),openid,headimgurl,unionid,nickname,city,province,country});
			// In the request envelope, FUNC picks the backend function and Token is empty because
			// no login has happened yet. Verify is the MD5 of IMEI + IMSI + Android ID, the same
			// value initView stores in md5id.
			final String Str = JsonMerge.createJsonObjString1(new String[] {
					"FUNC", "Token", "PARAM", "Verify" }, new Object[] {
					"101001", "", obj,
					MD5.get32MD5Str(phone_info.getIMEI() + phone_info.getIMSI() + phone_info.getId()) });
			// If getLoginData throws, no message is sent, so returninfo never runs for this
			// attempt.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						return_info = net.getLoginData("MSG", Str);
						mHandler.sendEmptyMessage(LockUrl.SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
	    }
	 
	 /**
	  * access_token and openid are appended without URL encoding. When the token exchange failed,
	  * both are empty.
	  */
	 public static String getUserInfoUrl(String access_token,String openid) {  
	        StringBuilder str = new StringBuilder();  
	        str.append("https://api.weixin.qq.com/sns/userinfo?access_token=");  
	        str.append(access_token);  
	        str.append("&openid=");  
	        str.append(openid);  
	        return str.toString();  
	    }  
	    
	    /**
	     * The authorization code is appended as is. A null code turns into the literal text "null"
	     * in the URL.
	     */
	    public static String getCodeRequest(String code) {  
	        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
	        		+ code + "&grant_type=authorization_code";  
	    }  
	 
		/**
		 * 程序启动时，初始化
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			SysApplication.getInstance().addActivity(this); 
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_mainlock);
			sp_UserInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
			editor = sp_UserInfo.edit();
			// initView must come before either branch, because both branches read phone_info.
			initView();
			if (CacheUtils.getInstance().getWeixinCode() != null && CacheUtils.getInstance().isLoginFlag()){
				new Thread(weixinSignInRun).start();
				// The flag is cleared right after the sign-in thread starts, so a later onCreate
				// takes the plain registration branch even if the code is still cached.
				CacheUtils.getInstance().setLoginFlag(false);
			}else{
				String referral = getChannel(this, "META-INF/referral_");
				String Platfrom = getChannel(this, "META-INF/platform_");
				String channel = getChannel(this, "META-INF/channel_");
				if (channel == null || "0".equals(channel))
					channel = LockUrl.CHANNEL_NO;
				// Same field list as the WeChat registration minus the profile keys. Register "0"
				// marks a plain device registration.
				JSONObject obj = JsonMerge
						.createJsonObj(new String[] { "Brand",
								"Resolution", "IMEI",
								"IMSI", "MAC", "AndroidId",
								"Phone", "Email",
								"Version", "SysVer",
								"Model", "NetType","Referral", "Platform","Channel","Register","IsEmulator" },
								new String[] {
										phone_info.getPhoneBrand(),
										phone_info.getResolution(),
										phone_info.getIMEI(),
										phone_info.getIMSI(),
										phone_info.getMAC(),
										phone_info.getId(),
										"", "", LockUrl.VERSION,
										phone_info.getPhoneVersion(),
										phone_info.getPhoneModels(),
										phone_info.getNetWorkType(),referral,Platfrom,channel ,"0",FindEmulator.isEmulator(this)});
				final String Str = JsonMerge.createJsonObjString1(new String[] {
						"FUNC", "Token", "PARAM", "Verify" }, new Object[] {
						"101001", "", obj,
						MD5.get32MD5Str(phone_info.getIMEI() + phone_info.getIMSI() + phone_info.getId()) });
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// The SUCCESS message is queued before ProfitActivity starts, so
							// returninfo handles the reply on its own. ProfitActivity opens
							// whether the request succeeds or throws.
							return_info = net.getLoginData("MSG", Str);
							mHandler.sendEmptyMessage(LockUrl.SUCCESS);
							Intent main = new Intent(MainLockActivity.this,ProfitActivity.class);
							startActivity(main);
						} catch (Exception e) {
							Intent main = new Intent(MainLockActivity.this,ProfitActivity.class);
							startActivity(main);
						}

					}
				}).start();
				
			}
		}

		/**
		 * 初始化
		 */
		private void initView() {
			ExitApplication.getInstance().addMapActivity(
					"MainLockActivity", this);
			phone_info = new PhoneInfo(this);
			// Same hash as the Verify field of the registration requests.
			md5id = MD5.get32MD5Str(phone_info.getIMEI()
					+ phone_info.getIMSI() + phone_info.getId());
			SharedPreferences sp1 = getSharedPreferences("UserInfo",
					MODE_PRIVATE);
			Token = sp1.getString("Token", "");
			init = sp1.getBoolean("MainDownimg", false);
			jsoninfo = getSharedPreferences("JSON_INFO", Context.MODE_PRIVATE);
			// Only the first launch writes, setting MainDownimg to true; later launches read true
			// and skip this.
			if (!init) {
				SharedPreferences.Editor settings = sp1
						.edit()
						.putBoolean("MainDownimg", true);
				settings.commit();
			}
		}

		/**
		 * Parses return_info after a registration. A raw "Code":"500" substring found past index 0
		 * shows the WeChat bind-limit message without any parsing. Otherwise analysisJsonObjString
		 * extracts the payload. An empty payload stores nothing, and a full one overwrites the
		 * saved account fields. Any exception, including a null or malformed reply, is only
		 * printed, and nothing is committed.
		 */
		final void returninfo() {
			String province = "";
			String city = "";
			String county = "";
			String address = "";
			try {
				if(return_info!=null && return_info.indexOf("\"Code\":\"500\"")>0){
					Toast.makeText(this, "该微信绑定手机数量超过限制，请换个微信登陆", Toast.LENGTH_LONG).show();
				}else{
				String result = JsonMerge.analysisJsonObjString(this,return_info);
				JSONObject object_Code = new JSONObject(result);
				// This second check covers a 500 code that the substring test missed, for example
				// one written with different spacing.
				if (new JSONObject(return_info).getString("Code").equals("500")) {
					Toast.makeText(this, "该微信绑定手机超过限制，请换个微信登陆试试吧", Toast.LENGTH_LONG).show();
				} else if (object_Code.length() == 0) {

				} else {
					Token = object_Code.getString("Token");
					CacheUtils.getInstance().setToken(Token);
					String NickName = object_Code.getString("NickName");
					String Sex = object_Code.getString("Sex");
					String State = object_Code.getString("State");
					String Email = object_Code.getString("Email");
					address = object_Code.getString("Address");
					String Phone = object_Code.getString("Phone");
					String QQ = object_Code.getString("QQ");
					String Birthday = object_Code.getString("Birthday");
					// Address is expected as four parts split by "|". For "A|B|C|D", lastIndexOf
					// gives 5, substring(0,5) is "A|B|C", so province is A, city B, county C, and
					// address becomes "D". With fewer parts, substring or the split index throws,
					// the generic catch takes it, and commit is skipped.
					if (!address.equals("")) {
						String str = address;
						int s = str.lastIndexOf("|");
						String substring = str.substring(0, s);
						province = substring.split("\\|")[0];
						city = substring.split("\\|")[1];
						county = substring.split("\\|")[2];
						address = str.substring(str.lastIndexOf("|") + 1,
								str.length());
					}
					editor.putString("Token", Token);
					editor.putString("NickName", NickName);
					editor.putString("Sex", Sex);
					editor.putString("Birthday", Birthday);
					editor.putString("State", State);
					editor.putString("Email", Email);
					editor.putString("Province", province);
					editor.putString("City", city);
					editor.putString("County", county);
					editor.putString("Address", address);
					editor.putString("Phone", Phone);
					editor.putString("QQ", QQ);
					// These flags are reset on every successful registration, and NEWSUSER is set
					// to true. commit writes them to disk right away.
					editor.putBoolean("UpDonwPage", false);
					editor.putBoolean("WebAdsPrice", false);
					editor.putBoolean("WxSharePrice", false);
					editor.putBoolean("MainShare", false);
					editor.putBoolean("userinfo", false);
					editor.putBoolean("NEWSUSER", true);
					editor.commit();
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	  /**
	   * Scans the installed APK's zip entries for the first name containing key and returns that
	   * name with key and ".txt" removed. For example, key "META-INF/channel_" and entry
	   * "META-INF/channel_12.txt" give "12". No match or an IOException gives "0". The zip is
	   * closed in finally in every case.
	   */
	  public static String getChannel(Context ctx, String key){  
	        ApplicationInfo appinfo = ctx.getApplicationInfo();  
	        String sourceDir = appinfo.sourceDir;  
	        String ret = "";       
	        ZipFile zipfile = null;   
	        try {                   
	            zipfile = new ZipFile(sourceDir);             
	            Enumeration<?> entries = zipfile.entries();   
	            while(entries.hasMoreElements()){          
	                ZipEntry entry = ((ZipEntry)entries.nextElement());  
	                    String entryName = entry.getName();  
	                    if(entryName.contains(key)){   
	                        ret = entryName.replace(key, ""); 
	                        ret = ret.replace(".txt", "");
	                    break;  
	                }  
	            }           
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        } finally {           
	            if(zipfile != null){      
	                try {   
	                    zipfile.close();  
	                } catch (IOException e) {
	                    e.printStackTrace();  
	                }  
	            }  
	        }  
	        if(ret==null || ret.length()<=0){  
	            ret = "0";  
	        }  
	        return ret;  
	    }
}
