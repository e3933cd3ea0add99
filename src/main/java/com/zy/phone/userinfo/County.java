/*
 * Holds one district's numeric id and name; UserAddressActivity fills its district spinner from
 * lists of these.
 */
package com.zy.phone.userinfo;

public class County {
	int CountyId;
	String CountyName;

	public int getCountyId() {
		return CountyId;
	}

	public void setCountyId(int countyId) {
		this.CountyId = countyId;
	}

	public String getCountyName() {
		return CountyName;
	}

	public void setCountyName(String countyName) {
		this.CountyName = countyName;
	}
}
