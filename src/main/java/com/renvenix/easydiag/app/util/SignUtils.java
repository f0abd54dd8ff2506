package com.renvenix.easydiag.app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signatures. sign: the parameters with a non-empty value, sorted by key, joined as
 * {@code k=v} with {@code &}, then {@code key=<signing key>} appended (after a {@code &} when there
 * are parameters), and the lower-case hex MD5 of that text (UTF-8).
 * Example: {app_id=1, user_id=7, ver=1.0} with "TOKEN" → md5("app_id=1&user_id=7&ver=1.0&key=TOKEN").
 */
public class SignUtils {

    public static String sign(String key, Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            // TreeMap orders keys by case-sensitive String order, upper case before lower, and
            // rejects a null key.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                // Null and empty values are left out, so they do not change the signature.
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
            }
        }
        // With no usable parameters the text is just "key=" plus the key. A null key counts as
        // empty.
        text.append("key=").append(key == null ? "" : key);
        return digest(text.toString());
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of the text. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking keeps negative bytes as two hex digits, giving 32 characters for the
                // 16-byte hash.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
