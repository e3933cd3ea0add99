/*
 * Collects a Province for every province start tag, in document order, from the parser's current
 * event to the end.
 */
package com.zy.phone.userinfo;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads res/xml/provinces.xml: <province id=".." name=".."/> elements.
 */
public class ProvincePullParse {

	public static ArrayList<Province> ParseXml(XmlPullParser parser) {
		ArrayList<Province> list = new ArrayList<Province>();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "province".equals(parser.getName())) {
					Province province = new Province();
					// A missing or non-numeric id throws and ends the walk, but the provinces read
					// before it are still returned.
					province.setProvinceId(Integer.parseInt(parser.getAttributeValue(null, "id")));
					province.setProvinceName(parser.getAttributeValue(null, "name"));
					list.add(province);
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
