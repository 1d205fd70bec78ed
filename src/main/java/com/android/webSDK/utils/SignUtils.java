package com.android.webSDK.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

	/**
	 * MD5 (32 lower-case hex digits) of every entry sorted by key, written key=value (a null value
	 * as "null") and joined with "&", with the secret appended.
	 */
	public static String sign(Map<String, String> params, String secret) {
		StringBuilder builder = new StringBuilder();
		// TreeMap sorts by key in natural String order, so the caller's map order never changes
		// the sign. A null key throws here.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(entry.getKey()).append("=").append(entry.getValue());
		}
		// The secret follows with no separator: {b=2, a=1} with secret "key" signs "a=1&b=2key".
		builder.append(secret);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number positive, and %032x puts back leading zeros so there are
			// always 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
