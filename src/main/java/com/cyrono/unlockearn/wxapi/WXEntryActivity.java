/*
 * Receives WeChat SDK callbacks. onCreate registers the app and passes the launching intent to the
 * API, which calls back onReq or onResp. Responses tagged "vj_" go to IVJAPI.shareResponse. A
 * successful response is then read as a login reply: its code and response go into the CacheUtils
 * singleton, and MainLockActivity opens when the login flag is set. Each callback ends with
 * finish().
 */
package com.cyrono.unlockearn.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dalrozo.vj.listener.IVJAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.zy.phone.app.MainLockActivity;
import com.zy.phone.zylock.CacheUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);

	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// finish() does not return, so the errCode switch below still runs for these responses.
		if (resp.transaction != null && resp.transaction.startsWith("vj_")) {
			IVJAPI.shareResponse(this, resp);
			finish();
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			try {
				// For a response that is not a SendAuth.Resp this cast throws, the catch below
				// ignores it, and nothing is cached.
				String code = ((SendAuth.Resp) resp).code;

				CacheUtils.getInstance().setWeixinCode(code);
				CacheUtils.getInstance().setResp((SendAuth.Resp) resp);

				if(CacheUtils.getInstance().isLoginFlag()){
					Intent i = new Intent(WXEntryActivity.this, MainLockActivity.class);
					startActivity(i);
				}

			} catch (Exception e) {
				// 非授权响应时忽略
			}
			break;
		default:
			break;
		}
		finish();
	}

	private void requestAccessToken(String code) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(buildAccessTokenUrl(code));
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = httpResponse.getEntity();

				InputStream inputStream = entity.getContent();
				// 读取并转换成字符串
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer strBuffer = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}

				inputStream.close();

				String result = strBuffer.toString();

				JSONObject jsonObject = new JSONObject(result);

				String access_token = (String) jsonObject.get("access_token");
				String openid = (String) jsonObject.get("openid");

				// 输出openid
				System.out.println("openid:" + openid);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Builds a GET-style query for the OAuth access token with appid, secret, the given code and
	 * grant_type=authorization_code; code is appended without URL encoding.
	 */
	public static String buildAccessTokenUrl(String code) {
		return "https://api.weixin.qq.com/sns/oauth2/access_token"
				+ "?appid="
				+ "YOUR_WECHAT_APP_ID"
				+ "&secret="
				+ "YOUR_WECHAT_APP_SECRET"
				+ "&code=" + code + "&grant_type=authorization_code";
	}
	
}
