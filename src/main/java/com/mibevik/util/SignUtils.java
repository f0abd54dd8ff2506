package com.mibevik.util;

import java.util.Map;

/**
 * Signature of the signed HTTP API requests, the same rule as the EasyDiag app's
 * (com.renvenix.easydiag.app.util.SignUtils): the parameters with a value, sorted by name, joined as
 * k=v with "&", then "key=" + token, and the lower-case hex MD5 of that text (UTF-8).
 */
public class SignUtils {

	public static String getSign(String token, Map<String, String> params) {
		// Both sign through this one rule, so changing it changes every signature the server
		// checks.
		return com.renvenix.easydiag.app.util.SignUtils.sign(token, params);
	}
}
