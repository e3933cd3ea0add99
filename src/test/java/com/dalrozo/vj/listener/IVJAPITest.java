/*
 * Exercises IVJAPI's init, loadData and shared calls against the server named in the "vj.server"
 * system property; one test repoints it at its own HttpServer and restores it afterwards. Network
 * calls answer through the callbacks later, so tests wait with until, while parameter and
 * permission checks answer at once on the calling thread. Values shared across calls live in the
 * vj_settings preferences (flag, rid, deviceid) and in static fields on IVJAPI and VjHelper.
 */
package com.dalrozo.vj.listener;

import static com.cyrono.unlockearn.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalrozo.vj.utils.VjHelper;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Jobs 20-22: IVJAPI.init's app id check, loadData and shared against the stand-in VJ server. */
@RunWith(RobolectricTestRunner.class)
public class IVJAPITest {

	private Application app;
	/**
	 * The value 99 means no answer yet; a one-element array lets the lambdas write it.
	 */
	private final int[] status = { 99 };

	private static class Result implements IVJData {
		JSONObject data;
		String code, msg;

		@Override
		public void succee(JSONObject result) {
			data = result;
		}

		@Override
		public void fault(String code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		boolean done() {
			// True once either callback has run, which is what until polls.
			return data != null || code != null;
		}
	}

	@Before
	public void setUp() {
		server();
		app = RuntimeEnvironment.getApplication();
	}

	private Result load(String userid) {
		Result r = new Result();
		IVJAPI.loadData(app, userid, r);
		until(r::done);
		return r;
	}

	@Test
	public void initWithKnownAppIdSucceedsAndSavesAppInfo() {
		IWXAPI wx = WXAPIFactory.createWXAPI(app, "wx-demo");
		IVJAPI.init(app, wx, "vjdemo-app", "game1", s -> status[0] = s);
		until(() -> status[0] != 99);
		assertEquals(IVJAPI.VJ_SUCCESS, status[0]);
		// midStute is static, so it holds whatever the last init set.
		assertTrue(IVJAPI.midStute);
		// The flag is "1" both after a valid id here and after an invalid id in the next test.
		assertEquals("1", prefs("vj_settings").getString("flag", ""));
		assertEquals("vjdemo-app", VjHelper.appId);
		assertEquals("game1", VjHelper.gameId);
		assertSame(wx, VjHelper.wxApi);
	}

	@Test
	public void instanceInitAnswersInvalidForUnknownIdAndErrorAtOnceForMissingParams() {
		IVJAPI api = new IVJAPI();
		api.setIwxapi(WXAPIFactory.createWXAPI(app, "wx-demo"));
		api.setAppid("no-such-app");
		api.init(app, s -> status[0] = s);
		until(() -> status[0] != 99);
		assertEquals(IVJAPI.VJ_APPID_INVALID, status[0]);
		assertFalse(IVJAPI.midStute);
		assertEquals("1", prefs("vj_settings").getString("flag", ""));
		// An invalid id is never copied into VjHelper.appId.
		assertNotEquals("no-such-app", VjHelper.appId);

		status[0] = 99;
		api.setAppid(null);
		api.init(app, s -> status[0] = s);
		// There is no wait: a missing appid fails before any request, and the callback runs inside
		// init.
		assertEquals(IVJAPI.VJ_ERROR, status[0]);
		// The toast names the missing parameter, which tells this case apart from the missing
		// iwxapi case below.
		assertEquals("appid 不能为空", lastToast());

		status[0] = 99;
		api.setAppid("vjdemo-app");
		api.setIwxapi(null);
		api.init(app, s -> status[0] = s);
		assertEquals(IVJAPI.VJ_ERROR, status[0]);
		assertEquals("iwxapi 不能为空", lastToast());
	}

	@Test
	public void loadDataWithPermissionsGivesAdsAndSavesRid() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Result r = load("user1");
		assertNull(r.code);
		JSONArray data = r.data.getJSONArray("data");
		assertEquals(5, data.length());
		assertEquals("试玩示例游戏", data.getJSONObject(0).getString("title"));
		assertEquals("0", r.data.getString("isNextPage"));
		assertEquals("元", r.data.getString("unit"));
		// rid is taken out of the data given to the caller and kept in vj_settings instead.
		assertFalse(r.data.has("rid"));
		assertEquals("r1", prefs("vj_settings").getString("rid", ""));
	}

	@Test
	public void loadDataWithoutOptionalRespStillSucceeds() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Port 0 lets the system choose a free port; getAddress then reports the one that was
		// bound.
		HttpServer vj = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		vj.createContext("/", ex -> {
			// This reply has rid, unit and data only, with no isNextPage.
			byte[] reply = "{\"rid\":\"r9\",\"unit\":\"元\",\"data\":[]}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		vj.start();
		String standIn = System.getProperty("vj.server");
		// Only this test uses the repointed property; the finally block puts back the earlier
		// value so later tests reach the usual server.
		System.setProperty("vj.server", "http://127.0.0.1:" + vj.getAddress().getPort() + "/");
		try {
			Result r = load("user1");
			// A missing isNextPage comes back as "" instead of a fault.
			assertEquals("", r.data.getString("isNextPage"));
			assertEquals("r9", prefs("vj_settings").getString("rid", ""));
		} finally {
			System.setProperty("vj.server", standIn);
			vj.stop(0);
		}
	}

	@Test
	public void loadDataFaultsWithoutPermissionsAndOnServerError() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		Result r = new Result();
		IVJAPI.loadData(app, "user1", r);
		// Permission failures answer synchronously with code 1001, so no wait is needed;
		// READ_PHONE_STATE is checked before storage.
		assertEquals("1001", r.code);
		assertEquals("没有允许读取用户数据的权限", r.msg);

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		r = new Result();
		IVJAPI.loadData(app, "user1", r);
		assertEquals("1001", r.code);
		assertEquals("没有允许读写SD卡的权限", r.msg);

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// An empty userid still goes through a request, so this call waits; the fault comes back
		// as 2001 with the server's message.
		r = load("");
		assertEquals("2001", r.code);
		assertEquals("missing parameter userid", r.msg);
	}

	@Test
	public void sharedAfterLoadDataSucceedsAndFaultsWithoutType() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		load("user1");
		// loadData leaves a deviceid in vj_settings, and the test checks it is there before
		// calling shared.
		assertTrue(prefs("vj_settings").getString("deviceid", "").length() > 0);

		Result r = new Result();
		IVJAPI.shared(app, "1", "分享文字", r);
		until(r::done);
		assertEquals("1", r.data.getString("result"));

		r = new Result();
		// An empty type faults with 2001 after the request, like the empty userid above.
		IVJAPI.shared(app, "", "分享文字", r);
		until(r::done);
		assertEquals("2001", r.code);
		assertEquals("missing parameter type", r.msg);
	}
}
