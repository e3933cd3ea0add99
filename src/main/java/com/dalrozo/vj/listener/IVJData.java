/*
 * Two-way result callback: parsed JSON on success, or a code and message otherwise.
 */
package com.dalrozo.vj.listener;

import org.json.JSONObject;

/**
 * 接收请求结果：成功时得到结果 JSON，失败时得到错误码和说明
 */
public interface IVJData {

	void succee(JSONObject result);

	void fault(String code, String msg);
}
