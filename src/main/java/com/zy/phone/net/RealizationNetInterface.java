/*
 * Sends one form-encoded key/value pair by HTTP POST to the fixed server URL and returns the reply
 * body as a string. It also provides a private helper that encodes a string by RSA encryption,
 * Deflate compression and Base64.
 */
package com.zy.phone.net;

import android.util.Log;

import com.zy.phone.common.Compression;
import com.zy.phone.common.LockUrl;
import com.zy.phone.common.RSACodeHelper;
import com.zy.phone.interfaces.NetInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 实现网络发送方法
 */
public class RealizationNetInterface implements NetInterface {

	/**
	 * Blocks for up to 30 seconds to connect and 30 seconds per read, so Android requires it to be
	 * called off the main thread. Network and I/O errors reach the caller because the method
	 * declares throws Exception.
	 */
	@Override
	public String getLoginData(String key, String value) throws Exception {
		// 获得HttpClient对象
		HttpClient client = new DefaultHttpClient();
		// 获得HttpParams对象
		HttpParams params = client.getParams();
		// 设置超时连接
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		// 设置超时等待返回数据
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		// 创建http请求
		HttpPost request = new HttpPost(LockUrl.INTRANET_URL);
		System.out.println("LockUrl.INTRANET_URL:" + LockUrl.INTRANET_URL);
		// 把添加setParams
		request.setParams(params);

		// 添加数据
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The whole request is this one pair, sent as UTF-8 form data.
		list.add(new BasicNameValuePair(key, value));
		request.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		// http 响应
		HttpResponse response = client.execute(request);
		// Decodes the response body as UTF-8; this is the raw string that Navigation stores in
		// return_info.
		String reply = EntityUtils.toString(response.getEntity(),
				HTTP.UTF_8);
		Log.i("服务器>>>>>>>>>>>>>>>>", reply);
		return reply;

	}

	/**
	 * The receiver has to undo the steps in reverse order: Base64-decode, inflate, then
	 * RSA-decrypt.
	 */
	private String getEncryption(String Info) {
		// 先用RSA加密,再用Deflate压缩数据,再用BASE64编码
		return RSACodeHelper.base64Enc(Compression
				.getDeflated(RSACodeHelper.sPubEncrypt(Info)));
	}

}
