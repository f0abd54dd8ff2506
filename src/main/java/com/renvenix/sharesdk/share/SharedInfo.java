package com.renvenix.sharesdk.share;

import java.io.Serializable;

/**
 * The reply of a share call: code ("0" = done); for a publish the new post's id and creation time,
 * for an upload the file's address and thumb.
 */
public class SharedInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The code is a String, so compare it with "0" as text.
	 */
	private String code;
	private String id;
	/**
	 * Kept as a String; no date is parsed here.
	 */
	private String created;
	private String url;
	private String thumb;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
