/*
 * Turns a string's MD5 digest into hexadecimal text in three forms. Md5_32 gives 32 uppercase
 * characters, Md5_16 gives the middle 16 of those, and get32MD5Str gives 32 lowercase characters.
 */
package com.zy.phone.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * MD5加密算法 之 16位加密
	 */
	public static String Md5_16(String s) {
		String str = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Uses the platform default charset, unlike get32MD5Str, which encodes as UTF-8, so
			// non-ASCII input can hash differently between the two.
			md5.update(s.getBytes());

			byte b[] = md5.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Maps the signed byte to 0..255 and pads it to two digits: -1 becomes 255 and
				// then "ff", while 10 becomes "0a".
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			str = buf.toString();
			// Keeps characters 8 to 23, which are the hex of digest bytes 4 through 11.
			str = str.substring(8, 24);
			str = str.toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * MD5加密算法 之 32位加密
	 */
	public static String Md5_32(String s) {
		String str = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(s.getBytes());

			byte b[] = md5.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			str = buf.toString();
			str = str.toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public final static String get32MD5Str(String message){
		MessageDigest alga = null;
		try {
			alga = MessageDigest.getInstance("MD5");
			alga.reset();
			alga.update(message.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider ends the process instead of returning a value.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] digesta = alga.digest();
		StringBuffer md5 = new StringBuffer();
		for(int i = 0; i < digesta.length; i++){
			if(Integer.toHexString(0xFF & digesta[i]).length() == 1){
				md5.append("0").append(Integer.toHexString(0xFF & digesta[i]));
			}else{
				md5.append(Integer.toHexString(0xFF & digesta[i]));
			}
		}
		return md5.toString();
	}
	
	public static String getMd5_imei_imsi_id(String message){
		return MD5.get32MD5Str(message);
	}
}
