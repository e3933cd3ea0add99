/*
 * Plain data holder that CityPullParse fills through the setters with an int id and a display
 * name.
 */
package com.zy.phone.userinfo;

/**
 * Holds one city's id and name as parsed from XML.
 */
public class City {
	int CityId;
	String CityName;

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		this.CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		this.CityName = cityName;
	}
}
