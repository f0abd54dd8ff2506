package com.mibevik.mine;

import org.json.JSONObject;

/**
 * Reply of a setting call (code, msg) and, for an upload, its data object.
 */
public class ReturnFalseCode extends HttpRet {
	private static final long serialVersionUID = 1L;
	/**
	 * transient because JSONObject is not Serializable; after deserialization this field is null.
	 */
	private transient JSONObject jsonObject;

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
