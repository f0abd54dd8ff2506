package com.mibevik.mine;

/**
 * Thrown when a user/area reply cannot be fetched or read: -1 network or I/O failure, -2 a reply
 * that is not the expected JSON (or an HTTP status other than 200).
 */
public class DecodeException extends Exception {
	private static final long serialVersionUID = 1L;
	private int code;

	public DecodeException(int code) {
		// The message holds only the number, e.g. "decode error -2"; getCode returns the same
		// value.
		super("decode error " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
