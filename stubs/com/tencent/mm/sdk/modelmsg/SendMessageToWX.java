/*
 * Stand-in for the WeChat SDK's SendMessageToWX: its Resp answers a share sent to WeChat (command
 * type 2).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Resp extends BaseResp {
	}
}
