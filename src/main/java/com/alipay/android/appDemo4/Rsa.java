// Missing from the tree: the RSA helper of Alipay's appDemo4 sample, which the app carried as source. It signs an
// order text with the merchant's PKCS#8 private key (SHA1withRSA, UTF-8, Base64), as Alipay's "RSA" sign type
// asks. Written from this project's callers (both SoftOrderInfoActivity copies).
package com.alipay.android.appDemo4;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class Rsa {

	private static final String SIGN_ALGORITHM = "SHA1WithRSA";

	private Rsa() {
	}

	/** The Base64 signature of content, or null when privateKey is no Base64 PKCS#8 RSA key. */
	public static String sign(String content, String privateKey) {
		try {
			// privateKey must be the Base64 of a PKCS#8 key. A bad key, or a null content, ends in
			// the catch and gives null.
			byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes(Charset.forName("UTF-8")));
			// With NO_WRAP the signature comes out as a single line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
