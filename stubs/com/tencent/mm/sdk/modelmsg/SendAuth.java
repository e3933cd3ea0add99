/*
 * Stand-in for the WeChat SDK's SendAuth: its Resp answers a sign-in (command type 1) and carries
 * the authorization code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Resp extends BaseResp {

		public String code;
	}
}
