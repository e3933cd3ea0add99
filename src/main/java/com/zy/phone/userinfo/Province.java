/*
 * Plain data holder that ProvincePullParse fills through the setters with an int id and a name;
 * the fields are package-visible too.
 */
package com.zy.phone.userinfo;

/**
 * Holds one province's id and name as parsed from XML.
 */
public class Province {
	int ProvinceId;
	String ProvinceName;

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		this.ProvinceId = provinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		this.ProvinceName = provinceName;
	}
}
