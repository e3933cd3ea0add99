/*
 * Walks the pull parser event by event from its current position to the end, collecting a City for
 * each matching city start tag.
 */
package com.zy.phone.userinfo;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads res/xml/cities.xml: the <city id=".." name=".." provinceId=".."/> elements of one
 * province.
 */
public class CityPullParse {

	public static ArrayList<City> ParseXml(XmlPullParser parser, int provinceId) {
		ArrayList<City> list = new ArrayList<City>();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "city".equals(parser.getName())
						&& String.valueOf(provinceId).equals(parser.getAttributeValue(null, "provinceId"))) {
					City city = new City();
					city.setCityId(Integer.parseInt(parser.getAttributeValue(null, "id")));
					city.setCityName(parser.getAttributeValue(null, "name"));
					list.add(city);
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
