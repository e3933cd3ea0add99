/*
 * Encrypts text with an embedded RSA public key and Base64-encodes the result. sPubEncrypt
 * rebuilds the key and cipher on every call, and base64Enc gives single-line output.
 */
package com.zy.phone.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key, and Base64.
 */
public class RSACodeHelper {

	/** 公钥 (X.509, Base64) */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA55SxN5N/5Bytgv/t+4KNv0l08QcMZhsJcx0V6Rn2bpSc9n/pqKISm8ptOLiTBkmKem0Kb7APWphfFbIu1/7VCSS57GzRsZ7K1KQg+fuY+lp/cVKSdXRnSipUu3kkgQQXBOpC25xoIdAZBhtc1Y5SAciA2wnLiG6OxdeTDnQTMz7amoApDnJwtHxxPjZ3JWuYPat/0V2IoChTOO7RN4Ety5hJyoP7mM5S2ofB9tcQ7wRK3uoPf7q4unq35k2gUy9A6rtCV5t3sZpSRGe5HMrWlZM/vLZ4/fdGVQ60IalSOuujy2Dew6xjRo0nD3jDq3eBIKBkJpl7revwOGK62gkRbQIDAQAB";

	public static String base64Enc(byte[] data) {
		// NO_WRAP keeps the result on one line, without the line breaks that DEFAULT would insert.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 公钥加密: encrypts the UTF-8 bytes of data block by block (RSA/ECB/PKCS1Padding) and
	 * returns the cipher text in Base64; "" when encryption fails.
	 */
	public static String sPubEncrypt(String data) {
		try {
			byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] input = data.getBytes("UTF-8");
			// PKCS#1 v1.5 padding uses 11 bytes of each block, so a block carries the modulus size
			// minus 11. For a 2048-bit key, getOutputSize gives 256, so each chunk is at most 245
			// bytes.
			int block = cipher.getOutputSize(1) - 11;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each chunk is encrypted on its own and the cipher blocks are concatenated. A
			// 600-byte input gives chunks of 245, 245 and 110 bytes, so 3 blocks of 256, or 768
			// bytes before Base64.
			for (int i = 0; i < input.length; i += block) {
				out.write(cipher.doFinal(input, i, Math.min(block, input.length - i)));
			}
			return base64Enc(out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
