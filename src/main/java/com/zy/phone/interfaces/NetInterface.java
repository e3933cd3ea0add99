package com.zy.phone.interfaces;

public interface NetInterface {
	public String getLoginData(String appkey, String code) throws Exception;
}
