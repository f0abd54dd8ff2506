package com.renvenix.sharesdk.share;

import java.io.Serializable;

/**
 * One uploaded attachment of a share: its address on the server and the local path (or thumb) it
 * came from.
 */
public class ShareInfo implements Serializable {
	/**
	 * Fixed so that copies serialized before a change to the class can still be read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The field is named URL in capitals; its accessors are getURL and setURL.
	 */
	private String URL;
	private String filePath;

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
