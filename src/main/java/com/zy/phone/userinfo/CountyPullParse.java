/*
 * Walks the pull parser event by event from its current position to the end, collecting a County
 * for each district whose cityId matches.
 */
package com.zy.phone.userinfo;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads res/xml/districts.xml: the <district id=".." name=".." cityId=".."/> elements of one
 * city.
 */
public class CountyPullParse {

	public static ArrayList<County> ParseXml(XmlPullParser parser, int cityId) {
		ArrayList<County> list = new ArrayList<County>();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "district".equals(parser.getName())
						&& String.valueOf(cityId).equals(parser.getAttributeValue(null, "cityId"))) {
					County county = new County();
					county.setCountyId(Integer.parseInt(parser.getAttributeValue(null, "id")));
					county.setCountyName(parser.getAttributeValue(null, "name"));
					list.add(county);
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
