/*
 * Single-method callback that receives the integer outcome of an appid check.
 */
package com.dalrozo.vj.listener;

/**
 * 接收 appid 校验结果：IVJAPI.VJ_SUCCESS、VJ_APPID_INVALID 或 VJ_ERROR
 */
public interface IVJAppidStatus {

	void appidStatus(int status);
}
